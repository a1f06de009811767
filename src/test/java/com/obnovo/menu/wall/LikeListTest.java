/*
 * Tests of the list of users who liked a photo. The first test starts from a wall card whose likes
 * line names the liker and opens the list from the Intent the tap records. It then follows the
 * liker with the row's button and unfollows through the confirm dialog, each time polling the
 * viewer's following relation on the backend until it changes. The second test opens the list
 * directly for a photo nobody liked. row() is shared with BookmarkListTest for finding a user's
 * row.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.post.LikeListActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A wall card's likes line ("Liker") opens the list of who liked the photo; a row's button follows them, and unfollows them once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class LikeListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The row of the list that shows this user's name. */
    static View row(ListView list, String name) throws InterruptedException {
        View[] row = new View[1];
        // Only attached children are scanned, and a ListView limits those to the rows on screen.
        // The wait lasts until one of them shows the name, and the last match is kept.
        WallDriver.waitFor("the row of " + name, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.tv_user_name);
                if (shown != null && shown.isShown() && name.contentEquals(shown.getText())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void theCardsLikesLineListsWhoLikedThePhotoAndARowFollowsThem() throws Exception {
        ParseUser owner = WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Lunch");
        ParseUser liker = WallDriver.newUser("Liker");
        // The photo is liked right after the liker is made, so the likes line should name the
        // liker alone.
        WallDriver.like(photo);
        ParseUser viewer = WallDriver.viewer(owner);
        MainPageActivity app = WallDriver.openApp();
        RecyclerView wall = WallDriver.wall(app).mRecyclerView;

        View card = WallDriver.readMore(wall, photo);
        TextView likes = card.findViewById(R.id.tvLikeList);
        // The likers' names load after the card does, so the test waits before reading them.
        WallDriver.waitFor("the likers' names", () -> "Liker".contentEquals(likes.getText()));
        WallDriver.scrollTo(wall, likes);
        OnScreen.tap(likes);

        Intent intent = WallDriver.started(LikeListActivity.class);
        // The Intent must carry the photo's objectId under photo_object_id. The list is built from
        // the Intent because the tap only records it.
        assertEquals(photo.getObjectId(), intent.getStringExtra("photo_object_id"));
        LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, intent).setup().get();
        View row = row(list.mLikeListView, "Liker");
        OnScreen.tap(row.findViewById(R.id.btn_user_status));
        WallDriver.waitFor("the follow", () -> {
            try {
                // A failed query counts as "not yet", so the poll keeps going until the relation
                // holds the liker or the wait times out.
                return viewer.getRelation("following").getQuery().find().stream()
                        .anyMatch(u -> u.getObjectId().equals(liker.getObjectId()));
            } catch (Exception e) {
                return false;
            }
        });
        // Index 0 is the liker, who gave the only like on the photo.
        assertTrue(list.likeList.get(0).getUserStatus().equals("Following"));

        // tapped again, it asks to confirm with Unfollow, which stops following them
        OnScreen.tap(row(list.mLikeListView, "Liker").findViewById(R.id.btn_user_status));
        Button unfollow = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Unfollow", unfollow.getText().toString());
        OnScreen.tap(unfollow);
        WallDriver.waitFor("the unfollow", () -> {
            try {
                return viewer.getRelation("following").getQuery().find().stream()
                        .noneMatch(u -> u.getObjectId().equals(liker.getObjectId()));
            } catch (Exception e) {
                return false;
            }
        });
        WallDriver.back(list, list.mToolbar);
    }

    @Test
    public void aPhotoNobodyLikedShowsTheNoLikesText() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Plain rice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeListActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        LikeListActivity list = Robolectric.buildActivity(LikeListActivity.class, intent).setup().get();

        // The list settles on the no-likes text, with both the list and the spinner hidden.
        WallDriver.waitFor("the no-likes text", () -> list.tvNoLike.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.mLikeListView.getVisibility());
        assertEquals(View.GONE, list.mProgressBar.getVisibility());
    }
}

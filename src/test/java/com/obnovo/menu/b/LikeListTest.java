package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.post.LikeListActivity;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** b04: the wall card's "N likes" opens the list of who liked the photo; a row's button follows them. */
@RunWith(RobolectricTestRunner.class)
public class LikeListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void listsWhoLikedThePhotoAndFollowsThem() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Lunch");
        ParseUser liker = WallDriver.newUser("Liker");
        WallDriver.like(photo);
        ParseUser viewer = WallDriver.newUser("Viewer");

        // the Intent MainWallRecyclerAdapter builds for "N likes"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeListActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        intent.putExtra("like_num", 1);
        LikeListActivity activity = Robolectric.buildActivity(LikeListActivity.class, intent).setup().get();

        WallDriver.waitFor("the likes", () -> activity.mAdapter != null && activity.mAdapter.getCount() == 1);
        View row = activity.mAdapter.getView(0, null, activity.findViewById(R.id.lv_like_list));
        assertEquals("Liker", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        row.findViewById(R.id.btn_user_status).performClick();
        WallDriver.waitFor("the follow", () -> {
            try {
                return viewer.getRelation("following").getQuery().find().stream()
                        .anyMatch(u -> u.getObjectId().equals(liker.getObjectId()));
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(activity.likeList.get(0).getUserStatus().equals("Following"));
    }
}

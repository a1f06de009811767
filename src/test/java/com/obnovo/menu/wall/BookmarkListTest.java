/*
 * Tests of the bookmark list. One test reaches the list from a wall card, as a user would, and the
 * other launches it straight from an Intent for a photo with no bookmarks. The first test saves a
 * BookmarkDetail row by hand while the collector is the current user. It then views the wall as
 * another user and expects the collector's row in the list.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.post.BookmarkListActivity;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A wall card's "1 bookmark" line opens the list of the users who bookmarked the photo. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void theCardsBookmarksLineListsWhoBookmarkedThePhoto() throws Exception {
        ParseUser owner = WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Tea time");
        WallDriver.newUser("Collector");
        // the row the bookmark dialog saves
        ParseObject bookmark = new ParseObject("BookmarkDetail");
        // The row is owned by the current user but can be read publicly, so the viewer set up next
        // can count it and list it.
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        bookmark.setACL(acl);
        bookmark.put("user", ParseUser.getCurrentUser());
        bookmark.put("photo", photo);
        bookmark.save();
        WallDriver.viewer(owner);
        MainPageActivity app = WallDriver.openApp();
        RecyclerView wall = WallDriver.wall(app).mRecyclerView;

        View card = WallDriver.readMore(wall, photo);
        TextView bookmarks = card.findViewById(R.id.tvBookmarkList);
        // The label counts the bookmark rows for the photo, and exactly one was saved above.
        assertEquals("1 bookmark", bookmarks.getText().toString());
        // Scrolling brings the line onto the screen before the tap.
        WallDriver.scrollTo(wall, bookmarks);
        OnScreen.tap(bookmarks);

        // Under Robolectric the tap only records the Intent, so the list activity is built from it
        // here.
        Intent intent = WallDriver.started(BookmarkListActivity.class);
        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class, intent).setup().get();
        LikeListTest.row(list.mBookmarkListView, "Collector");
        WallDriver.back(list, list.mToolbar);
    }

    @Test
    public void aPhotoNobodyBookmarkedShowsTheNoBookmarksText() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Plain toast");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class);
        // The Intent is built by hand with the photo's id, because no card is tapped in this test.
        intent.putExtra("photo_object_id", photo.getObjectId());
        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class, intent).setup().get();

        WallDriver.waitFor("the no-bookmarks text", () -> list.tvNoLike.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.mBookmarkListView.getVisibility());
    }
}

package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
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

/** b05: a photo's "N bookmarks" opens the list of the users who bookmarked it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void listsWhoBookmarkedThePhoto() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Tea time");
        WallDriver.newUser("Collector");
        // the row the bookmark dialog saves
        ParseObject bookmark = new ParseObject("BookmarkDetail");
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        bookmark.setACL(acl);
        bookmark.put("user", ParseUser.getCurrentUser());
        bookmark.put("photo", photo);
        bookmark.save();
        WallDriver.newUser("Viewer");

        // the Intent the photo row's bookmark line builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        intent.putExtra("like_num", 1);
        BookmarkListActivity activity = Robolectric.buildActivity(BookmarkListActivity.class, intent).setup().get();

        WallDriver.waitFor("the bookmarker", () -> activity.mAdapter != null && activity.mAdapter.getCount() == 1);
        View row = activity.mAdapter.getView(0, null, activity.mBookmarkListView);
        assertEquals("Collector", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
    }
}

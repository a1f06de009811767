package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerBookmarkFragment;
import com.parse.ParseObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Point 3: a new user has the preset bookmark lists, the default first; each list counts its bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The list screen, as the Me page's bookmark icon opens it, once its lists have loaded: "name (count)" of each. */
    private static List<String> listScreen() throws Exception {
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class)).setup().get();
        DrawerBookmarkFragment lists = screen.mDrawerBookmarkFragment;
        TestUsers.idleUntil(() -> lists.boolQueryEnd && lists.bookmarkList.size() == 4, 20000);
        assertTrue(OnScreen.rowsShown(lists.recyclerView) > 0);
        TextView first = lists.recyclerView.getChildAt(0).findViewById(R.id.bookmark_list_name);
        assertEquals(lists.bookmarkList.get(0).getListNameEn(), first.getText().toString());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lists.bookmarkList.size(); i++)
            shown.add(lists.bookmarkList.get(i).getListNameEn() + " (" + lists.bookmarkList.get(i).getShopCount() + ")");
        return shown;
    }

    private static ParseObject shop(String name) throws Exception {
        return ParseObject.createWithoutData("Restaurant", TestUsers.rest("POST", "classes/Restaurant",
                new JSONObject().put("name", name), null, true).getString("objectId"));
    }

    @Test
    public void aNewUserHasThePresetListsAndEachCountsItsBookmarks() throws Exception {
        Rows.signUp("Collector");
        assertEquals(Arrays.asList("My Bookmarks (0)", "Friends Gathering (0)", "Family Reunion (0)", "Solo Dining (0)"), listScreen());

        List<ParseObject> lists = Rows.lists();
        ParseObject removed = Rows.bookmark(lists.get(0), null, shop("Noodle Bar"));
        Rows.bookmark(lists.get(0), null, shop("Tea House"));
        Rows.bookmark(lists.get(1), null, shop("Grill"));
        removed.delete(); // unticked in the bookmark sheet

        assertEquals(Arrays.asList("My Bookmarks (1)", "Friends Gathering (1)", "Family Reunion (0)", "Solo Dining (0)"), listScreen());
    }
}

/*
 * Signs up a new user, reads the bookmark list screen as "name (count)" for each row, then adds
 * and removes bookmarks through Rows. It reads the screen again to check that each preset list
 * counts only its own remaining bookmarks.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.bookmark.BookmarkActivity;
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

    /** The list screen, as the Me page's bookmark icon opens it, once its lists have loaded: "name (count)" of each row shown. */
    private static List<String> listScreen() throws Exception {
        // A fresh activity on each call makes the counts load again from the backend.
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class)).setup().get();
        RecyclerView rows = screen.mDrawerBookmarkFragment.recyclerView;
        // Waits up to 20 s until exactly four rows are laid out on screen, then fails with an
        // AssertionError.
        TestUsers.idleUntil(() -> OnScreen.rowsShown(rows) == 4, 20000);
        List<String> shown = new ArrayList<>();
        // Every child is read, so this relies on the four rows found above being the only
        // children. The count text carries its own parentheses, as in "(0)".
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.bookmark_list_name)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.bookmark_list_num)).getText());
        return shown;
    }

    private static ParseObject shop(String name) throws Exception {
        // The shop is created with the master key, and createWithoutData gives a pointer to it
        // without fetching it.
        return ParseObject.createWithoutData("Restaurant", TestUsers.rest("POST", "classes/Restaurant",
                new JSONObject().put("name", name), null, true).getString("objectId"));
    }

    @Test
    public void aNewUserHasThePresetListsAndEachCountsItsBookmarks() throws Exception {
        Rows.signUp("Collector");
        assertEquals(Arrays.asList("My Bookmarks (0)", "Friends Gathering (0)", "Family Reunion (0)", "Solo Dining (0)"), listScreen());

        List<ParseObject> lists = Rows.lists();
        // The first list gets two bookmarks and the second one. Deleting the first bookmark leaves
        // 1 and 1, with the last two lists still at 0.
        ParseObject removed = Rows.bookmark(lists.get(0), null, shop("Noodle Bar"));
        Rows.bookmark(lists.get(0), null, shop("Tea House"));
        Rows.bookmark(lists.get(1), null, shop("Grill"));
        removed.delete(); // unticked in the bookmark sheet

        assertEquals(Arrays.asList("My Bookmarks (1)", "Friends Gathering (1)", "Family Reunion (0)", "Solo Dining (0)"), listScreen());
    }
}

/*
 * Opens the find-friends screen by the app's own route: the Me page, its More menu, then the
 * find-friends row. It checks that a name search lists the one matching user and that Follow and
 * Following toggle, with a confirmation before unfollowing. userPage finds the resumed results
 * fragment, so each assertion reads the page currently on screen.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.addfriend.AddFriendUserFragment;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;
import com.obnovo.menu.ui.main.MainPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Find friends by name, from the Me page's More menu. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Returns the first AddFriendUserFragment that is resumed, or null if none is.
     */
    static AddFriendUserFragment userPage(UserFriendActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddFriendUserFragment && f.isResumed()) return (AddFriendUserFragment) f;
        }
        return null;
    }

    /** The Me page's More menu, then its "find friends" row. */
    static UserFriendActivity open() throws Exception {
        MainPageActivity main = Launcher.open();
        OnScreen.tap(main.findViewById(R.id.icon_user_page_layout));
        OnScreen.tap(Launcher.scrolledTo(main.findViewById(R.id.tv_more_title)));
        OnScreen.tap(Launcher.dialog(main, "user info more dialog fragment").findViewById(R.id.rl_popup_user_info_more_find_friend_item));
        return Launcher.next(UserFriendActivity.class);
    }

    @Test
    public void searchingANameListsTheMatchingUsers() throws Exception {
        Launcher.user("Mia");
        // Six characters of a random UUID make the name unlikely to match any other user, so the
        // search expects a single result.
        String unique = "Zed" + UUID.randomUUID().toString().substring(0, 6);
        TestUsers.other(unique + " Lee");
        TestUsers.other("Someone Else");

        UserFriendActivity activity = open();
        // Taps the SearchView's inner text field, found through the framework id
        // android:id/search_src_text, to focus it.
        OnScreen.tap(activity.mSearchView.findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null)));
        // The query is lowercased while the stored name starts with a capital letter.
        activity.mSearchView.setQuery(unique.toLowerCase(), true); // typed, then the keyboard's search key
        Launcher.waitForText(activity.getWindow().getDecorView(), unique + " Lee");
        // One result in the fragment's list and one row drawn.
        assertEquals(1, userPage(activity).usertotalList.size());
        assertEquals(1, OnScreen.rowsShown(userPage(activity).userListView));

        // Follow turns into Following, its word whole; tapping Following asks before it unfollows
        OnScreen.tap(OnScreen.text(userPage(activity).userListView, activity.getString(R.string.follow_status_follow)));
        android.widget.TextView following = (android.widget.TextView) Launcher.waitForText(userPage(activity).userListView,
                activity.getString(R.string.follow_status_following));
        FollowTest.fitsWhole(following);
        OnScreen.tap(following);
        // The latest dialog is an AlertDialog, and its positive button confirms the unfollow.
        OnScreen.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)); // Unfollow
        Launcher.waitForText(userPage(activity).userListView, activity.getString(R.string.follow_status_follow));
    }
}

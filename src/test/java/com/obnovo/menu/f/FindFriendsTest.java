package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.addfriend.AddFriendUserFragment;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** f15: find friends by name, on the screen the Me page's More menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static AddFriendUserFragment userPage(UserFriendActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddFriendUserFragment && f.isResumed()) return (AddFriendUserFragment) f;
        }
        return null;
    }

    /**
     * The screen as the Me page's More menu opens it (DrawerUserInfoFragment.navToUserFriend). That menu is part g's
     * (issue 20, f15): its rows are 8 px high until g's layout lands, so the way in through it waits for that.
     */
    static UserFriendActivity open() throws Exception {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserFriendActivity.class);
        return org.robolectric.Robolectric.buildActivity(UserFriendActivity.class, intent).setup().get();
    }

    @Test
    public void f15_searchingANameListsTheMatchingUsers() throws Exception {
        Launcher.user("Mia");
        String unique = "Zed" + UUID.randomUUID().toString().substring(0, 6);
        TestUsers.other(unique + " Lee");
        TestUsers.other("Someone Else");

        UserFriendActivity activity = open();
        OnScreen.tap(activity.mSearchView.findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null)));
        activity.mSearchView.setQuery(unique.toLowerCase(), true); // typed, then the keyboard's search key
        Launcher.waitForText(activity.getWindow().getDecorView(), unique + " Lee");
        assertEquals(1, userPage(activity).usertotalList.size());
        assertEquals(1, OnScreen.rowsShown(userPage(activity).userListView));
    }
}

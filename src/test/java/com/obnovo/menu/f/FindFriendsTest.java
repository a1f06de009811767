package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.addfriend.AddFriendUserFragment;
import com.obnovo.menu.ui.addfriend.UserFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** f15: find friends by name, on the screen the Me page's "find friends" opens. */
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

    @Test
    public void f15_searchingANameListsTheMatchingUsers() throws Exception {
        TestUsers.signIn("Mia");
        String unique = "Zed" + UUID.randomUUID().toString().substring(0, 6);
        TestUsers.other(unique + " Lee");
        TestUsers.other("Someone Else");

        // DrawerUserInfoFragment.navToUserFriend
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFriendActivity.class);
        UserFriendActivity activity = Robolectric.buildActivity(UserFriendActivity.class, intent).setup().get();

        activity.mSearchView.setQuery(unique.toLowerCase(), true);
        TestUsers.idleUntil(() -> userPage(activity) != null && userPage(activity).usertotalList != null
                && userPage(activity).usertotalList.size() == 1, 10000);
        assertEquals(unique + " Lee", userPage(activity).usertotalList.get(0).getUserName());
    }
}

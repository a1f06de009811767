package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;

import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** c05: the explore user tab lists the users with the most photos. */
@RunWith(RobolectricTestRunner.class)
public class ExploreUserTest {

    @Test
    public void userTabListsPhotographers() throws Exception {
        String name = "Photo Pro " + System.nanoTime();
        String id = rest("POST", "/users", "{\"username\":\"" + name + "\",\"password\":\"pw-123456\",\"displayName\":\"" + name + "\"}")
                .getString("objectId");
        rest("PUT", "/users/" + id, "{\"photoCount\":" + (System.currentTimeMillis() / 1000) + "}");
        signIn("Finding Fay");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        explore.userIconLayout.performClick();
        waitFor("the photographer in the list", () -> {
            for (Follow f : explore.exploreUserFragment.userList) {
                if (id.equals(f.getUserObjectID())) return true;
            }
            return false;
        });
    }
}

package com.obnovo.menu.a;

import static com.obnovo.menu.a.AppDriver.openMainPage;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;


import androidx.fragment.app.Fragment;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerNotificationFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;

import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start as a signed-in user: Launch opens the main page, whose bottom bar swaps the drawer fragments (a24 housekeeping too). */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static Fragment shown(MainPageActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.rl_drawer_content_layout);
    }

    private static void tab(MainPageActivity main, int layoutId, Class<? extends Fragment> fragment) throws Exception {
        main.findViewById(layoutId).performClick();
        waitFor(fragment.getSimpleName() + " shown", () -> fragment.isInstance(shown(main)) && shown(main).getView() != null);
    }

    @Test
    public void theAppOpensTheMainPageAndItsTabsShowTheirFragments() throws Exception {
        signedInUser(true, 3);
        MainPageActivity main = openMainPage();
        waitFor("the wall shown", () -> shown(main) instanceof DrawerMainWallFragment && shown(main).getView() != null);
        tab(main, R.id.icon_explore_layout, DrawerExploreFragment.class);
        tab(main, R.id.icon_notification_layout, DrawerNotificationFragment.class);
        tab(main, R.id.icon_user_page_layout, DrawerUserInfoFragment.class);
        tab(main, R.id.icon_main_page_layout, DrawerMainWallFragment.class);
    }

    @Test
    public void theFirstStartAddsTheUserToTheirOwnFollowingOnce() throws Exception {
        ParseUser user = signedInUser(true, 3);
        openMainPage();
        waitFor("the self-follow saved", AppPreferencesHelper::getPrefBoolAddSelfRelation);
        List<ParseUser> following = ParseUser.getQuery().get(user.getObjectId()).<ParseUser>getRelation("following").getQuery().find();
        assertEquals(1, following.size());
        assertEquals(user.getObjectId(), following.get(0).getObjectId());
    }
}

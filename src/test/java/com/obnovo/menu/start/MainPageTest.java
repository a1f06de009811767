package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.openMainPage;
import static com.obnovo.menu.start.AppDriver.setAsMaster;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerNotificationFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's start as a signed-in user: Launch opens the main page, whose bottom bar swaps the drawer fragments (housekeeping too). */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static Fragment shown(MainPageActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.rl_drawer_content_layout);
    }

    private static void tab(MainPageActivity main, int word, Class<? extends Fragment> fragment) throws Exception {
        // each tab shows its icon and, under it, its word; the tab takes the tap
        ViewGroup tab = (ViewGroup) OnScreen.text(main.findViewById(R.id.bottom_bar_a), main.getString(word)).getParent();
        assertNotNull(((ImageView) tab.getChildAt(0)).getDrawable());
        OnScreen.tap(tab);
        waitFor(fragment.getSimpleName() + " shown", () -> fragment.isInstance(shown(main)) && shown(main).getView() != null);
    }

    @Test
    public void theAppOpensTheMainPageAndItsTabsShowTheirFragments() throws Exception {
        signedInUser(true, 3);
        MainPageActivity main = openMainPage();
        waitFor("the wall shown", () -> shown(main) instanceof DrawerMainWallFragment && shown(main).getView() != null);
        // the start-up answer asks for the find-target-users campaign (a new user follows nobody): explore's
        // first visit shows its intro, which the user closes with its X
        waitFor("the campaign flag", AppPreferencesHelper::getPrefBoolPromoteTargetUser);
        tab(main, R.string.main_page_tab_explore_a, DrawerExploreFragment.class);
        DialogFragment[] intro = new DialogFragment[1];
        waitFor("the intro", () -> (intro[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("intro find target user")) != null);
        OnScreen.tap(intro[0].getView().findViewById(R.id.iv_intro_close));
        tab(main, R.string.main_page_tab_notifications_a, DrawerNotificationFragment.class);
        tab(main, R.string.main_page_tab_profile_a, DrawerUserInfoFragment.class);
        tab(main, R.string.main_page_tab_wall_a, DrawerMainWallFragment.class);
    }

    @Test
    public void aResidentWithoutLevelDataGetsOneWhenTheMainPageOpens() throws Exception {
        // a user past the newbie missions whose UserLevelData is missing: the app asks for it when the
        // lookup answers "no rows" (the leaderboards read it)
        ParseUser user = signedInUser(true, 3);
        setAsMaster("users/" + user.getObjectId(), new JSONObject().put("newbieMissionCompleted", true));
        openMainPage();
        waitFor("the level data made", () -> {
            try {
                return ParseQuery.getQuery("UserLevelData").whereEqualTo("user", user).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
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

    @Test
    public void aSearchNotificationOpenedAfterSignOutGoesToTheWelcomeScreen() throws Exception {
        // the search push's notification opens the main page directly; the user has signed out since
        ParseUser.logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)
                .putExtra("bool_search_notification", true).putExtra("str_search_content", "ramen");
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).create().get();
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}

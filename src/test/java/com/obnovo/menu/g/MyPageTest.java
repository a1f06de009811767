package com.obnovo.menu.g;

import static com.obnovo.menu.g.GDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Part g: g01, my page in the main screen's user tab. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void g01_myPageShowsMyNameAndMyBadges() throws Exception {
        ParseUser user = GDriver.signedInUser();
        ParseCloud.callFunction("parse_check_achievement_share_personal", new HashMap<String, Object>());

        // The Intent the welcome screen builds for a signed-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class);
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        main.findViewById(R.id.icon_user_page_layout).performClick();

        DrawerUserInfoFragment[] page = new DrawerUserInfoFragment[1];
        waitFor("my page", () -> (page[0] = (DrawerUserInfoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.rl_drawer_content_layout)) != null && page[0].boolQueryCerti);
        waitFor("my name", () -> "Tester".contentEquals(page[0].tvUserName.getText()));
        assertEquals(1, page[0].certificationList.stream().filter(c -> !c.isBoolLevelCerti()).count());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }
}

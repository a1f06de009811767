package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The explore user tab lists the users with the most photos and a row opens the user; the campaign intro; the empty-result report. */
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
        OnScreen.tap(explore.userIconLayout);
        final int[] row = {-1};
        waitFor("the photographer in the list", () -> {
            for (int i = 0; i < explore.exploreUserFragment.userList.size(); i++) {
                if (id.equals(explore.exploreUserFragment.userList.get(i).getUserObjectID())) row[0] = i;
            }
            return row[0] >= 0;
        });

        // the row's picture opens the user's page
        RecyclerView list = explore.exploreUserFragment.userListView;
        OnScreen.tap(row(list, row[0]).findViewById(R.id.iv_addfriend_row_user_profile));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("user_object_id"));
    }

    @Test
    public void aNewUserSeesTheFindTargetUsersIntroOnlyOnce() throws Exception {
        signIn("Newcomer Nia");
        MainPageActivity main = openMainPage().get();
        // the server asks for the campaign (this user follows nobody yet): the first visit shows the intro, closed by its X
        openExplore(main);

        // back to the wall, then explore again: no second intro
        OnScreen.tap(main.findViewById(R.id.icon_main_page_layout));
        shadowOf(Looper.getMainLooper()).idle();
        openExplore(main);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("intro find target user"));
    }

    @Test
    public void anEmptyUserSearchCanBeReportedOnce() throws Exception {
        ParseUser me = signIn("Reporting Rio");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        searchFor(main, explore, "nobody-" + System.nanoTime());
        // the photo results bring up the results survey first
        answer(main, R.id.layout_explore_search_result_rb_bad, "");
        OnScreen.tap(explore.userIconLayout);

        ExploreUserFragment users = explore.exploreUserFragment;
        waitFor("the report button", () -> users.tvEmptyReport.isShown());
        OnScreen.tap(users.tvEmptyReport);
        // the button gives way to the thanks: a second report cannot be sent
        assertFalse(users.tvEmptyReport.isShown());
        assertTrue(users.emptyReportedLayout.isShown());

        String where = URLEncoder.encode("{\"user\":" + pointer("_User", me.getObjectId()) + ",\"mode\":\"user\"}", "UTF-8");
        waitFor("the report", () -> rest("GET", "/classes/ExploreSearchResultSurvey?where=" + where, null).getJSONArray("results").length() > 0);
        Thread.sleep(1000);
        JSONArray reports = rest("GET", "/classes/ExploreSearchResultSurvey?where=" + where, null).getJSONArray("results");
        assertEquals(1, reports.length());
        assertEquals("user", reports.getJSONObject(0).getString("mode"));
    }
}

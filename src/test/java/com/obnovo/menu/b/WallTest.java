package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.WallGroupInfo;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The wall (b01, b03): the main page opens on the Following tab, which shows the meals of the users I
 * follow; the heart on a card saves my like. For you and Trending show other users' new meals.
 * The top quick-nav banner (b02) shows the running keyword and opens Explore on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The wall fragment of the main page, once the given tab's list holds a meal. */
    private static DrawerMainWallFragment wall(MainPageActivity activity, Function<DrawerMainWallFragment, List<WallGroupInfo>> tab)
            throws InterruptedException {
        DrawerMainWallFragment[] wall = new DrawerMainWallFragment[1];
        WallDriver.waitFor("the wall's meals", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof DrawerMainWallFragment) wall[0] = (DrawerMainWallFragment) f;
            return wall[0] != null && tab.apply(wall[0]).size() > 0;
        });
        return wall[0];
    }

    private static boolean shows(List<WallGroupInfo> tab, ParseObject photo) {
        return tab.stream().anyMatch(g -> photo.getString("mealID").equals(g.getStrMealId()));
    }

    @Test
    public void followingTabShowsTheFollowedUsersMealAndTheHeartLikesIt() throws Exception {
        ParseUser followed = WallDriver.newUser("Chef");
        ParseObject photo = WallDriver.newPhoto("Dumplings tonight");
        WallDriver.newUser("Viewer");
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", followed.getObjectId());
        follow.put("followStatus", true);
        ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus), follow);

        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        wall(activity, w -> w.mWallList);
        WallDriver.waitFor("the meal's card", () -> activity.findViewById(R.id.tv_photo_description) != null
                && ((TextView) activity.findViewById(R.id.tv_photo_description)).getText().toString().contains("Dumplings tonight"));

        activity.findViewById(R.id.post_like_layout).performClick();
        WallDriver.waitFor("the like", () -> {
            try {
                return new ParseQuery<>("Activity").whereEqualTo("type", "like").whereEqualTo("photo", photo).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_post_like)).getText().toString());
    }

    @Test
    public void forYouAndTrendingTabsShowOtherUsersNewMeals() throws Exception {
        WallDriver.newUser("Stranger");
        ParseObject photo = WallDriver.newPhoto("Tacos");
        WallDriver.newUser("Viewer");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();

        WallDriver.waitFor("the wall's tabs", () -> activity.findViewById(R.id.recommend_head_layout) != null);
        activity.findViewById(R.id.recommend_head_layout).performClick();
        DrawerMainWallFragment wall = wall(activity, w -> w.mForYouList);
        assertTrue(shows(wall.mForYouList, photo));
        assertFalse(shows(wall.mWallList, photo));

        activity.findViewById(R.id.trend_head_layout).performClick();
        wall(activity, w -> w.mTrendList);
        assertTrue(shows(wall.mTrendList, photo));
    }

    @Test
    public void theQuickNavBannerShowsTheRunningKeywordAndATapSearchesItInExplore() throws Exception {
        WallDriver.newUser("Viewer");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        // the seeded MenuQuickNav row: a keyword search, "Ramen week"
        WallDriver.waitFor("the banner's title", () -> activity.findViewById(R.id.tv_quick_nav_title) != null
                && "Ramen week".equals(((TextView) activity.findViewById(R.id.tv_quick_nav_title)).getText().toString()));

        activity.findViewById(R.id.quick_nav_layout).performClick();
        WallDriver.waitFor("Explore shown", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.rl_drawer_content_layout) instanceof DrawerExploreFragment);
    }
}

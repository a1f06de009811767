package com.obnovo.menu.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.WallGroupInfo;
import com.parse.ParseACL;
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

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The wall (b01, b03): the main page opens on the Following tab, which shows the meals of the users I
 * follow; the heart on a card saves my like. For you and Trending show other users' new meals.
 * The top quick-nav banner (b02) shows the running keyword and opens Explore on it. The menu of
 * another user's card (b11) stops that photo's notifications; my card's menu rates my meal (b10). A tap on
 * a card's photo shows it full screen (b12), a double tap likes it (b03). The
 * follow button on a stranger's card counts the follow on me (b09).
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

    /** The signed-in user follows this user and opens the app's main page on the Following tab. */
    private static MainPageActivity followingWall(ParseUser followed) throws Exception {
        Map<String, Object> follow = new HashMap<>();
        follow.put("toUserID", followed.getObjectId());
        follow.put("followStatus", true);
        ParseCloud.callFunction(RuntimeEnvironment.getApplication().getString(R.string.cloud_updateUserFollowStatus), follow);
        return followingWall();
    }

    /** The app's main page, once its Following tab (the users I follow and me) holds a meal. */
    private static MainPageActivity followingWall() throws Exception {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        wall(activity, w -> w.mWallList);
        return activity;
    }

    private static boolean shows(List<WallGroupInfo> tab, ParseObject photo) {
        return tab.stream().anyMatch(g -> photo.getString("mealID").equals(g.getStrMealId()));
    }

    @Test
    public void followingTabShowsTheFollowedUsersMealAndTheHeartLikesIt() throws Exception {
        ParseUser followed = WallDriver.newUser("Chef");
        ParseObject photo = WallDriver.newPhoto("Dumplings tonight");
        WallDriver.newUser("Viewer");
        MainPageActivity activity = followingWall(followed);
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

    @Test
    public void anotherUsersPhotoMenuStopsItsNotifications() throws Exception {
        ParseUser chef = WallDriver.newUser("Chef");
        ParseObject photo = WallDriver.newPhoto("Oysters");
        WallDriver.newUser("Viewer");
        ParseObject subscribe = new ParseObject("Subscribe");
        subscribe.put("subscriber", ParseUser.getCurrentUser());
        subscribe.put("picSubscribed", photo);
        subscribe.setACL(new ParseACL(ParseUser.getCurrentUser()));
        subscribe.save();
        MainPageActivity activity = followingWall(chef);
        WallDriver.waitFor("the card's menu button", () -> activity.findViewById(R.id.iv_btn_more) != null);

        activity.findViewById(R.id.iv_btn_more).performClick();
        WallDriver.idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog");
        menu.getView().findViewById(R.id.tv_clean_rating).performClick();
        WallDriver.waitFor("the subscription gone", () -> {
            try {
                return new ParseQuery<>("Subscribe").whereEqualTo("picSubscribed", photo).count() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void myPhotosMenuRatesMyMeal() throws Exception {
        WallDriver.newUser("Me");
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Noodle Bar");
        shop.save();
        ParseObject photo = WallDriver.newPhoto("Cold noodles", new Date(), shop);
        MainPageActivity activity = followingWall();
        WallDriver.waitFor("the card's menu button", () -> activity.findViewById(R.id.iv_btn_more) != null);

        activity.findViewById(R.id.iv_btn_more).performClick();
        WallDriver.idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog");
        menu.getView().findViewById(R.id.tv_rate_meal).performClick();
        WallDriver.idle();
        View rating = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit meal rating")).getView();
        ((SeekBar) rating.findViewById(R.id.shop_rating_seekBar)).setProgress(3);
        rating.findViewById(R.id.next_textView).performClick();
        WallDriver.waitFor("the rating saved", () -> {
            try {
                return new ParseQuery<>("Meals").whereEqualTo("mealID", photo.getString("mealID")).getFirst().getInt("favorLevel") == 3;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aTapOnTheCardsPhotoShowsItFullScreenAndADoubleTapLikesIt() throws Exception {
        WallDriver.newUser("Me");
        ParseObject photo = WallDriver.newPhoto("Hotpot");
        MainPageActivity activity = followingWall();
        WallDriver.waitFor("the card's photo", () -> activity.findViewById(R.id.iv_single_photo) != null);
        View image = activity.findViewById(R.id.iv_single_photo);

        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WallDriver.waitFor("the gallery", () -> activity.getSupportFragmentManager().findFragmentByTag("Pop Up Photo") != null);

        image.performClick();
        image.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WallDriver.waitFor("the like", () -> {
            try {
                return new ParseQuery<>("Activity").whereEqualTo("type", "like").whereEqualTo("photo", photo).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theFollowButtonOnAStrangersCardCountsTheFollowOnMe() throws Exception {
        WallDriver.newUser("Stranger");
        WallDriver.newPhoto("Waffles");
        ParseUser viewer = WallDriver.newUser("Viewer");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)).setup().get();
        WallDriver.waitFor("the wall's tabs", () -> activity.findViewById(R.id.recommend_head_layout) != null);
        activity.findViewById(R.id.recommend_head_layout).performClick();
        DrawerMainWallFragment wall = wall(activity, w -> w.mForYouList);
        View[] follow = new View[1];
        WallDriver.waitFor("the newest card's follow button", () -> wall.mForYouRecyclerView.findViewHolderForAdapterPosition(0) != null
                && (follow[0] = wall.mForYouRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_user_follow)).isShown());

        follow[0].performClick();
        WallDriver.waitFor("my following count", () -> {
            try {
                return ParseUser.getQuery().get(viewer.getObjectId()).getInt("following_user_count") == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }
}

package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** c01: the explore tab opens on the popular photo grid and the admin broadcast ticker. */
@RunWith(RobolectricTestRunner.class)
public class ExploreBrowseTest {

    @Test
    public void exploreShowsPopularMealsAndTheTickerOpensItsMeal() throws Exception {
        String shopId = shop("Popular Noodles", 25.04, 121.51, 101, 300);
        String mealId = meal(shopId, "noodles", 900);
        // the backend keeps earlier runs' broadcasts: this one's text is unique
        String news = "Noodle week " + System.nanoTime();
        create("ExploreBroadcast", "{\"content\":\"" + news + "\",\"active\":true,\"order\":1,\"meal\":"
                + pointer("Meals", rest("GET", "/classes/Meals?where=" + java.net.URLEncoder.encode("{\"mealID\":\"" + mealId + "\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId")) + "}");
        signIn("Browsing Bea");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        waitFor("the popular meal in the grid", () -> {
            for (ThumbnailPhoto p : explore.explorePhotoFragment.thumbnailList) {
                if (mealId.equals(p.getStrMealID())) return true;
            }
            return false;
        });
        waitFor("the ticker", () -> explore.broadcastArrayList.contains(news));
        assertEquals(explore.broadcastArrayList.get(explore.broadcastIndex), ((TextView) explore.tvBroadcast.getCurrentView()).getText().toString());

        explore.broadcastIndex = explore.broadcastArrayList.indexOf(news);
        explore.broadcastLayout.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MealScrollViewActivity.class.getName(), opened.getComponent().getClassName());
        // the meal scroll page gets the meal by its mealID
        assertEquals(mealId, opened.getStringArrayListExtra("photo_id").get(0));
    }
}

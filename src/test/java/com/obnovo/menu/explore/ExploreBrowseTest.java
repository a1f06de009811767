/*
 * Seeds a restaurant, a meal with 900 likes and an active broadcast pointing at that meal, then
 * signs in a user and opens the explore tab. The grid check and the ticker check each start a meal
 * page, and each is read back from Robolectric's record of started activities.
 */
package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The explore tab opens on the popular photo grid and the admin broadcast ticker; a photo and the ticker open their meal. */
@RunWith(RobolectricTestRunner.class)
public class ExploreBrowseTest {

    @Test
    public void exploreShowsPopularMealsAndTheTickerOpensItsMeal() throws Exception {
        String shopId = shop("Popular Noodles", 25.04, 121.51, 101, 300);
        String mealId = meal(shopId, "noodles", 900);
        // the backend keeps earlier runs' broadcasts: this one's text is unique
        String news = "Noodle week " + System.nanoTime();
        // The broadcast's meal field is a Pointer to the Meals row's objectId, but meal() returns
        // only the mealID, so the row is first looked up by mealID.
        create("ExploreBroadcast", "{\"content\":\"" + news + "\",\"active\":true,\"order\":1,\"meal\":"
                + pointer("Meals", rest("GET", "/classes/Meals?where=" + java.net.URLEncoder.encode("{\"mealID\":\"" + mealId + "\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0).getString("objectId")) + "}");
        signIn("Browsing Bea");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        // A one-element array lets the lambda store the found index; it stays -1 until the grid's
        // list holds the meal.
        final int[] cell = {-1};
        waitFor("the popular meal in the grid", () -> {
            for (int i = 0; i < explore.explorePhotoFragment.thumbnailList.size(); i++) {
                if (mealId.equals(explore.explorePhotoFragment.thumbnailList.get(i).getStrMealID())) cell[0] = i;
            }
            return cell[0] >= 0;
        });
        // the grid shows its photos on screen; the meal's photo opens the meal
        RecyclerView grid = explore.explorePhotoFragment.mGridView;
        assertTrue(OnScreen.rowsShown(grid) > 0);
        OnScreen.tap(row(grid, cell[0]).findViewById(R.id.iv_thumbnail_image));
        // Robolectric records started activities instead of launching them, so this pops the
        // intent the thumbnail tap started.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MealScrollViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mealId, opened.getStringExtra("photo_object_id"));

        waitFor("the ticker", () -> explore.broadcastArrayList.contains(news));
        // The ticker's current view must show the entry at broadcastIndex.
        assertEquals(explore.broadcastArrayList.get(explore.broadcastIndex), ((TextView) explore.tvBroadcast.getCurrentView()).getText().toString());

        // Older broadcasts stay in the list, so the index is set to this run's entry before the
        // tap.
        explore.broadcastIndex = explore.broadcastArrayList.indexOf(news);
        OnScreen.tap(explore.broadcastLayout);
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MealScrollViewActivity.class.getName(), opened.getComponent().getClassName());
        // the meal scroll page gets the meal by its mealID
        assertEquals(mealId, opened.getStringArrayListExtra("photo_id").get(0));
    }
}

package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreDataActivity;
import com.obnovo.menu.ui.explore.SearchConditionActivity;
import com.obnovo.menu.ui.explore.SelectPriceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** c09 and c10, the old screens: the staff statistics count and the stand-alone price picker. */
@RunWith(RobolectricTestRunner.class)
public class ExploreOldScreensTest {

    @Test
    public void staffStatisticsCountsThePhotosOfTheDateRange() throws Exception {
        signIn("Staff Stan");
        ExploreDataActivity data = Robolectric.buildActivity(ExploreDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExploreDataActivity.class)).setup().get();

        data.findViewById(R.id.search_button).performClick();
        // the count arrives in the log, the way the screen reports it
        waitFor("the photo count", () -> ShadowLog.getLogsForTag("MENU").stream()
                .anyMatch(l -> l.msg.startsWith("photo new user create = ")));
        assertTrue(ShadowLog.getLogsForTag("MENU").stream().noneMatch(l -> l.msg.startsWith("photo new user error")));
    }

    @Test
    public void thePriceRowOfTheSearchConditionsPicksAPriceOnThePriceScreen() {
        // as ExploreSearchActivity.navToAddCondition opens the conditions
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class)
                .putExtra("price_ori_index", 0).putExtra("position_ori_select", "");
        SearchConditionActivity conditions = Robolectric.buildActivity(SearchConditionActivity.class, open).setup().get();

        conditions.priceConditionLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(conditions).getNextStartedActivityForResult();
        assertEquals(SelectPriceActivity.class.getName(), request.intent.getComponent().getClassName());

        SelectPriceActivity prices = Robolectric.buildActivity(SelectPriceActivity.class, request.intent).setup().get();
        RecyclerView rows = prices.findViewById(R.id.price_recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rb_choose_recycler_view_item_search).performClick();
        assertTrue(prices.isFinishing());

        shadowOf(conditions).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(prices).getResultIntent());
        assertEquals(3, conditions.priceIndex);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.explore_price_suggestion)[3],
                conditions.tvPriceSelect.getText().toString());
    }
}

package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreSearchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.shopinfo.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A promoted search in the explore list header runs that search; the search screen shows them as tags. */
@RunWith(RobolectricTestRunner.class)
public class ExplorePromotedSearchTest {

    @Test
    public void tappingAPromotedKeywordListsTheShopsItFinds() throws Exception {
        shop("Hot Pot Palace", 25.05, 121.55, 301, 500);
        signIn("Promo Pat");

        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        OnScreen.tap(explore.listIconLayout);
        waitFor("the promoted searches", () -> explore.promoteSearchItemList.size() > 0);

        int hotPot = -1;
        for (int i = 0; i < explore.promoteSearchItemList.size(); i++) {
            if ("hot pot".equals(explore.promoteSearchItemList.get(i).getStrSearchKeywordEn())) hotPot = i;
        }
        OnScreen.tap(row(explore.mPromoteRecyclerView, hotPot).findViewById(R.id.promote_search_layout));

        waitFor("the hot-pot shops", () -> {
            for (Shop s : explore.exploreShopFragment.shopList) {
                if ("Hot Pot Palace".equals(s.get_shop_name())) return true;
            }
            return false;
        });

        // the search bar's screen lists the same promoted searches (from Explore's cache); a tag searches its keyword
        answer(main, R.id.layout_explore_search_result_rb_good, "");
        waitFor("the search bar", () -> explore.searchTextLayout.isClickable());
        OnScreen.tap(explore.searchTextLayout);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ExploreSearchActivity search = Robolectric.buildActivity(ExploreSearchActivity.class, request.intent).setup().get();
        // the field holds the last keyword (its suggestions show); its Clear brings back the popular searches
        OnScreen.tap(search.ivSearchClear);
        OnScreen.text(search.promoteTagView, "拉麵");
        OnScreen.tap((View) OnScreen.text(search.promoteTagView, "火鍋").getParent());
        assertEquals("火鍋", shadowOf(search).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void theKeywordRowKeepsEachSuggestionOnceWhenExploreIsOpenedAgain() throws Exception {
        signIn("Returning Rae");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);
        waitFor("the keyword suggestions", () -> explore.keywordItemList.size() > 0);
        int count = explore.keywordItemList.size();

        // back to the wall, then explore again: its page is built anew and asks for the suggestions again
        OnScreen.tap(main.findViewById(R.id.icon_main_page_layout));
        shadowOf(Looper.getMainLooper()).idle();
        openExplore(main);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, explore.keywordItemList.size());
    }
}

package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.shopinfo.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** c06: a promoted search in the explore list header runs that search. */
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
    }
}

package com.obnovo.menu.g;

import static com.obnovo.menu.g.GDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.ui.userinfo.SearchUserPhotoActivity;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Part g: g14, searching my own meals by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserPhotoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void g14_searchFindsOnlyMyMealsThatMatchTheKeyword() throws Exception {
        ParseUser user = GDriver.signedInUser();
        GDriver.meal(user, "麵屋一燈", "濃厚魚介拉麵");
        GDriver.meal(user, "鼎泰豐", "小籠包");

        // My page's search icon (DrawerUserInfoFragment.navToUserSearch) starts it with a plain Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserPhotoActivity.class);
        SearchUserPhotoActivity activity = Robolectric.buildActivity(SearchUserPhotoActivity.class, intent).setup().get();
        waitFor("the search field", () -> activity.mSearchView != null);
        activity.mSearchView.setQuery("拉麵", true);

        waitFor("the results", () -> !activity.boolQuering);
        assertEquals(1, activity.shopList.size());
        assertEquals("麵屋一燈", activity.shopList.getFirst().get_shop_name());
    }
}

/*
 * A single test creates a user with a display name through the REST users endpoint. It adds a
 * photo by that user at a new shop whose English were-here text is set, which gives the shop page
 * a line to tap. The tap starts ShopUserComeActivity, built here from the captured Intent. Its
 * single row must show the user, Follow must raise that user's followerCount on the backend, and
 * the row's profile area must open FriendAccountActivity for that user.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.create;
import static com.obnovo.menu.shop.ShopDriver.pointer;
import static com.obnovo.menu.shop.ShopDriver.rest;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopUserComeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** The people who have eaten at the shop, and following one of them. */
@RunWith(RobolectricTestRunner.class)
public class ShopUserComeTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void followingSomeoneWhoAteHereAndOpeningTheirProfile() throws Exception {
        ShopDriver.signIn();
        // Six characters of a random UUID keep the username distinct across runs on the same
        // backend.
        String name = "eater" + UUID.randomUUID().toString().substring(0, 6);
        String eater = rest("POST", "users", new JSONObject().put("username", name).put("password", "pw-123456")
                .put("displayName", "Hungry Hippo").put("photoCount", 3)).getString("objectId");
        String shopId = shop("Hippo Diner", new JSONObject().put("wereHereString_en", "1 person ate here"));
        // The photo's user pointer ties the eater to the shop, which puts that user in the list of
        // people who came.
        create("Photo", new JSONObject().put("user", pointer("_User", eater)).put("restaurantPointer", pointer("Restaurant", shopId)));

        ShopInfoActivity page = ShopInfoTest.open(shopId);
        View peopleCame = OnScreen.text(page.getWindow().getDecorView(), "1 person ate here");
        Intent[] started = new Intent[1];
        // the page knows who ate here once its query has answered
        waitFor("the people who came", () -> {
            OnScreen.tap(peopleCame);
            return (started[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        ShopUserComeActivity screen = Robolectric.buildActivity(ShopUserComeActivity.class, started[0]).setup().get();

        RecyclerView list = screen.findViewById(R.id.activity_shop_user_come_listview);
        waitFor("the row of the user", () -> OnScreen.rowsShown(list) == 1);
        View row = list.getChildAt(0);
        OnScreen.text(row, "Hungry Hippo");
        OnScreen.tap(OnScreen.text(row, "Follow"));
        // The follow is checked on the server by re-reading the user; optInt gives 0 while
        // followerCount is absent.
        waitFor("the follow to reach the backend", () -> rest("GET", "users/" + eater, null).optInt("followerCount") == 1);

        // This view is the row's link to the user's profile, separate from the Follow text.
        OnScreen.tap(row.findViewById(R.id.layout_follow_list_item_view_to_user));
        Intent profile = ShopDriver.nextStartedActivity();
        assertEquals(FriendAccountActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(eater, profile.getStringExtra("user_object_id"));
    }
}

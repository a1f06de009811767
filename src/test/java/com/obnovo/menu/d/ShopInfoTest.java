package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.find;
import static com.obnovo.menu.d.ShopDriver.get;
import static com.obnovo.menu.d.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.d.ShopDriver.pointer;
import static com.obnovo.menu.d.ShopDriver.shop;
import static com.obnovo.menu.d.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** d01 (the shop page) and what it rests on: the view count, the view record. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** Opens the shop page the way the voucher page does (ShopInfoActivity.startAsIntent). */
    static ShopInfoActivity open(String shopId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopInfoActivity.startAsIntent(app, shopId);
        Intent intent = nextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
    }

    @Test
    public void shopPageShowsTheShopAndRecordsTheVisit() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Noodle House", new JSONObject().put("branch", "Main"));

        ShopInfoActivity page = open(shopId);

        TextView name = page.findViewById(R.id.shop_info_shop_name);
        waitFor("the shop name", () -> "Noodle House".contentEquals(name.getText()));
        waitFor("the view count", () -> get("Restaurant", shopId).optInt("views") == 1);
        JSONObject mine = new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("user", pointer("_User", me.getObjectId()));
        waitFor("the view record", () -> find("ShopInfoViewRecords", mine).length() == 1);
        TextView address = page.findViewById(R.id.shop_info_map_address);
        assertTrue(address.getText().toString().contains("1 Test Road"));
    }
}

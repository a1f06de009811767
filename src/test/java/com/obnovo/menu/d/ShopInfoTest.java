package com.obnovo.menu.d;

import static com.obnovo.menu.d.ShopDriver.create;
import static com.obnovo.menu.d.ShopDriver.find;
import static com.obnovo.menu.d.ShopDriver.get;
import static com.obnovo.menu.d.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.d.ShopDriver.pointer;
import static com.obnovo.menu.d.ShopDriver.shop;
import static com.obnovo.menu.d.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopMapActivity;
import com.obnovo.menu.ui.shopinfo.ShopServiceActivity;
import com.obnovo.menu.ui.shopinfo.ShopWebViewActivity;
import com.parse.ParseUser;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shop page (d01) and what is reached from it: the map (d03), calling the shop (d04), a shop
 * service (d05), the shop's web page (d06) and sharing (d08); plus the reports that the page files
 * when a phone number or an address is missing.
 */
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
        ShopInfoActivity page = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.shop_info_shop_name);
        waitFor("the shop to load", () -> name.getText().length() > 0);
        return page;
    }

    @Test
    public void shopPageShowsTheShopAndRecordsTheVisit() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Noodle House", null);

        ShopInfoActivity page = open(shopId);

        assertEquals("Noodle House", ((TextView) page.findViewById(R.id.shop_info_shop_name)).getText().toString());
        assertEquals("1 Test Road", ((TextView) page.findViewById(R.id.shop_info_map_address)).getText().toString());
        waitFor("the view count", () -> get("Restaurant", shopId).optInt("views") == 1);
        JSONObject mine = new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("user", pointer("_User", me.getObjectId()));
        waitFor("the view record", () -> find("ShopInfoViewRecords", mine).length() == 1);
    }

    @Test
    public void callingTheShopAsksFirstThenDialsItsDigits() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Dumpling Bar", null);
        ShopInfoActivity page = open(shopId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        page.findViewById(R.id.shop_phone_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());
        waitFor("the call count", () -> get("Restaurant", shopId).optInt("callButtonCount") == 1);
    }

    @Test
    public void aShopWithoutPhoneOrAddressIsReportedInsteadOfCalledOrMapped() throws Exception {
        ShopDriver.signIn();
        String shopId = create("Restaurant", new JSONObject().put("name", "Quiet Cafe"));
        ShopInfoActivity page = open(shopId);

        page.findViewById(R.id.shop_phone_layout).performClick();
        page.findViewById(R.id.shop_info_map_address).performClick();

        JSONObject reports = new JSONObject().put("restaurant", pointer("Restaurant", shopId));
        waitFor("two reports", () -> find("Report", reports).length() == 2);
        JSONArray rows = find("Report", reports);
        String titles = rows.getJSONObject(0).getString("title") + rows.getJSONObject(1).getString("title");
        assertTrue(titles.contains("請求餐廳電話") && titles.contains("請求餐廳地址"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAddressOpensTheMapWhichNavigatesWithGoogleMaps() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Rice Corner", null);
        ShopInfoActivity page = open(shopId);

        page.findViewById(R.id.shop_info_map_address).performClick();
        Intent mapIntent = nextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        waitFor("the map count", () -> get("Restaurant", shopId).optInt("mapButtonCount") == 1);

        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, mapIntent).setup().get();
        map.findViewById(R.id.btn_navigation).performClick();
        Intent navigate = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertTrue(navigate.getDataString().endsWith("daddr=25.03,121.56"));
        assertEquals("com.google.android.apps.maps", navigate.getComponent().getPackageName());
    }

    @Test
    public void theServiceButtonListsTheVendorsAndOpensTheChosenOne() throws Exception {
        ShopDriver.signIn();
        String serviceType = RuntimeEnvironment.getApplication().getString(R.string.shop_info_service_deliver_id);
        JSONArray services = new JSONArray().put(new JSONObject().put("objectId", serviceType)
                .put("name", "外送").put("nameEn", "Delivery"));
        String shopId = shop("Pizza Place", new JSONObject().put("serviceType", services));
        String vendor = create("RestaurantServiceVendor", new JSONObject().put("title", "Fast Food Co")
                .put("actionText", "訂餐").put("actionTextEn", "Order"));
        create("RestaurantService", new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("serviceType", pointer("RestaurantServiceType", serviceType))
                .put("serviceVendor", pointer("RestaurantServiceVendor", vendor))
                .put("url", "http://127.0.0.1:9/order").put("vendorName", "Fast Food Co").put("order", 1));
        ShopInfoActivity page = open(shopId);

        TextView button = page.findViewById(R.id.reservation_text);
        waitFor("the service button", () -> "Delivery".contentEquals(button.getText()));
        page.findViewById(R.id.shop_reservation_btn).performClick();
        Intent serviceIntent = nextStartedActivity();
        assertEquals(ShopServiceActivity.class.getName(), serviceIntent.getComponent().getClassName());

        ShopServiceActivity service = Robolectric.buildActivity(ShopServiceActivity.class, serviceIntent).setup().get();
        RecyclerView vendors = service.findViewById(R.id.recycler_shop_service);
        waitFor("the vendor list", () -> vendors.getAdapter().getItemCount() == 1);
        vendors.measure(0, 0);
        vendors.layout(0, 0, 1080, 1920);
        TextView title = vendors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("Fast Food Co", title.getText().toString());
        vendors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_layout).performClick();
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/order", browser.getDataString());
    }

    @Test
    public void theWebsiteOpensInTheShopWebView() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Tea House", new JSONObject().put("website", "http://127.0.0.1:9/tea"));
        ShopInfoActivity page = open(shopId);

        page.findViewById(R.id.shop_website_layout).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(ShopWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ShopWebViewActivity web = Robolectric.buildActivity(ShopWebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/tea",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.shop_info_web_view)).getLastLoadedUrl());
    }

    @Test
    public void sharingSendsTheShopLink() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Soup Kitchen", null);
        ShopInfoActivity page = open(shopId);

        page.findViewById(R.id.ic_share).performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/restaurants/" + shopId));
    }

    @Test
    public void withoutAServiceTheBottomButtonOffersToCallTheShop() throws Exception {
        ShopDriver.signIn();
        ShopInfoActivity page = open(shop("Plain Noodles", null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        page.findViewById(R.id.shop_reservation_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_CALL, nextStartedActivity().getAction());
    }

    @Test
    public void aServiceShopAwardsItsBadgeOnTheFirstVisitOnly() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String taxi = RuntimeEnvironment.getApplication().getString(R.string.shop_info_service_taxi_id);
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        String badge = create("Achieve", new JSONObject().put("type", "shopService").put("serviceTypeId", taxi)
                .put("achieveDisplayname", "Taxi Rider").put("achieveDescription", "Visit a shop with taxi service")
                .put("points", 5).put("missionImage", new JSONObject().put("__type", "File")
                        .put("name", "taxi.png").put("url", base + "files/menu-local/taxi.png")));
        String shopId = shop("Taxi Stand Cafe", new JSONObject().put("serviceType", new JSONArray()
                .put(new JSONObject().put("objectId", taxi).put("name", "叫車").put("nameEn", "Taxi"))));

        ShopInfoActivity first = open(shopId);
        waitFor("the badge", () -> first.getSupportFragmentManager().findFragmentByTag("get shop service badge") != null);
        JSONObject score = new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("achieve", pointer("Achieve", badge));
        waitFor("the badge's points", () -> find("UserScores", score).length() == 1);

        ShopInfoActivity second = open(shopId);
        waitFor("the second visit's view count", () -> get("Restaurant", shopId).optInt("views") == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("get shop service badge"));
        assertEquals(1, find("UserScores", score).length());
    }
}

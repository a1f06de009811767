/*
 * Tests the shop page end to end against the backend: each test signs in, writes its own shop and
 * related rows over REST, opens the page either through the launcher with a shared link or from
 * Explore, and taps what a user would. Started screens are not run; the test reads the Intent the
 * app started through nextStartedActivity and builds the next screen from it only where it follows
 * the flow further. Counters and records the page writes (views, calls, map taps, scores) are
 * polled on the backend with waitFor, since the page saves them asynchronously.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.create;
import static com.obnovo.menu.shop.ShopDriver.find;
import static com.obnovo.menu.shop.ShopDriver.get;
import static com.obnovo.menu.shop.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.shop.ShopDriver.pointer;
import static com.obnovo.menu.shop.ShopDriver.scrollTo;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.obnovo.menu.ui.shopinfo.ShopMapActivity;
import com.obnovo.menu.ui.shopinfo.ShopServiceActivity;
import com.obnovo.menu.ui.shopinfo.ShopWebViewActivity;
import com.parse.ParseUser;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shop page, reached from the launcher through Explore's list or with a shared shop link,
 * and what a user reaches from it by tapping: the map, calling the shop, a shop service, the shop's web pages
 * and sharing; plus what the page offers for a shop without phone or address.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {

    /**
     * Runs once before any test in the class; every test signs in and writes rows, so the backend
     * must answer.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Opens the shop page as a user does with a shared shop link (the link that sharing sends): the
     * launcher gets the link and starts the page.
     */
    static ShopInfoActivity open(String shopId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The deep link ends in /restaurants/<shopId>, the same form that sharing sends, so the
        // launcher can route it to the shop page.
        DynamicLinkData link = new DynamicLinkData("https://menu.page.link/shop",
                "https://shops.example/restaurants/" + shopId, 0, 0L, null, null);
        // The link is packed into the launch Intent under the extra key the dynamic links library
        // reads, as if the system had delivered a shared link.
        SafeParcelableSerializer.serializeToIntentExtra(link, launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // The launcher only starts the next screen; the test builds it itself from the Intent it
        // started.
        Intent intent = nextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), intent.getComponent().getClassName());
        ShopInfoActivity page = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.shop_info_shop_name);
        // The shop loads asynchronously, so the page is returned only once the name has text.
        waitFor("the shop to load", () -> name.getText().length() > 0);
        return page;
    }

    /** The page's row with that id, scrolled into the middle of the screen, checked to show its label. */
    static View row(ShopInfoActivity page, int id, String label) {
        // scrollTo climbs parents up to the nearest ScrollView, so the id must sit inside the
        // page's scrolling content.
        View row = scrollTo(page.findViewById(id));
        OnScreen.text(row, label);
        return row;
    }

    @Test
    public void aShopFoundInExploreOpensItsPage() throws Exception {
        // a shop of its own corner of the map, and the device's last fix beside it
        double lat = -40.0 - (System.nanoTime() % 1000) / 2000.0;
        // The nanoTime suffix keeps the name unique, so rowWith finds only this shop's row.
        String name = "Explore Noodles " + System.nanoTime();
        // The location replaces the default GeoPoint with a spot near latitude lat, longitude
        // 150.0; the latitude lies between -40.0 and about -40.5, so a suffix of 500 gives -40.25.
        String shopId = shop(name, new JSONObject().put("photoCount", 1)
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", 150.0)));
        ShopDriver.signIn();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferencesHelper.init(app);
        // The saved last fix is 0.001 degree from the shop on each axis, about a hundred metres,
        // so the shop counts as nearby.
        AppPreferencesHelper.setPrefUserLat((float) lat + 0.001f);
        AppPreferencesHelper.setPrefUserLong(150.001f);

        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent mainIntent = nextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, mainIntent).setup().get();
        // a new user (following nobody) is asked to the find-target-users campaign: explore shows its intro first
        waitFor("the campaign flag", AppPreferencesHelper::getPrefBoolPromoteTargetUser);
        // Tapping Explore first brings up the campaign intro, which must be closed before the list
        // icon can be reached.
        OnScreen.tap(main.findViewById(R.id.icon_explore_layout));
        waitFor("the intro", () -> main.getSupportFragmentManager().findFragmentByTag("intro find target user") != null);
        OnScreen.tap(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("intro find target user"))
                .getView().findViewById(R.id.iv_intro_close));
        // findViewById returns null until Explore's content exists, so the null check comes before
        // isShown.
        waitFor("the explore page", () -> main.findViewById(R.id.rl_list_icon_layout) != null
                && main.findViewById(R.id.rl_list_icon_layout).isShown());
        OnScreen.tap(main.findViewById(R.id.rl_list_icon_layout));
        RecyclerView shops = main.findViewById(R.id.photoRecyclerView);
        waitFor("the nearby shops", () -> OnScreen.rowsShown(shops) > 0);
        // a user reads the list a moment before tapping, while the page's other loads refresh it: a tap in the
        // frame of a refresh finds the row's place unknown, and the adapter drops it
        long read = System.currentTimeMillis() + 1000;
        // The main looper keeps running for this second, letting the page's other loads refresh
        // the list before the tap.
        waitFor("a moment", () -> System.currentTimeMillis() >= read);
        // rowWith scrolls until the row is on screen; touch then presses the centre of the label's
        // text, so the row's own click handler takes the tap.
        ShopDriver.touch(OnScreen.text(ShopDriver.rowWith(shops, name), name));

        Intent intent = nextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The page learns which shop to show from the "shop_id" extra.
        assertEquals(shopId, intent.getStringExtra("shop_id"));
        ShopInfoActivity page = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
        // The page must show this shop's name, not just any text.
        waitFor("the shop's name", () -> name.contentEquals(((TextView) page.findViewById(R.id.shop_info_shop_name)).getText()));
        OnScreen.text(page.getWindow().getDecorView(), name);
    }

    @Test
    public void shopPageShowsTheShopAndRecordsTheVisit() throws Exception {
        ParseUser me = ShopDriver.signIn();
        // A null extra keeps every default: name, address, phone and location.
        String shopId = shop("Noodle House", null);

        ShopInfoActivity page = open(shopId);

        View root = page.getWindow().getDecorView();
        OnScreen.text(root, "Noodle House");
        row(page, R.id.shop_info_address_layout, "Address");
        OnScreen.text(root, "1 Test Road");
        row(page, R.id.shop_phone_layout, "Phone");
        OnScreen.text(root, "(02) 1234-5678");
        // The shop is new, so a count of exactly 1 shows that one open adds one view.
        waitFor("the view count", () -> get("Restaurant", shopId).optInt("views") == 1);
        // The where clause matches pointers to both the shop and the user, so only this visit's
        // record counts.
        JSONObject mine = new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("user", pointer("_User", me.getObjectId()));
        waitFor("the view record", () -> find("ShopInfoViewRecords", mine).length() == 1);
    }

    @Test
    public void callingTheShopAsksFirstThenDialsItsDigits() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Dumpling Bar", null);
        ShopInfoActivity page = open(shopId);
        // With the permission granted beforehand, confirming the dialog dials at once, without a
        // system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        OnScreen.tap(row(page, R.id.shop_phone_layout, "(02) 1234-5678"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        OnScreen.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the digits of "(02) 1234-5678" are kept, giving tel:0212345678.
        assertEquals("tel:0212345678", call.getDataString());
        // The tap is counted once on the shop row.
        waitFor("the call count", () -> get("Restaurant", shopId).optInt("callButtonCount") == 1);
    }

    @Test
    public void aShopWithoutPhoneOrAddressHidesThoseRowsAndItsButtonOpensTheReportForm() throws Exception {
        ShopDriver.signIn();
        // The row is created directly instead of through shop(), so it has a name but no address,
        // phone or location.
        String shopId = create("Restaurant", new JSONObject().put("name", "Quiet Cafe"));
        ShopInfoActivity page = open(shopId);

        assertEquals(View.GONE, page.findViewById(R.id.shop_phone_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.shop_info_address_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.map_view).getVisibility());
        TextView button = page.findViewById(R.id.reservation_text);
        // With no phone the bottom button offers the want-more text instead of a call.
        assertEquals(page.getString(R.string.shop_info_want_more), button.getText().toString());
        OnScreen.tap(page.findViewById(R.id.shop_reservation_btn));

        Intent form = nextStartedActivity();
        assertEquals(ShopWebViewActivity.class.getName(), form.getComponent().getClassName());
        // The report form's URL carries the shop's id and name as query values.
        assertTrue(form.getStringExtra("booking_url").contains("&entry.1497626335=" + shopId + "&entry.1282311462=Quiet Cafe"));
    }

    @Test
    public void denyingTheCallPermissionKeepsTheShopPageOpen() throws Exception {
        ShopDriver.signIn();
        ShopInfoActivity page = open(shop("Denied Diner", null));
        // Denied before the tap, so the page asks for the permission instead of dialing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);

        OnScreen.tap(row(page, R.id.shop_phone_layout, "(02) 1234-5678"));
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // the user answers the prompt with "Deny"
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Denying only drops the call; the page stays open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void theReportFormGetsAShopNameWithAnAmpersandWhole() throws Exception {
        ShopDriver.signIn();
        // A name holding '&' tests how the name is written into the form URL.
        String shopId = create("Restaurant", new JSONObject().put("name", "Fish & Chips"));
        ShopInfoActivity page = open(shopId);

        OnScreen.tap(page.findViewById(R.id.shop_reservation_btn));
        String url = nextStartedActivity().getStringExtra("booking_url");
        // The '&' must appear as %26, or the name would end at "Fish " and " Chips" would read as
        // a new parameter; the next entry following at once shows the name ended where it should.
        assertTrue(url, url.contains("&entry.1282311462=Fish %26 Chips&entry.219687765"));
    }

    @Test
    public void theAddressAndTheSmallMapOpenTheMapWhichNavigatesWithGoogleMaps() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Rice Corner", null);
        ShopInfoActivity page = open(shopId);

        // The small map sits lower in the scroll view, so it is scrolled to the middle before the
        // tap.
        OnScreen.tap(scrollTo(page.findViewById(R.id.map_touch_view)));
        assertEquals(ShopMapActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        row(page, R.id.shop_info_address_layout, "Address");
        // The address text opens the same map screen as the small map.
        OnScreen.tap(OnScreen.text(page.findViewById(R.id.shop_info_address_layout), "1 Test Road"));
        Intent mapIntent = nextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // Both taps count, so the counter reaches 2.
        waitFor("the map counts", () -> get("Restaurant", shopId).optInt("mapButtonCount") == 2);

        ShopMapActivity map = Robolectric.buildActivity(ShopMapActivity.class, mapIntent).setup().get();
        OnScreen.tap(OnScreen.text(map.getWindow().getDecorView(), map.getString(R.string.shop_map_navigate)));
        Intent navigate = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The destination is the default location that shop() writes, 25.03,121.56.
        assertTrue(navigate.getDataString().endsWith("daddr=25.03,121.56"));
        // The Intent names the Maps app's package, so navigation goes to that app, not to a
        // chooser.
        assertEquals("com.google.android.apps.maps", navigate.getComponent().getPackageName());
    }

    @Test
    public void theServiceButtonListsTheVendorsAndOpensTheChosenOne() throws Exception {
        ShopDriver.signIn();
        // The id comes from the app's resources, so the page treats the service as its delivery
        // type.
        String serviceType = RuntimeEnvironment.getApplication().getString(R.string.shop_info_service_deliver_id);
        // The shop row embeds its service types as objects with an id and a name in each language.
        JSONArray services = new JSONArray().put(new JSONObject().put("objectId", serviceType)
                .put("name", "外送").put("nameEn", "Delivery"));
        String shopId = shop("Pizza Place", new JSONObject().put("serviceType", services));
        String vendor = create("RestaurantServiceVendor", new JSONObject().put("title", "Fast Food Co")
                .put("actionText", "訂餐").put("actionTextEn", "Order"));
        // RestaurantService ties the shop, the type and the vendor together and holds the URL the
        // vendor row opens; nothing fetches that URL, since the test only reads it back from the
        // Intent.
        create("RestaurantService", new JSONObject().put("restaurant", pointer("Restaurant", shopId))
                .put("serviceType", pointer("RestaurantServiceType", serviceType))
                .put("serviceVendor", pointer("RestaurantServiceVendor", vendor))
                .put("url", "http://127.0.0.1:9/order").put("vendorName", "Fast Food Co").put("order", 1));
        ShopInfoActivity page = open(shopId);

        TextView button = page.findViewById(R.id.reservation_text);
        // The button shows the type's nameEn, "Delivery", once the services have loaded.
        waitFor("the service button", () -> "Delivery".contentEquals(button.getText()));
        OnScreen.tap(page.findViewById(R.id.shop_reservation_btn));
        Intent serviceIntent = nextStartedActivity();
        assertEquals(ShopServiceActivity.class.getName(), serviceIntent.getComponent().getClassName());

        ShopServiceActivity service = Robolectric.buildActivity(ShopServiceActivity.class, serviceIntent).setup().get();
        RecyclerView vendors = service.findViewById(R.id.recycler_shop_service);
        // Only this shop's one service row exists, so exactly one row is laid out.
        waitFor("the vendor's row", () -> OnScreen.rowsShown(vendors) == 1);
        View vendorRow = vendors.getChildAt(0);
        OnScreen.text(vendorRow, "Fast Food Co");
        // The vendor's action text is shown from actionTextEn.
        OnScreen.text(vendorRow, "Order");
        OnScreen.tap(vendorRow.findViewById(R.id.action_layout));
        Intent browser = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The vendor's URL goes out to a browser as a VIEW Intent, not into the shop web view.
        assertEquals("http://127.0.0.1:9/order", browser.getDataString());
    }

    @Test
    public void theWebsiteOwnerGoogleAndReportRowsOpenTheirPagesInTheShopWebView() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Tea House", new JSONObject().put("website", "http://127.0.0.1:9/tea"));
        ShopInfoActivity page = open(shopId);

        OnScreen.tap(row(page, R.id.shop_website_layout, "Website"));
        Intent intent = nextStartedActivity();
        assertEquals(ShopWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ShopWebViewActivity web = Robolectric.buildActivity(ShopWebViewActivity.class, intent).setup().get();
        // The web view's last loaded URL is the shop's website, unchanged.
        assertEquals("http://127.0.0.1:9/tea",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.shop_info_web_view)).getLastLoadedUrl());

        OnScreen.tap(row(page, R.id.shop_contact_layout, page.getString(R.string.shop_info_owner_contact)));
        // The owner contact page is opened with the user's id and the shop's id as query values.
        assertEquals("https://shop-portal.example/?u=" + me.getObjectId() + "&r=" + shopId,
                nextStartedActivity().getStringExtra("booking_url"));
        OnScreen.tap(scrollTo(OnScreen.text(page.getWindow().getDecorView(), page.getString(R.string.search_google_hint))));
        // The search takes the shop's name with its space encoded as '+'.
        assertEquals("https://www.google.com/search?q=Tea+House", nextStartedActivity().getStringExtra("booking_url"));
        // The scroll view is put back at its top and settled before the report icon is tapped.
        page.findViewById(R.id.shop_scroll_view).scrollTo(0, 0);
        ShopDriver.settle(page.findViewById(R.id.shop_scroll_view));
        OnScreen.tap(page.findViewById(R.id.ic_report));
        // The report icon opens the same report form as the want-more button, carrying the shop's
        // id.
        assertTrue(nextStartedActivity().getStringExtra("booking_url").contains("&entry.1497626335=" + shopId));
    }

    @Test
    public void sharingSendsTheShopLink() throws Exception {
        ShopDriver.signIn();
        String shopId = shop("Soup Kitchen", null);
        ShopInfoActivity page = open(shopId);

        OnScreen.tap(page.findViewById(R.id.ic_share));
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the same /restaurants/<id> path that open() feeds the
        // launcher.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/restaurants/" + shopId));
    }

    @Test
    public void withoutAServiceTheBottomButtonOffersToCallTheShop() throws Exception {
        ShopDriver.signIn();
        ShopInfoActivity page = open(shop("Plain Noodles", null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // With no service types the bottom button reads as a contact button.
        OnScreen.text(page.findViewById(R.id.shop_reservation_btn), page.getString(R.string.shop_info_contact));
        OnScreen.tap(page.findViewById(R.id.shop_reservation_btn));
        // The button asks first, as the phone row does; confirming dials.
        OnScreen.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_CALL, nextStartedActivity().getAction());
    }

    @Test
    public void aServiceShopAwardsItsBadgeOnTheFirstVisitOnly() throws Exception {
        ParseUser me = ShopDriver.signIn();
        // The taxi service type id comes from the app's resources, so the page sees the shop as
        // having that service.
        String taxi = RuntimeEnvironment.getApplication().getString(R.string.shop_info_service_taxi_id);
        String base = RuntimeEnvironment.getApplication().getString(R.string.menu_back_end_release);
        // The Achieve row is the badge for visiting a shop with the taxi service, worth 5 points,
        // with its image stored as a File on the backend.
        String badge = create("Achieve", new JSONObject().put("type", "shopService").put("serviceTypeId", taxi)
                .put("achieveDisplayname", "Taxi Rider").put("achieveDescription", "Visit a shop with taxi service")
                .put("points", 5).put("missionImage", new JSONObject().put("__type", "File")
                        .put("name", "taxi.png").put("url", base + "files/menu-local/taxi.png")));
        String shopId = shop("Taxi Stand Cafe", new JSONObject().put("serviceType", new JSONArray()
                .put(new JSONObject().put("objectId", taxi).put("name", "叫車").put("nameEn", "Taxi"))));

        ShopInfoActivity first = open(shopId);
        // On the first visit the page shows the badge dialog under this tag.
        waitFor("the badge", () -> first.getSupportFragmentManager().findFragmentByTag("get shop service badge") != null);
        JSONObject score = new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("badge", pointer("Achieve", badge));
        // The badge's points are saved as one UserScores row for this user and badge.
        waitFor("the badge's points", () -> find("UserScores", score).length() == 1);

        ShopInfoActivity second = open(shopId);
        // A view count of 2 shows that the second page's load has reached the backend before the
        // badge is checked.
        waitFor("the second visit's view count", () -> get("Restaurant", shopId).optInt("views") == 2);
        // Runs whatever the second page still had queued, so a late badge dialog would already be
        // added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second visit shows no badge dialog and adds no score.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("get shop service badge"));
        assertEquals(1, find("UserScores", score).length());
    }

    @Test
    public void theArrowOpensTheWholeWeekStartingWithToday() throws Exception {
        ShopDriver.signIn();
        // Each of the 7 days, 0 to 6, opens at 1000 and closes at 2200.
        JSONArray periods = new JSONArray();
        for (int day = 0; day < 7; day++) {
            periods.put(new JSONObject().put("open", new JSONObject().put("day", day).put("time", "1000"))
                    .put("close", new JSONObject().put("day", day).put("time", "2200")));
        }
        ShopInfoActivity page = open(shop("Week Diner", new JSONObject().put("periods", periods)));
        // Before expanding, the page shows only the row for today.
        row(page, R.id.shop_period_layout, "Today");

        OnScreen.tap(page.findViewById(R.id.period_expand_icon));
        RecyclerView week = scrollTo(page.findViewById(R.id.shop_periods_recyclerview));
        // All 7 days must be laid out within the list's height at once.
        assertEquals(7, OnScreen.rowsShown(week));
        // The week starts with today, not with day 0.
        assertEquals("Today", ((TextView) week.getChildAt(0).findViewById(R.id.tvPeriodsDay)).getText().toString().trim());
        for (int i = 0; i < 7; i++) {
            View row = week.getChildAt(i);
            TextView day = row.findViewById(R.id.tvPeriodsDay);
            TextView time = row.findViewById(R.id.tvPeriodsTime);
            // Times like "1000" are shown as "10:00", with the closing time after a dash.
            assertEquals("10:00 - 22:00", time.getText().toString());
            // The day's label must end before the time's text begins, the time's left padding
            // included.
            assertTrue(day.getText() + "runs into its times", day.getRight() <= time.getLeft() + time.getPaddingLeft());
            // Every row lies wholly inside the list, so no day is cut off.
            assertTrue("row " + i + " is cut off", row.getTop() >= 0 && row.getBottom() <= week.getHeight());
        }
    }
}

/*
 * Robolectric tests for ShopReserveActivity, opened directly with the extras that the shop page
 * puts in its Intent. bookableShop seeds a shop whose booking fields open it every day from 11:00
 * to 14:00 for parties of 2 to 6, with a given number of seats per slot. Each test picks a random
 * six-digit booking id and a name built from it, so runs do not share a booking shop. With 20
 * seats, the first slot and a party of 3 must reach ShopCheckReserveActivity. With 1 seat, fewer
 * than the minimum party of 2, the screen must show its no-time notice and start nothing.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.ShopReserveActivity;
import com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** Dead in the app, started by its own Intent: a table booking's day, party size (picked and confirmed with Done) and time, then the form. */
@RunWith(RobolectricTestRunner.class)
public class ShopReserveTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * The screen's requests are AsyncTasks, which share one serial queue in the test JVM: an
     * earlier test's task still waiting there would hold them up, so this test's tasks get a queue
     * of their own (Robolectric resets it after each test).
     */
    /** A shop on the booking server, open 11:00-14:00 every day, for 2 to 6 people. */
    static String bookableShop(String bookingName, int bookingId, int seatsPerSlot) throws Exception {
        // Days 0 to 6 each get one open-close pair, with times written as four-digit HHMM strings.
        JSONArray periods = new JSONArray();
        for (int day = 0; day < 7; day++) {
            periods.put(new JSONObject().put("open", new JSONObject().put("day", day).put("time", "1100"))
                    .put("close", new JSONObject().put("day", day).put("time", "1400")));
        }
        // The booking settings use ms_ keys; seatsPerSlot becomes ms_capacity, the only value the
        // two tests vary. The branch name is shown under the shop name.
        return shop("Table Tavern", new JSONObject().put("ms_name", bookingName).put("ms_shop_id", bookingId)
                .put("ms_max_booking_day", 7).put("ms_min_attendance", 2).put("ms_max_attendance", 6)
                .put("ms_capacity", seatsPerSlot).put("branch", "Harbour").put("periods", periods));
    }

    /** The Intent that ShopInfoActivity.navToReserve builds. */
    static ShopReserveActivity open(String bookingName, String shopId) {
        // shop_booking_name carries the same name given to bookableShop; the numeric booking id is
        // not among the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopReserveActivity.class)
                .putExtra("shop_name", "Table Tavern").putExtra("shop_booking_name", bookingName).putExtra("shop_id", shopId);
        return Robolectric.buildActivity(ShopReserveActivity.class, intent).setup().get();
    }

    @Test
    public void theFirstFreeDayPartyAndTimeGoToTheBookingForm() throws Exception {
        ShopDriver.signIn();
        // 100000 plus nextInt(900000) gives 100000 to 999999, always six digits.
        int bookingId = 100000 + new Random().nextInt(900000);
        String name = "tavern-" + bookingId;
        String shopId = bookableShop(name, bookingId, 20);
        ShopReserveActivity screen = open(name, shopId);

        TextView time = screen.findViewById(R.id.time_picker);
        // 11:00 opens every day's period, so it is the first time offered when the slot has room.
        waitFor("the first free time", () -> "11:00".contentEquals(time.getText()));
        // Shop name and branch are joined by a newline: "Table Tavern" and "Harbour" make two
        // lines.
        assertEquals("Table Tavern\nHarbour", ((TextView) screen.findViewById(R.id.shop_info_shop_name)).getText().toString());
        OnScreen.text(screen.findViewById(R.id.time_picker_layout), screen.getString(R.string.shop_reserve_time_label));
        OnScreen.text(screen.findViewById(R.id.shop_booking_num_layout), "2 " + screen.getString(R.string.booking_detail_people_unit));
        // the party-size picker: a tap on the wheel's lower row moves it on to 3, and Done confirms it
        OnScreen.tap(screen.findViewById(R.id.shop_booking_num_layout));
        View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("num picker")).getView();
        View wheel = picker.findViewById(R.id.day_numpicker);
        // The touch goes to the wheel's horizontal centre at five sixths of its height, and settle
        // lets the wheel stop before Done is tapped.
        ShopDriver.touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 5 / 6f);
        ShopDriver.settle(wheel);
        OnScreen.tap(OnScreen.text(picker, screen.getString(R.string.booking_picker_done)));
        OnScreen.text(screen.findViewById(R.id.shop_booking_num_layout), "3 " + screen.getString(R.string.booking_detail_people_unit));
        OnScreen.text(screen.findViewById(R.id.shop_booking_next_layout), screen.getString(R.string.shop_reserve_next));
        OnScreen.tap(screen.findViewById(R.id.shop_booking_next_layout));

        Intent form = nextStartedActivity();
        assertEquals(ShopCheckReserveActivity.class.getName(), form.getComponent().getClassName());
        // The form's shop_id is the booking server id as a string, while shop_parse_id is the
        // backend object id.
        assertEquals(String.valueOf(bookingId), form.getStringExtra("shop_id"));
        assertEquals(shopId, form.getStringExtra("shop_parse_id"));
        assertEquals(3, form.getIntExtra("reserve_num", 0));
        // The first 16 characters of reserve_time are the date, a T and HH:MM, so they must equal
        // reserve_day with its slashes turned into dashes, followed by T11:00.
        assertEquals(form.getStringExtra("reserve_day").replace('/', '-') + "T11:00",
                form.getStringExtra("reserve_time").substring(0, 16));
    }

    /**
     * With one seat per slot, fewer than the minimum party of 2, no time can be offered. The
     * picker is hidden, and Next must start nothing.
     */
    @Test
    public void aDayWithNoFreeTimeShowsTheNoticeAndGoesNowhere() throws Exception {
        ShopDriver.signIn();
        int bookingId = 100000 + new Random().nextInt(900000);
        String name = "tavern-" + bookingId;
        ShopReserveActivity screen = open(name, bookableShop(name, bookingId, 1));

        View noTimes = screen.findViewById(R.id.no_times_text);
        waitFor("the no-time notice", () -> noTimes.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.time_picker_layout).getVisibility());
        OnScreen.tap(screen.findViewById(R.id.shop_booking_next_layout));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

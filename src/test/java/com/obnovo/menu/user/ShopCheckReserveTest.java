/*
 * Robolectric tests of the table-reservation form, run against the backend that Backend.start()
 * brings up once per class. form() signs up a fresh user whose UserPrivateData holds a booking
 * phone, makes a new restaurant through a meal, launches the activity with the extras the reserve
 * screen passes, and waits for the phone to reach the form; the one-element shop array hands that
 * restaurant back to the test. Each test then taps send and checks either the saved BookingRecord
 * and the detail screen it opens, or a dialog with nothing saved.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Booking.BookingDetailActivity;
import com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The table-reservation form (dead in the app), started by the Intent the old shop reserve screen built. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckReserveTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A signed-in user with a verified booking phone, and the form for a table at a new restaurant. */
    private static ShopCheckReserveActivity form(ParseObject[] shop) throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // The form reads the phone through the user's userPrivateData pointer, so the data row is
        // saved before the user points at it.
        ParseObject data = new ParseObject("UserPrivateData");
        data.put("phoneNumber", "0912345678");
        data.save();
        user.put("userPrivateData", data);
        user.save();
        // A new restaurant on each call keeps booking() and the count check limited to this test's
        // own records.
        shop[0] = UserDriver.meal(user, "鼎泰豐", "小籠包").getParseObject("restaurant");

        // ShopReserveActivity.navToCheckReserve(): the server's time slot and the shop's ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCheckReserveActivity.class)
                .putExtra("reserve_day", "2026/12/24").putExtra("reserve_num", 2)
                .putExtra("reserve_time", "2026-12-24T18:30:00.000+08:00").putExtra("shop_id", "42")
                .putExtra("shop_parse_id", shop[0].getObjectId()).putExtra("shop_name", "鼎泰豐").putExtra("shop_branch", "信義店");
        ShopCheckReserveActivity activity = Robolectric.buildActivity(ShopCheckReserveActivity.class, intent).setup().get();
        TextView phone = activity.findViewById(R.id.user_phone_number_edittext);
        // The phone arrives from the backend after setup(), so waitFor idles the main looper until
        // the field shows it, for up to 20 seconds.
        waitFor("my booking phone", () -> "0912345678".contentEquals(phone.getText()));
        return activity;
    }

    private static ParseObject booking(ParseObject shop) throws Exception {
        // A new restaurant gets at most the one booking this test makes, so the first match is
        // that booking.
        return ParseQuery.getQuery("BookingRecord").whereEqualTo("restaurant", shop).getFirst();
    }

    @Test
    public void confirmingTheFormBooksTheTableAndOpensTheBooking() throws Exception {
        ParseObject[] shop = new ParseObject[1];
        ShopCheckReserveActivity activity = form(shop);
        ((EditText) activity.findViewById(R.id.user_name_edittext)).setText("王小明");
        ((EditText) activity.findViewById(R.id.user_note_edittext)).setText("靠窗");
        OnScreen.tap(activity.findViewById(R.id.male_btn));
        OnScreen.tap(activity.findViewById(R.id.send_btn));

        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the lambda keeps it in next[0]
        // for the checks below.
        waitFor("the booking detail", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(BookingDetailActivity.class.getName(), next[0].getComponent().getClassName());
        ParseObject record = booking(shop[0]);
        assertEquals(record.getObjectId(), next[0].getStringExtra("rid"));
        // Attendance comes from the reserve_num extra, 2, and the phone from the user's private
        // data rather than from any typed field.
        assertEquals(2, record.getInt("ms_attendance"));
        assertEquals("王小明", record.getString("ms_last_name"));
        assertEquals("male", record.getString("ms_gender"));
        assertEquals("0912345678", record.getString("ms_phone_number"));
    }

    @Test
    public void withoutANameNothingIsBooked() throws Exception {
        ParseObject[] shop = new ParseObject[1];
        ShopCheckReserveActivity activity = form(shop);
        OnScreen.tap(activity.findViewById(R.id.send_btn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ParseQuery.getQuery("BookingRecord").whereEqualTo("restaurant", shop[0]).count());
    }
}

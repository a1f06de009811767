/*
 * Robolectric tests of the booking screens against a backend that is started once for the class.
 * Each test signs in through ShopDriver, creates shops and BookingRecord rows, and then drives the
 * screens. A booking row carries a user pointer, a restaurant pointer, a confirmed status, and a
 * Parse Date set a given number of days from now. openBooking builds the list screen and waits
 * until the expected number of rows is bound and shown. It then checks the shop name and the
 * unwrapped status on the chosen row, taps the row, and builds the detail screen from the intent
 * that the tap started. The tests cover the detail buttons, the share text, cancelling through the
 * confirm dialog, the server refusing a booking already cancelled, the filter on the
 * bookable-shops list, and the rebook intent.
 */
package com.obnovo.menu.shop;

import static com.obnovo.menu.shop.ShopDriver.create;
import static com.obnovo.menu.shop.ShopDriver.get;
import static com.obnovo.menu.shop.ShopDriver.nextStartedActivity;
import static com.obnovo.menu.shop.ShopDriver.pointer;
import static com.obnovo.menu.shop.ShopDriver.rest;
import static com.obnovo.menu.shop.ShopDriver.shop;
import static com.obnovo.menu.shop.ShopDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Booking.BookingAvailableShopActivity;
import com.obnovo.menu.ui.Booking.BookingDetailActivity;
import com.obnovo.menu.ui.Booking.BookingListActivity;
import com.obnovo.menu.ui.explore.ExploreShopRecyclerAdapter;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.obnovo.menu.ui.shopinfo.ShopReserveActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Dead in the app, started by their own Intent: my bookings, bookable shops, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @BeforeClass
    public static void backend() {
        // Runs once, before any test in the class, so every test shares one backend.
        Backend.start();
    }

    /** A confirmed booking of the user at the shop, tomorrow. */
    static String booking(ParseUser user, String shopId) throws Exception {
        // With one day ahead, the booking is upcoming and is listed with the confirmed status.
        return booking(user, shopId, 1);
    }

    static String booking(ParseUser user, String shopId, int inDays) throws Exception {
        // Parse encodes a date as an object with __type "Date" and an ISO string, and
        // Instant.toString gives ISO-8601 in UTC. An inDays of -2 puts the booking two days in the
        // past, which the list shows under its past header.
        JSONObject when = new JSONObject().put("__type", "Date")
                .put("iso", java.time.Instant.now().plus(java.time.Duration.ofDays(inDays)).toString());
        // The attendance of 2 and the last name "Chen" are the values the share text must contain.
        // The test uses what create returns as the booking's object id.
        return create("BookingRecord", new JSONObject().put("user", pointer("_User", user.getObjectId()))
                .put("restaurant", pointer("Restaurant", shopId)).put("ms_status", "confirmed")
                .put("ms_booking_datetime", when).put("ms_attendance", 2).put("ms_last_name", "Chen"));
    }

    /** Opens my bookings and taps the upcoming booking (row 1, under its header); returns the detail screen. */
    static BookingDetailActivity openBooking(String shopName) throws Exception {
        // The list is expected to hold three rows, with the booking bound at position 1 and
        // labelled confirmed.
        return openBooking(shopName, 3, 1, R.string.booking_list_status_confirmed);
    }

    static BookingDetailActivity openBooking(String shopName, int rowCount, int position, int status) throws Exception {
        BookingListActivity list = Robolectric.buildActivity(BookingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.reserve_recyclerview);
        // Both counts must match before findViewHolderForAdapterPosition is called. A row that is
        // not yet bound would give a null holder.
        waitFor("my bookings", () -> rows.getAdapter().getItemCount() == rowCount && OnScreen.rowsShown(rows) == rowCount);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        OnScreen.text(row, shopName);
        // The status label must fit on one line. Real line breaking depends on the NATIVE graphics
        // mode that the first test sets.
        assertEquals("the status wraps", 1, OnScreen.text(row, list.getString(status)).getLineCount());
        OnScreen.tap(row.findViewById(R.id.booking_root_view));
        // The detail is built from the intent that the tap started, so whatever extras the list
        // puts on that intent reach the detail screen.
        Intent intent = nextStartedActivity();
        assertEquals(BookingDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookingDetailActivity.class, intent).setup().get();
    }

    /** The names of the shops the list holds. */
    static java.util.List<String> names(RecyclerView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads the adapter's whole list, so shops that are scrolled off screen also count.
        for (Shop shop : ((ExploreShopRecyclerAdapter) list.getAdapter()).arrayList) names.add(shop.get_shop_name());
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, at a phone's density, so a status that wraps shows
    @Config(qualifiers = "+xhdpi")
    public void myBookingsListTheUpcomingOneAndTheSecondTabTheBookableShops() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Booking Bistro", new JSONObject().put("ms_booking_enable", true));
        booking(me, shopId);

        BookingDetailActivity detail = openBooking("Booking Bistro");
        OnScreen.text(detail.findViewById(R.id.left_btn), detail.getString(R.string.booking_detail_cancel));
        OnScreen.text(detail.findViewById(R.id.right_btn), detail.getString(R.string.booking_detail_share));
        OnScreen.tap(detail.findViewById(R.id.right_btn));
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does. Its
        // EXTRA_TEXT holds the message.
        String shared = ((Intent) nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message is passed as the assertion text, so a failure prints it. The message must
        // end with the shop's phone number, its address and a link whose last part is shopId.
        assertTrue(shared, shared.startsWith("Chen booked a table at Booking Bistro:\n") && shared.contains(" 2 people\nSee you there!")
                && shared.endsWith("\n(02) 1234-5678\n1 Test Road\nhttps://shops.example/restaurants/" + shopId + "\n"));

        BookingListActivity list = Robolectric.buildActivity(BookingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingListActivity.class)).setup().get();
        // Switches to the bookable-shops tab. settle lets the pager finish the page change before
        // the shop list is looked up.
        OnScreen.tap(OnScreen.text(list.findViewById(R.id.sliding_booking_tabs), list.getString(R.string.booking_list_shop_title)));
        ShopDriver.settle(list.findViewById(R.id.booking_viewpager));
        RecyclerView shops = list.findViewById(R.id.shop_list_view);
        waitFor("the bookable shops", () -> shops.isShown() && OnScreen.rowsShown(shops) > 0);
        ShopDriver.rowWith(shops, "Booking Bistro");
    }

    @Test
    public void cancellingAfterConfirmingMarksTheBookingCancelled() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String bookingId = booking(me, shop("Cancel Cafe", null));
        BookingDetailActivity detail = openBooking("Cancel Cafe");

        OnScreen.tap(detail.findViewById(R.id.left_btn));
        // Confirms the cancel in the dialog that left_btn opened.
        OnScreen.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Polls the backend record until its status is "cancel". The next wait checks that the
        // screen's note changed to the cancelled message.
        waitFor("the cancelled booking", () -> "cancel".equals(get("BookingRecord", bookingId).optString("ms_status")));
        String cancelled = RuntimeEnvironment.getApplication().getString(R.string.booking_detail_booking_cancel_welcome);
        waitFor("the cancelled note", () -> cancelled.contentEquals(((TextView) detail.findViewById(R.id.note)).getText()));
        OnScreen.text(detail.getWindow().getDecorView(), cancelled);
    }

    @Test
    public void aBookingCancelledElsewhereCannotBeCancelledAgain() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String bookingId = booking(me, shop("Stale Steakhouse", null));
        BookingDetailActivity detail = openBooking("Stale Steakhouse");
        // Cancels the booking on the server after the detail screen has loaded it as confirmed, so
        // the screen's cancel request must be refused.
        rest("PUT", "classes/BookingRecord/" + bookingId, new JSONObject().put("ms_status", "cancel"));

        OnScreen.tap(detail.findViewById(R.id.left_btn));
        OnScreen.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Checks for null first because no toast may have been shown yet.
        waitFor("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("Only a confirmed booking"));
        String confirmed = RuntimeEnvironment.getApplication().getString(R.string.booking_detail_booking_confirmed_welcome);
        // After the refusal, the note still shows the confirmed message.
        assertTrue(confirmed.contentEquals(((TextView) detail.findViewById(R.id.note)).getText()));
    }

    @Test
    public void theBookableShopsScreenLeavesOutClosedAndUnbookableShops() throws Exception {
        ShopDriver.signIn();
        shop("Open Oyster Bar", new JSONObject().put("ms_booking_enable", true));
        // Three shops: one bookable and open, one bookable but permanently closed, and one whose
        // null extras leave booking off. Only the first may be listed.
        shop("Closed Oyster Bar", new JSONObject().put("ms_booking_enable", true).put("permanentlyClosed", true));
        shop("Walk-in Oyster Bar", null);

        BookingAvailableShopActivity screen = Robolectric.buildActivity(BookingAvailableShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingAvailableShopActivity.class)).setup().get();
        RecyclerView shops = screen.findViewById(R.id.shop_list_view);
        waitFor("the bookable shops", () -> OnScreen.rowsShown(shops) > 0);
        ShopDriver.rowWith(shops, "Open Oyster Bar");
        // Checks the adapter's full list, not only the rows on screen.
        assertTrue(names(shops).contains("Open Oyster Bar") && !names(shops).contains("Closed Oyster Bar")
                && !names(shops).contains("Walk-in Oyster Bar"));
    }

    @Test
    public void aPastBookingIsDoneAndItsButtonBooksTheShopAgain() throws Exception {
        ParseUser me = ShopDriver.signIn();
        // The ms_name "again-bistro" is the value the rebook intent must carry as
        // shop_booking_name.
        String shopId = shop("Again Bistro", new JSONObject().put("ms_name", "again-bistro"));
        booking(me, shopId, -2);

        // rows: the upcoming header, "no upcoming booking", the past header, the booking
        BookingDetailActivity detail = openBooking("Again Bistro", 4, 3, R.string.booking_list_status_done);
        OnScreen.text(detail.findViewById(R.id.left_btn), detail.getString(R.string.booking_detail_rebooking));
        OnScreen.tap(detail.findViewById(R.id.left_btn));

        Intent reserve = nextStartedActivity();
        assertEquals(ShopReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("again-bistro", reserve.getStringExtra("shop_booking_name"));
        assertEquals(shopId, reserve.getStringExtra("shop_id"));
    }

    @Test
    public void aCancelledBookingWithoutATimeStillOpensItsDetail() throws Exception {
        ParseUser me = ShopDriver.signIn();
        // The record has no ms_booking_datetime, so the list and the detail must cope without a
        // booking time.
        create("BookingRecord", new JSONObject().put("user", pointer("_User", me.getObjectId()))
                .put("restaurant", pointer("Restaurant", shop("Timeless Tavern", null))).put("ms_status", "cancel")
                .put("ms_attendance", 2).put("ms_last_name", "Chen"));

        // rows: the upcoming header, "no upcoming booking", the past header, the booking
        BookingDetailActivity detail = openBooking("Timeless Tavern", 4, 3, R.string.booking_list_status_cancel);
        // For this cancelled booking, the rebook label sits on right_btn. For the past confirmed
        // booking it sits on left_btn.
        OnScreen.text(detail.findViewById(R.id.right_btn), detail.getString(R.string.booking_detail_rebooking));
    }

    @Test
    public void aPastBookingOpenedByItsIdBooksTheShopAgainUnderItsBookingName() throws Exception {
        ParseUser me = ShopDriver.signIn();
        String shopId = shop("Record Bistro", new JSONObject().put("ms_name", "record-bistro"));
        String bookingId = booking(me, shopId, -2);

        // Opens the detail directly with only the "rid" extra and no list in between. The rebook
        // label shows only once the record has loaded, so the test polls for it before tapping.
        BookingDetailActivity detail = Robolectric.buildActivity(BookingDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingDetailActivity.class).putExtra("rid", bookingId)).setup().get();
        View again = detail.findViewById(R.id.left_btn);
        waitFor("the past booking", () -> ShopDriver.shows(again, detail.getString(R.string.booking_detail_rebooking)));
        OnScreen.tap(again);

        Intent reserve = nextStartedActivity();
        assertEquals(ShopReserveActivity.class.getName(), reserve.getComponent().getClassName());
        // The booking name reaches the reserve screen even though the detail screen was given only
        // the booking's id.
        assertEquals("record-bistro", reserve.getStringExtra("shop_booking_name"));
    }
}

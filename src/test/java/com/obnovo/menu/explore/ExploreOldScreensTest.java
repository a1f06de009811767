/*
 * Drives two older explore screens in Robolectric. The staff statistics screen has its dates set
 * through three date dialogs, and its photo count is read back from the log. The search-condition
 * screen hands its price row off to a separate price picker, which returns a result. The
 * statistics tests reach their screen only through pick and count, so every date is picked before
 * the first count. The price test runs both activities by hand and feeds the picker's result
 * intent back to the conditions screen.
 */
package com.obnovo.menu.explore;

import static com.obnovo.menu.explore.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExploreDataActivity;
import com.obnovo.menu.ui.explore.SearchConditionActivity;
import com.obnovo.menu.ui.explore.SelectPriceActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The old screens: the staff statistics count and the stand-alone price picker. */
@RunWith(RobolectricTestRunner.class)
public class ExploreOldScreensTest {

    /** A date picked on the button's date dialog, as a user scrolls it and taps OK. */
    private static void pick(ExploreDataActivity data, int button, Calendar day) {
        // Tapping the button is what raises the dialog, so the latest dialog read next is the one
        // this button opened.
        OnScreen.tap(data.findViewById(button));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as the dialog's month argument is, so the month passes
        // through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // The positive button is what hands the picked date to the screen's date listener;
        // updateDate alone only moves the picker.
        OnScreen.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps Count and reads the count, which the screen reports in the log. */
    private static int count(ExploreDataActivity data) throws Exception {
        // The screen reports its result only as a MENU log line with this prefix, so the lines
        // already present are counted first to tell a new report from an older one.
        final String prefix = "photo new user create = ";
        long before = ShadowLog.getLogsForTag("MENU").stream().filter(l -> l.msg.startsWith(prefix)).count();
        OnScreen.tap(data.findViewById(R.id.search_button));
        // A further prefixed line marks this tap's count as reported.
        waitFor("the photo count", () -> ShadowLog.getLogsForTag("MENU").stream().filter(l -> l.msg.startsWith(prefix)).count() > before);
        // Any error line in the MENU log fails the test here.
        assertTrue(ShadowLog.getLogsForTag("MENU").stream().noneMatch(l -> l.msg.startsWith("photo new user error")));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MENU");
        // The loop has no end test; it relies on the wait above having shown that a prefixed line
        // exists. Walking back from the newest entry makes the latest report win, so "photo new
        // user create = 12" returns 12.
        for (int i = logs.size() - 1; ; i--) {
            if (logs.get(i).msg.startsWith(prefix)) return Integer.parseInt(logs.get(i).msg.substring(prefix.length()));
        }
    }

    @Test
    public void staffStatisticsCountsThePhotosThatNewUsersPostedInTheDateRange() throws Exception {
        // The signed-in user has just signed up, so they fall after the sign-up cut-off picked
        // below.
        ParseUser newcomer = signIn("Staff Stan");
        ExploreDataActivity data = Robolectric.buildActivity(ExploreDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExploreDataActivity.class)).setup().get();
        // photos from yesterday to tomorrow, by the users who signed up from yesterday on
        Calendar yesterday = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        tomorrow.add(Calendar.DATE, 1);
        pick(data, R.id.explore_start_date_text, yesterday);
        pick(data, R.id.explore_end_date_text, tomorrow);
        pick(data, R.id.user_create_date_text, yesterday);

        // Only the difference is asserted, so photos already stored in the range don't matter; one
        // Photo pointing at the newcomer must raise the count by exactly one.
        int before = count(data);
        // The photo's user field is a reference built from the newcomer's object id, tying the
        // photo to the new user.
        create("Photo", "{\"user\":" + pointer("_User", newcomer.getObjectId()) + "}");
        assertEquals(before + 1, count(data));
    }

    @Test
    public void staffStatisticsCountsTodaysPhotosWhenTheRangeIsOneDay() throws Exception {
        ParseUser newcomer = signIn("Staff Sue");
        ExploreDataActivity data = Robolectric.buildActivity(ExploreDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExploreDataActivity.class)).setup().get();
        // start and end both today (the screen counts GMT days), by the users who signed up from yesterday on
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT")), yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Yesterday is also taken in GMT, so the sign-up cut-off lies one GMT day before the
        // range.
        yesterday.add(Calendar.DATE, -1);
        // Start and end on the same day check that a one-day range still includes a photo created
        // now.
        pick(data, R.id.explore_start_date_text, today);
        pick(data, R.id.explore_end_date_text, today);
        pick(data, R.id.user_create_date_text, yesterday);

        int before = count(data);
        create("Photo", "{\"user\":" + pointer("_User", newcomer.getObjectId()) + "}");
        assertEquals(before + 1, count(data));
    }

    @Test
    public void thePriceRowOfTheSearchConditionsPicksAPriceOnThePriceScreen() throws Exception {
        // as ExploreSearchActivity.navToAddCondition opens the conditions
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class)
                .putExtra("price_ori_index", 0).putExtra("position_ori_select", "");
        // The extras mirror the caller: price index 0 and no position selected.
        SearchConditionActivity conditions = Robolectric.buildActivity(SearchConditionActivity.class, open).setup().get();

        OnScreen.tap(conditions.priceConditionLayout);
        // The price row must start the picker for a result; a plain start would leave no request
        // recorded here.
        ShadowActivity.IntentForResult request = shadowOf(conditions).getNextStartedActivityForResult();
        assertEquals(SelectPriceActivity.class.getName(), request.intent.getComponent().getClassName());

        // The picker is built from the very intent the conditions screen sent, so it sees the same
        // extras.
        SelectPriceActivity prices = Robolectric.buildActivity(SelectPriceActivity.class, request.intent).setup().get();
        RecyclerView rows = prices.findViewById(R.id.price_recyclerview);
        // Picking the fourth row's radio button is enough to finish the picker; nothing else is
        // tapped.
        OnScreen.tap(row(rows, 3).findViewById(R.id.rb_choose_recycler_view_item_search));
        assertTrue(prices.isFinishing());

        // The picker's result intent is handed to the conditions screen by hand, matched to the
        // request intent.
        shadowOf(conditions).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(prices).getResultIntent());
        // Index and label must agree: both come from row 3, and the label is entry 3 of
        // explore_price_suggestion.
        assertEquals(3, conditions.priceIndex);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.explore_price_suggestion)[3],
                conditions.tvPriceSelect.getText().toString());
    }
}

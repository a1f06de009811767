/*
 * Drives two screens against the backend and checks what each cloud call changed there. The old
 * voucher screen redeems a quantity with a PIN: a wrong PIN must leave the stock as it is, and the
 * right one must lower it on screen and on the server. The photo page, once its comment icon is
 * tapped, must set the Photo's lastViewTime.
 */
package com.obnovo.menu.backend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.voucher.legacy.LegacyVoucherActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Point 4: the cloud functions that the app names answer as their callers read them: the old voucher screen's
 * redeem with a PIN (PopUpVoucherMultiPleCheckDialogFragment) and the photo page's view time
 * (SingleWallGroupItemRecyclerAdapter). The follow buttons' name is the one Rows.follow calls.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudNamesTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * The tap first requires the field to be shown, at least 24 dp and uncovered; the text is then
     * set directly, not typed key by key.
     */
    private static void type(EditText field, String text) {
        OnScreen.tap(field);
        field.setText(text);
    }

    @Test
    public void theOldVoucherRedeemsWithItsPinAndThePhotoPageRecordsTheView() throws Exception {
        Rows.signUp("Chef");
        ParseObject photo = Rows.post("Tea").get(0);
        // The voucher starts with 5 in stock and PIN 4321, and it is created with the master key,
        // outside any user's session.
        String voucher = TestUsers.rest("POST", "classes/Voucher", new JSONObject().put("name", "Free tea")
                .put("remainNum", 5).put("confirmCode", "4321"), null, true).getString("objectId");

        Rows.signUp("Guest");
        // The Intent a voucher message in a chat opens (GroupChatRecyclerAdapter.navToLegacyVoucher).
        LegacyVoucherActivity screen = Robolectric.buildActivity(LegacyVoucherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LegacyVoucherActivity.class).putExtra("voucher_id", voucher)).setup().get();
        // "5 left" means the screen has loaded the voucher's remainNum from the backend.
        TestUsers.idleUntil(() -> screen.tvRemain.getText().toString().equals("5 left"), 10000);
        OnScreen.tap(screen.tvExchange);
        TestUsers.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("legacy voucher exchange") != null, 10000);
        // The DialogFragment's view lives in the dialog's window, which OnScreen requires to be
        // the topmost dialog before it will tap it.
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("legacy voucher exchange")).getView();
        type(dialog.findViewById(R.id.multiple_check_input_num_et), "2");
        OnScreen.tap(dialog.findViewById(R.id.multiple_check_exchange_tv));
        type(dialog.findViewById(R.id.txt_pin_entry), "1111"); // a wrong PIN
        OnScreen.tap(dialog.findViewById(R.id.multiple_check_exchange_tv));
        // The wrong PIN must bring up the error text, and the stock on the server stays at 5.
        TestUsers.idleUntil(() -> dialog.findViewById(R.id.multiple_check_error_tv).isShown(), 10000);
        assertEquals(5, ParseQuery.getQuery("Voucher").get(voucher).getInt("remainNum"));
        type(dialog.findViewById(R.id.txt_pin_entry), "4321");
        OnScreen.tap(dialog.findViewById(R.id.multiple_check_exchange_tv));
        // The right PIN with a quantity of 2 takes the stock from 5 to 3, both on screen and on
        // the server.
        TestUsers.idleUntil(() -> screen.tvRemain.getText().toString().equals("3 left"), 10000);
        assertEquals(3, ParseQuery.getQuery("Voucher").get(voucher).getInt("remainNum"));

        // The photo page as a notification's photo opens it (PopUpActivityDialog); its comment icon opens the row.
        SearchPhotoPageViewActivity page = Robolectric.buildActivity(SearchPhotoPageViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchPhotoPageViewActivity.class)
                        .putExtra("photo_object_id", photo.getObjectId()).putExtra("currentNumber", 0)
                        .putStringArrayListExtra("photo_id", new ArrayList<>(Collections.singletonList(photo.getObjectId())))).setup().get();
        // Waits up to 20 s for the page to build the comment layout before tapping it.
        TestUsers.idleUntil(Rows.ticking(() -> page.findViewById(R.id.wall_comment_layout) != null), 20000);
        OnScreen.tap(page.findViewById(R.id.wall_comment_layout));
        // The view time is read back from the server's Photo row, not from the page.
        Rows.waitFor("the photo's view time", true, () -> ParseQuery.getQuery("Photo").get(photo.getObjectId()).getDate("lastViewTime") != null);
    }
}

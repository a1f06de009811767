/*
 * Drives AccountSettingActivity under Robolectric, with a user signed in by each test. The profile
 * tests expect edits to be written when the screen pauses, so they pause the controller and then
 * poll the user on the server. Other tests walk flows through dialogs found by fragment tag, such
 * as language and the phone set and verify dialogs. Still others follow the next started activity,
 * such as delete account or welcome after log-out, using scrollToEnd first to bring the bottom
 * rows into view. Results are checked on the server through ParseUser queries or UserDriver's REST
 * calls, not on the screen alone.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.userinfo.AccountSettingActivity;
import com.obnovo.menu.ui.userinfo.DeleteAccountActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Settings (profile, phone by SMS, delete account). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Does not wait for bool_user_queried; tests that read or edit loaded fields wait for it
     * themselves.
     */
    private static AccountSettingActivity accountSetting() {
        // My page's settings icon (DrawerUserInfoFragment.navToAccountSetting) starts it with a plain Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        return Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
    }

    /** Scrolls the settings to their end, where log-out and delete account are. */
    private static void scrollToEnd(AccountSettingActivity setting) {
        ((ScrollView) setting.logout_layout.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        // The cast expects logout_layout to sit two levels under the ScrollView; idling afterwards
        // runs the scroll before a bottom row is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes what it returns, so consecutive calls follow the starts in
     * order.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void editedBioIsSavedWhenTheScreenPauses() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        AccountSettingActivity setting = controller.get();
        // Edits begin only after bool_user_queried is true, once the screen has loaded the user.
        waitFor("the user's settings", () -> setting.bool_user_queried);
        setting.et_user_bio.setText("愛吃拉麵的上班族");
        // Pausing is the only step between the edit and the server check, so the save has to come
        // from the pause.
        controller.pause();
        waitFor("the saved bio", () -> {
            try {
                return "愛吃拉麵的上班族".equals(ParseUser.getQuery().get(user.getObjectId()).getString("information"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void anEmptiedNameIsNeverSaved() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        AccountSettingActivity setting = controller.get();
        waitFor("the user's settings", () -> setting.bool_user_queried);
        // The name is typed and then cleared; the server must end up with 拉麵王, so the empty value
        // is not written over it.
        setting.et_user_name.setText("拉麵王");
        setting.et_user_name.setText("");
        controller.pause();
        waitFor("the saved name", () -> {
            try {
                return "拉麵王".equals(ParseUser.getQuery().get(user.getObjectId()).getString("displayName"));
            } catch (Exception e) {
                return false;
            }
        });
        // No gender or birthday was picked, so neither is written (the picker's 1986/8/30 is only where it opens).
        assertFalse(ParseUser.getQuery().get(user.getObjectId()).containsKey("isMale"));
        assertFalse(ParseUser.getQuery().get(user.getObjectId()).containsKey("birthday"));
    }

    @Test
    public void theBookingMaleButtonSavesMale() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        AccountSettingActivity setting = controller.get();
        waitFor("the user's settings", () -> setting.bool_user_queried);
        // The booking section is opened before its male button is tapped.
        UserDriver.open(setting.bookingLayout, setting.bookingDetailLayout);
        OnScreen.tap(setting.btnBookingMale);
        controller.pause();
        // Waits for the key to exist, then asserts its value, so a false isMale fails the test
        // instead of passing the wait.
        waitFor("the saved gender", () -> {
            try {
                return ParseUser.getQuery().get(user.getObjectId()).containsKey("isMale");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(ParseUser.getQuery().get(user.getObjectId()).getBoolean("isMale"));
    }

    @Test
    public void choosingEnglishRelaunchesTheScreenInEnglish() throws Exception {
        UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        // The Language row is tapped through its label's parent, and English is picked in the
        // dialog tagged language dialog.
        OnScreen.tap((View) OnScreen.text(setting.getWindow().getDecorView(), "Language").getParent());
        OnScreen.tap(OnScreen.text(dialog(setting, "language dialog").getDialog().getWindow().getDecorView(), "English"));

        assertEquals("en", AppPreferencesHelper.getPrefLanguage());
        assertEquals("en", setting.getResources().getConfiguration().locale.getLanguage());
        // Choosing a language stores it, applies it to this activity's resources, starts the same
        // screen again and finishes this one.
        assertEquals(AccountSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    /**
     * Returns the dialog fragment with this tag in the activity's manager once its dialog exists
     * and is showing.
     */
    private static DialogFragment dialog(AccountSettingActivity activity, String tag) throws InterruptedException {
        DialogFragment[] found = new DialogFragment[1];
        waitFor("dialog " + tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    @Test
    public void phoneNumberIsVerifiedWithTheCodeSentBySms() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        waitFor("the user's settings", () -> setting.bool_user_queried);
        UserDriver.open(setting.bookingLayout, setting.bookingDetailLayout);
        OnScreen.tap(setting.bookingPhoneLayout);

        // In the set dialog, the btn_neg button is the one that sends the number here.
        Dialog set = dialog(setting, "set phone number").getDialog();
        ((EditText) set.findViewById(R.id.et_phone_number)).setText("0912345678");
        OnScreen.tap(set.findViewById(R.id.btn_neg));

        Dialog verify = dialog(setting, "verify phone number").getDialog();
        // A wrong code keeps the dialog open with the inline error.
        ((EditText) verify.findViewById(R.id.pop_up_set_phone_verify_code_edit_text)).setText("000000x");
        OnScreen.tap(verify.findViewById(R.id.pop_up_set_phone_send_verify));
        TextView error = verify.findViewById(R.id.pop_up_set_phone_error_message);
        // isShown() is true only when the error view and all its ancestors are visible.
        waitFor("the code to be refused", () -> error.isShown());

        ((EditText) verify.findViewById(R.id.pop_up_set_phone_verify_code_edit_text)).setText(UserDriver.lastSmsCode("0912345678"));
        OnScreen.tap(verify.findViewById(R.id.pop_up_set_phone_send_verify));
        waitFor("the verify dialog to close", () -> !verify.isShowing());
        // The booking row shows the verified number at once.
        waitFor("the verified number on the row", () -> "0912345678".contentEquals(setting.tvBookingPhoneNumber.getText()));

        user.fetch();
        // The phone number lives in a separate UserPrivateData object; the user is fetched first
        // so its pointer to that object is current.
        ParseObject data = ParseQuery.getQuery("UserPrivateData").get(user.getParseObject("userPrivateData").getObjectId());
        assertEquals("0912345678", data.getString("phoneNumber"));
        // Verification must also remove the unverified copy of the number.
        assertFalse(data.containsKey("unverifiedPhoneNumber"));
    }

    @Test
    public void anEmptyPhoneNumberSendsNoCode() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        UserDriver.open(setting.bookingLayout, setting.bookingDetailLayout);
        OnScreen.tap(setting.bookingPhoneLayout);
        DialogFragment set = dialog(setting, "set phone number");
        OnScreen.tap(set.getDialog().findViewById(R.id.btn_neg));
        // Idling runs the tap's work; the set dialog must still be showing afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(set.getDialog().isShowing());
        user.fetch();
        // No UserPrivateData pointer on the refreshed user means nothing was written for an empty
        // number.
        assertNull(user.getParseObject("userPrivateData"));
    }

    @Test
    public void deletingTheAccountRemovesTheUserAndReturnsToWelcome() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        String id = user.getObjectId();
        AccountSettingActivity setting = accountSetting();
        scrollToEnd(setting);
        OnScreen.tap(setting.btn_delete_account);
        Intent intent = nextStarted();
        // Robolectric records started activities without launching them, so the captured Intent is
        // built into DeleteAccountActivity by hand.
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();

        OnScreen.tap(delete.binding.btnDeleteAccount);
        // The confirmation is the most recently shown dialog, cast to an AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        OnScreen.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // After confirming, the welcome screen starts and the user's REST path no longer exists.
        assertFalse(UserDriver.exists("users/" + id));
    }

    @Test
    public void backOnDeleteAccountClosesIt() throws Exception {
        UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        scrollToEnd(setting);
        OnScreen.tap(setting.btn_delete_account);
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, nextStarted()).setup().get();
        // Back is the toolbar's navigation button; its word is in its art.
        View back = null;
        // The navigation button is the child ImageButton whose drawable is the toolbar's own
        // navigation icon instance; if no child matches, back stays null.
        for (int i = 0; i < delete.toolBar.getChildCount(); i++) {
            View child = delete.toolBar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == delete.toolBar.getNavigationIcon()) back = child;
        }
        OnScreen.tap(back);
        assertTrue(delete.isFinishing());
    }

    @Test
    public void facebookRowReadsLinkAndAsksToLink() throws Exception {
        UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        waitFor("the user's settings", () -> setting.bool_user_queried);
        UserDriver.open(setting.fb_connect_layout, setting.fb_connect_detail_layout);
        // Linking asks first; the latest dialog must contain the words Link Facebook.
        OnScreen.tap((View) OnScreen.text(setting.getWindow().getDecorView(), "Link").getParent());
        OnScreen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Link Facebook");
    }

    @Test
    public void loggingOutEndsTheSessionOnTheWelcomeScreen() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        scrollToEnd(setting);
        OnScreen.tap(setting.logout_layout);

        Intent intent = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // The clear-task flag must be set on the Intent that starts the welcome screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The welcome screen is built from the captured Intent; the local session must be gone
        // afterwards.
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        waitFor("the session to end", () -> ParseUser.getCurrentUser() == null);
        // The where clause selects sessions by a Parse REST pointer to this user and is
        // URL-encoded into the query string.
        String where = new JSONObject().put("user", new JSONObject().put("__type", "Pointer")
                .put("className", "_User").put("objectId", user.getObjectId())).toString();
        waitFor("the server session to go", () -> {
            try {
                // An empty results array means the server holds no session for the user; errors
                // count as not yet gone.
                return UserDriver.rest("GET", "sessions?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }
}

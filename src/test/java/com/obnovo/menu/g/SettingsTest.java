package com.obnovo.menu.g;

import static com.obnovo.menu.g.GDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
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

/** Part g: settings jobs (g03 profile, g04 phone by SMS, g06 delete account). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static AccountSettingActivity accountSetting() {
        // My page's settings icon (DrawerUserInfoFragment.navToAccountSetting) starts it with a plain Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        return Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void g03_editedBioIsSavedWhenTheScreenPauses() throws Exception {
        ParseUser user = GDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        AccountSettingActivity setting = controller.get();
        waitFor("the user's settings", () -> setting.bool_user_queried);
        setting.et_user_bio.setText("愛吃拉麵的上班族");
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
    public void g03_anEmptiedNameIsNeverSaved() throws Exception {
        ParseUser user = GDriver.signedInUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        ActivityController<AccountSettingActivity> controller = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup();
        AccountSettingActivity setting = controller.get();
        waitFor("the user's settings", () -> setting.bool_user_queried);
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
        // No gender was picked, so none is written.
        assertFalse(ParseUser.getQuery().get(user.getObjectId()).containsKey("isMale"));
    }

    @Test
    public void g03_choosingEnglishRelaunchesTheScreenInEnglish() throws Exception {
        GDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        setting.languageLayout.performClick();
        dialog(setting, "language dialog").getDialog().findViewById(R.id.dialog_english).performClick();

        assertEquals("en", AppPreferencesHelper.getPrefLanguage());
        assertEquals("en", setting.getResources().getConfiguration().locale.getLanguage());
        assertEquals(AccountSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    private static DialogFragment dialog(AccountSettingActivity activity, String tag) throws InterruptedException {
        DialogFragment[] found = new DialogFragment[1];
        waitFor("dialog " + tag, () -> (found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    @Test
    public void g04_phoneNumberIsVerifiedWithTheCodeSentBySms() throws Exception {
        ParseUser user = GDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        setting.bookingPhoneLayout.performClick();

        Dialog set = dialog(setting, "set phone number").getDialog();
        ((EditText) set.findViewById(R.id.et_phone_number)).setText("0912345678");
        set.findViewById(R.id.btn_neg).performClick();

        Dialog verify = dialog(setting, "verify phone number").getDialog();
        // A wrong code keeps the dialog open with the inline error.
        ((EditText) verify.findViewById(R.id.pop_up_set_phone_verify_code_edit_text)).setText("000000x");
        verify.findViewById(R.id.pop_up_set_phone_send_verify).performClick();
        TextView error = verify.findViewById(R.id.pop_up_set_phone_error_message);
        waitFor("the code to be refused", () -> error.getVisibility() == View.VISIBLE);

        ((EditText) verify.findViewById(R.id.pop_up_set_phone_verify_code_edit_text)).setText(GDriver.lastSmsCode("0912345678"));
        verify.findViewById(R.id.pop_up_set_phone_send_verify).performClick();
        waitFor("the verify dialog to close", () -> !verify.isShowing());

        user.fetch();
        ParseObject data = ParseQuery.getQuery("UserPrivateData").get(user.getParseObject("userPrivateData").getObjectId());
        assertEquals("0912345678", data.getString("phoneNumber"));
        assertFalse(data.containsKey("unverifiedPhoneNumber"));
    }

    @Test
    public void g04_anEmptyPhoneNumberSendsNoCode() throws Exception {
        ParseUser user = GDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        setting.bookingPhoneLayout.performClick();
        DialogFragment set = dialog(setting, "set phone number");
        set.getDialog().findViewById(R.id.btn_neg).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(set.getDialog().isShowing());
        user.fetch();
        assertNull(user.getParseObject("userPrivateData"));
    }

    @Test
    public void g06_deletingTheAccountRemovesTheUserAndReturnsToWelcome() throws Exception {
        ParseUser user = GDriver.signedInUser();
        String id = user.getObjectId();
        AccountSettingActivity setting = accountSetting();
        setting.btn_delete_account.performClick();
        Intent intent = nextStarted();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();

        delete.binding.btnDeleteAccount.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertFalse(GDriver.exists("users/" + id));
    }

    @Test
    public void g06_loggingOutEndsTheSessionOnTheWelcomeScreen() throws Exception {
        ParseUser user = GDriver.signedInUser();
        AccountSettingActivity setting = accountSetting();
        setting.logout_layout.performClick();

        Intent intent = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        waitFor("the session to end", () -> ParseUser.getCurrentUser() == null);
        String where = new JSONObject().put("user", new JSONObject().put("__type", "Pointer")
                .put("className", "_User").put("objectId", user.getObjectId())).toString();
        waitFor("the server session to go", () -> {
            try {
                return GDriver.rest("GET", "sessions?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }
}

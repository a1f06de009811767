/*
 * Robolectric tests that start old screens by an explicit Intent with nobody signed in, then tap
 * their controls. They check the next started activity, the latest toast or dialog text, and
 * whether the screen finishes. The two reset tests take the email of a freshly signed-in user and
 * sign out before opening the screen. They confirm delivery through SignInAndSignUpTest.mailsTo
 * with a "reset" filter.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.launch.MENUValueActivity;
import com.obnovo.menu.ui.main.ForgetPasswordActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.signin.PopUpForgetPasswordDialogFragment;
import com.obnovo.menu.ui.signin.SignInActivity;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The OLD screens that nothing starts any more, started by their own Intent: the 3-page intro, the old reset screen and dialog. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * Starts the shared backend once for all tests of the class.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Resolves a string resource through the application context, so the expected text matches
     * what the screen shows.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theOldIntroPagesThroughThreePagesAndStartsAtWelcome() throws Exception {
        ParseUser.logOut();
        MENUValueActivity intro = Robolectric.buildActivity(MENUValueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MENUValueActivity.class)).setup().get();
        ViewPager pager = intro.findViewById(R.id.menu_value_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The first page's next button moves the pager from item 0 to item 1.
        OnScreen.tap(pager.getChildAt(0).findViewById(R.id.next_page));
        assertEquals(1, pager.getCurrentItem());
        // Jumps straight to the last page, where the start button lives.
        pager.setCurrentItem(2);
        OnScreen.tap(intro.findViewById(R.id.start_btn));
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theOldResetScreenChecksTheFieldThenSendsTheMail() throws Exception {
        String email = signedInUser(true, 3).getEmail();
        ParseUser.logOut();
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();

        // Two spaces count as an empty field: the screen shows the incomplete-information toast
        // and sends nothing.
        screen.etEmail.setText("  ");
        OnScreen.tap(screen.btnSendEmail);
        assertEquals(text(R.string.profile_directing_information_completely), ShadowToast.getTextOfLatestToast());

        screen.etEmail.setText(email);
        OnScreen.tap(screen.btnSendEmail);
        // The send is asynchronous, so the confirmation toast is awaited, and only then is the
        // screen checked for finishing.
        waitFor("the sent toast", () -> text(R.string.sign_in_change_password_confirm).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        waitFor("the reset mail", () -> SignInAndSignUpTest.mailsTo(email, "reset") > 0);
    }

    @Test
    public void theOldResetDialogSendsTheMailOnOk() throws Exception {
        String email = signedInUser(true, 3).getEmail();
        ParseUser.logOut();
        // nothing shows this dialog any more; it is shown over the sign-in screen it belongs to
        SignInActivity host = Robolectric.buildActivity(SignInActivity.class).setup().get();
        PopUpForgetPasswordDialogFragment dialog = new PopUpForgetPasswordDialogFragment();
        // show() only queues a fragment transaction; idling the main looper commits it and creates
        // the dialog.
        dialog.show(host.getSupportFragmentManager(), "forget password");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's views live in its own window, not in the host activity, so lookups start
        // from the window's decor view.
        View window = dialog.getDialog().getWindow().getDecorView();
        ((EditText) window.findViewById(R.id.popup_forget_password_alert_check_email_et)).setText(email);
        OnScreen.tap(OnScreen.text(window, text(R.string.popup_forget_password_alert_ok_button)));
        TextView ok = window.findViewById(R.id.popup_forget_password_ok_tv);
        // contentEquals compares with the CharSequence the TextView returns.
        waitFor("the sent message", () -> text(R.string.popup_forget_password_alert_done).contentEquals(ok.getText()));
        waitFor("the reset mail", () -> SignInAndSignUpTest.mailsTo(email, "reset") > 0);
        OnScreen.tap(OnScreen.text(window, text(R.string.popup_forget_password_alert_done)));
        // After the done tap, either the fragment has let go of its dialog or the dialog is no
        // longer showing; both pass.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }
}

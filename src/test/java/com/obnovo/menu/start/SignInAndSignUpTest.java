/*
 * Robolectric tests that drive the sign-up, sign-in, Facebook and password-reset screens against
 * one backend, then check the Intent each screen starts and what the backend saved or mailed. The
 * welcome screen is built with no current user, a button is tapped, and the next screen is rebuilt
 * by hand from the captured Intent, so screens are chained one step at a time. AppDriver supplies
 * users, emails and the waitFor polling that async backend answers need. mailsTo reads the
 * backend's outbox folder to confirm that verification and reset mails were written.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.PASSWORD;
import static com.obnovo.menu.start.AppDriver.newEmail;
import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.launch.MenuIntroActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.main.SignUpActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.signin.ForgetPasswordActivity;
import com.obnovo.menu.ui.signin.SignInActivity;
import com.obnovo.menu.ui.signup.SetUserInfoActivity;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Sign-up (and its display-name step), sign-in, Facebook, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSignUpTest {

    /**
     * Runs once before any test in the class, so every test here talks to the same started backend
     * and its stored accounts.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The screen the welcome screen opens for a button, started with the Intent it builds. */
    private static <T extends android.app.Activity> T openFromWelcome(Class<T> screen, int buttonIndex) throws Exception {
        // Logging out first means the welcome screen is built with no current user, even right
        // after a test has created one through signedInUser.
        ParseUser.logOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // An index of 0 taps sign-up and any other value taps sign-in; the tests pass 1 for
        // SignInActivity.
        OnScreen.tap(buttonIndex == 0 ? welcome.btnSignUp : welcome.btnSignIn);
        Intent intent = nextStartedActivity();
        // The route is checked before building, so a wrong destination fails here with a clear
        // class-name mismatch instead of later on a missing field.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent hands its extras to the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void signUpWithEmailAndPasswordThenSetTheDisplayName() throws Exception {
        SignUpActivity signUp = openFromWelcome(SignUpActivity.class, 0);
        String email = newEmail();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sign_in_email_hint_a), signUp.etUserEmail.getHint().toString());
        signUp.etUserEmail.setText(email);
        signUp.etUserPassword.setText(PASSWORD);
        OnScreen.tap(signUp.tvSignUpText);

        // Sign-up must both open SetUserInfoActivity and leave the new account as the current user
        // with the typed email.
        Intent next = nextStartedActivity();
        assertEquals(SetUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, ParseUser.getCurrentUser().getEmail());

        SetUserInfoActivity info = Robolectric.buildActivity(SetUserInfoActivity.class, next).setup().get();
        // An empty name is tried first: Next must show the empty-name message. A real name then
        // goes through.
        info.etDisplayName.setText("");
        OnScreen.tap(info.tvNext);
        assertEquals(View.VISIBLE, info.tvDisplayNameEmptyMsg.getVisibility());

        info.etDisplayName.setText("Mia");
        OnScreen.tap(info.tvNext);
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The user is read back from the backend by object id, so the assertion proves displayName
        // was saved on the server and not only set locally.
        ParseUser saved = ParseQuery.getQuery(ParseUser.class).get(ParseUser.getCurrentUser().getObjectId());
        assertEquals("Mia", saved.getString("displayName"));
    }

    @Test
    public void signUpChecksTheFieldsAndOffersSignInForATakenEmail() throws Exception {
        SignUpActivity signUp = openFromWelcome(SignUpActivity.class, 0);
        // An email of only spaces must count as empty and show tvEmailEmptyMsg.
        signUp.etUserEmail.setText("   ");
        signUp.etUserPassword.setText(PASSWORD);
        OnScreen.tap(signUp.tvSignUpText);
        assertEquals(View.VISIBLE, signUp.tvEmailEmptyMsg.getVisibility());

        // signedInUser creates an account whose email is now taken. Logging out afterwards lets
        // the sign-up screen try that email with no current user.
        String taken = signedInUser(false, 0).getEmail();
        ParseUser.logOut();
        signUp.etUserEmail.setText(taken);
        // The previous tap was moments ago, so one second of looper time must pass before this tap
        // is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second
        OnScreen.tap(signUp.tvSignUpText);
        // The popup appears only after the backend answers, so its tag is polled instead of being
        // looked up at once.
        waitFor("the same-email popup", () -> signUp.getSupportFragmentManager().findFragmentByTag("sign up same email") != null);
        DialogFragment sameEmail = (DialogFragment) signUp.getSupportFragmentManager().findFragmentByTag("sign up same email");
        // The sign-in button is found inside the dialog's own window by its resource text.
        OnScreen.tap(OnScreen.text(sameEmail.getDialog().getWindow().getDecorView(), text(R.string.sign_in_button_a)));
        Intent signIn = nextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen receives the taken email as the "str_email" extra.
        assertEquals(taken, signIn.getStringExtra("str_email"));
    }

    @Test
    public void signInWithWrongPasswordUnverifiedAndVerifiedAccounts() throws Exception {
        // One account with an unverified email and one with a verified email. The later steps sign
        // in to both with the shared PASSWORD.
        String unverified = signedInUser(false, 3).getEmail();
        String verified = signedInUser(true, 3).getEmail();
        SignInActivity signIn = openFromWelcome(SignInActivity.class, 1);

        signIn.etUserEmail.setText(verified);
        signIn.etUserPassword.setText("wrong-password");
        // Show (its word in the art) shows the typed password
        OnScreen.tap(signIn.ivPasswordVisible);
        // A null transformation method means the field shows plain characters, so the tap made the
        // password visible.
        assertNull(signIn.etUserPassword.getTransformationMethod());
        OnScreen.tap(signIn.tvSignInText);
        // The wrong-password text reuses tvPasswordEmptyMsg. The wait requires both that text and
        // visibility because the answer arrives asynchronously.
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.sign_in_wrong_password);
        waitFor("the wrong-password message", () -> wrong.contentEquals(signIn.tvPasswordEmptyMsg.getText())
                && signIn.tvPasswordEmptyMsg.getVisibility() == View.VISIBLE);

        signIn.etUserEmail.setText(unverified);
        signIn.etUserPassword.setText(PASSWORD);
        OnScreen.tap(signIn.tvSignInText);
        waitFor("the resend-verification popup", () -> signIn.getSupportFragmentManager().findFragmentByTag("resend verification email dialog") != null);
        DialogFragment resend = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("resend verification email dialog");
        // The count is taken before the tap, so mails already in the outbox for this address
        // cannot satisfy the wait that follows.
        int mailsBefore = mailsTo(unverified, "verif");
        OnScreen.tap(OnScreen.text(resend.getDialog().getWindow().getDecorView(), text(R.string.resend_verification_button_a)));
        waitFor("the verification mail sent again", () -> mailsTo(unverified, "verif") > mailsBefore);

        // The password field still holds PASSWORD from the previous step, so only the email
        // changes.
        signIn.etUserEmail.setText(verified);
        OnScreen.tap(signIn.tvSignInText);
        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(verified, ParseUser.getCurrentUser().getEmail());
    }

    @Test
    public void continueWithFacebookSignsUpANewUserIntoTheIntro() throws Exception {
        ParseUser.logOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        OnScreen.tap(welcome.btnFBSignIn);
        // With no current user, the Facebook button must land on the intro and leave a current
        // user linked to "facebook".
        assertEquals(MenuIntroActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isLinked("facebook"));
    }

    @Test
    public void resetAForgottenPasswordSendsTheMailAndReturnsToWelcome() throws Exception {
        String email = signedInUser(true, 3).getEmail();
        SignInActivity signIn = openFromWelcome(SignInActivity.class, 1);
        OnScreen.tap(signIn.tvSignForget);
        Intent intent = nextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        // The reset screen opens with its error hidden and its title from the resource.
        assertEquals(View.GONE, forget.tvEmailEmptyMsg.getVisibility());
        assertEquals(text(R.string.forget_password_title_a), forget.tvTitle.getText().toString());

        // A single space is rejected the same way as an empty field.
        forget.etUserEmail.setText(" ");
        OnScreen.tap(forget.tvSend);
        assertEquals(View.VISIBLE, forget.tvEmailEmptyMsg.getVisibility());

        forget.etUserEmail.setText(email);
        OnScreen.tap(forget.tvSend);
        // After sending, the screen returns to welcome and passes the email along as "str_email".
        Intent welcome = nextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(email, welcome.getStringExtra("str_email"));
        // The mail is written asynchronously, so the test polls until at least one outbox file for
        // this address mentions "reset".
        waitFor("the reset mail", () -> mailsTo(email, "reset") > 0);
    }

    /** The backend's outbox: mails to this address whose text holds the word. */
    static int mailsTo(String email, String word) {
        // The outbox is the "mail" folder under MENU_BACKEND_STATE, or under /tmp/menu-backend
        // when that variable is unset.
        File[] mails = new File(System.getenv().getOrDefault("MENU_BACKEND_STATE", "/tmp/menu-backend"), "mail").listFiles();
        int found = 0;
        // listFiles gives null when the folder is missing, which is counted as zero mails.
        for (File mail : mails == null ? new File[0] : mails) {
            // A file that cannot be read is skipped instead of failing the count.
            try {
                String body = new String(Files.readAllBytes(mail.toPath()));
                // Only the body is lowercased, so "verif" matches "Verify" or "verification". The
                // address itself must match exactly.
                if (body.contains(email) && body.toLowerCase().contains(word)) found++;
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    private static String text(int id) {
        // Resolves the resource in the app's context, so comparisons use the same localized text
        // the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

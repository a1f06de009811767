package com.obnovo.menu.a;

import static com.obnovo.menu.a.AppDriver.PASSWORD;
import static com.obnovo.menu.a.AppDriver.newEmail;
import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obnovo.menu.Backend;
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

/** a02 sign-up (and its display-name step), a03 sign-in, a04 Facebook, a05 password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSignUpTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The screen the welcome screen opens for a button, started with the Intent it builds. */
    private static <T extends android.app.Activity> T openFromWelcome(Class<T> screen, int buttonIndex) throws Exception {
        ParseUser.logOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        (buttonIndex == 0 ? welcome.btnSignUp : welcome.btnSignIn).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void signUpWithEmailAndPasswordThenSetTheDisplayName() throws Exception {
        SignUpActivity signUp = openFromWelcome(SignUpActivity.class, 0);
        String email = newEmail();
        signUp.etUserEmail.setText(email);
        signUp.etUserPassword.setText(PASSWORD);
        signUp.tvSignUpText.performClick();

        Intent next = nextStartedActivity();
        assertEquals(SetUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(email, ParseUser.getCurrentUser().getEmail());

        SetUserInfoActivity info = Robolectric.buildActivity(SetUserInfoActivity.class, next).setup().get();
        info.etDisplayName.setText("");
        info.tvNext.performClick();
        assertEquals(View.VISIBLE, info.tvDisplayNameEmptyMsg.getVisibility());

        info.etDisplayName.setText("Mia");
        info.tvNext.performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        ParseUser saved = ParseQuery.getQuery(ParseUser.class).get(ParseUser.getCurrentUser().getObjectId());
        assertEquals("Mia", saved.getString("displayName"));
    }

    @Test
    public void signUpChecksTheFieldsAndOffersSignInForATakenEmail() throws Exception {
        SignUpActivity signUp = openFromWelcome(SignUpActivity.class, 0);
        signUp.etUserEmail.setText("   ");
        signUp.etUserPassword.setText(PASSWORD);
        signUp.isClickable = true;
        signUp.handleSignUp();
        assertEquals(View.VISIBLE, signUp.tvEmailEmptyMsg.getVisibility());

        String taken = signedInUser(false, 0).getEmail();
        ParseUser.logOut();
        signUp.etUserEmail.setText(taken);
        signUp.handleSignUp();
        waitFor("the same-email popup", () -> signUp.getSupportFragmentManager().findFragmentByTag("sign up same email") != null);
    }

    @Test
    public void signInWithWrongPasswordUnverifiedAndVerifiedAccounts() throws Exception {
        String unverified = signedInUser(false, 3).getEmail();
        String verified = signedInUser(true, 3).getEmail();
        SignInActivity signIn = openFromWelcome(SignInActivity.class, 1);

        signIn.etUserEmail.setText(verified);
        signIn.etUserPassword.setText("wrong-password");
        signIn.handleSignIn();
        String wrong = RuntimeEnvironment.getApplication().getString(R.string.sign_in_wrong_password);
        waitFor("the wrong-password message", () -> wrong.contentEquals(signIn.tvPasswordEmptyMsg.getText())
                && signIn.tvPasswordEmptyMsg.getVisibility() == View.VISIBLE);

        signIn.etUserEmail.setText(unverified);
        signIn.etUserPassword.setText(PASSWORD);
        signIn.handleSignIn();
        waitFor("the resend-verification popup", () -> signIn.getSupportFragmentManager().findFragmentByTag("resend verification email dialog") != null);

        signIn.etUserEmail.setText(verified);
        signIn.handleSignIn();
        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(verified, ParseUser.getCurrentUser().getEmail());
    }

    @Test
    public void continueWithFacebookSignsUpANewUserIntoTheIntro() throws Exception {
        ParseUser.logOut();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.btnFBSignIn.performClick();
        assertEquals(MenuIntroActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isLinked("facebook"));
    }

    @Test
    public void resetAForgottenPasswordSendsTheMailAndReturnsToWelcome() throws Exception {
        String email = signedInUser(true, 3).getEmail();
        SignInActivity signIn = openFromWelcome(SignInActivity.class, 1);
        signIn.tvSignForget.performClick();
        Intent intent = nextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();

        forget.etUserEmail.setText(" ");
        forget.handleSendEmail();
        assertEquals(View.VISIBLE, forget.tvEmailEmptyMsg.getVisibility());

        forget.etUserEmail.setText(email);
        forget.handleSendEmail();
        Intent welcome = nextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(email, welcome.getStringExtra("str_email"));
        File outbox = new File(System.getenv().getOrDefault("MENU_BACKEND_STATE", "/tmp/menu-backend"), "mail");
        waitFor("the reset mail", () -> {
            File[] mails = outbox.listFiles();
            if (mails == null) return false;
            for (File mail : mails) {
                try {
                    String text = new String(Files.readAllBytes(mail.toPath()));
                    if (text.contains(email) && text.toLowerCase().contains("reset")) return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        });
    }
}

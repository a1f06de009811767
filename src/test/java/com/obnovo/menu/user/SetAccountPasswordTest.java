/*
 * Checks that a user whose only login is a Facebook authData link can get an e-mail username and a
 * password. facebookOnlyUser creates such a user through the REST users endpoint and signs in with
 * the returned session token, and screen() opens the newer settings screen. A valid e-mail must
 * become the username and remove the Facebook link, both on the server and for the current user.
 * An empty e-mail must show the inline message and leave the account's e-mail unset. The last test
 * drives the older screen of the same name through its resource ids.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.settings.SetAccountPasswordActivity;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A Facebook-only account gets an e-mail and a password. */
@RunWith(RobolectricTestRunner.class)
public class SetAccountPasswordTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A user signed up through Facebook only (the local Facebook stand-in's token), signed in. */
    private static ParseUser facebookOnlyUser() throws Exception {
        // Logging out first lets become() replace whichever user a previous test left current.
        ParseUser.logOut();
        // An 8-character UUID slice gives each run a distinct Facebook id, and the token is built
        // from that id.
        String fbId = "fb" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject facebook = new JSONObject().put("id", fbId).put("access_token", "local-fb-token-" + fbId);
        JSONObject made = UserDriver.rest("POST", "users", new JSONObject()
                .put("authData", new JSONObject().put("facebook", facebook)).put("displayName", "FB Tester"));
        // become() signs in with the session token that the REST sign-up returned.
        return ParseUser.become(made.getString("sessionToken"));
    }

    /** The settings screen's Facebook row opens it with startActivityForResult(..., 9527). */
    private static SetAccountPasswordActivity screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAccountPasswordActivity.class);
        return Robolectric.buildActivity(SetAccountPasswordActivity.class, intent).setup().get();
    }

    @Test
    public void emailAndPasswordReplaceTheFacebookLink() throws Exception {
        ParseUser user = facebookOnlyUser();
        // A random suffix keeps the e-mail, which becomes the username, distinct on every run.
        String email = "g-fb-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        SetAccountPasswordActivity activity = screen();
        activity.etUserEmail.setText(email);
        activity.etUserPassword.setText("new-secret");
        OnScreen.tap(activity.btnSignIn);

        // The screen finishing with RESULT_OK is the success signal the calling settings screen
        // receives.
        waitFor("the screen to finish", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Query errors turn into false, so the wait ends only when the server holds the new
        // e-mail.
        waitFor("the account's e-mail", () -> {
            try {
                return email.equals(UserDriver.rest("GET", "users/" + user.getObjectId(), null).optString("email"));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject saved = UserDriver.rest("GET", "users/" + user.getObjectId(), null);
        assertEquals(email, saved.getString("username"));
        JSONObject authData = saved.optJSONObject("authData");
        // Passes when authData is absent altogether or has no facebook key.
        assertFalse(authData != null && authData.has("facebook"));
        assertFalse(ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()));
    }

    @Test
    public void anEmptyEmailIsRefusedOnTheScreen() throws Exception {
        ParseUser user = facebookOnlyUser();
        SetAccountPasswordActivity activity = screen();
        activity.etUserPassword.setText("new-secret");
        OnScreen.tap(activity.btnSignIn);
        // No server call is expected, so idling the main looper once is enough for the tap's work
        // to run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.tvEmailEmptyMsg.getVisibility());
        assertFalse(activity.isFinishing());
        // fetch() refreshes the user from the server, so a null e-mail means nothing was saved.
        user.fetch();
        assertNull(user.getEmail());
    }

    /** The old screen (its own Intent; only the excluded BootstrapModule names it) shows and uses its own fields. */
    @Test
    public void theOldSettingsScreenAlsoGivesAnEmailAndPassword() throws Exception {
        ParseUser user = facebookOnlyUser();
        String email = "g-old-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obnovo.menu.ui.Setting.SetAccountPasswordActivity.class);
        Activity old = Robolectric.buildActivity(com.obnovo.menu.ui.Setting.SetAccountPasswordActivity.class, intent).setup().get();
        // The old screen's fields are found by resource id; each is tapped before its text is set.
        EditText emailField = old.findViewById(R.id.sign_in_email);
        EditText passwordField = old.findViewById(R.id.sign_in_password);
        OnScreen.tap(emailField);
        emailField.setText(email);
        OnScreen.tap(passwordField);
        passwordField.setText("new-secret");
        // Saving taps the parent of the Save label.
        OnScreen.tap((View) OnScreen.text(old.getWindow().getDecorView(), "Save").getParent());

        waitFor("the screen to finish", old::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(old).getResultCode());
        // The username is read once, without a wait, after the screen has finished with RESULT_OK.
        assertEquals(email, UserDriver.rest("GET", "users/" + user.getObjectId(), null).getString("username"));
    }
}

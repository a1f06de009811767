/*
 * Robolectric tests of the report screen and the change-password screen, each built from the
 * Intent its caller sends. Every test first signs up a fresh, verified user through
 * AppDriver.signedInUser, which also logs out any earlier user. Outcomes are read from the latest
 * toast, compared with the app's string resources, and from the backend itself. AppDriver.waitFor
 * idles the main looper until a backend callback has shown the expected toast.
 */
package com.obnovo.menu.start;

import static com.obnovo.menu.start.AppDriver.PASSWORD;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.ChangePasswordActivity;
import com.obnovo.menu.ui.main.ReportActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Report a photo, change the password, each started with the Intent its caller builds. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Resolves a string resource, so assertions compare against the app's own text instead of
     * literals.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Finds the "Report" rows whose "user" field is this user; since each test signs up a new
     * user, these are only that test's reports.
     */
    private static List<ParseObject> reportsOf(ParseUser user) throws Exception {
        return ParseQuery.getQuery("Report").whereEqualTo("user", user).find();
    }

    @Test
    public void reportAPhotoSavesAReportForThatPhoto() throws Exception {
        ParseUser user = signedInUser(true, 3);
        // as the meal page's photo menu opens it (MealScrollViewActivity.navToReport)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("photo_object_id", "photoXYZ");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // Text of only spaces counts as empty: the empty-content toast appears and no report is
        // saved.
        report.etReportContent.setText("   ");
        OnScreen.tap(report.findViewById(R.id.action_send));
        assertEquals(text(R.string.empty_content), ShadowToast.getTextOfLatestToast());

        report.etReportContent.setText("Not a food photo");
        OnScreen.tap(report.findViewById(R.id.action_send));
        // Saving is asynchronous, so this waits up to 20 s for the success toast.
        waitFor("the report saved", () -> text(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        List<ParseObject> reports = reportsOf(user);
        // Exactly one report is saved, even after the blank attempt above.
        assertEquals(1, reports.size());
        // The title is a fixed prefix followed by the photo id from the "photo_object_id" extra.
        assertEquals("舉報相片:photoXYZ", reports.get(0).getString("title"));
        assertEquals("photo", reports.get(0).getString("type"));
        assertEquals("Not a food photo", reports.get(0).getString("description"));
    }

    @Test
    public void theReportButtonAlsoSavesTheReportForThatPhoto() throws Exception {
        ParseUser user = signedInUser(true, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("photo_object_id", "photoABC");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // the Report button under the text, not the toolbar's Send
        report.etReportContent.setText("Wrong shop");
        // The button below the text field must save a report just as the toolbar's Send does.
        OnScreen.tap(report.btnReport);
        waitFor("the report saved", () -> text(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        List<ParseObject> reports = reportsOf(user);
        assertEquals(1, reports.size());
        assertEquals("舉報相片:photoABC", reports.get(0).getString("title"));
        assertEquals("photo", reports.get(0).getString("type"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheCurrentPassword() throws Exception {
        ParseUser user = signedInUser(true, 3);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)).setup().get();

        // New and confirmation passwords differ here.
        screen.etOriginalPassword.setText(PASSWORD);
        screen.etNewPassword.setText("new-pw-1");
        screen.etConfirmPassword.setText("new-pw-2");
        OnScreen.tap(screen.btnSave);
        // Asserted right after the tap without waiting, so the mismatch is caught before any
        // backend answer is needed.
        assertEquals(text(R.string.menu_change_password_warming), ShadowToast.getTextOfLatestToast());

        // The two new fields now match, but the current password is wrong, so the backend has to
        // reject it.
        screen.etOriginalPassword.setText("not-my-password");
        screen.etConfirmPassword.setText("new-pw-1");
        OnScreen.tap(screen.btnSave);
        // Waits for the rejection, which arrives only after the backend has answered.
        waitFor("the wrong-password toast", () -> text(R.string.menu_change_password_error).equals(ShadowToast.getTextOfLatestToast()));

        screen.etOriginalPassword.setText(PASSWORD);
        OnScreen.tap(screen.btnSave);
        waitFor("the password changed", () -> text(R.string.menu_change_password_confirm).equals(ShadowToast.getTextOfLatestToast()));
        // Logging out and back in with the new password shows the change was saved on the backend,
        // not only in the client.
        ParseUser.logOut();
        assertEquals(user.getObjectId(), ParseUser.logIn(user.getEmail(), "new-pw-1").getObjectId());
        // A successful change must also close the screen.
        assertTrue(screen.isFinishing());
    }
}

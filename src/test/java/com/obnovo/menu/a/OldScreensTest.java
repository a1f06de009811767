package com.obnovo.menu.a;

import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.launch.MENUValueActivity;
import com.obnovo.menu.ui.main.ForgetPasswordActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The OLD screens that nothing starts any more, started by their own Intent: a15 the 3-page intro, a16 the old reset screen. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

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
        pager.setCurrentItem(2);
        intro.findViewById(R.id.start_btn).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theOldResetScreenChecksTheFieldThenSendsTheMail() throws Exception {
        String email = signedInUser(true, 3).getEmail();
        ParseUser.logOut();
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();

        screen.etEmail.setText("  ");
        screen.btnSendEmail.performClick();
        assertEquals(text(R.string.profile_directing_information_completely), ShadowToast.getTextOfLatestToast());

        screen.etEmail.setText(email);
        screen.btnSendEmail.performClick();
        waitFor("the sent toast", () -> text(R.string.sign_in_change_password_confirm).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        File outbox = new File(System.getenv().getOrDefault("MENU_BACKEND_STATE", "/tmp/menu-backend"), "mail");
        waitFor("the reset mail", () -> {
            File[] mails = outbox.listFiles();
            if (mails == null) return false;
            for (File mail : mails) {
                try {
                    String body = new String(Files.readAllBytes(mail.toPath()));
                    if (body.contains(email) && body.toLowerCase().contains("reset")) return true;
                } catch (Exception ignored) {
                }
            }
            return false;
        });
    }
}

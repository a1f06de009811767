package com.obnovo.menu.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.addfriend.InviteFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** f16: invite friends through the share sheet, from the find-friends screen's "invite". */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void f16_shareLinkOpensTheShareSheetWithMyName() throws Exception {
        TestUsers.signIn("Mia");
        // UserFriendActivity's invite link
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class);
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();

        activity.btnShareLink.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Mia邀請你來使用MENU", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

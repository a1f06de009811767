/*
 * Opens the invite screen from the find-friends screen as a signed-in user and taps the share-link
 * option. It then checks the Intent the app started: a chooser wrapping a send Intent whose
 * subject begins with the user's name.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.addfriend.InviteFriendActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invite friends through the share sheet, from the find-friends screen's invite row. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void shareLinkOpensTheShareSheetWithMyName() throws Exception {
        Launcher.user("Mia");
        OnScreen.tap(FindFriendsTest.open().tvInviteFriend);
        InviteFriendActivity activity = Launcher.next(InviteFriendActivity.class);

        OnScreen.tap(OnScreen.text(activity.getWindow().getDecorView(), activity.getString(R.string.invite_friend_share_link)));
        // The chooser is read from the invite screen's own shadow, since the share sheet has no
        // component for Launcher.next to match.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Mia邀請你來使用MENU", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

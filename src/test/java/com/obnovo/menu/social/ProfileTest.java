/*
 * Robolectric tests of another user's profile screen, FriendAccountActivity, run against a backend
 * started once for the class. The first test reaches the profile by tapping a one-to-one row's
 * photo in the chat list, taps Follow, shares and leaves. The second opens the profile directly
 * from an Intent, follows its chat button into UserChatActivity, sends a message and checks where
 * it is laid out. The third opens it with no session and expects the welcome screen. Backend
 * results arrive on other threads, so each check that needs them polls with TestUsers.idleUntil
 * under a time limit instead of asserting at once.
 */
package com.obnovo.menu.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.chat.UserGroupChatListActivity;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile, opened as a chat row or a follower row opens it; follow from there; with no session it closes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs once, before any test here, so all tests share one running backend.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void profileShowsTheUserAndFollowsThem() throws Exception {
        ParseUser me = Launcher.user("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // Seeds a conversation from Bob to Mia with this text, which gives the chat list a row to
        // tap.
        ChatListTest.conversation(bob, "Hello there", me.getObjectId());

        // a one-to-one row's photo in the chat list opens the other user's profile
        UserGroupChatListActivity list = Launcher.chatList();
        // The photo is looked up through the message text's parent, so this relies on the text and
        // the photo being children of the same row view.
        View message = Launcher.waitForText(list.getWindow().getDecorView(), "Hello there");
        OnScreen.tap(((View) message.getParent()).findViewById(R.id.group_chat_list_row_iv_photo));
        // The photo tap must have started FriendAccountActivity.
        FriendAccountActivity activity = Launcher.next(FriendAccountActivity.class);
        // The name is loaded from the backend, so this waits for it rather than reading it at
        // once.
        Launcher.waitForText(activity.getWindow().getDecorView(), "Bob");

        FollowTest.fitsWhole(OnScreen.text(activity.getWindow().getDecorView(), "Follow"));
        OnScreen.tap(OnScreen.text(activity.getWindow().getDecorView(), "Follow"));
        // Polls for up to 10000 ms until the signed-in user's "following" relation holds exactly
        // one user with Bob's objectId. count() is a blocking query that throws checked
        // exceptions, which the lambda cannot declare, so they are rethrown unchecked.
        TestUsers.idleUntil(() -> {
            try {
                return ParseUser.getCurrentUser().getRelation("following").getQuery()
                        .whereEqualTo("objectId", bob.getString("objectId")).count() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);

        // Share hands the profile's link to the share sheet; Back leaves the profile
        OnScreen.tap(activity.findViewById(R.id.iv_share));
        // Robolectric records started activities without launching them, so the share tap's Intent
        // is read back from the activity's shadow.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share Intent in EXTRA_INTENT, and its text must end with
        // Bob's objectId, so the shared link is built from that id.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(bob.getString("objectId")));
        OnScreen.tap(Launcher.back(activity.getWindow().getDecorView()));
        // Tapping Back must finish the profile.
        assertTrue(activity.isFinishing());
    }
    @Test
    public void theChatButtonOpensTheOneToOneTalkWhereAMessageIsSent() throws Exception {
        TestUsers.signIn("Mia");
        JSONObject bob = TestUsers.other("Bob");
        // Opens the profile as other screens do, passing only the user's objectId under
        // "user_object_id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAccountActivity.class);
        intent.putExtra("user_object_id", bob.getString("objectId"));
        FriendAccountActivity profile = Robolectric.buildActivity(FriendAccountActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tv_user_name);
        // Waits until the name view shows the loaded user before using the page.
        TestUsers.idleUntil(() -> "Bob".contentEquals(name.getText()), 10000);

        OnScreen.tap(profile.findViewById(R.id.iv_chat));
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), opened.getComponent().getClassName());
        // The Intent the chat button started is replayed into a built UserChatActivity, since
        // Robolectric does not launch it itself.
        UserChatActivity talk = Robolectric.buildActivity(UserChatActivity.class, opened).setup().get();
        // Waits until the chat fragment has resolved the other user before typing and sending.
        TestUsers.idleUntil(() -> talk.mChatFragment.chatToUser != null, 10000);
        Launcher.type(talk.mChatFragment.etChat, "Hi Bob");
        OnScreen.tap(talk.mChatFragment.btnSend);
        // my message lies at the end side, under the day's title, which is centred
        View list = talk.mChatFragment.recyclerView;
        View mine = Launcher.waitForText(list, "Hi Bob"), day = OnScreen.text(list, "Today");
        int[] l = new int[2], m = new int[2], d = new int[2];
        list.getLocationOnScreen(l);
        mine.getLocationOnScreen(m);
        day.getLocationOnScreen(d);
        // The message must start right of the list's centre and end inside its right edge: with
        // the list at x 0 and 1080 wide, the message must start past 540 and end at or before
        // 1080.
        assertTrue(m[0] > l[0] + list.getWidth() / 2 && m[0] + mine.getWidth() <= l[0] + list.getWidth());
        // The day title's bottom edge must be at or above the message's top edge.
        assertTrue(d[1] + day.getHeight() <= m[1]);
        // The title's centre may sit at most 2 px from the list's centre: a 200-wide title at x
        // 441 in a 1080-wide list has centre 541, 1 px off.
        assertTrue(Math.abs(d[0] + day.getWidth() / 2 - (l[0] + list.getWidth() / 2)) <= 2);

        TestUsers.idleUntil(() -> {
            try {
                // Queries the "Messages" class for a row whose "toUser" points at Bob and whose
                // text is "Hi Bob"; exactly one must exist, so the send saved one message.
                return ChatRoomTest.find("Messages", new JSONObject().put("toUser", TestUsers.pointer("_User", bob.getString("objectId")))
                        .put("message", "Hi Bob")).getJSONArray("results").length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 10000);
    }

    @Test
    public void withNoSessionTheProfileClosesAndOpensTheWelcomeScreen() throws Exception {
        JSONObject bob = TestUsers.other("Bob");
        ParseUser.logOut(); // the session expired before a push opened the profile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendAccountActivity.class);
        intent.putExtra("user_object_id", bob.getString("objectId"));
        FriendAccountActivity profile = Robolectric.buildActivity(FriendAccountActivity.class, intent).setup().get();
        // the time a profile takes to load, which must not crash the page
        long loaded = System.currentTimeMillis() + 2000;
        TestUsers.idleUntil(() -> System.currentTimeMillis() > loaded, 5000);

        // With no session the profile must start WelcomeActivity and finish itself.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }
}

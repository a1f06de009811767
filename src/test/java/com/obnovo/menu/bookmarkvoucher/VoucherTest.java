/*
 * Drives the voucher screens end to end in Robolectric against the local backend, using the data
 * that Fixtures creates. Each test creates its data, signs a user in, opens VoucherActivity
 * (through the Intent the app builds, a notification, the launcher or a chat), then polls the UI
 * or the backend with waitFor. Fragments are found through the voucher NavHostFragment's child
 * manager, by class or by simple name. The controller and main fields hold the activities a test
 * builds, and close destroys them and logs out after each test.
 */
package com.obnovo.menu.bookmarkvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.model.voucher.Voucher;
import com.obnovo.menu.ui.main.LaunchActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.obnovo.menu.ui.voucher.dialogfragment.VoucherExchangeDialogFragment;
import com.obnovo.menu.ui.voucher.fragment.VoucherVerifyPhoneNumberFragment;
import com.obnovo.menu.ui.voucher.legacy.LegacyVoucherActivity;
import com.obnovo.menu.ui.voucher.legacy.PopUpVoucherSimpleCheckDialogFragment;
import com.obnovo.menu.ui.voucher.status.VouchersOfUserUiStatus;
import com.obnovo.menu.ui.voucher.viewmodel.VoucherViewModel;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Vouchers, from the screen the app opens (VoucherActivity.startAsIntent), against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    /**
     * Set by open, openFromLauncher and several tests so that close can tear the voucher screen
     * down.
     */
    private ActivityController<VoucherActivity> controller;
    /**
     * Set only by openFromLauncher; close tears it down after controller.
     */
    private ActivityController<MainPageActivity> main;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        // Pause, stop and destroy follow the lifecycle order, so the activity's teardown code runs
        // before the next test.
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        ParseUser.logOut();
    }

    /** Starts VoucherActivity with the Intent that the app's startAsIntent builds. */
    private VoucherActivity open(Integer voucherId) {
        Application app = RuntimeEnvironment.getApplication();
        // startAsIntent starts the activity itself; the shadow application records that Intent,
        // and the next line takes it back out.
        if (voucherId == null) VoucherActivity.startAsIntent(app);
        else VoucherActivity.startAsIntent(app, voucherId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building from the recorded Intent tests exactly the extras the app puts in, not a copy
        // made in the test.
        controller = Robolectric.buildActivity(VoucherActivity.class, intent).setup();
        return controller.get();
    }

    /** As a user opens the vouchers: the launcher, the main page's Me tab, then its voucher icon. */
    private VoucherActivity openFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch Intent comes from the package manager, as a home screen would get it.
        Robolectric.buildActivity(LaunchActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        // The launch screen starts the main page on its own after a delay, so the test polls for
        // the started Intent; the array lets the lambda store it.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(MainPageActivity.class.getName(), next[0].getComponent().getClassName());
        main = Robolectric.buildActivity(MainPageActivity.class, next[0]).setup();
        OnScreen.tap(main.get().findViewById(R.id.icon_user_page_layout));
        // The voucher icon is only looked for once the Me tab is shown.
        assertTrue(waitFor(() -> main.get().findViewById(R.id.iv_voucher_icon) != null && main.get().findViewById(R.id.iv_voucher_icon).isShown()));
        OnScreen.tap(main.get().findViewById(R.id.iv_voucher_icon));
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The Intent that the voucher icon starts is built into the screen under test.
        controller = Robolectric.buildActivity(VoucherActivity.class, next[0]).setup();
        return controller.get();
    }

    /** The signed-in user claims the voucher (the detail screen's claim button calls the same function). */
    static void fetch(int id) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("voucherId", id);
        // Runs as the current Parse user, so the voucher goes to whoever signed in last.
        ParseCloud.callFunction("fetchVoucher", params);
    }

    /** A first visit to the vouchers greets the user; its button closes the greeting. */
    private void closeWelcome(VoucherActivity activity) throws Exception {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_voucher_fragment_container);
        Fragment[] welcome = new Fragment[1];
        // The dialog is matched by simple name and must already have a view, so its button is
        // there to tap.
        assertTrue(waitFor(() -> (welcome[0] = host.getChildFragmentManager().getFragments().stream()
                .filter(f -> isA(f, "VoucherWelcomeDialogFragment") && f.getView() != null).findFirst().orElse(null)) != null));
        OnScreen.tap(welcome[0].requireView().findViewById(R.id.btn_confirm));
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 300 rounds first advances the main looper by 50 ms of virtual time, so
        // posted UI work runs. It then checks the condition and sleeps 20 ms of real time so
        // background network threads can progress. The loop returns false on timeout and never
        // throws for it; exceptions from the condition do pass through.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static TextView findText(View view, String text) {
        // Hidden subtrees are skipped, so text in an off-screen page or a gone view never matches.
        if (!view.isShown()) return null;
        // contentEquals compares characters, so styled text matches a plain String with the same
        // letters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first in child order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean isA(Fragment fragment, String simpleName) {
        // Comparing simple names lets tests match fragment classes they never import, and a null
        // fragment gives false.
        return fragment != null && fragment.getClass().getSimpleName().equals(simpleName);
    }

    private Fragment current(VoucherActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_voucher_fragment_container);
        // The primary navigation fragment is the destination currently shown; null means the nav
        // host is not there yet.
        return host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void aVoucherIsClaimedFromTheAllVouchersList() throws Exception {
        // Each test uses a new random id, so vouchers left by earlier tests don't clash with its
        // checks.
        int id = Fixtures.nextVoucherId();
        // The voucher is made before the next three, so it is the oldest of the four.
        Fixtures.voucher(id, "Tea " + id, "1234", 10);
        for (int i = 0; i < 3; i++) Fixtures.voucher(Fixtures.nextVoucherId(), "New " + i, "1234", 10);
        // Signing in after creating the data makes this user, with a verified phone, the current
        // one.
        Fixtures.signedInUser(true);

        VoucherActivity activity = openFromLauncher();

        closeWelcome(activity);

        // the three newest fill the carousel; the fourth is the first row under "All vouchers"
        View root = activity.getWindow().getDecorView();
        // This waits for the list heading before looking for rows.
        assertTrue(waitFor(() -> findText(root, activity.getString(R.string.voucher_all_vouchers)) != null));
        RecyclerView all = activity.findViewById(R.id.rv_vouchers_of_all);
        assertTrue(waitFor(() -> findText(all, "Tea " + id) != null));
        // the user scrolls down to the list
        ((androidx.core.widget.NestedScrollView) activity.findViewById(R.id.nsv_vouchers_of_all)).scrollTo(0, all.getTop());
        assertTrue(OnScreen.rowsShown(all) > 0);
        OnScreen.tap(all.getChildAt(0));

        String claim = activity.getString(R.string.voucher_btn_fetch);
        // The claim button's text appears only on the detail screen, so both parts are checked
        // together.
        assertTrue(waitFor(() -> isA(current(activity), "VoucherDetailFragment") && findText(root, claim) != null));
        OnScreen.tap(findText(root, claim));
        // After a claim, the detail shows the use button.
        assertTrue(waitFor(() -> findText(root, activity.getString(R.string.voucher_btn_use)) != null));
        // The master-key query is URL-encoded because the where clause is JSON text in the query
        // string.
        JSONObject held = Fixtures.rest("GET", "/classes/UserVoucher?where="
                + java.net.URLEncoder.encode("{\"voucherId\":" + id + "}", "UTF-8"), null);
        // The first result is checked, since only this test's claim uses this voucher id.
        assertEquals("fetched", held.getJSONArray("results").getJSONObject(0).getString("status"));
    }

    @Test
    public void myVouchersListsAFetchedVoucherAsUsable() throws Exception {
        int id = Fixtures.nextVoucherId();
        Fixtures.voucher(id, "Cake " + id, "1234", 10);
        Fixtures.signedInUser(true);
        // The claim happens before the screen opens, so My vouchers lists it on its first load.
        fetch(id);

        VoucherActivity activity = open(null);
        closeWelcome(activity);
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> findText(root, activity.getString(R.string.my_vouchers)) != null));
        // The parent of the label is tapped, which is the view that handles the tab tap.
        OnScreen.tap((View) findText(root, activity.getString(R.string.my_vouchers)).getParent());

        RecyclerView[] usable = new RecyclerView[1];
        // The page must be shown with exactly one row, and that row must be this voucher.
        assertTrue(waitFor(() -> (usable[0] = shownList(root, R.id.rvVoucherOfUserContainer)) != null
                && OnScreen.rowsShown(usable[0]) == 1 && findText(usable[0], "Cake " + id) != null));
    }

    /** The shown copy of a list that each page of a pager inflates. */
    static RecyclerView shownList(View view, int id) {
        if (!view.isShown()) return null;
        // Pager pages inflate the same layout, so lists share an id. Requiring the view to be
        // shown and to have a width picks the copy on the visible, laid-out page.
        if (view.getId() == id && view instanceof RecyclerView && view.getWidth() > 0) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aVoucherThatIsSoldOutCannotBeClaimed() throws Exception {
        int id = Fixtures.nextVoucherId();
        // A count of 1 lets only one user claim it.
        Fixtures.voucher(id, "Pie " + id, "1234", 1);
        Fixtures.signedInUser(true);
        // The first user takes the only voucher, and the next sign-up replaces that user as the
        // current one.
        fetch(id);
        Fixtures.signedInUser(true);

        VoucherActivity activity = open(id);

        String unavailable = activity.getString(R.string.voucher_btn_unavailable);
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), unavailable) != null));
        // The unavailable button must be shown and also disabled.
        assertTrue(!findText(activity.getWindow().getDecorView(), unavailable).isEnabled());
        // each heading of the detail sits above its text
        assertTrue(activity.findViewById(R.id.tv_voucher_expire_date_title).getBottom() <= activity.findViewById(R.id.tv_voucher_expire_date).getTop());
        assertTrue(activity.findViewById(R.id.tv_title_for_notice).getBottom() <= activity.findViewById(R.id.tv_description_for_notice).getTop());
    }

    @Test
    public void theShopScansTheQrCodeAndTheVoucherIsUsed() throws Exception {
        int id = Fixtures.nextVoucherId();
        // The ShopUser objectId is kept, because the shop-side scan call needs it as shopId.
        String shopId = Fixtures.voucher(id, "Rice " + id, "1234", 10);
        ParseUser user = Fixtures.signedInUser(true);
        fetch(id);

        VoucherActivity activity = open(id);
        String use = activity.getString(R.string.voucher_btn_use);
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), use) != null));
        OnScreen.tap(findText(activity.getWindow().getDecorView(), use));

        // the exchange sheet shows the QR code and listens on the voucher socket for this user
        assertTrue(waitFor(() -> Fixtures.socket("/users/" + user.getObjectId()).getInt("sockets") > 0));
        // The scan is called with the master key on the shop's behalf; code 0 in its result counts
        // as success here.
        JSONObject scan = Fixtures.rest("POST", "/functions/scanVoucherExchange", new JSONObject()
                .put("shopId", shopId).put("voucherId", id).put("menuUserId", user.getObjectId()));
        assertEquals(0, scan.getJSONObject("result").getInt("code"));

        String used = activity.getString(R.string.voucher_btn_exchanged);
        // The exchanged label must appear without another tap, which shows the sheet reacted to
        // the server.
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), used) != null));
    }

    @Test
    public void aWrongCodeTypedOnThePhoneShowsAnErrorAndTheRightOneUsesTheVoucher() throws Exception {
        int id = Fixtures.nextVoucherId();
        Fixtures.voucher(id, "Noodle " + id, "4321", 10);
        Fixtures.signedInUser(true);
        fetch(id);

        VoucherActivity activity = open(id);
        String use = activity.getString(R.string.voucher_btn_use);
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), use) != null));
        OnScreen.tap(findText(activity.getWindow().getDecorView(), use));
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_voucher_fragment_container);
        VoucherExchangeDialogFragment[] sheet = new VoucherExchangeDialogFragment[1];
        // The assignment sits inside anyMatch, so sheet holds the first exchange dialog that has a
        // view; the non-null check always passes once it runs.
        assertTrue(waitFor(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VoucherExchangeDialogFragment
                && f.getView() != null && (sheet[0] = (VoucherExchangeDialogFragment) f) != null)));
        // The dialog has its own window, so its views are searched from that window's root and not
        // from the activity's.
        View root = sheet[0].requireDialog().getWindow().getDecorView();
        // Tapping the parent of this label switches the sheet to typing the code.
        OnScreen.tap((View) findText(root, activity.getString(R.string.scanCheckoutQueue)).getParent());
        assertTrue(waitFor(() -> root.findViewById(R.id.btnConfirm) != null && root.findViewById(R.id.btnConfirm).isShown()));
        // The first child of the pin container is the field the test types into.
        EditText code = (EditText) ((ViewGroup) root.findViewById(R.id.pinCodesConfirmation)).getChildAt(0);

        // This does not match the voucher's confirm code of 4321, so an error is expected.
        code.setText("9999");
        OnScreen.tap(root.findViewById(R.id.btnConfirm));
        String error = activity.getString(R.string.voucher_exchange_error_retry);
        assertTrue(waitFor(() -> findText(root, error) != null));
        // After a wrong code the sheet must stay open.
        assertTrue(sheet[0].isAdded());

        // Two seconds of looper time pass before the retry, so any delayed UI work after the error
        // has run.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the user types again
        code.setText("4321");
        OnScreen.tap(root.findViewById(R.id.btnConfirm));
        String used = activity.getString(R.string.voucher_btn_exchanged);
        // The sheet must close and the detail must show the exchanged label.
        assertTrue(waitFor(() -> !sheet[0].isAdded() && findText(activity.getWindow().getDecorView(), used) != null));
    }

    @Test
    public void aVoucherIsSharedToOtherAppsWithItsLink() throws Exception {
        int id = Fixtures.nextVoucherId();
        Fixtures.voucher(id, "Bun " + id, "1234", 10);
        Fixtures.signedInUser(true);

        VoucherActivity activity = open(id);
        View share = activity.findViewById(R.id.btn_share);
        // Share is tapped only once the detail fragment is current and shows this voucher's title.
        assertTrue(waitFor(() -> current(activity) != null && isA(current(activity), "VoucherDetailFragment") && share.getVisibility() == View.VISIBLE
                && findText(activity.getWindow().getDecorView(), "Bun " + id) != null));
        OnScreen.tap(share);

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_voucher_fragment_container);
        assertTrue(waitFor(() -> host.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.obnovo.menu.ui.sharing.dialogfragment.SharingSelectorDialogFragment && f.getView() != null)));
        // The selector found by the wait above is looked up again for its view.
        Fragment selector = host.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obnovo.menu.ui.sharing.dialogfragment.SharingSelectorDialogFragment).findFirst().get();
        OnScreen.tap(selector.requireView().findViewById(R.id.btn_share_in_android_sharing));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The app wraps its send Intent in a chooser; the inner Intent is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must equal the link that the app's own helper builds for this id.
        assertEquals(com.obnovo.menu.utils.MenuUtil.INSTANCE.getVoucherLinkById(id, activity), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVoucherIsSharedIntoAChatThatTheUserPicks() throws Exception {
        int id = Fixtures.nextVoucherId();
        Fixtures.voucher(id, "Dim sum " + id, "1234", 10);
        ParseUser user = Fixtures.signedInUser(true);
        // The group and its member row are written with the master key, so the user is already in
        // a chat when the share sheet loads.
        String group = Fixtures.rest("POST", "/classes/MessageGroupInfo", new JSONObject().put("groupName", "Lunch club " + id).put("type", 2))
                .getString("objectId");
        Fixtures.rest("POST", "/classes/MessageGroupMembers", new JSONObject()
                .put("member", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user.getObjectId()))
                .put("groupInfo", new JSONObject().put("__type", "Pointer").put("className", "MessageGroupInfo").put("objectId", group)));

        VoucherActivity activity = open(id);
        View share = activity.findViewById(R.id.btn_share);
        assertTrue(waitFor(() -> share.isShown() && findText(activity.getWindow().getDecorView(), "Dim sum " + id) != null));
        OnScreen.tap(share);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_voucher_fragment_container);
        Fragment[] shown = new Fragment[1];
        assertTrue(waitFor(() -> (shown[0] = host.getChildFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && f instanceof com.obnovo.menu.ui.sharing.dialogfragment.SharingSelectorDialogFragment).findFirst().orElse(null)) != null));
        OnScreen.tap(shown[0].requireView().findViewById(R.id.btn_share_in_menu_talk));

        assertTrue(waitFor(() -> (shown[0] = host.getChildFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && f instanceof com.obnovo.menu.ui.sharing.dialogfragment.ShareInMenuTalkDialogFragment).findFirst().orElse(null)) != null));
        View sheet = shown[0].requireView();
        RecyclerView chats = sheet.findViewById(R.id.rv_chats);
        // the group, beside the one-to-one conversation with the official account (named by its other member, MENU)
        assertTrue(waitFor(() -> OnScreen.rowsShown(chats) == 2 && findText(chats, "Lunch club " + id) != null && findText(chats, "MENU") != null));
        OnScreen.tap((View) findText(chats, "MENU").getParent());
        // The user picks the one-to-one chat and shares into it.
        OnScreen.tap(sheet.findViewById(R.id.tv_share));

        // Finds the user's membership row whose toUser points to the account with the given
        // objectId, to get that chat's group id.
        String mine = java.net.URLEncoder.encode("{\"member\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId()
                + "\"},\"toUser\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"MENUoffic1\"}}", "UTF-8");
        String official = Fixtures.rest("GET", "/classes/MessageGroupMembers?where=" + mine, null).getJSONArray("results").getJSONObject(0)
                .getJSONObject("groupInfo").getString("objectId");
        String where = java.net.URLEncoder.encode("{\"groupInfo\":{\"__type\":\"Pointer\",\"className\":\"MessageGroupInfo\",\"objectId\":\"" + official + "\"}}", "UTF-8");
        // Exactly one message must reach that chat.
        assertTrue(waitFor(() -> Fixtures.rest("GET", "/classes/Messages?where=" + where, null).getJSONArray("results").length() == 1));
        // Type 8 is the same message type this file's next test writes for a shared voucher.
        assertEquals(8, Fixtures.rest("GET", "/classes/Messages?where=" + where, null).getJSONArray("results").getJSONObject(0).getInt("type"));
    }

    /** From a chat (its voucher card): a voucher shared while the friend has the chat open opens its own detail. */
    @Test
    @SuppressWarnings("unchecked")
    public void theFriendOpensAVoucherSharedIntoTheChat() throws Exception {
        int id = Fixtures.nextVoucherId();
        String title = "Hot pot for two with free drinks and a dessert " + id;
        Fixtures.voucher(id, title, "1234", 10);
        ParseUser sharer = Fixtures.signedInUser(true);
        // The second sign-up makes the friend the current user, who then opens the chat.
        Fixtures.signedInUser(true); // the friend
        Map<String, Object> with = new HashMap<>();
        with.put("userList", List.of(sharer.getObjectId()));
        // The cloud function creates a chat between the current user and the listed sharer and
        // returns its group id.
        String gid = (String) ((Map<String, Object>) ParseCloud.callFunction("create_message_group", with)).get("groupInfoId");
        Map<String, Object> voucher = new HashMap<>();
        voucher.put("voucherId", id);
        // This returns the objectId of the voucher's row, which the message's voucher pointer
        // needs.
        String row = (String) ((Map<String, Object>) ParseCloud.callFunction("parseVoucher", voucher)).get("parseVoucherId");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obnovo.menu.ui.chat.UserGroupChatActivity.class)
                .putExtra("group_id", gid).putExtra("title", "Friend").putExtra("member_count", 2).putExtra("bool_group_chat", false)
                .putExtra("user_id", sharer.getObjectId()).putExtra("state", 1).putExtra("profile_url", "");
        ActivityController<com.obnovo.menu.ui.chat.UserGroupChatActivity> chat = Robolectric.buildActivity(
                com.obnovo.menu.ui.chat.UserGroupChatActivity.class, intent).setup();
        // The row is posted only after the first load, so it arrives as a new message and not as
        // part of the initial query.
        assertTrue(waitFor(() -> chat.get().groupObject != null && !chat.get().boolIsQuery)); // the first load is done
        // the sharer's Messages row, as the share sheet saves it (the voucher is a pointer to its Voucher row), then its push
        Fixtures.rest("POST", "/classes/Messages", new JSONObject().put("type", 8).put("message", title)
                .put("fromUser", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", sharer.getObjectId()))
                .put("groupInfo", new JSONObject().put("__type", "Pointer").put("className", "MessageGroupInfo").put("objectId", gid))
                .put("voucher", new JSONObject().put("__type", "Pointer").put("className", "Voucher").put("objectId", row)));
        // A push of type m with the group id is sent to the app's receiver, which tells the open
        // chat to load the new message.
        Intent push = new Intent("com.parse.push.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("alert", "A voucher").put("t", "m").put("gid", gid).toString());
        RuntimeEnvironment.getApplication().sendBroadcast(push);

        View room = chat.get().getWindow().getDecorView();
        String show = chat.get().getString(R.string.chat_voucher_show);
        assertTrue(waitFor(() -> findText(room, show) != null));
        OnScreen.tap(findText(room, show));
        // Tapping the card starts another activity; its Intent is taken here and then built as the
        // voucher screen.
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        // The chat is torn down here, because close only handles controller and main.
        chat.pause().stop().destroy();
        controller = Robolectric.buildActivity(VoucherActivity.class, next).setup();
        VoucherActivity activity = controller.get();
        TextView shown = activity.findViewById(R.id.tv_toolbar_title);
        assertTrue(waitFor(() -> title.contentEquals(shown.getText()) && activity.findViewById(R.id.btn_share).isShown()));
        // The shared voucher has stock, so the unavailable label must not appear.
        assertEquals(null, findText(activity.getWindow().getDecorView(), activity.getString(R.string.voucher_btn_unavailable)));
        // a long title ends before Share
        int[] titleAt = new int[2], shareAt = new int[2];
        shown.getLocationOnScreen(titleAt);
        activity.findViewById(R.id.btn_share).getLocationOnScreen(shareAt);
        // The title's right edge, x plus width, must not pass Share's left edge, even with this
        // long title.
        assertTrue(titleAt[0] + shown.getWidth() <= shareAt[0]);
    }

    @Test
    public void aVoucherPushOpensItsDetailOnce() throws Exception {
        int id = Fixtures.nextVoucherId();
        Fixtures.voucher(id, "Soup " + id, "1234", 10);
        Fixtures.signedInUser(true);
        Application app = RuntimeEnvironment.getApplication();
        // A push of type v with the voucher id as a string is broadcast to the app's receiver,
        // which posts a notification.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data",
                new JSONObject().put("alert", "A voucher for you").put("t", "v").put("voucherID", String.valueOf(id)).toString()));
        // Idling the looper lets the broadcast be delivered and the notification posted.
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Of all posted notifications, the one whose tap Intent targets the voucher screen is
        // kept; get() fails the test if there is none.
        Intent tapped = shadowOf(notifications).getAllNotifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent())
                .filter(i -> VoucherActivity.class.getName().equals(i.getComponent().getClassName())).findFirst().get();

        // the notification's tap opens the voucher screen, which hands on to the voucher's detail and closes
        controller = Robolectric.buildActivity(VoucherActivity.class, tapped).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // -1 is the default when the extra is missing, so it cannot be mistaken for a real id.
        assertEquals(id, next.getIntExtra("voucherId", -1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aShopsVouchersAreListed() throws Exception {
        int id = Fixtures.nextVoucherId();
        // The voucher's ShopUser is linked to a new Restaurant below, so the shop's vouchers are
        // found through that restaurant's id.
        String shopUser = Fixtures.voucher(id, "Bao " + id, "1234", 10);
        String shop = Fixtures.rest("POST", "/classes/Restaurant", new JSONObject().put("name", "Bao house")).getString("objectId");
        Fixtures.rest("PUT", "/classes/ShopUser/" + shopUser, new JSONObject()
                .put("restaurant", new JSONObject().put("__type", "Pointer").put("className", "Restaurant").put("objectId", shop)));
        Fixtures.signedInUser(true);

        Application app = RuntimeEnvironment.getApplication();
        VoucherActivity.startAsIntent(app, shop, "Bao house");
        controller = Robolectric.buildActivity(VoucherActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View root = controller.get().getWindow().getDecorView();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitFor(() -> (list[0] = shownList(root, R.id.rv_vouchers_of_shop)) != null
                && OnScreen.rowsShown(list[0]) == 1 && findText(list[0], "Bao " + id) != null));
    }

    /** The old one-tap redeem dialog (nothing shows it now) on the old voucher screen: Cancel closes it, Confirm uses one. */
    @Test
    public void theOldOneTapDialogUsesOneVoucher() throws Exception {
        Fixtures.signedInUser(true);
        String voucher = Fixtures.rest("POST", "/classes/Voucher", new JSONObject().put("name", "Free tea").put("remainNum", 5)
                .put("confirmCode", "4321")).getString("objectId");
        LegacyVoucherActivity screen = Robolectric.buildActivity(LegacyVoucherActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LegacyVoucherActivity.class).putExtra("voucher_id", voucher)).setup().get();
        // Cancel runs first and then Confirm, each on a new dialog, so the count below shows only
        // Confirm used a voucher.
        for (int button : new int[] {R.string.bookmark_cancel, R.string.voucher_manual_confirm}) {
            // 4321 equals the row's confirmCode.
            PopUpVoucherSimpleCheckDialogFragment dialog = PopUpVoucherSimpleCheckDialogFragment.newInstance(4321, voucher, "");
            dialog.show(screen.getSupportFragmentManager(), "simple check");
            assertTrue(waitFor(() -> dialog.getView() != null && findText(dialog.requireView(), screen.getString(R.string.legacy_voucher_count_title)) != null));
            OnScreen.tap(OnScreen.text(dialog.requireView(), screen.getString(button)));
            assertTrue(waitFor(() -> !dialog.isAdded()));
        }
        // 5 minus the one Confirm gives 4; if Cancel had also used one, the value would be 3.
        assertEquals(4, Fixtures.rest("GET", "/classes/Voucher/" + voucher, null).getInt("remainNum"));
    }

    /** The old one-tap dialog tells the user when the redeem call fails (here the voucher is gone on the server). */
    @Test
    public void theOldOneTapDialogShowsAnErrorWhenTheCallFails() throws Exception {
        Fixtures.signedInUser(true);
        String voucher = Fixtures.rest("POST", "/classes/Voucher", new JSONObject().put("name", "Free soup").put("remainNum", 5)
                .put("confirmCode", "4321")).getString("objectId");
        LegacyVoucherActivity screen = Robolectric.buildActivity(LegacyVoucherActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LegacyVoucherActivity.class).putExtra("voucher_id", voucher)).setup().get();
        // The screen must have loaded the voucher before the row is deleted, so only the redeem
        // call sees it missing.
        assertTrue(waitFor(() -> screen.tvExchange.isEnabled()));
        Fixtures.rest("DELETE", "/classes/Voucher/" + voucher, null);
        PopUpVoucherSimpleCheckDialogFragment dialog = PopUpVoucherSimpleCheckDialogFragment.newInstance(4321, voucher, "");
        dialog.show(screen.getSupportFragmentManager(), "simple check");
        assertTrue(waitFor(() -> dialog.getView() != null && findText(dialog.requireView(), screen.getString(R.string.legacy_voucher_count_title)) != null));
        OnScreen.tap(OnScreen.text(dialog.requireView(), screen.getString(R.string.voucher_manual_confirm)));

        // The toast text is matched exactly as the app shows it.
        assertTrue(waitFor(() -> "發生錯誤".equals(ShadowToast.getTextOfLatestToast())));
        // A failed call leaves the dialog open.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void anUnverifiedUserIsAskedForANineDigitPhoneNumberFirst() throws Exception {
        Fixtures.signedInUser(false);

        VoucherActivity activity = open(null);

        assertTrue(waitFor(() -> current(activity) instanceof VoucherVerifyPhoneNumberFragment));
        View root = current(activity).requireView();
        EditText phone = root.findViewById(R.id.ev_phone_number);
        // Eight digits leave the verify button disabled.
        phone.setText("91234567");
        assertTrue(waitFor(() -> !root.findViewById(R.id.btn_verify).isEnabled()));
        // Nine digits enable it.
        phone.setText("912345678");
        assertTrue(waitFor(() -> root.findViewById(R.id.btn_verify).isEnabled()));
    }

    @Test
    public void phoneVerificationBySmsOpensTheVouchers() throws Exception {
        ParseUser user = Fixtures.signedInUser(false);

        VoucherActivity activity = open(null);
        assertTrue(waitFor(() -> current(activity) instanceof VoucherVerifyPhoneNumberFragment));
        View root = current(activity).requireView();
        ((EditText) root.findViewById(R.id.ev_phone_number)).setText("912345678");
        assertTrue(waitFor(() -> root.findViewById(R.id.btn_verify).isEnabled()));
        OnScreen.tap(root.findViewById(R.id.btn_verify));

        assertTrue(waitFor(() -> isA(current(activity), "VoucherVerifyReceivedSmsCodeFragment")));
        // The local backend writes each code it sends to a file named by the full number with
        // country code, under its state folder.
        String sms = System.getenv().getOrDefault("MENU_BACKEND_STATE", "/tmp/menu-backend") + "/sms/+886912345678.json";
        // The file must have changed within the last minute, so a code left by an earlier run is
        // not read.
        assertTrue(waitFor(() -> Files.exists(Paths.get(sms))
                && Files.getLastModifiedTime(Paths.get(sms)).toInstant().isAfter(java.time.Instant.now().minus(Duration.ofMinutes(1)))));
        String code = new JSONObject(new String(Files.readAllBytes(Paths.get(sms)), "UTF-8")).getString("code");
        View smsRoot = current(activity).requireView();
        EditText codeField = ((com.google.android.material.textfield.TextInputLayout) smsRoot.findViewById(R.id.til_sms_code_input)).getEditText();
        assertNotNull(codeField);
        // the screen reads the code field, then Confirm
        assertTrue(smsRoot.findViewById(R.id.til_sms_code_input).getBottom() <= smsRoot.findViewById(R.id.btn_sms_code_confirm).getTop());
        codeField.setText(code);
        assertTrue(waitFor(() -> smsRoot.findViewById(R.id.btn_sms_code_confirm).isEnabled()));
        OnScreen.tap(smsRoot.findViewById(R.id.btn_sms_code_confirm));

        assertTrue(waitFor(() -> current(activity) instanceof com.obnovo.menu.ui.voucher.fragment.VoucherFragment));
        // A fetch is needed because the local user object keeps its old fields until it is
        // refreshed.
        user.fetch();
        assertTrue(user.getBoolean("phoneNumberVerified"));
    }

    @Test
    public void aWrongSmsCodeShowsAnErrorAndStays() throws Exception {
        Fixtures.signedInUser(false);

        VoucherActivity activity = open(null);
        assertTrue(waitFor(() -> current(activity) instanceof VoucherVerifyPhoneNumberFragment));
        View root = current(activity).requireView();
        ((EditText) root.findViewById(R.id.ev_phone_number)).setText("911111111");
        assertTrue(waitFor(() -> root.findViewById(R.id.btn_verify).isEnabled()));
        OnScreen.tap(root.findViewById(R.id.btn_verify));
        assertTrue(waitFor(() -> isA(current(activity), "VoucherVerifyReceivedSmsCodeFragment")));

        View smsRoot = current(activity).requireView();
        com.google.android.material.textfield.TextInputLayout layout = smsRoot.findViewById(R.id.til_sms_code_input);
        // A code that was not the one sent, so verification fails.
        layout.getEditText().setText("000000");
        assertTrue(waitFor(() -> smsRoot.findViewById(R.id.btn_sms_code_confirm).isEnabled()));
        OnScreen.tap(smsRoot.findViewById(R.id.btn_sms_code_confirm));

        String wrong = activity.getString(R.string.wrong_verification_code);
        // The error appears on the input layout, and its text must equal the app's wrong-code
        // string.
        assertTrue(waitFor(() -> layout.getError() != null && wrong.contentEquals(layout.getError())));
        // A wrong code keeps the user on the code screen.
        assertTrue(isA(current(activity), "VoucherVerifyReceivedSmsCodeFragment"));
    }
}

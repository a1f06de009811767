/*
 * End-to-end Robolectric tests of the app's wall against a backend that is started once for the
 * class. Each test builds its data through WallDriver, opens the main page, finds cards in the
 * wall's lists and taps them through OnScreen. It then checks the views or reads rows back with
 * ParseQuery, polling with waitFor because the backend answers on other threads. The signed-in
 * Parse user is shared process state, so the order of calls matters: photos are made while their
 * author is signed in, and viewer() then signs in someone else before the app opens.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.VideoViewControlAudio;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.obnovo.menu.ui.navigationdrawer.DrawerMainWallFragment;
import com.obnovo.menu.ui.navigationdrawer.PopUpEditMealRatingDialogFragment;
import com.obnovo.menu.ui.navigationdrawer.WallGroupInfo;
import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * The wall, opened from the launcher: the Following tab shows the cards of the users I follow,
 * each with its author, photo, caption, counts and buttons; the heart saves my like, and is refused while
 * offline. For you and Trending show other users' new meals. The top quick-nav banner shows the
 * running keyword and opens Explore on it. The menu of another user's card stops that photo's
 * notifications, and for the staff disables the photo; my card's menu rates my meal. A tap on a
 * card's photo shows it full screen, a double tap likes it; a video post plays over the whole page, and
 * its sound button (mute) turns the sound on and off. The follow button on a stranger's
 * card follows the author: the card shows it and both users' counts follow. Sharing a card's photo to
 * other apps hands them a content:// address.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test, so every test shares one backend and its rows; newUser gives
        // each author a random username so the tests' users don't clash.
        Backend.start();
    }

    private static boolean shows(List<WallGroupInfo> tab, ParseObject photo) {
        // Reads the fragment's data list rather than its views, so it answers even for groups not
        // laid out; true when any group in the tab carries this photo's mealID.
        return tab.stream().anyMatch(g -> photo.getString("mealID").equals(g.getStrMealId()));
    }

    private static int count(ParseObject photo, String type) {
        try {
            // A failed query gives -1 instead of throwing, so a waitFor condition such as
            // count(...) == 1 keeps polling instead of ending the test.
            return new ParseQuery<>("Activity").whereEqualTo("type", type).whereEqualTo("photo", photo).count();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The photo shown on a card: the meal's JPEG (its colour), not a placeholder. */
    private static boolean showsThePhoto(ImageView image) {
        // The view must already be laid out with a nonzero size, since createBitmap rejects a zero
        // width or height.
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // newPhoto fills its JPEG with rgb(200, 120, 40), and JPEG at quality 90 shifts channels a
        // little, so each channel may be off by up to 11: (195, 124, 38) passes, while a grey
        // placeholder does not.
        return Math.abs(Color.red(pixel) - 200) < 12 && Math.abs(Color.green(pixel) - 120) < 12 && Math.abs(Color.blue(pixel) - 40) < 12;
    }

    /** Taps the card's ⋯ ("More") and, in the menu that opens on its panel, the entry with these words. */
    private static void menu(MainPageActivity activity, View card, int entry) {
        OnScreen.tap(card.findViewById(R.id.iv_btn_more));
        // Lets the dialog fragment be committed and laid out before it is looked up by its tag.
        WallDriver.idle();
        // If no "editDialog" fragment is shown, this lookup gives null and the next line fails the
        // test.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog");
        WallDriver.assertPanel(menu.getView());
        // The entry is matched by the text of the string resource, as a user would read it.
        OnScreen.tap(OnScreen.text(menu.getView(), activity.getString(entry)));
        WallDriver.idle();
    }

    @Test
    public void aFollowedUsersCardShowsTheMealAndTheHeartLikesItButNotOffline() throws Exception {
        // Chef is signed in when newPhoto runs, so the photo and its meal belong to Chef.
        ParseUser chef = WallDriver.newUser("Chef");
        ParseObject photo = WallDriver.newPhoto("Dumplings tonight");
        // Signing the viewer in afterwards, following Chef, puts Chef's card on the Following list
        // (mRecyclerView).
        WallDriver.viewer(chef);
        MainPageActivity activity = WallDriver.openApp();
        RecyclerView wall = WallDriver.wall(activity).mRecyclerView;
        View card = WallDriver.card(wall, photo);

        assertEquals("Chef", ((TextView) card.findViewById(R.id.iv_user_info)).getText().toString());
        OnScreen.assertHittable(card.findViewById(R.id.iv_user_info));
        OnScreen.assertHittable(card.findViewById(R.id.iv_main_user_photo));
        WallDriver.waitFor("the meal's photo", () -> showsThePhoto(card.findViewById(R.id.iv_single_photo)));
        OnScreen.assertHittable(card.findViewById(R.id.iv_single_photo));
        // the buttons show their words (the ⋯ menu's "More" is in its art)
        for (String word : new String[] {"Like", "Comment", "Save"}) OnScreen.assertHittable(WallDriver.button(card, word));
        OnScreen.assertHittable(card.findViewById(R.id.iv_btn_more));
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_post_like)).getText().toString());
        // The heart's colour before any like is kept, so that the liked state can be told apart at
        // the end.
        int notLiked = WallDriver.colour(card.findViewById(R.id.iv_post_like));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that the same NetworkInfo can be restored once the
        // offline tap has been checked.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnScreen.tap(WallDriver.button(card, "Like"));
        assertEquals(activity.getString(R.string.check_in_activity_0198), ShadowToast.getTextOfLatestToast());
        // The refused tap must leave the count unchanged on the card.
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_post_like)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        OnScreen.tap(WallDriver.button(card, "Like"));
        // The backend row is awaited first; only after that should the count on the card change.
        WallDriver.waitFor("the like", () -> count(photo, "like") == 1);
        // The card is found again on each poll because the list may rebind or replace its child
        // views, which would leave the earlier card reference stale.
        WallDriver.waitFor("the count", () -> "1".contentEquals(((TextView) WallDriver.find(wall, photo).findViewById(R.id.tv_post_like)).getText()));
        // liked looks other than not liked
        assertTrue(notLiked != WallDriver.colour(WallDriver.find(wall, photo).findViewById(R.id.iv_post_like)));
    }

    @Test
    public void forYouAndTrendingTabsShowOtherUsersNewMeals() throws Exception {
        // Stranger is signed in only to author the photo; the viewer below follows nobody.
        WallDriver.newUser("Stranger");
        ParseObject photo = WallDriver.newPhoto("Tacos");
        WallDriver.viewer();
        MainPageActivity activity = WallDriver.openApp();
        DrawerMainWallFragment wall = WallDriver.wall(activity);

        // The recommend header switches the wall to its For you list.
        OnScreen.tap(activity.findViewById(R.id.recommend_head_layout));
        WallDriver.card(wall.mForYouRecyclerView, photo);
        assertTrue(shows(wall.mForYouList, photo));
        // The viewer doesn't follow Stranger, so the Following data must not hold this meal.
        assertFalse(shows(wall.mWallList, photo));

        OnScreen.tap(activity.findViewById(R.id.trend_head_layout));
        // The Trending data is loaded after the tab is tapped, so it is awaited rather than read
        // at once.
        WallDriver.waitFor("the trending meals", () -> shows(wall.mTrendList, photo));
        assertTrue(OnScreen.rowsShown(wall.mTrendRecyclerView) > 0);
    }

    @Test
    public void theQuickNavBannerShowsTheRunningKeywordAndATapSearchesItInExplore() throws Exception {
        WallDriver.viewer();
        MainPageActivity activity = WallDriver.openApp();
        // the seeded MenuQuickNav row: a keyword search, "Ramen week"
        WallDriver.waitFor("the banner's title", () -> activity.findViewById(R.id.tv_quick_nav_title) != null
                && "Ramen week".equals(((TextView) activity.findViewById(R.id.tv_quick_nav_title)).getText().toString()));

        // The banner's tap should replace the drawer's content container with the Explore
        // fragment.
        OnScreen.tap(activity.findViewById(R.id.quick_nav_layout));
        WallDriver.waitFor("Explore shown", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.rl_drawer_content_layout) instanceof DrawerExploreFragment);
    }

    @Test
    public void anotherUsersPhotoMenuStopsItsNotificationsAndTheStaffsDisablesThePhoto() throws Exception {
        ParseUser chef = WallDriver.newUser("Chef");
        // A shop is attached so that the meal has a restaurant, as newPhoto allows.
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Oyster Bar");
        shop.save();
        ParseObject photo = WallDriver.newPhoto("Oysters", new Date(), shop);
        WallDriver.viewer(chef);
        // A subscription of the viewer to this photo, with an ACL that only the viewer can read;
        // the menu's stop entry must remove it.
        ParseObject subscribe = new ParseObject("Subscribe");
        subscribe.put("subscriber", ParseUser.getCurrentUser());
        subscribe.put("picSubscribed", photo);
        subscribe.setACL(new ParseACL(ParseUser.getCurrentUser()));
        subscribe.save();
        MainPageActivity activity = WallDriver.openApp();
        RecyclerView wall = WallDriver.wall(activity).mRecyclerView;

        // The first menu is opened by hand, not with menu(), because its entries are checked
        // before one is tapped.
        OnScreen.tap(WallDriver.card(wall, photo).findViewById(R.id.iv_btn_more));
        WallDriver.idle();
        View entries = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog")).getView();
        WallDriver.assertPanel(entries);
        // Another user's photo must not show this intro line in its menu.
        assertFalse(entries.findViewById(R.id.tv_friend_photo_change_intro).isShown());
        OnScreen.tap(OnScreen.text(entries, activity.getString(R.string.friend_photo_stop_notifications)));
        WallDriver.waitFor("the subscription gone", () -> {
            try {
                // The query runs as the viewer, who is still signed in and is the only one who can
                // read the row, so a count of 0 means the row is gone.
                return new ParseQuery<>("Subscribe").whereEqualTo("picSubscribed", photo).count() == 0;
            } catch (Exception e) {
                return false;
            }
        });

        // the seeded staff account of R.array.testdata
        ParseUser.logOut();
        ParseUser.logIn("menu-staff@menu.local", "menu-local-official");
        // The staff user follows Chef so that the photo lands on the staff's Following list.
        WallDriver.follow(chef);
        // openApp first passes over the screens started earlier, so this is a fresh launch of the
        // main page as the staff user.
        MainPageActivity staff = WallDriver.openApp();
        menu(staff, WallDriver.card(WallDriver.wall(staff).mRecyclerView, photo), R.string.friend_photo_disable);
        WallDriver.waitFor("the photo disabled", () -> {
            try {
                // The photo is read fresh from the backend; any error gives false, so polling
                // continues until the timeout.
                return new ParseQuery<>("Photo").get(photo.getObjectId()).getInt("disableStatus") == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void myPhotosMenuRatesMyMeal() throws Exception {
        // The viewer signs in first, so the photo made next is the viewer's own, and its menu
        // offers the rating entry.
        WallDriver.viewer();
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Noodle Bar");
        shop.save();
        ParseObject photo = WallDriver.newPhoto("Cold noodles", new Date(), shop);
        MainPageActivity activity = WallDriver.openApp();

        menu(activity, WallDriver.card(WallDriver.wall(activity).mRecyclerView, photo), R.string.popup_edit_photo_rate_meal);
        PopUpEditMealRatingDialogFragment dialog = (PopUpEditMealRatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit meal rating");
        // the dialog reads the meal as it opens, as a user takes a moment to choose
        WallDriver.waitFor("the meal read", () -> dialog.mealObject != null);
        View rating = dialog.getView();
        ((SeekBar) rating.findViewById(R.id.shop_rating_seekBar)).setProgress(3);
        OnScreen.tap(rating.findViewById(R.id.next_textView));
        WallDriver.waitFor("the rating saved", () -> {
            try {
                // getFirst fails when no meal matches, which is caught and returns false, so the
                // loop simply polls again.
                return new ParseQuery<>("Meals").whereEqualTo("mealID", photo.getString("mealID")).getFirst().getInt("favorLevel") == 3;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void theWorstRatingReadsTerribleAndAsksWhyWithEachReasonWhole() throws Exception {
        WallDriver.viewer();
        ParseObject shop = new ParseObject("Restaurant");
        shop.put("name", "Toast House");
        shop.save();
        ParseObject photo = WallDriver.newPhoto("Burnt toast", new Date(), shop);
        MainPageActivity activity = WallDriver.openApp();

        menu(activity, WallDriver.card(WallDriver.wall(activity).mRecyclerView, photo), R.string.popup_edit_photo_rate_meal);
        // The rating dialog is found by its own tag, which differs from the tag of the menu that
        // opened it.
        View rating = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit meal rating")).getView();
        ((SeekBar) rating.findViewById(R.id.shop_rating_seekBar)).setProgress(0);
        // The result is discarded; the call only looks up the word "Terrible" on the dialog once
        // the progress is 0.
        OnScreen.text(rating, "Terrible");
        OnScreen.tap(rating.findViewById(R.id.next_textView));
        ViewGroup reasons = rating.findViewById(R.id.shop_bad_reason_tagView);
        // The reasons are shown only after Next, so the test waits until they are visible and
        // filled.
        WallDriver.waitFor("the reasons", () -> reasons.isShown() && reasons.getChildCount() > 0);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            TextView reason = (TextView) reasons.getChildAt(i);
            // Only the first line is measured: its width must fit the text area. For example, a
            // 300 px view with 16 px padding on each side allows at most 268 px.
            assertTrue(reason.getText() + " shows whole", reason.getLayout().getLineWidth(0) <= reason.getWidth() - reason.getTotalPaddingLeft() - reason.getTotalPaddingRight());
        }
        OnScreen.tap(OnScreen.text(rating, "Waited too long"));
        OnScreen.tap(rating.findViewById(R.id.save_textView));
        WallDriver.waitFor("the rating and its reason saved", () -> {
            try {
                ParseObject meal = new ParseQuery<>("Meals").whereEqualTo("mealID", photo.getString("mealID")).getFirst();
                // Progress 0 must save favorLevel 0, and the one tapped reason must save a
                // badReason list holding exactly 3.
                return meal.getInt("favorLevel") == 0 && List.of(3).equals(meal.getList("badReason"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aTapOnTheCardsPhotoShowsItFullScreenAndADoubleTapLikesIt() throws Exception {
        // With no one followed, the viewer's own photo is the card that is tapped.
        WallDriver.viewer();
        ParseObject photo = WallDriver.newPhoto("Hotpot");
        MainPageActivity activity = WallDriver.openApp();
        View image = WallDriver.card(WallDriver.wall(activity).mRecyclerView, photo).findViewById(R.id.iv_single_photo);

        OnScreen.tap(image);
        // Idling for 400 ms lets the platform's double-tap timeout pass, so the single tap is
        // handled as a tap and opens the photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WallDriver.waitFor("the gallery", () -> activity.getSupportFragmentManager().findFragmentByTag("Pop Up Photo") != null);
        // its Close (the word is in the art) closes it
        OnScreen.tap(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Pop Up Photo")).getView().findViewById(R.id.iv_close));
        WallDriver.waitFor("the gallery closed", () -> activity.getSupportFragmentManager().findFragmentByTag("Pop Up Photo") == null);

        // Two taps with no idle between them fall inside the double-tap window, so they count as a
        // double tap, which likes the photo.
        OnScreen.tap(image);
        OnScreen.tap(image);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WallDriver.waitFor("the like", () -> count(photo, "like") == 1);
    }

    @Test
    public void aVideoPostPlaysOverTheWholePageAndItsSoundButtonTogglesMute() throws Exception {
        WallDriver.viewer();
        ParseObject photo = WallDriver.newPhoto("Sizzling pan");
        // A few bytes saved as an .mp4; playback is simulated below, so the file is never decoded.
        ParseFile clip = new ParseFile("meal.mp4", new byte[] {0, 0, 0, 24});
        clip.save();
        photo.put("video", clip);
        // Saving the video on the photo makes the card's photo tap open the video layout instead
        // of the gallery.
        photo.save();
        MainPageActivity activity = WallDriver.openApp();

        OnScreen.tap(WallDriver.card(WallDriver.wall(activity).mRecyclerView, photo).findViewById(R.id.iv_single_photo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WallDriver.waitFor("the video", () -> activity.findViewById(R.id.video_layout).isShown());
        // the device's player prepares the 5 s clip: it starts muted
        VideoViewControlAudio video = activity.findViewById(R.id.video_view);
        String url = shadowOf(video).getVideoURIString();
        // ShadowMediaPlayer needs media info for this URI before prepare: a 5000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // The test hands its own prepared player to the view's listener, as the platform would, so
        // the app's volume calls land on a player whose shadow can be inspected.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        ImageView sound = activity.findViewById(R.id.iv_play_audio);
        assertEquals(R.drawable.icon_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // "Muted" (its word is in the art) lies over the bottom bar and takes the tap: the sound comes on
        OnScreen.tap(sound);
        assertEquals(R.drawable.icon_play_audio, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The volumes are read from the shadow, which records what the app set: 1 after unmuting
        // and 0 after muting again.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        OnScreen.tap(sound);
        assertEquals(R.drawable.icon_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    }

    @Test
    public void theFollowButtonOnAStrangersCardFollowsTheAuthorAndBothCountsFollow() throws Exception {
        // A long display name so that the name has to be ellipsized before the follow button.
        ParseUser stranger = WallDriver.newUser("Stranger With A Rather Long Display Name");
        ParseObject photo = WallDriver.newPhoto("Waffles");
        ParseUser viewer = WallDriver.viewer();
        MainPageActivity activity = WallDriver.openApp();
        DrawerMainWallFragment wall = WallDriver.wall(activity);
        // A stranger's meal appears on For you, not on Following, so that tab is opened first.
        OnScreen.tap(activity.findViewById(R.id.recommend_head_layout));
        View follow = WallDriver.card(wall.mForYouRecyclerView, photo).findViewById(R.id.btn_user_follow);
        assertEquals(activity.getString(R.string.main_wall_recycler_adapter_01d0), ((TextView) follow).getText().toString());
        // the long name ends in "…" before the button, not cut off at a word
        TextView name = WallDriver.card(wall.mForYouRecyclerView, photo).findViewById(R.id.iv_user_info);
        // The first line must be ellipsized, and the name must end at or left of the button's left
        // edge.
        assertTrue(name.getLayout().getEllipsisCount(0) > 0 && name.getRight() <= follow.getLeft());

        OnScreen.tap(follow);
        // The card is re-found on each poll, because the list may rebind it when the follow state
        // changes.
        WallDriver.waitFor("the card showing the author followed", () ->
                !WallDriver.find(wall.mForYouRecyclerView, photo).findViewById(R.id.btn_user_follow).isShown());
        // Once the card has changed, the app's local cache must already hold the author.
        assertNotNull(FollowingUserCache.get(stranger.getObjectId()));
        WallDriver.waitFor("both counts", () -> {
            try {
                // The users are read fresh from the backend, not through the in-memory objects.
                // Both users are new, so 1 means exactly this follow.
                return ParseUser.getQuery().get(viewer.getObjectId()).getInt("following_user_count") == 1
                        && ParseUser.getQuery().get(stranger.getObjectId()).getInt("follow_user_count") == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The viewer's "following" relation must also hold the stranger, as well as the counters.
        assertTrue(viewer.getRelation("following").getQuery().find().stream().anyMatch(u -> u.getObjectId().equals(stranger.getObjectId())));
    }

    @Test
    public void sharingACardsPhotoToOtherAppsHandsThemAContentUri() throws Exception {
        // as on a device, the public Pictures folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        WallDriver.viewer();
        ParseObject photo = WallDriver.newPhoto("Dumplings");
        MainPageActivity activity = WallDriver.openApp();
        DrawerMainWallFragment wall = WallDriver.wall(activity);
        // Waiting for the card means mWallList holds the meal's group before it is searched.
        WallDriver.card(wall.mRecyclerView, photo);
        // get() fails the test if no group carries this meal.
        WallGroupInfo group = wall.mWallList.stream().filter(g -> photo.getString("mealID").equals(g.getStrMealId())).findFirst().get();

        // Calls the fragment's share method directly with the group's first entry, which is what
        // the card's share action would pass.
        wall.shareToOtherApps(group.wallinfoLinkedList.getFirst());
        Intent[] chooser = new Intent[1];
        // what the page started before (its permission request) is passed over
        WallDriver.waitFor("the share sheet", () -> {
            // Drains every screen the activity has started and keeps the last chooser among them.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // a file:// address crashes the app on Android 7 and later; other apps get a content:// one they may read
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

/*
 * Drives the single photo page under Robolectric. Each test creates an owner and a photo, usually
 * followed by a viewer who acts on it. The page is opened with the extras a shop's photo grid
 * sends, and the test waits until the photo's caption row is laid out. Taps go to views found by
 * id or by button label. Results are checked on screen and on the backend: Activity rows of type
 * like or comment, the Photo row itself and its lastViewTime. The ⋯ menu is a dialog fragment
 * tagged editDialog whose entries are picked by view id.
 */
package com.obnovo.menu.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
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

import java.time.Duration;
import java.util.ArrayList;

/**
 * The single photo page (SearchPhotoPageViewActivity with PhotoGroupSingleViewFragment), opened the
 * way a shop's photo grid opens it: the photo's row shows its caption, and the heart and the
 * comment box there save a like and a comment, and reading a long caption records the view; the ⋯ menu deletes my photo or copies
 * the link of another user's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {

    @BeforeClass
    public static void backend() {
        // Runs once before all tests, because each test saves and queries through this backend.
        Backend.start();
    }

    /**
     * count() throws a checked exception that cannot leave a lambda, so failure returns -1. That
     * value never equals an expected count, so asserts fail and waits keep trying.
     */
    private static int count(ParseObject photo, String type) {
        try {
            return new ParseQuery<>("Activity").whereEqualTo("type", type).whereEqualTo("photo", photo).count();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The page as ShopPhotoThumbnailAdapter opens it for a tapped thumbnail, once the photo's row shows. */
    private static SearchPhotoPageViewActivity open(ParseObject photo, String caption) throws Exception {
        // the grid's thumbnails are the shop's meals: it hands on the photo's meal's id
        String meal = ParseQuery.getQuery("Meals").whereEqualTo("mealID", photo.getString("mealID")).getFirst().getObjectId();
        // The list holds one id, the meal's object id, and currentNumber 0 selects that single
        // entry.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(meal);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPhotoPageViewActivity.class);
        // Like the list, photo_object_id carries the meal's object id, not the photo's.
        intent.putExtra("photo_object_id", meal);
        intent.putExtra("currentNumber", 0);
        intent.putStringArrayListExtra("photo_id", ids);
        intent.putExtra("fromShopPhoto", true);
        intent.putExtra("queryMeal", true);
        intent.putExtra("ga_from", "From Shop New Photo Page");
        SearchPhotoPageViewActivity activity = Robolectric.buildActivity(SearchPhotoPageViewActivity.class, intent).setup().get();
        // The caption view exists only after the photo's row is built, so both a missing view and
        // other text are waited out. contains still matches when the caption is shown cut.
        WallDriver.waitFor("the photo's row", () -> activity.findViewById(R.id.wall_caption_msg) != null
                && ((TextView) activity.findViewById(R.id.wall_caption_msg)).getText().toString().contains(caption));
        return activity;
    }

    /** Opens the row's ⋯ menu ("More") and picks an entry on its panel. */
    private static void menu(SearchPhotoPageViewActivity activity, int entry) {
        // The ⋯ button is found by its "More" label anywhere in the window.
        OnScreen.tap(WallDriver.button(activity.getWindow().getDecorView(), "More"));
        // idle() lets the menu's fragment transaction commit before it is looked up by tag.
        WallDriver.idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editDialog");
        WallDriver.assertPanel(menu.getView());
        OnScreen.tap(menu.getView().findViewById(entry));
        WallDriver.idle();
    }

    @Test
    public void showsThePhotoAndLikesAndCommentsOnIt() throws Exception {
        // The viewer is created last and is the one who likes and comments, as the fromUser check
        // below confirms.
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Noodles at noon");
        ParseUser viewer = WallDriver.newUser("Viewer");

        SearchPhotoPageViewActivity activity = open(photo, "Noodles at noon");
        View row = activity.getWindow().getDecorView();
        OnScreen.assertHittable(WallDriver.button(row, "Save"));
        // The heart's colour before the like is kept so that the change after the like can be
        // checked.
        int notLiked = WallDriver.colour(activity.findViewById(R.id.iv_wall_like));

        OnScreen.tap(WallDriver.button(row, "Like"));
        WallDriver.waitFor("the like", () -> count(photo, "like") == 1);
        // Once the backend holds one like row, the like count on screen reads 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_wall_like)).getText().toString());
        assertTrue(notLiked != WallDriver.colour(activity.findViewById(R.id.iv_wall_like)));

        // the comment button opens the row's comment box
        OnScreen.tap(WallDriver.button(row, "Comment"));
        // isShown is true only when the box and every parent are visible, so this waits for the
        // box to actually open.
        WallDriver.waitFor("the comment box", () -> activity.findViewById(R.id.wall_comment_edittext).isShown());
        // Send, greyed while the box is empty, is a light button under its dark word
        View send = activity.findViewById(R.id.wall_comment_send);
        // Send is drawn into a bitmap so its real colour can be read. The view must already be
        // laid out, because createBitmap throws on a zero width or height. Red and green both
        // above 200 at pixel (3, 3), near the top-left corner, mean a light background there.
        Bitmap drawn = Bitmap.createBitmap(send.getWidth(), send.getHeight(), Bitmap.Config.ARGB_8888);
        send.draw(new Canvas(drawn));
        assertTrue(Color.red(drawn.getPixel(3, 3)) > 200 && Color.green(drawn.getPixel(3, 3)) > 200);
        ((TextView) activity.findViewById(R.id.wall_comment_edittext)).setText("Looks great");
        OnScreen.tap(activity.findViewById(R.id.wall_comment_send));

        WallDriver.waitFor("the comment", () -> count(photo, "comment") == 1);
        ParseObject comment = new ParseQuery<>("Activity").whereEqualTo("type", "comment").whereEqualTo("photo", photo).getFirst();
        assertEquals("Looks great", comment.getString("content"));
        // fromUser must be the viewer, the user created last, not the photo's owner.
        assertEquals(viewer.getObjectId(), comment.getParseUser("fromUser").getObjectId());
        WallDriver.waitFor("the comment shown", () -> activity.findViewById(R.id.comment_row_user_comment) != null
                && ((TextView) activity.findViewById(R.id.comment_row_user_comment)).getText().toString().contains("Looks great"));
        // The comment counter on the row reads 1 after the one saved comment.
        assertTrue(((TextView) activity.findViewById(R.id.tv_wall_comment)).getText().toString().equals("1"));
    }

    @Test
    public void aCategoryInBothCategoryListsShowsOnce() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Ramen");
        // picked "Noodles" and "Soup", and typed "Noodles" again as a new category
        photo.put("categoryString", "Noodles/Soup");
        // The user-created string starts with a slash and repeats the picked Noodles. The shown
        // text must still list each category once: "Noodles  |  Soup", with two spaces on each
        // side of the bar.
        photo.put("userCreatedCategoryString", "/Noodles");
        // Saved before the page opens, because the page reads the photo from the backend.
        photo.save();
        SearchPhotoPageViewActivity activity = open(photo, "Ramen");

        assertEquals("Noodles  |  Soup", ((TextView) activity.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void aLongCaptionShowsCutAndReadMoreShowsItAllAndCountsTheView() throws Exception {
        WallDriver.newUser("Owner");
        StringBuilder caption = new StringBuilder("Tasting menu");
        // The heading plus twelve course lines make a caption long enough to be cut. "Course 12",
        // the last line, appears only when the whole caption is shown.
        for (int course = 1; course <= 12; course++) caption.append("\nCourse ").append(course);
        ParseObject photo = WallDriver.newPhoto(caption.toString());
        WallDriver.newUser("Viewer");
        SearchPhotoPageViewActivity activity = open(photo, "Tasting menu");
        TextView shown = activity.findViewById(R.id.wall_caption_msg);
        // The cut caption ends in three dots.
        assertTrue(shown.getText().toString().endsWith("..."));

        OnScreen.tap(activity.findViewById(R.id.wall_read_more_layout));
        WallDriver.waitFor("the whole caption", () -> ((TextView) activity.findViewById(R.id.wall_caption_msg)).getText().toString().contains("Course 12"));
        // the view is recorded on the photo (updatePhotoLastViewTime)
        WallDriver.waitFor("the view recorded", () -> {
            try {
                // get throws when the photo is missing, and getDate returns null until the field
                // is set. Both cases make the condition false, so waitFor keeps polling.
                return new ParseQuery<>("Photo").get(photo.getObjectId()).getDate("lastViewTime") != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void myPhotosMenuDeletesThePhotoAndClosesThePage() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Leftovers");
        SearchPhotoPageViewActivity activity = open(photo, "Leftovers");

        // The owner is the last user created, so the photo is the current user's own and the menu
        // offers delete.
        menu(activity, R.id.tv_delete_photo);
        WallDriver.waitFor("the page closed", activity::isFinishing);
        // Counting by objectId gives 0 only once the Photo row is gone from the backend.
        assertEquals(0, new ParseQuery<>("Photo").whereEqualTo("objectId", photo.getObjectId()).count());
    }

    @Test
    public void anotherUsersPhotoMenuCopiesItsLink() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Pancakes");
        WallDriver.newUser("Viewer");
        SearchPhotoPageViewActivity activity = open(photo, "Pancakes");

        // With the viewer signed in, the entry with id tv_change_album puts into the clipboard the
        // share address ending in the photo's object id.
        menu(activity, R.id.tv_change_album);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/photos/" + photo.getObjectId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTapOnThePhotoShowsItFullScreen() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Curry");
        SearchPhotoPageViewActivity activity = open(photo, "Curry");

        OnScreen.tap(activity.findViewById(R.id.wall_photo));
        // The main looper's clock is moved forward so that the pending tap handling runs before
        // the test waits for the fragment tagged "Pop Up Photo".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // no second tap: a single one
        WallDriver.waitFor("the full-screen photo", () -> activity.getSupportFragmentManager().findFragmentByTag("Pop Up Photo") != null);
    }

    @Test
    public void offlineTheHeartLikesNothing() throws Exception {
        WallDriver.newUser("Owner");
        ParseObject photo = WallDriver.newPhoto("Bagels");
        WallDriver.newUser("Viewer");
        SearchPhotoPageViewActivity activity = open(photo, "Bagels");

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the heart must show the not-online toast and leave both the
        // count on screen and the backend unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnScreen.tap(WallDriver.button(activity.getWindow().getDecorView(), "Like"));
        WallDriver.idle();
        assertEquals(activity.getString(R.string.error_not_online), ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_wall_like)).getText().toString());
        assertEquals(0, count(photo, "like"));
    }
}

/*
 * Robolectric tests that open each step of the post composer from its row on the composer screen,
 * fill it in as a user would, and then check what the post writes to the Parse backend, or what
 * the composer shows afterwards. The steps covered are category, dish and price, crop, photo
 * order, and check-in with a new shop and its rating; a last test opens the add-shop screen on its
 * own. Composer setup, stepping and posting go through MultiPostTest's composerScreen, step and
 * post helpers. The slide helper is shared with PhotoEditorsTest.
 */
package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static com.obnovo.menu.post.MultiPostTest.composerScreen;
import static com.obnovo.menu.post.MultiPostTest.post;
import static com.obnovo.menu.post.MultiPostTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPhotoEditActivity;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPostCategoryActivity;
import com.obnovo.menu.ui.multipost.MultiPostCheckInActivity;
import com.obnovo.menu.ui.multipost.MultiPostCreateShopActivity;
import com.obnovo.menu.ui.multipost.MultiPostDishPriceActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The post screen's steps (among them a photo removed and a new shop), each opened from its row, and what the post then saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PostStepsTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; every test here then signs a user in with
        // signedInUser.
        Backend.start();
    }

    /** Slides the seekbar's thumb to this fraction of its track, as a finger on the screen would. */
    static void slide(SeekBar bar, float fraction) {
        // Precondition: the bar must be laid out, shown and at least 24dp tall, or the touches
        // below would miss it. For example, at density 2 it needs a height of 48px or more.
        assertTrue(bar.isShown() && bar.getHeight() >= 24 * bar.getResources().getDisplayMetrics().density);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Window coordinates come from getLocationInWindow, so the touch runs along the bar's
        // vertical centre.
        float y = at[1] + bar.getHeight() / 2f;
        // The drag starts from the bar's horizontal middle, not from the thumb's current place, so
        // the finger moves from there to the target.
        float from = at[0] + bar.getWidth() / 2f;
        // The fraction is mapped onto the track between the paddings. With a left edge at 0, width
        // 400 and padding 20 on each side, 3/4 gives 20 + 0.75 * 360 = 290.
        float to = at[0] + bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Events are sent through the root view so they reach the bar by the window's normal hit
        // testing, in the same window coordinates.
        View root = bar.getRootView();
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP share the down time t, with event times 50ms apart, so they form a
        // single gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Runs anything the bar's listeners posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedCategoryIsSavedWithThePhoto() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ActivityController<MultiPostActivity> screen = composerScreen(1);
        MultiPostActivity post = screen.get();
        OnScreen.tap(post.categoryLayout);
        step(screen, MultiPostCategoryActivity.class, category -> {
            category.etInputCategory.setText("Night market");
            OnScreen.tap(category.btnAddCategory);
            OnScreen.tap(category.tvDone);
        });

        List<ParseObject> saved = post(post, user, 1);
        // The saved category is expected to be the typed name with a leading slash.
        assertEquals("/Night market", saved.get(0).getString("userCreatedCategoryString"));
    }

    @Test
    public void dishAndPriceAreSavedWithThePhoto() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ActivityController<MultiPostActivity> screen = composerScreen(1);
        MultiPostActivity post = screen.get();
        OnScreen.tap(post.dishPriceLayout);
        step(screen, MultiPostDishPriceActivity.class, dishes -> {
            // The first row of the dish list takes the dish name and price.
            android.view.View row = dishes.mRecyclerView.getChildAt(0);
            ((EditText) row.findViewById(R.id.etDishName)).setText("Beef noodles");
            ((EditText) row.findViewById(R.id.etDishPrice)).setText("180");
            OnScreen.tap(dishes.tvSettingOK);
        });

        List<ParseObject> saved = post(post, user, 1);
        assertEquals("Beef noodles", saved.get(0).getString("photoDish"));
        assertEquals("180", saved.get(0).getString("photoPrice"));
    }

    @Test
    public void croppedPhotoIsTheOnePosted() throws Exception {
        ParseUser user = signedInUser(true, 0);
        // The phone's GPU: GPUImage asks for OpenGL ES 2.0.
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0, with the major version in the high 16 bits.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ActivityController<MultiPostActivity> screen = composerScreen(1);
        MultiPostActivity post = screen.get();
        OnScreen.tap(post.ivAdjustPhotoFilter);
        step(screen, MultiPhotoEditActivity.class, edit -> {
            OnScreen.tap(edit.mTabHost.getTabWidget().getChildTabViewAt(2)); // the crop tab, named in its art
            OnScreen.tap(edit.findViewById(R.id.ivRatio169)); // the 16:9 ratio, named in its art
            OnScreen.tap(edit.tvDone);
        });
        assertTrue(MenuUtils.getMultiPhotoList().get(0).isBoolPhotoAdjusted());
        android.graphics.Bitmap cropped = MenuUtils.getMultiPhotoList().get(0).getBitmap();
        // 16/9 is about 1.778; the 0.02 tolerance allows for whole-pixel rounding of the cropped
        // size.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);

        List<ParseObject> saved = post(post, user, 1);
        assertTrue(saved.get(0).getParseFile("image") != null);
    }

    @Test
    public void photoRemovedInTheOrderPanelLeavesThePost() throws Exception {
        signedInUser(true, 0);
        MultiPostActivity post = composerScreen(2).get();
        OnScreen.tap(post.ivAdjustPhotoOrder); // Order, named in its art
        // The composer was made with two photos, so the order panel lists two rows; removing the
        // second leaves the page counter at 1/1.
        assertEquals(2, OnScreen.rowsShown(post.adjustPhotoOrderRecyclerView));
        OnScreen.tap(post.adjustPhotoOrderRecyclerView.getChildAt(1).findViewById(R.id.photo_order_item_delete_imageView)); // Remove
        assertEquals("1/1", post.tvCurrentPage.getText().toString());
    }

    @Test
    public void newShopAndRatingAreSavedWithThePost() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ActivityController<MultiPostActivity> screen = composerScreen(1);
        MultiPostActivity post = screen.get();
        OnScreen.tap(post.layoutToCheckPosition);
        // The check-in screen is built from the Intent the composer just started, and only then is
        // the composer paused and stopped, matching the order in which one screen covers another.
        ActivityController<MultiPostCheckInActivity> checkIn = Robolectric.buildActivity(MultiPostCheckInActivity.class, nextStartedActivity()).setup().visible();
        screen.pause().stop();
        checkIn.get().mCreate_Shop_Name.setText("Grandma's Kitchen");
        OnScreen.tap(checkIn.get().layoutAddShop);
        MultiPostCreateShopActivity create = Robolectric.buildActivity(MultiPostCreateShopActivity.class, nextStartedActivity()).setup().visible().get();
        checkIn.pause().stop();
        create.etAddShopName.setText("Grandma's Kitchen");
        create.etAddShopBranch.setText("Harbour");
        OnScreen.tap(create.tvAddShop);
        // Add finishes the create screen; resuming check-in should make it finish too, before the
        // composer comes back to the front.
        assertTrue(create.isFinishing());
        checkIn.start().resume();
        assertTrue(checkIn.get().isFinishing());
        screen.start().resume();

        // With a shop the rating step comes first: the thumb is slid one step up, to "great" (3).
        OnScreen.tap(post.tvPostDone);
        assertEquals(View.VISIBLE, post.shopRatingLayout.getVisibility());
        // Sliding to 3/4 of the track is expected to land on the great label, which is saved as
        // favorLevel 3.
        slide(post.ratingSeekbar, 3 / 4f);
        assertEquals(post.getString(R.string.shop_rating_great), post.tvShopRatingText.getText().toString());
        OnScreen.tap(post.tvShopRatingCheck);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo").whereEqualTo("user", user).include("restaurantPointer");
        // Polls until exactly one photo of this user exists; a failed count is treated as not
        // there yet.
        waitFor("the photo", () -> {
            try {
                return query.count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        ParseObject photo = query.getFirst();
        assertEquals("Grandma's Kitchen", photo.getParseObject("restaurantPointer").getString("name"));
        assertEquals("Harbour", photo.getParseObject("restaurantPointer").getString("branch"));
        // The rating is stored on the Meals row that the photo's mealID names.
        assertEquals(3, ParseQuery.getQuery("Meals").get(photo.getString("mealID")).getInt("favorLevel"));
    }

    @Test
    public void shopWithoutANameIsNotAdded() throws Exception {
        signedInUser(true, 0);
        AppPreferencesHelper.init(RuntimeEnvironment.getApplication());
        // The add-shop flag starts false so the test can check that a rejected add leaves it
        // unchanged.
        AppPreferencesHelper.setPrefAddShop(false);
        // As MultiPostCheckInActivity.navToAddShop starts it, with nothing typed yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPostCreateShopActivity.class);
        // An empty shop_name is how the screen is started when nothing was typed on the check-in
        // screen.
        intent.putExtra("shop_name", "");
        MultiPostCreateShopActivity create = Robolectric.buildActivity(MultiPostCreateShopActivity.class, intent).setup().visible().get();
        create.etAddShopBranch.setText("Harbour");
        OnScreen.tap(create.tvAddShop);

        // A rejected add keeps the screen open, leaves the flag false and shows the no-name toast.
        assertFalse(create.isFinishing());
        assertFalse(AppPreferencesHelper.getPrefAddShop());
        assertEquals(create.getString(R.string.multi_post_add_shop_no_name_string), ShadowToast.getTextOfLatestToast());
    }
}

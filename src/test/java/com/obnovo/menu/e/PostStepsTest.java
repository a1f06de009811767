package com.obnovo.menu.e;

import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static com.obnovo.menu.e.MultiPostTest.composer;
import static com.obnovo.menu.e.MultiPostTest.composerScreen;
import static com.obnovo.menu.e.MultiPostTest.post;
import static com.obnovo.menu.e.MultiPostTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obnovo.menu.Backend;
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

/** e03 (a new shop), e04, e05, e07: the post screen's steps, each opened from its row, and what the post then saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PostStepsTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void typedCategoryIsSavedWithThePhoto() throws Exception {
        ParseUser user = signedInUser(true, 0);
        MultiPostActivity post = composer(1);
        post.categoryLayout.performClick();
        step(post, MultiPostCategoryActivity.class, category -> {
            category.etInputCategory.setText("Night market");
            category.btnAddCategory.performClick();
            category.tvDone.performClick();
        });

        List<ParseObject> saved = post(post, user, 1);
        assertEquals("/Night market", saved.get(0).getString("userCreatedCategoryString"));
    }

    @Test
    public void dishAndPriceAreSavedWithThePhoto() throws Exception {
        ParseUser user = signedInUser(true, 0);
        MultiPostActivity post = composer(1);
        post.dishPriceLayout.performClick();
        step(post, MultiPostDishPriceActivity.class, dishes -> {
            android.view.View row = dishes.mRecyclerView.getChildAt(0);
            ((EditText) row.findViewById(R.id.etDishName)).setText("Beef noodles");
            ((EditText) row.findViewById(R.id.etDishPrice)).setText("180");
            dishes.tvSettingOK.performClick();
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
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        MultiPostActivity post = composer(1);
        post.ivAdjustPhotoFilter.performClick();
        step(post, MultiPhotoEditActivity.class, edit -> {
            edit.mTabHost.setCurrentTab(2);
            edit.tvDone.performClick();
        });
        assertTrue(MenuUtils.getMultiPhotoList().get(0).isBoolPhotoAdjusted());

        List<ParseObject> saved = post(post, user, 1);
        assertTrue(saved.get(0).getParseFile("image") != null);
    }

    @Test
    public void newShopAndRatingAreSavedWithThePost() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ActivityController<MultiPostActivity> screen = composerScreen(1);
        MultiPostActivity post = screen.get();
        post.layoutToCheckPosition.performClick();
        ActivityController<MultiPostCheckInActivity> checkIn = Robolectric.buildActivity(MultiPostCheckInActivity.class, nextStartedActivity()).setup().visible();
        screen.pause().stop();
        checkIn.get().mCreate_Shop_Name.setText("Grandma's Kitchen");
        checkIn.get().layoutAddShop.performClick();
        MultiPostCreateShopActivity create = Robolectric.buildActivity(MultiPostCreateShopActivity.class, nextStartedActivity()).setup().visible().get();
        checkIn.pause().stop();
        create.etAddShopName.setText("Grandma's Kitchen");
        create.etAddShopBranch.setText("Harbour");
        create.tvAddShop.performClick();
        assertTrue(create.isFinishing());
        checkIn.start().resume();
        assertTrue(checkIn.get().isFinishing());
        screen.start().resume();

        // With a shop the rating step comes first: "great" (3).
        post.tvPostDone.performClick();
        assertEquals(View.VISIBLE, post.shopRatingLayout.getVisibility());
        post.ratingSeekbar.setProgress(3);
        post.tvShopRatingCheck.performClick();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo").whereEqualTo("user", user).include("restaurantPointer");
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
        assertEquals(3, ParseQuery.getQuery("Meals").get(photo.getString("mealID")).getInt("favorLevel"));
    }

    @Test
    public void shopWithoutANameIsNotAdded() throws Exception {
        signedInUser(true, 0);
        AppPreferencesHelper.setPrefAddShop(false);
        // As MultiPostCheckInActivity.navToAddShop starts it, with nothing typed yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPostCreateShopActivity.class);
        intent.putExtra("shop_name", "");
        MultiPostCreateShopActivity create = Robolectric.buildActivity(MultiPostCreateShopActivity.class, intent).setup().visible().get();
        create.etAddShopBranch.setText("Harbour");
        create.tvAddShop.performClick();

        assertFalse(create.isFinishing());
        assertFalse(AppPreferencesHelper.getPrefAddShop());
        assertEquals(create.getString(R.string.multi_post_add_shop_no_name_string), ShadowToast.getTextOfLatestToast());
    }
}

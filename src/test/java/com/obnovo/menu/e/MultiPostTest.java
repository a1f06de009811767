package com.obnovo.menu.e;

import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnovo.menu.Backend;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Consumer;

/** e01 and e02: photos picked in the gallery become a Meal with one Photo each on the backend. */
@RunWith(RobolectricTestRunner.class)
public class MultiPostTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The picker as MainPageActivity's add button opens it, with the gallery's photos readable. */
    static MultiSelectPhotoActivity picker(int photos) throws Exception {
        Gallery.withPhotos(photos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MenuUtils.clearMultiPhotoArray();
        MenuUtils.cleanTag();
        return Robolectric.buildActivity(MultiSelectPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiSelectPhotoActivity.class)).setup().visible().get();
    }

    /** Taps the grid's item at position (0 is the camera tile). */
    static void tap(MultiSelectPhotoActivity picker, int position) {
        picker.gridView.getChildAt(position).findViewById(R.id.layout_select_photo_item_thumbnail_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the gallery's first photos in the picker and opens the post screen with Next. */
    static MultiPostActivity composer(int photos) throws Exception {
        return composerScreen(photos).get();
    }

    static ActivityController<MultiPostActivity> composerScreen(int photos) throws Exception {
        MultiSelectPhotoActivity picker = picker(photos);
        for (int i = 1; i <= photos; i++) tap(picker, i);
        picker.selectDoneBtn.performClick();
        Intent next = nextStartedActivity();
        assertEquals(MultiPostActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MultiPostActivity.class, next).setup().visible();
    }

    /** Runs the step screen the post screen just started, and hands its result back. */
    static <A extends Activity> A step(Activity host, Class<A> screen, Consumer<A> input) throws Exception {
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        input.accept(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Posts without a shop (no rating step) and waits for the signed-in user's Photo rows. */
    static List<ParseObject> post(MultiPostActivity post, ParseUser user, int photos) throws Exception {
        post.tvPostDone.performClick();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo").whereEqualTo("user", user);
        waitFor(photos + " photos", () -> {
            try {
                return query.count() == photos;
            } catch (Exception e) {
                return false;
            }
        });
        return query.find();
    }

    @Test
    public void pickedPhotosArePostedAsAMeal() throws Exception {
        ParseUser user = signedInUser(true, 0);
        List<ParseObject> saved = post(composer(2), user, 2);

        String mealID = saved.get(0).getString("mealID");
        assertEquals(mealID, saved.get(1).getString("mealID"));
        assertNotNull(saved.get(0).getParseFile("image"));
        assertEquals(user.getObjectId(), ParseQuery.getQuery("Meals").get(mealID).getParseUser("user").getObjectId());
    }
}

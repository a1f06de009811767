package com.obnovo.menu.e;

import static com.obnovo.menu.a.AppDriver.nextStartedActivity;
import static com.obnovo.menu.a.AppDriver.signedInUser;
import static com.obnovo.menu.a.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.util.List;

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

    @Test
    public void pickedPhotosArePostedAsAMeal() throws Exception {
        ParseUser user = signedInUser(true, 0);
        MultiSelectPhotoActivity picker = picker(2);
        tap(picker, 1);
        tap(picker, 2);
        picker.selectDoneBtn.performClick();

        Intent next = nextStartedActivity();
        assertEquals(MultiPostActivity.class.getName(), next.getComponent().getClassName());
        MultiPostActivity post = Robolectric.buildActivity(MultiPostActivity.class, next).setup().visible().get();
        post.tvPostDone.performClick();

        ParseQuery<ParseObject> photos = ParseQuery.getQuery("Photo").whereEqualTo("user", user);
        waitFor("two photos", () -> {
            try {
                return photos.count() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        List<ParseObject> saved = photos.find();
        String mealID = saved.get(0).getString("mealID");
        assertEquals(mealID, saved.get(1).getString("mealID"));
        assertNotNull(saved.get(0).getParseFile("image"));
        assertEquals(user.getObjectId(), ParseQuery.getQuery("Meals").get(mealID).getParseUser("user").getObjectId());
    }
}

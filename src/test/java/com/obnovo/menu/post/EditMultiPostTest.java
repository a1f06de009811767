/*
 * Tests EditMultiPostActivity on a meal that myMealPhoto builds directly through the Parse SDK.
 * editor opens the screen with the photo's id and mealID, then waits until MenuUtils's shared
 * photo list has an existing object at index 0. The caption screen and the photo picker are built
 * from the intent the editor started, and their results are handed back with receiveResult, as
 * onActivityResult would get them. Tapping tvPostDone then saves, and each test queries Photo rows
 * until the change is visible on the server.
 */
package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.nextStartedActivity;
import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPostCaptionActivity;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing my meal post loads its photos; Save writes a changed caption, or adds the photos picked for it. */
@RunWith(RobolectricTestRunner.class)
public class EditMultiPostTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A meal of mine with one photo, as MenuUtils.postMultiPhoto leaves it. */
    static ParseObject myMealPhoto(ParseUser user, String caption) throws Exception {
        // The meal is saved twice: its objectId exists only after the first save, then it is
        // copied into mealID and saved again.
        ParseObject meal = new ParseObject("Meals");
        meal.put("user", user);
        meal.put("photoCount", 1);
        meal.save();
        meal.put("mealID", meal.getObjectId());
        meal.save();
        ParseFile image = new ParseFile("a_image.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, "image/jpeg");
        // The file is uploaded before the Photo that points to it. The same file serves as both
        // image and thumbnail.
        image.save();
        ParseObject photo = new ParseObject("Photo");
        photo.put("user", user);
        photo.put("image", image);
        photo.put("thumbnail", image);
        photo.put("mealID", meal.getObjectId());
        photo.put("photoDescription", caption);
        photo.put("restaurant", "");
        // A sortIndex of 0 makes this the meal's first and only photo, to match the photoCount of
        // 1.
        photo.put("sortIndex", 0);
        photo.save();
        return photo;
    }

    /** The editor as the wall's own-photo menu opens it. */
    static EditMultiPostActivity editor(ParseObject photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMultiPostActivity.class);
        intent.putExtra("photo_object_id", photo.getObjectId());
        intent.putExtra("meal_id", photo.getString("mealID"));
        // Calling visible() attaches the window, so the editor's views can be tapped.
        EditMultiPostActivity editor = Robolectric.buildActivity(EditMultiPostActivity.class, intent).setup().visible().get();
        // The screen fills the list off the main thread, so it may empty between two reads.
        waitFor("the meal's photos", () -> {
            try {
                // An empty list throws IndexOutOfBoundsException here, which counts as not loaded
                // yet.
                return MenuUtils.getMultiPhotoList().get(0).isBoolExistObject();
            } catch (IndexOutOfBoundsException notYet) {
                return false;
            }
        });
        return editor;
    }

    @Test
    public void changedCaptionIsSaved() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ParseObject photo = myMealPhoto(user, "Old caption");
        EditMultiPostActivity editor = editor(photo);

        OnScreen.tap(editor.photoCaptionLayout);
        // nextStartedActivity gives the intent the caption row started. The same intent is reused
        // below, so the result is matched to that request.
        Intent captionIntent = nextStartedActivity();
        MultiPostCaptionActivity caption = Robolectric.buildActivity(MultiPostCaptionActivity.class, captionIntent).setup().get();
        // The caption screen opens already holding the photo's saved caption.
        assertEquals("Old caption", caption.etCaption.getText().toString());
        caption.etCaption.setText("Beef noodles, extra spicy");
        OnScreen.tap(caption.tvDone);
        // The caption screen's result is delivered to the editor as the answer to captionIntent.
        shadowOf(editor).receiveResult(captionIntent, Activity.RESULT_OK, shadowOf(caption).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        OnScreen.tap(editor.tvPostDone);
        // The row is fetched by id on each check, and any fetch error counts as not saved yet.
        ParseQuery<ParseObject> saved = ParseQuery.getQuery("Photo");
        waitFor("the new caption", () -> {
            try {
                return "Beef noodles, extra spicy".equals(saved.get(photo.getObjectId()).getString("photoDescription"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void addedPhotoJoinsTheMeal() throws Exception {
        ParseUser user = signedInUser(true, 0);
        ParseObject photo = myMealPhoto(user, "First plate");
        EditMultiPostActivity editor = editor(photo);

        // The pager's last tile adds photos through the picker.
        int last = MenuUtils.getMultiPhotoList().size() - 1;
        // The pager is scrolled to the last position so that its holder is bound;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        editor.mViewPager.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        OnScreen.tap(editor.mViewPager.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.multi_post_photo_thumbnail_add_photo));
        Intent pick = nextStartedActivity();
        // The gallery is filled after the picker's intent is taken but before the picker is built,
        // so the picker's query finds the one photo.
        Gallery.withPhotos(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MultiSelectPhotoActivity picker = Robolectric.buildActivity(MultiSelectPhotoActivity.class, pick).setup().visible().get();
        // Position 1 is the first photo, because position 0 is the camera tile.
        MultiPostTest.tap(picker, 1);
        OnScreen.tap(picker.selectDoneBtn);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        OnScreen.tap(editor.tvPostDone);
        // Counting by mealID gives the original photo plus the one picked, so 2 means the new
        // photo joined this meal.
        ParseQuery<ParseObject> meal = ParseQuery.getQuery("Photo").whereEqualTo("mealID", photo.getString("mealID"));
        waitFor("two photos in the meal", () -> {
            try {
                return meal.count() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // The meal earned its points once, when it was made; its later saves (its mealID, the edit) earn nothing.
        assertEquals(1, ParseQuery.getQuery("UserScores").whereEqualTo("type", "postMeal")
                .whereEqualTo("meal", ParseObject.createWithoutData("Meals", photo.getString("mealID"))).count());
    }
}

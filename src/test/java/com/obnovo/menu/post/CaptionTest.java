/*
 * Tests MultiPostCaptionActivity on its own, built from the extras captionIntent puts in. The
 * screen looks up the photo at photo_position in MenuUtils's shared multi-photo list, so each test
 * clears that list first. Two tests then add one photo so that position 0 exists; the third leaves
 * the list empty. The tests check the result Intent after Done, the @-mention suggestions for a
 * user found by name, and the screen finishing when its position is not in the list.
 */
package com.obnovo.menu.post;

import static com.obnovo.menu.start.AppDriver.signedInUser;
import static com.obnovo.menu.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.TestUsers;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MultiPostCaptionActivity;
import com.obnovo.menu.ui.multipost.MultiPostPhoto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

/** The caption step, started with the Intent MultiPostActivity.navToMultiPostCaption builds. */
@RunWith(RobolectricTestRunner.class)
public class CaptionTest {

    @BeforeClass
    public static void backend() {
        // The backend is started once, before any test in the class runs.
        Backend.start();
    }

    /**
     * Every test passes position 0, which points into MenuUtils's photo list, and the caption
     * extra starts empty.
     */
    private static Intent captionIntent(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPostCaptionActivity.class);
        intent.putExtra("photo_url", "content://media/external/images/media/1");
        intent.putExtra("photo_caption", "");
        intent.putExtra("photo_position", position);
        return intent;
    }

    @Test
    public void captionIsReturnedForThePhoto() throws Exception {
        signedInUser(true, 0);
        // Clearing the list and adding one photo makes index 0 match the intent's photo_position.
        MenuUtils.clearMultiPhotoArray();
        MultiPostPhoto photo = new MultiPostPhoto();
        photo.setStrPhotoUrl("content://media/external/images/media/1");
        MenuUtils.addMultiPhoto(photo);

        MultiPostCaptionActivity activity = Robolectric.buildActivity(MultiPostCaptionActivity.class, captionIntent(0)).setup().get();
        activity.etCaption.setText("Crispy noodles");
        OnScreen.tap(activity.tvDone);
        // Idling runs whatever the Done tap posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Crispy noodles", shadow.getResultIntent().getStringExtra("photo_caption"));
        // A default of -1 makes a missing extra fail the assert, since 0 would otherwise pass by
        // chance.
        assertEquals(0, shadow.getResultIntent().getIntExtra("photo_position", -1));
    }

    @Test
    public void mentionFindsAUserWhenFollowingNobody() throws Exception {
        signedInUser(true, 0);
        // The cache is cleared so that no cached followed users can supply the suggestions; a
        // match must come from a search by name.
        FollowingUserCache.clear();
        // "zq" plus the first 8 hex characters of a dashless UUID gives a 10-character name that
        // is new on each run.
        String name = "zq" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        String otherId = TestUsers.other(name).getString("objectId");
        MenuUtils.clearMultiPhotoArray();
        MultiPostPhoto photo = new MultiPostPhoto();
        photo.setStrPhotoUrl("content://media/external/images/media/1");
        MenuUtils.addMultiPhoto(photo);

        MultiPostCaptionActivity activity = Robolectric.buildActivity(MultiPostCaptionActivity.class, captionIntent(0)).setup().get();
        // Typed as a user types: '@', then the name, so the caret stays at the end.
        activity.etCaption.append("@");
        // Appending keeps the caret at the end of the text, as typing would; setText would not.
        activity.etCaption.append(name);
        // This passes only once the tag card is visible and the suggestion list holds exactly one
        // entry, whose user id is the new user's objectId.
        waitFor("the user found by name among the suggestions", () -> activity.mTagCardView.getVisibility() == View.VISIBLE
                && activity.showFollowingList.size() == 1 && otherId.equals(activity.showFollowingList.get(0).get_user_object_id()));
    }

    @Test
    public void photoOutsideThePostClosesTheStep() throws Exception {
        signedInUser(true, 0);
        MenuUtils.clearMultiPhotoArray();
        MultiPostCaptionActivity activity = Robolectric.buildActivity(MultiPostCaptionActivity.class, captionIntent(0)).setup().get();
        // With an empty photo list, position 0 has no photo, so the screen finishes during setup.
        assertTrue(activity.isFinishing());
    }
}

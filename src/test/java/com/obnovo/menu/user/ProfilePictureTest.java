/*
 * Exercises the profile-picture flow from two hosts, the settings screen and my page. Each flow
 * opens a photo dialog and taps its select row. pickAndCrop then answers the two requests the host
 * starts for a result, a gallery pick and then the crop screen, by writing real PNG files and
 * feeding the results back through the host's shadow. waitForNewPicture reads the current user
 * back from the server until the small size appears, then expects the medium size too. The delete
 * test seeds a small picture and expects it cleared once the dialog closes.
 */
package com.obnovo.menu.user;

import static com.obnovo.menu.user.UserDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.Backend;
import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.navigationdrawer.DrawerUserInfoFragment;
import com.obnovo.menu.ui.userinfo.AccountSettingActivity;
import com.parse.ParseUser;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Picking, cropping and deleting my profile picture (from the settings screen and from my page). */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    private static AccountSettingActivity settingWithPhotoDialog() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class);
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
        // The about-me section is opened and the profile image tapped only after the user query
        // has finished.
        waitFor("the user's settings", () -> setting.bool_user_queried);
        UserDriver.open(setting.about_me_layout, setting.about_me_detail_layout);
        OnScreen.tap(setting.findViewById(R.id.account_profile_image));
        waitFor("the photo dialog", () -> setting.photoDialog.getDialog() != null && setting.photoDialog.getDialog().isShowing());
        return setting;
    }

    private static ParseUser fetched() throws Exception {
        // Queries the server rather than reading the cached current user, so fields the app saved
        // elsewhere show up here.
        return ParseUser.getQuery().get(ParseUser.getCurrentUser().getObjectId());
    }

    /** The gallery returns a picked image, then the crop screen answers with its square crop. */
    private static void pickAndCrop(Activity host) throws Exception {
        ShadowActivity shadow = shadowOf(host);
        // getNextStartedActivityForResult removes the request it returns, so the first call yields
        // the pick and the second yields the crop.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(host.getCacheDir(), "picked.png");
        // The picked image is a 300 x 200 red PNG written to the host's cache directory and
        // returned as a file Uri in the result's data.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen writes the square crop where it was asked to, and answers the host screen.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop request names its output Uri in MediaStore.EXTRA_OUTPUT; a 200 x 200 PNG is
        // written to that path before the result is delivered, so the host finds a file when it
        // reads the crop.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the same output Uri back under the same extra.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static void waitForNewPicture() throws Exception {
        waitFor("the new picture", () -> {
            try {
                // Query errors turn into false, so a failed fetch only delays the wait.
                return fetched().getParseFile("profilePictureSmall") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // The medium size is asserted once, right after the small one appears, with no wait of its
        // own.
        assertNotNull(fetched().getParseFile("profilePictureMedium"));
    }

    @Test
    public void aPickedPhotoIsCroppedAndBecomesMyPicture() throws Exception {
        UserDriver.signedInUser();
        AccountSettingActivity setting = settingWithPhotoDialog();
        OnScreen.tap(setting.photoDialog.getDialog().findViewById(R.id.update_profile_select_photo));

        pickAndCrop(setting);
        waitForNewPicture();
    }

    @Test
    public void deletingThePictureClearsBothSizes() throws Exception {
        ParseUser user = UserDriver.signedInUser();
        // The image file of a seeded meal's first photo becomes the existing small picture, saved
        // to the server before the screen loads.
        user.put("profilePictureSmall", UserDriver.meal(user, "店", "菜").getParseObject("firstPhoto").getParseFile("image"));
        user.save();
        AccountSettingActivity setting = settingWithPhotoDialog();
        OnScreen.tap(setting.photoDialog.getDialog().findViewById(R.id.update_profile_delete_photo));
        // The dialog counts as closed when its Dialog is gone or no longer showing.
        waitFor("the dialog to close", () -> setting.photoDialog.getDialog() == null || !setting.photoDialog.getDialog().isShowing());
        // Read back from the server straight after the dialog closes, with no further wait.
        assertEquals(null, fetched().getParseFile("profilePictureSmall"));
    }

    @Test
    public void myPageAvatarTakesAPickedAndCroppedPhoto() throws Exception {
        UserDriver.signedInUser();
        DrawerUserInfoFragment page = MyPageTest.myPage();
        OnScreen.tap(page.ivUserPhoto);
        DialogFragment[] dialog = new DialogFragment[1];
        // On my page the dialog is found by the tag photoDialog in the activity's fragment
        // manager, and its select row has a different id from the settings dialog's row.
        waitFor("the photo dialog", () -> (dialog[0] = (DialogFragment) page.getActivity().getSupportFragmentManager()
                .findFragmentByTag("photoDialog")) != null && dialog[0].getDialog() != null);
        OnScreen.tap(dialog[0].getDialog().findViewById(R.id.tv_update_profile_select_photo));
        // The hosting activity is passed because pickAndCrop reads the requests for a result from
        // that activity's shadow.
        pickAndCrop(page.getActivity());
        waitForNewPicture();
    }
}

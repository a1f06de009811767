/*
 * Lets the signed-in Parse user replace or remove their profile picture from a small dialog.
 * Taking a photo or choosing one from the gallery starts an external activity, and its result
 * comes back through onActivityResult. That method hands the image URI to the crop library. The
 * cropped image is then decoded and uploaded as a 512x512 PNG and a 180x180 JPEG in two file
 * fields on the user. Deleting removes both fields. uri_cropImage is shared by cropPic,
 * handleCroppedImage and postProfilePicture, and every save callback calls back into a host that
 * must be an AccountSettingActivity.
 */
package com.obnovo.menu.ui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingPopUpPhotoDialog extends DialogFragment {

    /**
     * Request codes that tell camera results from gallery results in onActivityResult; they share
     * that switch with Crop's codes, so all four values must differ.
     */
    public static final int GET_Take = 100;
    public static final int GET_Select = 101;

    private TextView tv_update_profile_take_photo;
    private TextView tv_update_profile_select_photo;

    /**
     * Set by cropPic; uri_cropImage first holds the crop destination in the cache dir, then
     * handleCroppedImage replaces it with the URI the crop result reports.
     */
    private Uri uri_originalImage;
    private Uri uri_cropImage;

    /**
     * Records which source the last image came from: true for the camera, false for the gallery.
     */
    private boolean bool_take = false;
    /**
     * Pixel size of the small JPEG, scaled from the 512x512 medium bitmap.
     */
    private int i_thumbnail_width = 180;
    private int i_thumbnail_height = 180;

    /**
     * Same value as Activity.RESULT_OK, so cancelled or failed results are ignored.
     */
    public static final int Result_Ok = -1;

    /**
     * Builds the dialog and wires its three options. The delete option locks the dialog until its
     * save callback runs, so a second request can't start while one is pending.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_popup_photo, container, false);

        tv_update_profile_take_photo = (TextView) view.findViewById(R.id.update_profile_take_photo);
        tv_update_profile_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_camera();
            }
        });

        tv_update_profile_select_photo = (TextView) view.findViewById(R.id.update_profile_select_photo);
        tv_update_profile_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_gallery();
            }
        });

        // Declared final so the anonymous delete listener below can capture it.
        final ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.update_profile_progressbar);
        final TextView tv_update_profile_delete_photo = (TextView) view.findViewById(R.id.update_profile_delete_photo);
        tv_update_profile_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressBar.setVisibility(View.VISIBLE);

                // With outside touches and every option disabled, the dialog can only close from
                // the save callback.
                getDialog().setCanceledOnTouchOutside(false);
                tv_update_profile_select_photo.setClickable(false);
                tv_update_profile_take_photo.setClickable(false);
                tv_update_profile_delete_photo.setClickable(false);

                ParseUser user = ParseUser.getCurrentUser();

                user.remove("profilePictureMedium");
                user.remove("profilePictureSmall");
                // The callback runs after the network save, when the fragment may already be
                // detached, hence the getActivity and getDialog null checks.
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {

                            // The progress bar is hidden only on success; on failure the dialog is
                            // dismissed with it still shown.
                            mProgressBar.setVisibility(View.GONE);

                            if(getActivity() != null)
                                MenuUtils.toast(getActivity(), getString(R.string.delete_profile_success));

                        } else {
                            if(getActivity() != null)
                                MenuUtils.toast(getActivity(), getString(R.string.delete_profile_fail));
                        }

                        if(getDialog() != null)
                            getDialog().dismiss();

                        // The cast throws ClassCastException if the host is any other activity.
                        if(getActivity() != null)
                            ((AccountSettingActivity) getActivity()).updateProfile();

                    }
                });
            }
        });
        return view;
    }

    /**
     * No EXTRA_OUTPUT is given, so camera apps may return only a small bitmap in the extras and a
     * null data URI, which GET_Take checks for.
     */
    private void open_camera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, GET_Take);

    }

    private void open_gallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, GET_Select);

    }

    /**
     * Removes both picture fields like the delete button does, but without the progress bar or
     * disabling the options.
     */
    private void deleteProfile() {

        ParseUser user = ParseUser.getCurrentUser();

        user.remove("profilePictureMedium");
        user.remove("profilePictureSmall");
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {

                    if(getActivity() != null)
                        MenuUtils.toast(getActivity(), getString(R.string.delete_profile_success));

                } else {
                    if(getActivity() != null)
                        MenuUtils.toast(getActivity(), getString(R.string.delete_profile_fail));
                }

                if(getDialog() != null)
                    getDialog().dismiss();

                if(getActivity() != null)
                    ((AccountSettingActivity) getActivity()).updateProfile();

            }
        });

    }

    /**
     * Records the source and starts a square crop, using a destination file in the app cache dir.
     */
    private void cropPic(Uri data, int outPutX, int outPutY) {

        uri_originalImage = data;
        // The fixed name means each crop overwrites the same cache file.
        uri_cropImage = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));

        // Crop starts from the activity, so its result arrives at the activity under
        // Crop.REQUEST_CROP and reaches this fragment's REQUEST_CROP case only if passed on to it.
        Crop.of(uri_originalImage, uri_cropImage).asSquare().start(getActivity());

    }

    /**
     * Routes results by request code. For example, a gallery pick returns RESULT_OK with a content
     * URI, goes to GET_Select, starts the crop and dismisses the dialog. The crop's later result
     * goes to REQUEST_CROP and on to the upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Result_Ok && data != null) {

            Uri originalUri = data.getData();

            switch (requestCode) {

                case GET_Take:

                    bool_take = true;

                    if (originalUri != null)
                        cropPic(originalUri,1,1);

                    getDialog().dismiss();
                    break;

                case GET_Select:

                    bool_take = false;

                    cropPic(originalUri,1,1);

                    getDialog().dismiss();
                    break;

                // pick request: start cropping, then falls through to the crop result handling
                case Crop.REQUEST_PICK:

                    cropPic(originalUri,1,1);
                    getDialog().dismiss();

                // crop request
                case Crop.REQUEST_CROP:

                    // Crop.getOutput reads the output URI that the crop screen put in the result
                    // intent.
                    Uri resultUri = Crop.getOutput(data);
                    handleCroppedImage(resultUri);

                    break;
                default:
                    break;
            }
        }
    }

    private void handleCroppedImage(Uri uri) {

        // Stored first because postProfilePicture reads the image from this field, not from a
        // parameter.
        this.uri_cropImage = uri;

        postProfilePicture();

        getDialog().dismiss();

    }

    /**
     * Uploads the cropped image, or, if it can't be decoded, the private file take_photo.png. The
     * fallback runs only while b_original is still null. A failure after a successful decode is
     * only logged.
     */
    private void postProfilePicture() {

        Bitmap b_original = null;

        try {
            InputStream is_originalImage = getActivity().getContentResolver().openInputStream(uri_cropImage);
            try {
                // decodeStream returns null for undecodable data. createScaledBitmap then throws,
                // and the catch below leaves b_original null, which selects the fallback.
                b_original = BitmapFactory.decodeStream(is_originalImage);
            } finally {
                if (is_originalImage != null)
                    is_originalImage.close();
            }
            // Stretches to exactly 512x512 whatever the aspect ratio: a 600x400 image would be
            // distorted, while a square crop is only resized.
            b_original = Bitmap.createScaledBitmap(b_original, 512, 512, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument 100 has no effect here.
            b_original.compress(Bitmap.CompressFormat.PNG, 100, baos);

            byte[] profilePictureMedium = baos.toByteArray();

            ParseFile pf_medium_profilePhoto = new ParseFile("a_user.png", profilePictureMedium, "image/png");

            // Scaled from the 512 bitmap, not the decoded one, so the thumbnail is 512 to 180 on
            // each side.
            Bitmap b_thumbnail = Bitmap.createScaledBitmap(b_original, i_thumbnail_width, i_thumbnail_height, true);

            ByteArrayOutputStream baos_thumbnail = new ByteArrayOutputStream();

            b_thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos_thumbnail);

            byte[] profilePictureSmall = baos_thumbnail.toByteArray();

            ParseFile pf_small_profilePhoto = new ParseFile("a_user_thumbnail.jpg", profilePictureSmall, "image/jpeg");

            ParseUser user = ParseUser.getCurrentUser();
            // Both fields go up in one save. The callback toasts only on failure but refreshes the
            // host either way.
            user.put("profilePictureMedium", pf_medium_profilePhoto);
            user.put("profilePictureSmall", pf_small_profilePhoto);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if (e != null) {

                        if(getActivity() != null)
                            MenuUtils.toast(getActivity(), getString(R.string.update_profile_fail));
                    }

                    if(getActivity() != null)
                        ((AccountSettingActivity) getActivity()).updateProfile();

                }
            });

        } catch (Exception e1) {
            // A null URI, a read error or a decode failure all end here with only a log entry; the
            // user sees no message from this path.
            Log.d("MENU", "Setting post profile picture fail!");
        }

        // fall back to the privately stored photo when the cropped image could not be decoded
        if(b_original == null) {

            if(getActivity() != null) {
                try {
                    // openFileInput throws FileNotFoundException, an IOException, when the file is
                    // missing, so that case also files a Report below.
                    FileInputStream fis = getActivity().openFileInput("take_photo.png");

                    if (fis != null) {

                        Bitmap bm;
                        try {
                            bm = BitmapFactory.decodeStream(fis);
                        } finally {
                            fis.close();
                        }
                        // Turns an undecodable file into an IOException so it takes the same
                        // report path as a missing file.
                        if (bm == null)
                            throw new IOException("bitmap could not be decoded");
                        b_original = Bitmap.createScaledBitmap(bm, 512, 512, true);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        b_original.compress(Bitmap.CompressFormat.PNG, 100, baos);

                        byte[] profilePictureMedium = baos.toByteArray();

                        ParseFile pf_medium_profilePhoto = new ParseFile("a_user.png", profilePictureMedium, "image/png");

                        Bitmap b_thumbnail = Bitmap.createScaledBitmap(b_original, i_thumbnail_width, i_thumbnail_height, true);

                        ByteArrayOutputStream baos_thumbnail = new ByteArrayOutputStream();

                        b_thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos_thumbnail);

                        byte[] profilePictureSmall = baos_thumbnail.toByteArray();

                        ParseFile pf_small_profilePhoto = new ParseFile("a_user_thumbnail.jpg", profilePictureSmall, "image/jpeg");

                        ParseUser user = ParseUser.getCurrentUser();
                        user.put("profilePictureMedium", pf_medium_profilePhoto);
                        user.put("profilePictureSmall", pf_small_profilePhoto);
                        user.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                if (e != null) {

                                    if (getActivity() != null)
                                        MenuUtils.toast(getActivity(), getString(R.string.update_profile_fail));
                                }

                                if (getActivity() != null)
                                    ((AccountSettingActivity) getActivity()).updateProfile();

                            }
                        });
                    }

                }catch (IOException e){
                    Log.d("MENU", "decode profile file fail");


                    // Sends a Report object holding the user and the exception message. It is
                    // saved with no callback, so a failed report goes unnoticed.
                    ParseObject message = new ParseObject("Report");
                    message.put("user", ParseUser.getCurrentUser());
                    message.put("title", "android profile picture error");
                    message.put("description", "decode private file fail : " + e.getMessage());
                    message.saveInBackground();
                }
            }
        }

    }

    /**
     * Maps the three EXIF rotation constants to degrees; ORIENTATION_ROTATE_270 gives 270. Any
     * other value, including normal, undefined and the flip or transpose orientations, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public void onResume() {
        super.onResume();

        if(getDialog() != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Converts 220dp to pixels for the current screen; at density 2.0 that is 440px, with
            // the height wrapping the content.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout((int) px, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

}

/*
 * Lets the user take, pick, view or delete the current Parse user's profile photo. A camera shot
 * (request 500, after CAMERA permission request 301) or a gallery pick (501) comes back in
 * onActivityResult, which starts a square crop with the Crop library. The crop result goes to
 * handleCroppedImage, and postProfilePicture uploads a 512x512 PNG and a 180x180 JPEG as
 * profilePictureMedium and profilePictureSmall; deleting removes both keys instead. After each
 * save the context from onAttach is cast to MainPageActivity and asked to refresh the profile, so
 * the dialog must be shown from that activity.
 */
package com.obnovo.menu.ui.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.soundcloud.android.crop.Crop;
import com.obnovo.menu.ui.galleryviewer.dialogfragment.GalleryViewerDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.utils.CameraIntentUtil;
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

public class PopUpPhotoDialog extends DialogFragment{

    public boolean bool_take = false;
    /**
     * Thumbnail size in pixels for profilePictureSmall; it is scaled from the 512x512 image, so
     * 512 becomes 180 on each side.
     */
    public int i_thumbnail_width = 180;
    public int i_thumbnail_height = 180;
    /**
     * uri_cropImage first names the cache file "cropped" given to Crop, then is replaced by the
     * crop output that postProfilePicture reads.
     */
    public Uri uri_originalImage, uri_cropImage;

    public TextView tv_update_profile_take_photo, tv_update_profile_select_photo,
            tv_show_profile_photo;

    /**
     * Set in onAttach and used for toasts, the permission check, system services and the
     * MainPageActivity cast.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title feature is dropped before the content view is created, so only the inflated
        // layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_update_profile_photo, container, false);

        tv_update_profile_take_photo = rootView.findViewById(R.id.tv_update_profile_take_photo);
        tv_update_profile_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open camera
                open_camera();
            }
        });

        tv_update_profile_select_photo = rootView.findViewById(R.id.tv_update_profile_select_photo);
        tv_update_profile_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_gallery();
            }
        });

        tv_show_profile_photo = rootView.findViewById(R.id.tv_show_profile_photo);
        tv_show_profile_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the "strUserProfilePhotoUrl" argument; with no arguments it
                // stays empty and the tap opens nothing.
                String strUserProfilePhotoUrl = "";
                Bundle bundle = getArguments();
                if (bundle != null) {
                    strUserProfilePhotoUrl = bundle.getString("strUserProfilePhotoUrl");
                }
                if (strUserProfilePhotoUrl.length() > 0) {
                    GalleryViewerDialogFragment galleryViewerDialogFragment = GalleryViewerDialogFragment.newInstance(strUserProfilePhotoUrl);
                    // Shown through the child fragment manager, so the viewer stacks above this
                    // dialog.
                    galleryViewerDialogFragment.show(getChildFragmentManager(), "Pop Up Photo");
                }
            }
        });

        ProgressBar mProgressBar = rootView.findViewById(R.id.loadingPanel);
        TextView tv_update_profile_delete_photo = rootView.findViewById(R.id.tv_update_profile_delete_photo);
        tv_update_profile_delete_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the delete save is pending, outside taps no longer cancel the dialog and
                // the take, select and delete views stop responding, so a second action can't
                // start.
                mProgressBar.setVisibility(View.VISIBLE);
                getDialog().setCanceledOnTouchOutside(false);
                tv_update_profile_select_photo.setClickable(false);
                tv_update_profile_take_photo.setClickable(false);
                tv_update_profile_delete_photo.setClickable(false);
                ParseUser photoUser = ParseUser.getCurrentUser();
                // Both keys are removed in one save, so the medium and small pictures disappear
                // together.
                photoUser.remove("profilePictureMedium");
                photoUser.remove("profilePictureSmall");
                photoUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The getActivity checks skip toasts when the fragment has been detached
                        // before the background save finished.
                        if (e == null) {
                            mProgressBar.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                MenuUtils.toast(mContext, getString(R.string.delete_profile_photo_text));
                            }
                        } else {
                            if (getActivity() != null) {
                                MenuUtils.toast(mContext, getString(R.string.network_no_connect));
                            }
                        }

                        // The dialog is dismissed after both success and failure.
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }

                        if (getActivity() != null) {
                            ((MainPageActivity) mContext).updateProfile();
                        }
                    }
                });

            }
        });

        return rootView;
    }

    public final void open_camera() {
        // Without CAMERA permission the camera is not opened here; the request uses code 301, and
        // onRequestPermissionsResult opens the camera once it is granted, so the user need not tap
        // again.
        int has_camera_permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (has_camera_permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    301);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            CameraIntentUtil.addExtraOutput(getActivity(), intent);
            // onActivityResult reads the shot from CameraIntentUtil.image, not from the returned
            // intent.
            startActivityForResult(intent, 500); // TAKE_PHOTO_REQUEST
        }
    }

    public final void open_gallery() {
        Intent photo_picker = new Intent(Intent.ACTION_PICK);
        photo_picker.setType("image/*");
        startActivityForResult(photo_picker, 501); // SELECT_PHOTO_REQUEST
    }

    /**
     * Always asks for a square crop and writes it to the fixed cache file "cropped", overwriting
     * any earlier crop; needs an attached activity.
     */
    public final void cropPic(Uri source, int i_ratio_x, int i_ratio_y) {

        uri_originalImage = source;

        uri_cropImage = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));

        // The crop screen is started with the host activity, not this fragment.
        Crop.of(source, uri_cropImage).asSquare().start(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 301:
                // An empty result array means the request was interrupted and is handled like a
                // denial, which closes the dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // do actual intent here
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    CameraIntentUtil.addExtraOutput(getActivity(), intent);
                    startActivityForResult(intent, 500);

                } else {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        Uri uri_temp = null;

        if (resultCode == Activity.RESULT_OK) {
            // the camera may return no intent when it writes to the extra output
            Uri newUri = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;

            switch (requestCode) {
                case 500: // TAKE_PHOTO_REQUEST
                    // The photo is read from the file CameraIntentUtil.image, and the same URI is
                    // cropped and then handed to sharePhotoForOtherApp.
                    uri_temp = Uri.fromFile(CameraIntentUtil.image);
                    cropPic(uri_temp, 1, 1);
                    CameraIntentUtil.sharePhotoForOtherApp(uri_temp, mContext);

                    // Dismissing right after starting the crop leaves the later upload to
                    // handleCroppedImage.
                    getDialog().dismiss();

                    break;

                case 501: // SELECT_PHOTO_REQUEST
                    bool_take = false;

                    uri_temp = newUri;

                    cropPic(uri_temp, 1, 1);

                    getDialog().dismiss();

                    break;

                case Crop.REQUEST_PICK:

                    uri_temp = newUri;

                    cropPic(uri_temp, 1, 1);

                    getDialog().dismiss();

                    // falls through to handle the crop output
                case Crop.REQUEST_CROP: // for android library crop

                    // Crop.getOutput takes the cropped image's URI from the result intent.
                    handleCroppedImage(Crop.getOutput(imageReturnedIntent));

                    break;

            }

        } else {

            if (requestCode == 500) { // photo capture cancelled: remove the unused file
                CameraIntentUtil.image.delete();

                getDialog().dismiss();
            }
        }

    }

    /**
     * The upload runs in the background, so the dialog is dismissed without waiting for it.
     */
    public final void handleCroppedImage(Uri croppedImageUri) {

        uri_cropImage = croppedImageUri;

        postProfilePicture();

        getDialog().dismiss();
    }

    /**
     * Reads the image at uri_cropImage, scales it, and saves both sizes on the current user. If
     * the stream can't be opened or decodes to null, the exception is caught with bitmap still
     * null, so no toast is shown and the fallback from the private file "take_photo.png" runs
     * instead.
     */
    public final void postProfilePicture() {

        Bitmap bitmap = null;

        try {

            try (InputStream is = getActivity().getContentResolver().openInputStream(uri_cropImage)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            // Forced to 512x512 whatever the source size; a square crop keeps proportions, e.g.
            // 1080x1080 becomes 512x512.
            bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            ParseFile file = new ParseFile("a_user.png", byteArray, "image/png");

            Bitmap bThumbnail = Bitmap.createScaledBitmap(bitmap, i_thumbnail_width, i_thumbnail_height, true);
            stream = new ByteArrayOutputStream();
            bThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArrayThumbnail = stream.toByteArray();
            ParseFile fileThumbnail = new ParseFile("a_user_thumbnail.jpg", byteArrayThumbnail, "image/jpeg");

            ParseUser photoUser = ParseUser.getCurrentUser();
            photoUser.put("profilePictureMedium", file);
            photoUser.put("profilePictureSmall", fileThumbnail);

            photoUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // An error only adds a toast; the host profile is refreshed after every save.
                    if (e != null && getActivity() != null) {
                        MenuUtils.toast(mContext, getString(R.string.upload_profile_fail_text));
                    }

                    if (getActivity() != null) {
                        ((MainPageActivity) mContext).updateProfile();
                    }
                }
            });

        } catch (Exception e) {
            // The failure toast appears only if decoding had succeeded and a later step threw.
            if (bitmap != null && getActivity() != null) {
                MenuUtils.toast(mContext, getString(R.string.upload_profile_fail_text));
            }
        }

        // Runs only when no bitmap was decoded from the crop URI.
        if (bitmap == null) { // try to load from inner storage

            String filename = "take_photo.png";

            if (getActivity() != null) {

                try {

                    FileInputStream fis = null;
                    // openFileInput throws FileNotFoundException, an IOException, when the file is
                    // missing, which the catch below turns into a report.
                    fis = getActivity().openFileInput(filename);

                    if (fis != null) {
                        bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                        // A null decode is turned into an IOException so it is reported through
                        // the same catch.
                        if (bitmap == null) {
                            throw new IOException("bitmap is null");
                        }

                        bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        ParseFile file = new ParseFile("a_user.png", byteArray, "image/png");

                        Bitmap bThumbnail = Bitmap.createScaledBitmap(bitmap, i_thumbnail_width, i_thumbnail_height, true);
                        stream = new ByteArrayOutputStream();
                        bThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArrayThumbnail = stream.toByteArray();
                        ParseFile fileThumbnail = new ParseFile("a_user_thumbnail.jpg", byteArrayThumbnail, "image/jpeg");

                        ParseUser photoUser = ParseUser.getCurrentUser();
                        photoUser.put("profilePictureMedium", file);
                        photoUser.put("profilePictureSmall", fileThumbnail);

                        photoUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null && getActivity() != null) {
                                    MenuUtils.toast(mContext, getString(R.string.upload_profile_fail_text));
                                }

                                if (getActivity() != null) {
                                    ((MainPageActivity) mContext).updateProfile();
                                }
                            }
                        });
                    }

                } catch (IOException e) {
                    // A missing, unreadable or undecodable private file is recorded as a Report
                    // object, and the user sees no message.
                    ParseObject report = new ParseObject("Report");
                    report.put("user", ParseUser.getCurrentUser());
                    report.put("title", "android profile picture error");
                    report.put("description", "decode private file fail : " + e.getMessage());
                    report.saveInBackground();
                }
            }
        }
    }

    /**
     * The transparent window background lets the layout's own shape show through.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 220 dp is converted to pixels for the current density, e.g. 440 px at density 2.0;
            // the height follows the content.
            int i_dialog_width_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    220, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(i_dialog_width_dp, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }
}

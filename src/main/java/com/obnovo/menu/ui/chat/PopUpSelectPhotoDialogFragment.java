/*
 * Lets the user pick a group chat profile picture by taking a camera photo (CAMERA permission is
 * requested first with code 301), choosing one from the gallery, or resetting to the default.
 * Camera (500) and gallery (501) results go through onActivityResult to cropPic, which starts a
 * square crop into a cache file. handleCroppedImage stores the crop output Uri in
 * AppPreferencesHelper and sends 0 to the listener, while a reset stores an empty string and sends
 * 1. The dialog dismisses itself after each outcome and when camera permission is refused.
 */
package com.obnovo.menu.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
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
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopUpSelectPhotoDialogFragment extends DialogFragment {

    public Context mContext;

    public Listener mListener;

    public interface Listener{
        void returnData(int returnCode);
    }

    public void setListener(Listener listen){
        mListener = listen;
    }

    /**
     * Records whether the latest image came from the camera (true) or the gallery (false).
     */
    public boolean bool_take = false;

    public TextView tv_update_profile_take_photo, tv_update_profile_select_photo;

    public int i_thumbnail_width = 180, i_thumbnail_height = 180;

    /**
     * Source and destination of the current crop; handleCroppedImage replaces uri_cropImage with
     * the Uri the crop library returns.
     */
    public Uri uri_originalImage, uri_cropImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_group_chat_profile, container, false);

        tv_update_profile_take_photo = (TextView) view.findViewById(R.id.tv_update_profile_take_photo);
        tv_update_profile_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               open_camera();

            }
        });

        tv_update_profile_select_photo = (TextView) view.findViewById(R.id.tv_update_profile_select_photo);
        tv_update_profile_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                open_gallery();

            }
        });

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        TextView tv_go_default = (TextView) view.findViewById(R.id.tv_go_default);
        tv_go_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the stored picture Uri before reporting code 1 to the listener.
                AppPreferencesHelper.setPrefStrGroupChatProfileUri("");

                if (mListener != null){
                    mListener.returnData(1);
                }

                getDialog().dismiss();
            }
        });

        return view;
    }

    public final void open_camera(){

        // Without permission the camera is not started here. onRequestPermissionsResult starts it
        // on grant, using the same request code 500 that onActivityResult expects.
        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)){

            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 301);

        }else{

            Intent iType = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(iType, 500);
        }


    }

    public final void open_gallery(){

        Intent i = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images of any subtype; the result comes back with code 501.
        i.setType("image/*");
        startActivityForResult(i, 501);
    }

    public final void cropPic(Uri uri, int aspectX, int aspectY) {

        uri_originalImage = uri;
        // Each crop writes to the same "cropped" file in the app cache and replaces the previous
        // one.
        uri_cropImage = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));

        // asSquare forces a 1:1 crop, which is why the aspect arguments are not passed on. The
        // result comes back to this fragment's onActivityResult under Crop.REQUEST_CROP.
        Crop.of(uri_originalImage, uri_cropImage).asSquare().start(mContext, this);
        Log.d("MENU", "start crop");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 301: {
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a refusal and closes the dialog.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    //start camera

                    Intent iType = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(iType, 500);

                }else {

                    if (getDialog() != null){
                        getDialog().dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and the dialog stays open.
        if (resultCode == Activity.RESULT_OK) {
            Uri selectImageUri = data.getData();

            switch (requestCode) {

                case 500:
                    bool_take = true;

                    // Some camera apps return no Uri and only a thumbnail bitmap in the "data"
                    // extra. It is written to a cache file so the crop has a Uri to read; if
                    // saving fails, null is passed on.
                    if (selectImageUri == null) {
                        selectImageUri = saveCapturedBitmap(data);
                    }

                    cropPic(selectImageUri, 1, 1);
                    break;

                case 501:
                    bool_take = false;

                    cropPic(selectImageUri, 1, 1);
                    break;

                case Crop.REQUEST_PICK:
                    cropPic(selectImageUri, 1, 1);

                    getDialog().dismiss();
                    // falls through to the crop result handling
                case Crop.REQUEST_CROP:
                    Log.d("MENU", "end crop");
                    // Crop.getOutput reads the Uri of the cropped image from the result Intent.
                    handleCroppedImage(Crop.getOutput(data));
                    break;
            }
        }
    }

    private Uri saveCapturedBitmap(Intent data) {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File file = new File(getActivity().getCacheDir(), "captured");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure returns null, and cropPic receives that as its source.
            return null;
        }
        return Uri.fromFile(file);
    }

    public final void handleCroppedImage(Uri uri) {

        uri_cropImage = uri;

        // Persists the cropped image Uri so it can be read back from preferences; code 0 tells the
        // listener a new picture was set.
        AppPreferencesHelper.setPrefStrGroupChatProfileUri(uri.toString());

        if (mListener != null){
            mListener.returnData(0);
        }

        getDialog().dismiss();

        Log.d("MENU", "start crop");
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getDialog() != null){
            // A transparent window background lets the inflated layout's own background show in
            // place of the default dialog frame.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Same 220 dp width as the other pop-up dialogs, converted to pixels at the current
            // density, with the height wrapping the content.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }
}

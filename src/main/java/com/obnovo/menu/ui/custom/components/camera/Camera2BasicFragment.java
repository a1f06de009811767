package com.obnovo.menu.ui.custom.components.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity;
import com.obnovo.menu.utils.CameraIntentUtil;

/**
 * Stand-in for the in-app Camera2 photo capture (the camera is a device). The shutter hands the
 * shot to the host's camera app (ACTION_IMAGE_CAPTURE into a file of this app) and passes the
 * saved file to MultiPostTakePhotoActivity.doActivityResultPhoto, as the in-app capture did.
 */
public class Camera2BasicFragment extends Fragment {

    private static final int REQUEST_TAKE_PHOTO = 1;

    public static Camera2BasicFragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button shutter = new Button(getActivity());
        shutter.setText(R.string.camera_take_photo);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CameraIntentUtil.addExtraOutput(getActivity(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        });
        return shutter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            ((MultiPostTakePhotoActivity) getActivity()).doActivityResultPhoto(CameraIntentUtil.currentPhotoPath);
        }
    }
}

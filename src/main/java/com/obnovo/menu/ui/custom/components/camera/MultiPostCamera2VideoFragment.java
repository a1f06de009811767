package com.obnovo.menu.ui.custom.components.camera;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiPostTakePhotoActivity;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the in-app Camera2 video recorder (the camera is a device). The record button
 * hands the recording to the host's camera app (ACTION_VIDEO_CAPTURE into a file of this app)
 * and passes the saved file to MultiPostTakePhotoActivity.doActivityResultVideo.
 */
public class MultiPostCamera2VideoFragment extends Fragment {

    private static final int REQUEST_RECORD_VIDEO = 2;
    private String videoPath;

    public static MultiPostCamera2VideoFragment newInstance() {
        return new MultiPostCamera2VideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("videoPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button record = new Button(getActivity());
        record.setText(R.string.camera_record_video);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File video = File.createTempFile("VID_", ".mp4", getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                    videoPath = video.getAbsolutePath();
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.android.fileprovider", video);
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                } catch (IOException e) {
                    // No file to record into: nothing is started.
                    e.printStackTrace();
                }
            }
        });
        return record;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            ((MultiPostTakePhotoActivity) getActivity()).doActivityResultVideo(videoPath);
        }
    }
}

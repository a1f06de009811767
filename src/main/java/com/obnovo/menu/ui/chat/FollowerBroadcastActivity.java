/*
 * Lets the user write a broadcast message to their followers, optionally with one picked image,
 * and sends it through a Parse cloud function. onCreate binds the views and wires the image
 * picker, image removal, and a text watcher that enables sending. initActionBar then hooks the
 * send text to a confirmation dialog, whose key 0 calls sendMessage. When selectUri is set,
 * sendMessage first uploads the image as a ParseFile, then calls the cloud function with the
 * message, the current user's follower count and the file. boolSendMessage and selectUri carry
 * state between these steps; on success the activity returns RESULT_OK and closes.
 */
package com.obnovo.menu.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FollowerBroadcastActivity extends MenuBaseActivity {

    public Toolbar mToolbar;

    public ImageView ivAddImage;
    public ImageView ivSelectImage;
    public RelativeLayout defaultImageLayout;
    public RelativeLayout deleteImageLayout;

    public EditText etMessage;
    public ProgressBar mProgressbar;

    public TextView tvSend;

    /**
     * Set by the picker result and cleared by the delete control; when non-null, sendMessage
     * uploads the image before calling the cloud function.
     */
    public Uri selectUri;
    /**
     * True only while the message field holds at least one character; it gates the send action.
     */
    public boolean boolSendMessage = false;

    /**
     * Kept so the anonymous listeners can pass this activity wherever a Context is needed.
     */
    public Activity activity;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_broadcast);
        // Must run after setContentView, since the injector looks views up in the inflated layout,
        // and before initActionBar, which reads mToolbar.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        initActionBar();

        ivAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                // The request code 501 is matched again in onActivityResult, so the two values
                // must stay equal.
                startActivityForResult(i, 501);

            }
        });

        deleteImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing selectUri is what makes sendMessage skip the upload; the visibility
                // changes only restore the empty-picker look.
                selectUri = null;
                defaultImageLayout.setVisibility(View.VISIBLE);
                deleteImageLayout.setVisibility(View.GONE);
                ivSelectImage.setVisibility(View.GONE);
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text counts, whitespace included: a single space turns the send
                // text orange and allows sending.
                if(s.toString().length() > 0){

                    boolSendMessage = true;
                    tvSend.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                }else{

                    boolSendMessage = false;
                    tvSend.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey_text));
                }
            }
        });

        // Refreshes the current user in the background so that the followerCount read in
        // sendMessage is more current. Nothing waits for this refresh, so a quick send can still
        // read the cached value.
        ParseUser.getCurrentUser().fetchInBackground();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    public final void initActionBar() {

        // tvSend sits inside the toolbar's layout, so it is looked up here, after injection,
        // rather than bound by the injector.
        tvSend = (TextView) mToolbar.findViewById(R.id.follower_broadcast_send_text);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
        mToolbar.setNavigationIcon(upArrow);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no text the send is refused with a toast; with text, a confirmation dialog
                // decides, and only key 0 from that dialog sends.
                if(boolSendMessage){

                    PopUpSendCheckFollowerBroadcastDialogFragment.Listener listener = new PopUpSendCheckFollowerBroadcastDialogFragment.Listener() {
                        @Override
                        public void returnData(int key) {

                            if(key == 0){

                                sendMessage();

                            }
                        }
                    };
                    PopUpSendCheckFollowerBroadcastDialogFragment popUpSendCheckFollowerBroadcastDialogFragment = new PopUpSendCheckFollowerBroadcastDialogFragment();
                    popUpSendCheckFollowerBroadcastDialogFragment.setListener(listener);
                    popUpSendCheckFollowerBroadcastDialogFragment.show(getSupportFragmentManager(), "send follower broadcast check dialog fragment");


                }else{

                    MenuUtils.toast(activity, getString(R.string.group_chat_send_broadcast_warning_message));
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK, such as a cancelled pick, leaves the current selection as it
        // was.
        if(resultCode == RESULT_OK){

            Uri uri = data.getData();

            switch (requestCode){

                case 501:

                    // Only the URI is kept here; the bitmap is decoded later, when sending.
                    selectUri = uri;

                    defaultImageLayout.setVisibility(View.GONE);
                    ivSelectImage.setImageURI(uri);
                    deleteImageLayout.setVisibility(View.VISIBLE);
                    ivSelectImage.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    public final void sendMessage(){

        // Every exit path hides the progress bar again: an upload failure, either cloud-call
        // result, or the catch below.
        mProgressbar.setVisibility(View.VISIBLE);

        if(selectUri != null){

            // The rotation read from the image's EXIF data is applied before compressing, so the
            // upload is upright; e.g. a 90-degree tag turns a 4000x3000 bitmap into 3000x4000.
            int imageRotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, activity.getContentResolver(), selectUri));

            try {

                InputStream imageStream = activity.getContentResolver().openInputStream(selectUri);
                Bitmap bitmapImage;
                try {
                    bitmapImage = BitmapFactory.decodeStream(imageStream);
                } finally {
                    // The stream is closed even when decoding throws. A null bitmap from
                    // decodeStream throws at getWidth below and ends up in the catch.
                    if (imageStream != null) imageStream.close();
                }

                // rotate
                Matrix matrix = new Matrix();
                matrix.postRotate(imageRotation);

                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), matrix, true);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The JPEG bytes compressed at quality 90 are what the ParseFile uploads.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                byte[] imageData = bos.toByteArray();

                // The cloud function is called only after this file save succeeds, so the file
                // passed as imageFile is already saved.
                final ParseFile file = new ParseFile("a_image.jpg", imageData, "image/jpeg");
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if(e == null){

                            Map<String, Object> broadcastParams = new HashMap<String, Object>();
                            broadcastParams.put("message", etMessage.getText().toString());
                            broadcastParams.put("followerCount", ParseUser.getCurrentUser().getInt("followerCount"));
                            broadcastParams.put("imageFile", file);

                            ParseCloud.callFunctionInBackground(getString(R.string.parse_follow_broadcast), broadcastParams,
                                    new FunctionCallback<Object>() {
                                        @Override
                                        public void done(Object response, ParseException e) {

                                            mProgressbar.setVisibility(View.GONE);

                                            if(e == null){

                                                setResult(Activity.RESULT_OK, new Intent());
                                                onBackPressed();

                                            }else{

                                                MenuUtils.toast(activity, getString(R.string.error_message));
                                            }
                                        }
                                    });

                        }else{

                            mProgressbar.setVisibility(View.GONE);
                            MenuUtils.toast(activity, getString(R.string.error_message));
                        }
                    }
                });

            } catch (Exception | OutOfMemoryError e) {

                // Catching OutOfMemoryError also covers decoding or rotating a very large image;
                // the user sees the same error toast as for a failed upload or cloud call.
                mProgressbar.setVisibility(View.GONE);
                MenuUtils.toast(activity, getString(R.string.error_message));
            }

        }else{

            // Without an image the same parameters are sent, with the imageFile key simply absent.
            Map<String, Object> broadcastParams = new HashMap<String, Object>();
            broadcastParams.put("message", etMessage.getText().toString());
            broadcastParams.put("followerCount", ParseUser.getCurrentUser().getInt("followerCount"));

            ParseCloud.callFunctionInBackground(getString(R.string.parse_follow_broadcast), broadcastParams,
                    new FunctionCallback<Object>() {
                        @Override
                        public void done(Object response, ParseException e) {

                            mProgressbar.setVisibility(View.GONE);

                            if(e == null){

                                // An empty result intent signals success to the calling screen
                                // before onBackPressed closes this one.
                                setResult(Activity.RESULT_OK, new Intent());
                                onBackPressed();

                            }else{

                                MenuUtils.toast(activity, getString(R.string.error_message));
                            }
                        }
                    });
        }

    }
}

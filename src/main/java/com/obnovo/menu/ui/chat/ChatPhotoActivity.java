/*
 * Shows one chat photo full-screen in a zoomable view. It reads the URL and target size from
 * intent extras and loads the image with Glide at that size.
 */
package com.obnovo.menu.ui.chat;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ChatPhotoActivity extends MenuBaseActivity {

    @InjectView(R.id.image) ImageViewTouch mImage;

    String photoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_photo);
        // Runs after setContentView so the image view exists when ButterKnife looks it up.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        photoUrl = getIntent().getStringExtra("url");
        // Missing width or height extras default to 0 and are passed unchanged to the Glide size
        // override.
        int photoWidth = getIntent().getIntExtra("width", 0);
        int photoHeight = getIntent().getIntExtra("height", 0);

        // Set before the load starts so the image is fitted to the screen when it arrives.
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // Binding to this activity ties the load to this activity's
        // lifecycle.
        Glide.with(this).load(photoUrl).apply(new RequestOptions().override(photoWidth, photoHeight)).into(mImage);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

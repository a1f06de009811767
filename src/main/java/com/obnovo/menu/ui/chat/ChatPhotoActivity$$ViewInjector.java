/*
 * Binds the view with id image into the activity's mImage field on inject, failing with the field
 * name in the message if that view is absent, and clears the field on reset.
 */
package com.obnovo.menu.ui.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ChatPhotoActivity$$ViewInjector<T extends com.obnovo.menu.ui.chat.ChatPhotoActivity> implements ButterKnife.Injector<T>{
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    }

    @Override public void reset(T target) {
        target.mImage = null;
    }
}

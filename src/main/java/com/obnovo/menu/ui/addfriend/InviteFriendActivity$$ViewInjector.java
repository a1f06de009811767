/*
 * Binds five views of InviteFriendActivity, the toolbar, two invite buttons, the title text and
 * the background image, by resource id to its public fields, and nulls them again in reset.
 */
package com.obnovo.menu.ui.addfriend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class InviteFriendActivity$$ViewInjector<T extends InviteFriendActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the id is absent from the inflated layout, so each of these
        // ids must exist in the activity's content view before inject is called.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.btnFBInvite = (Button) finder.castView((View) finder.findRequiredView(source, R.id.buttonInviteFriend, "field 'btnFBInvite'"), R.id.buttonInviteFriend, "field 'btnFBInvite'");
        target.btnShareLink = (Button) finder.castView((View) finder.findRequiredView(source, R.id.buttonShareInviteLink, "field 'btnShareLink'"), R.id.buttonShareInviteLink, "field 'btnShareLink'");
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textViewtitle, "field 'tvTitle'"), R.id.textViewtitle, "field 'tvTitle'");
        target.ivBackground = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageViewbackground, "field 'ivBackground'"), R.id.imageViewbackground, "field 'ivBackground'");
    }

    @Override
    public void reset(T target) {
        // Clearing the references lets the views be released once the target no longer needs them.
        target.mToolbar = null;
        target.btnFBInvite = null;
        target.btnShareLink = null;
        target.tvTitle = null;
        target.ivBackground = null;
    }
}

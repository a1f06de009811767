/*
 * Binds the toolbar, email field, send button and progress bar of the forget-password layout into
 * the activity's fields, and clears them in reset; the toolbar uses the same numeric id as the
 * activity's annotation.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ForgetPasswordActivity$$ViewInjector<T extends ForgetPasswordActivity> implements ButterKnife.Injector<T> {

  /**
   * Every view is required, so a layout missing any of these ids makes injection throw.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, 2131363535, "field 'mToolbar'"), 2131363535, "field 'mToolbar'");
    target.etEmail = finder.castView((View) finder.findRequiredView(source, R.id.et_forgetpassword_email, "field 'etEmail'"), R.id.et_forgetpassword_email, "field 'etEmail'");
    target.btnSendEmail = finder.castView((View) finder.findRequiredView(source, R.id.btn_forgetpassword_send, "field 'btnSendEmail'"), R.id.btn_forgetpassword_send, "field 'btnSendEmail'");
    target.mProgressbar = finder.castView((View) finder.findRequiredView(source, R.id.pb_forgetpassword, "field 'mProgressbar'"), R.id.pb_forgetpassword, "field 'mProgressbar'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.etEmail = null;
    target.btnSendEmail = null;
    target.mProgressbar = null;
  }
}

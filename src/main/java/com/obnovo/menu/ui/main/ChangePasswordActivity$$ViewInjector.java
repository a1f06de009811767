/*
 * Binds the six views of the change-password layout, including the toolbar and progress bar, into
 * the activity's fields, and clears them again in reset. inject has to run after the content view
 * is set, because every view is required and a missing id makes injection throw instead of leaving
 * a null field.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ChangePasswordActivity$$ViewInjector<T extends ChangePasswordActivity> implements ButterKnife.Injector<T> {

  /**
   * The descriptive strings only appear in the exception message when a view is missing.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.btnSave = finder.castView((View) finder.findRequiredView(source, R.id.btn_change_password, "field 'btnSave'"), R.id.btn_change_password, "field 'btnSave'");
    target.etNewPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_changepassword_newpassword, "field 'etNewPassword'"), R.id.et_changepassword_newpassword, "field 'etNewPassword'");
    target.etConfirmPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_changepassword_confirmpassword, "field 'etConfirmPassword'"), R.id.et_changepassword_confirmpassword, "field 'etConfirmPassword'");
    target.etOriginalPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_changepassword_originpassword, "field 'etOriginalPassword'"), R.id.et_changepassword_originpassword, "field 'etOriginalPassword'");
    target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.pb_save_password, "field 'mProgressBar'"), R.id.pb_save_password, "field 'mProgressBar'");
  }

  /**
   * After this, any use of these fields from a late callback would see null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.btnSave = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.etOriginalPassword = null;
    target.mProgressBar = null;
  }
}

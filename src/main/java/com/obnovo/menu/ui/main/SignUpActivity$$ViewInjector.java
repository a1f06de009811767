/*
 * Binds the views of SignUpActivity's layout to that activity's public fields, and releases them
 * again. inject looks up each id through the Finder in the same order as the fields are declared,
 * then casts each view to the field's type. reset nulls the same fields. SignUpActivity calls
 * ButterKnife.inject only after setContentView, because the lookups can only find views once the
 * layout has been inflated.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class SignUpActivity$$ViewInjector<T extends SignUpActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws, quoting the description such as "field 'mToolbar'", when an id is
   * absent from source. Binding therefore stops at the first missing view, and the fields before
   * it in this list stay assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView returns the type that Java infers from the field being assigned. A view of a
    // different type makes it throw, and the error names the field.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.signup_input_email, "field 'etUserEmail'");
    target.etUserEmail = finder.castView(view, R.id.signup_input_email, "field 'etUserEmail'");
    view = finder.findRequiredView(source, R.id.signup_input_password, "field 'etUserPassword'");
    target.etUserPassword = finder.castView(view, R.id.signup_input_password, "field 'etUserPassword'");
    view = finder.findRequiredView(source, R.id.signup_progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.signup_progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.signup_progressbar_background, "field 'mProgressBarBackground'");
    // mProgressBarBackground is declared as a plain View, so it is assigned directly with no cast.
    target.mProgressBarBackground = view;
    view = finder.findRequiredView(source, R.id.signup_et_email_error_msg, "field 'tvEmailEmptyMsg'");
    target.tvEmailEmptyMsg = finder.castView(view, R.id.signup_et_email_error_msg, "field 'tvEmailEmptyMsg'");
    view = finder.findRequiredView(source, R.id.signup_et_password_error_msg, "field 'tvPasswordEmptyMsg'");
    target.tvPasswordEmptyMsg = finder.castView(view, R.id.signup_et_password_error_msg, "field 'tvPasswordEmptyMsg'");
    view = finder.findRequiredView(source, R.id.signup_scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.signup_scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.signup_tv_password_title, "field 'tvPasswordTitle'");
    target.tvPasswordTitle = finder.castView(view, R.id.signup_tv_password_title, "field 'tvPasswordTitle'");
    view = finder.findRequiredView(source, R.id.signup_iv_showpassword, "field 'ivShowPassword'");
    target.ivShowPassword = finder.castView(view, R.id.signup_iv_showpassword, "field 'ivShowPassword'");
    view = finder.findRequiredView(source, R.id.signup_tv_signup, "field 'tvSignUpText'");
    target.tvSignUpText = finder.castView(view, R.id.signup_tv_signup, "field 'tvSignUpText'");
    view = finder.findRequiredView(source, R.id.signup_et_email_title, "field 'tvEmailTitle'");
    target.tvEmailTitle = finder.castView(view, R.id.signup_et_email_title, "field 'tvEmailTitle'");
    view = finder.findRequiredView(source, R.id.signup_iv_clear_email, "field 'ivEmailClear'");
    target.ivEmailClear = finder.castView(view, R.id.signup_iv_clear_email, "field 'ivEmailClear'");
    view = finder.findRequiredView(source, R.id.signup_input_email_layout, "field 'emailInputLayout'");
    target.emailInputLayout = finder.castView(view, R.id.signup_input_email_layout, "field 'emailInputLayout'");
    view = finder.findRequiredView(source, R.id.signup_input_pw_layout, "field 'passwordInputLayout'");
    target.passwordInputLayout = finder.castView(view, R.id.signup_input_pw_layout, "field 'passwordInputLayout'");
  }

  /**
   * Clears all fifteen fields that inject fills, so the activity stops holding the views. Any
   * later use of them without a new inject meets null. tvToSignIn is not among them.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.etUserEmail = null;
    target.etUserPassword = null;
    target.mProgressBar = null;
    target.mProgressBarBackground = null;
    target.tvEmailEmptyMsg = null;
    target.tvPasswordEmptyMsg = null;
    target.scrollView = null;
    target.tvPasswordTitle = null;
    target.ivShowPassword = null;
    target.tvSignUpText = null;
    target.tvEmailTitle = null;
    target.ivEmailClear = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;
  }
}

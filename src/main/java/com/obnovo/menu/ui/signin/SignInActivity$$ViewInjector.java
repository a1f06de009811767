/*
 * Binds the sign-in screen's views to the public fields of a SignInActivity instance, and clears
 * them again. inject looks up each view by its layout id through the supplied finder and, in most
 * cases, casts it to the field's declared type before assigning it. reset sets every one of those
 * fields back to null, so the target no longer holds any view. The description strings passed with
 * each lookup only name the field in the error raised when an id cannot be resolved.
 */
package com.obnovo.menu.ui.signin;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * The type bound T lets one injector serve SignInActivity and any subclass of it, writing straight
 * to their public fields.
 */
public class SignInActivity$$ViewInjector<T extends SignInActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails at once if an id is absent from source, so a layout missing any of
   * these fifteen views breaks injection rather than leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar_signin, "field 'mToolbar'"), R.id.toolbar_signin, "field 'mToolbar'");
    target.etUserEmail = finder.castView(finder.findRequiredView(source, R.id.input_email, "field 'etUserEmail'"), R.id.input_email, "field 'etUserEmail'");
    target.etUserPassword = finder.castView(finder.findRequiredView(source, R.id.input_password, "field 'etUserPassword'"), R.id.input_password, "field 'etUserPassword'");
    target.mProgressBar = finder.castView(finder.findRequiredView(source, R.id.signin_progress, "field 'mProgressBar'"), R.id.signin_progress, "field 'mProgressBar'");
    // No castView here because the field is a plain View, so the looked-up view is assigned as is.
    target.mProgressBarBackground = finder.findRequiredView(source, R.id.progressBarBackground_sign_in, "field 'mProgressBarBackground'");
    target.tvSignForget = finder.castView(finder.findRequiredView(source, R.id.forgetPassword, "field 'tvSignForget'"), R.id.forgetPassword, "field 'tvSignForget'");
    target.tvEmailEmptyMsg = finder.castView(finder.findRequiredView(source, R.id.email_empty_msg, "field 'tvEmailEmptyMsg'"), R.id.email_empty_msg, "field 'tvEmailEmptyMsg'");
    target.tvPasswordEmptyMsg = finder.castView(finder.findRequiredView(source, R.id.password_empty_msg, "field 'tvPasswordEmptyMsg'"), R.id.password_empty_msg, "field 'tvPasswordEmptyMsg'");
    target.tvSignInText = finder.castView(finder.findRequiredView(source, R.id.SignInText, "field 'tvSignInText'"), R.id.SignInText, "field 'tvSignInText'");
    target.ivEmailClear = finder.castView(finder.findRequiredView(source, R.id.clear_email, "field 'ivEmailClear'"), R.id.clear_email, "field 'ivEmailClear'");
    target.ivPasswordVisible = finder.castView(finder.findRequiredView(source, R.id.visible_password, "field 'ivPasswordVisible'"), R.id.visible_password, "field 'ivPasswordVisible'");
    target.tvEmailTitle = finder.castView(finder.findRequiredView(source, R.id.email_input_title, "field 'tvEmailTitle'"), R.id.email_input_title, "field 'tvEmailTitle'");
    target.tvPasswordTitle = finder.castView(finder.findRequiredView(source, R.id.password_input_title, "field 'tvPasswordTitle'"), R.id.password_input_title, "field 'tvPasswordTitle'");
    target.emailInputLayout = finder.castView(finder.findRequiredView(source, R.id.email_input_layout, "field 'emailInputLayout'"), R.id.email_input_layout, "field 'emailInputLayout'");
    target.passwordInputLayout = finder.castView(finder.findRequiredView(source, R.id.password_input_layout, "field 'passwordInputLayout'"), R.id.password_input_layout, "field 'passwordInputLayout'");
  }

  /**
   * Nulls the same fifteen fields that inject fills; tvSignUp is not among them because it is not
   * bound by id here.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.etUserEmail = null;
    target.etUserPassword = null;
    target.mProgressBar = null;
    target.mProgressBarBackground = null;
    target.tvSignForget = null;
    target.tvEmailEmptyMsg = null;
    target.tvPasswordEmptyMsg = null;
    target.tvSignInText = null;
    target.ivEmailClear = null;
    target.ivPasswordVisible = null;
    target.tvEmailTitle = null;
    target.tvPasswordTitle = null;
    target.emailInputLayout = null;
    target.passwordInputLayout = null;
  }
}

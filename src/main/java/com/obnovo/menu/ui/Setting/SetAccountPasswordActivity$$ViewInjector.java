/*
 * Binds the views of the set-account-password screen into the activity's package-private fields,
 * and clears them again. `inject` looks up each id in the given source through the ButterKnife
 * finder and casts the result to the field's type. `reset` nulls the same eleven fields that
 * `inject` filled. The activity calls `ButterKnife.inject(this)` right after `setContentView`, so
 * that layout must contain every id listed here.
 */
package com.obnovo.menu.ui.Setting;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class SetAccountPasswordActivity$$ViewInjector<T extends SetAccountPasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses `findRequiredView`, whose description string names the target field for its
   * error message, and then `castView` converts the view to the field's declared type. One local
   * `view` is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_default_set_account_password, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_set_account_password, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.account_sign_in_btn, "field 'btnSignIn'");
    target.btnSignIn = finder.castView(view, R.id.account_sign_in_btn, "field 'btnSignIn'");
    view = finder.findRequiredView(source, R.id.sign_in_email, "field 'etUserEmail'");
    target.etUserEmail = finder.castView(view, R.id.sign_in_email, "field 'etUserEmail'");
    view = finder.findRequiredView(source, R.id.sign_in_password, "field 'etUserPassword'");
    target.etUserPassword = finder.castView(view, R.id.sign_in_password, "field 'etUserPassword'");
    view = finder.findRequiredView(source, R.id.sign_in_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.sign_in_progressbar, "field 'mProgressBar'");
    // `mProgressBarBackground` is declared as a plain `View`, so the found view is assigned
    // directly without a cast.
    view = finder.findRequiredView(source, R.id.sign_in_gif_background, "field 'mProgressBarBackground'");
    target.mProgressBarBackground = view;
    view = finder.findRequiredView(source, R.id.show_password, "field 'tvShowPassword'");
    target.tvShowPassword = finder.castView(view, R.id.show_password, "field 'tvShowPassword'");
    view = finder.findRequiredView(source, R.id.emil_empty_msg, "field 'tvEmailEmptyMsg'");
    target.tvEmailEmptyMsg = finder.castView(view, R.id.emil_empty_msg, "field 'tvEmailEmptyMsg'");
    view = finder.findRequiredView(source, R.id.password_empty_msg, "field 'tvPasswordEmptyMsg'");
    target.tvPasswordEmptyMsg = finder.castView(view, R.id.password_empty_msg, "field 'tvPasswordEmptyMsg'");
    view = finder.findRequiredView(source, R.id.sign_in_email_title, "field 'tvEmailTitle'");
    target.tvEmailTitle = finder.castView(view, R.id.sign_in_email_title, "field 'tvEmailTitle'");
    view = finder.findRequiredView(source, R.id.sign_in_password_title, "field 'tvPasswordTitle'");
    target.tvPasswordTitle = finder.castView(view, R.id.sign_in_password_title, "field 'tvPasswordTitle'");
  }

  /**
   * Drops the target's references to its views by nulling every field that `inject` set; the views
   * themselves are left untouched.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.btnSignIn = null;
    target.etUserEmail = null;
    target.etUserPassword = null;
    target.mProgressBar = null;
    target.mProgressBarBackground = null;
    target.tvShowPassword = null;
    target.tvEmailEmptyMsg = null;
    target.tvPasswordEmptyMsg = null;
    target.tvEmailTitle = null;
    target.tvPasswordTitle = null;
  }
}

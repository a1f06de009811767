/*
 * Binds seven views of the forgotten-password screen onto the activity's public fields through
 * ButterKnife's finder: the toolbar, the email field and its clear icon, the send control, the
 * empty-email message and two labels. Each lookup is required, so every id must be present in the
 * inflated layout. reset nulls the same fields so nothing keeps the views after unbinding.
 */
package com.obnovo.menu.ui.signin;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ForgetPasswordActivity$$ViewInjector<T extends com.obnovo.menu.ui.signin.ForgetPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_normal, "field 'mToolbar'"), R.id.toolbar_normal, "field 'mToolbar'");
    target.ivEmailClear = finder.castView((View) finder.findRequiredView(source, R.id.iv_email_clear, "field 'ivEmailClear'"), R.id.iv_email_clear, "field 'ivEmailClear'");
    target.etUserEmail = finder.castView((View) finder.findRequiredView(source, R.id.et_email, "field 'etUserEmail'"), R.id.et_email, "field 'etUserEmail'");
    target.tvSend = finder.castView((View) finder.findRequiredView(source, R.id.tv_send, "field 'tvSend'"), R.id.tv_send, "field 'tvSend'");
    target.tvEmailEmptyMsg = finder.castView((View) finder.findRequiredView(source, R.id.tv_email_empty_msg, "field 'tvEmailEmptyMsg'"), R.id.tv_email_empty_msg, "field 'tvEmailEmptyMsg'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    // tvEmailTitle is bound to the tv_email id, while the input itself is et_email.
    target.tvEmailTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_email, "field 'tvEmailTitle'"), R.id.tv_email, "field 'tvEmailTitle'");
  }

  @Override public void reset(T target) {
    target.mToolbar = null;
    target.ivEmailClear = null;
    target.etUserEmail = null;
    target.tvSend = null;
    target.tvEmailEmptyMsg = null;
    target.tvTitle = null;
    target.tvEmailTitle = null;
  }
}

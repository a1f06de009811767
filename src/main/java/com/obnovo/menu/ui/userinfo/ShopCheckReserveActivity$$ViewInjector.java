/*
 * Binds the views of a layout source into the fields of a ShopCheckReserveActivity, and later
 * clears them. inject looks up each view id through the ButterKnife Finder and casts it to the
 * field's declared type. reset nulls the same fourteen fields, so the target stops holding those
 * views.
 */
package com.obnovo.menu.ui.userinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopCheckReserveActivity$$ViewInjector<T extends com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines first requires a view under the id, then casts it to the field's type. The
   * quoted field name is the label the Finder uses in its error when a view is absent or has the
   * wrong type. Because every lookup is required, a layout that lacks one of these ids stops
   * injection at that field, and the fields after it stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reserve_content, "field 'tvReserveContent'");
    target.tvReserveContent = finder.castView(view, R.id.reserve_content, "field 'tvReserveContent'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.female_btn_text, "field 'tvFemaleText'");
    target.tvFemaleText = finder.castView(view, R.id.female_btn_text, "field 'tvFemaleText'");
    view = finder.findRequiredView(source, R.id.male_btn_text, "field 'tvMaleText'");
    target.tvMaleText = finder.castView(view, R.id.male_btn_text, "field 'tvMaleText'");
    view = finder.findRequiredView(source, R.id.send_btn, "field 'tvSend'");
    target.tvSend = finder.castView(view, R.id.send_btn, "field 'tvSend'");
    view = finder.findRequiredView(source, R.id.user_photo, "field 'ivUserPhoto'");
    target.ivUserPhoto = finder.castView(view, R.id.user_photo, "field 'ivUserPhoto'");
    view = finder.findRequiredView(source, R.id.female_btn, "field 'btnFemale'");
    target.btnFemale = finder.castView(view, R.id.female_btn, "field 'btnFemale'");
    view = finder.findRequiredView(source, R.id.male_btn, "field 'btnMale'");
    target.btnMale = finder.castView(view, R.id.male_btn, "field 'btnMale'");
    view = finder.findRequiredView(source, R.id.user_note_edittext, "field 'etMemo'");
    target.etMemo = finder.castView(view, R.id.user_note_edittext, "field 'etMemo'");
    // The id belongs to an edit text, but the field it fills, tvPhone, is declared as a TextView.
    // The cast still works because EditText extends TextView.
    view = finder.findRequiredView(source, R.id.user_phone_number_edittext, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.user_phone_number_edittext, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.user_name_edittext, "field 'etName'");
    target.etName = finder.castView(view, R.id.user_name_edittext, "field 'etName'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.progressbar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.phone_action, "field 'tvPhoneAction'");
    target.tvPhoneAction = finder.castView(view, R.id.phone_action, "field 'tvPhoneAction'");
    view = finder.findRequiredView(source, R.id.toolbar_default_check_reserve, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_check_reserve, "field 'mToolbar'");
  }

  /**
   * Mirrors inject field for field. A field added to inject must also be nulled here, or the
   * target keeps a reference to the old view.
   */
  @Override public void reset(T target) {
    target.tvReserveContent = null;
    target.tvUserName = null;
    target.tvFemaleText = null;
    target.tvMaleText = null;
    target.tvSend = null;
    target.ivUserPhoto = null;
    target.btnFemale = null;
    target.btnMale = null;
    target.etMemo = null;
    target.tvPhone = null;
    target.etName = null;
    target.mProgressbar = null;
    target.tvPhoneAction = null;
    target.mToolbar = null;
  }
}

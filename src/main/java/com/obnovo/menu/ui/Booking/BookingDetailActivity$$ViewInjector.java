/*
 * Binds the view fields of BookingDetailActivity to views in its inflated layout and clears them
 * again. inject looks up each of 14 layout ids with findRequiredView, casts the result with
 * castView to the field's declared type, and stores it in the target's package-private field.
 * reset sets the same fields back to null. The field list and ids mirror the activity's
 * @InjectView annotations, so the two files must change together.
 */
package com.obnovo.menu.ui.Booking;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BookingDetailActivity$$ViewInjector<T extends BookingDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife.inject calls this with the activity as both target and source. findRequiredView
   * throws an exception naming the field when an id is missing from the layout, so every id here
   * must exist in activity_booking_detail. castView casts to the field's declared type, such as
   * Toolbar, RoundedImageView or RelativeLayout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_default_booking_detail, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_booking_detail, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.booking_content, "field 'tvBookingTime'");
    target.tvBookingTime = finder.castView(view, R.id.booking_content, "field 'tvBookingTime'");
    view = finder.findRequiredView(source, R.id.shop_name_bottom, "field 'tvShopNameBottom'");
    target.tvShopNameBottom = finder.castView(view, R.id.shop_name_bottom, "field 'tvShopNameBottom'");
    view = finder.findRequiredView(source, R.id.shop_logo, "field 'ivShopLogo'");
    target.ivShopLogo = finder.castView(view, R.id.shop_logo, "field 'ivShopLogo'");
    view = finder.findRequiredView(source, R.id.left_btn, "field 'btnLeftBottom'");
    target.btnLeftBottom = finder.castView(view, R.id.left_btn, "field 'btnLeftBottom'");
    view = finder.findRequiredView(source, R.id.right_btn, "field 'btnRightBottom'");
    target.btnRightBottom = finder.castView(view, R.id.right_btn, "field 'btnRightBottom'");
    view = finder.findRequiredView(source, R.id.left_text, "field 'tvLeftBtnText'");
    target.tvLeftBtnText = finder.castView(view, R.id.left_text, "field 'tvLeftBtnText'");
    view = finder.findRequiredView(source, R.id.right_text, "field 'tvRightBtnText'");
    target.tvRightBtnText = finder.castView(view, R.id.right_text, "field 'tvRightBtnText'");
    view = finder.findRequiredView(source, R.id.note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.shop_collect_tv, "field 'tvShopBookmark'");
    target.tvShopBookmark = finder.castView(view, R.id.shop_collect_tv, "field 'tvShopBookmark'");
    view = finder.findRequiredView(source, R.id.call_shop, "field 'tvCallShop'");
    target.tvCallShop = finder.castView(view, R.id.call_shop, "field 'tvCallShop'");
    view = finder.findRequiredView(source, R.id.shop_note_bottom, "field 'tvShopNoteBottom'");
    target.tvShopNoteBottom = finder.castView(view, R.id.shop_note_bottom, "field 'tvShopNoteBottom'");
    view = finder.findRequiredView(source, R.id.user_note, "field 'tvUserNote'");
    target.tvUserNote = finder.castView(view, R.id.user_note, "field 'tvUserNote'");
  }

  /**
   * Nulls every field that inject assigned, in the same order. After this runs, any activity code
   * that touches one of these views would dereference null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.tvUserName = null;
    target.tvBookingTime = null;
    target.tvShopNameBottom = null;
    target.ivShopLogo = null;
    target.btnLeftBottom = null;
    target.btnRightBottom = null;
    target.tvLeftBtnText = null;
    target.tvRightBtnText = null;
    target.tvNote = null;
    target.tvShopBookmark = null;
    target.tvCallShop = null;
    target.tvShopNoteBottom = null;
    target.tvUserNote = null;
  }
}

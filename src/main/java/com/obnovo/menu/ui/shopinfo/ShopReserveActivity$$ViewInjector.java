/*
 * Binds the twenty view fields of ShopReserveActivity to views in a layout and clears them again.
 * inject looks up each resource id through the ButterKnife Finder and casts the view to the type
 * of its field. reset sets the same fields back to null. inject has to run before any code reads
 * these fields, and reset undoes it field for field.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ShopReserveActivity$$ViewInjector<T extends ShopReserveActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps. findRequiredView locates the view by id inside source, which
   * throws when no view has that id. castView then converts the view to the field's declared type.
   * Both calls get the id and the quoted field description so a failure can say which field broke.
   * Adding an injected field to the activity means adding a matching pair here and a matching null
   * in reset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_photo, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.cover_photo, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.shop_info_shop_name, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, R.id.shop_info_shop_name, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.no_times_text, "field 'tvNoTimes'");
    target.tvNoTimes = finder.castView(view, R.id.no_times_text, "field 'tvNoTimes'");
    view = finder.findRequiredView(source, R.id.shop_info_max_booking_day, "field 'tvMaxBookingDay'");
    target.tvMaxBookingDay = finder.castView(view, R.id.shop_info_max_booking_day, "field 'tvMaxBookingDay'");
    view = finder.findRequiredView(source, R.id.shop_info_note, "field 'tvShopNotes'");
    target.tvShopNotes = finder.castView(view, R.id.shop_info_note, "field 'tvShopNotes'");
    view = finder.findRequiredView(source, R.id.shop_booking_next_layout, "field 'bookingNextLayout'");
    target.bookingNextLayout = finder.castView(view, R.id.shop_booking_next_layout, "field 'bookingNextLayout'");
    view = finder.findRequiredView(source, R.id.shop_info_note_more, "field 'tvMoreNotes'");
    target.tvMoreNotes = finder.castView(view, R.id.shop_info_note_more, "field 'tvMoreNotes'");
    view = finder.findRequiredView(source, R.id.welcome_title, "field 'tvWelcomeTitle'");
    target.tvWelcomeTitle = finder.castView(view, R.id.welcome_title, "field 'tvWelcomeTitle'");
    view = finder.findRequiredView(source, R.id.booking_next, "field 'tvBookingNext'");
    target.tvBookingNext = finder.castView(view, R.id.booking_next, "field 'tvBookingNext'");
    view = finder.findRequiredView(source, R.id.shop_booking_day_layout, "field 'dayChooseLayout'");
    target.dayChooseLayout = finder.castView(view, R.id.shop_booking_day_layout, "field 'dayChooseLayout'");
    view = finder.findRequiredView(source, R.id.shop_booking_num_layout, "field 'numChooseLayout'");
    target.numChooseLayout = finder.castView(view, R.id.shop_booking_num_layout, "field 'numChooseLayout'");
    view = finder.findRequiredView(source, R.id.time_picker_layout, "field 'timeChooseLayout'");
    target.timeChooseLayout = finder.castView(view, R.id.time_picker_layout, "field 'timeChooseLayout'");
    view = finder.findRequiredView(source, R.id.day_picker, "field 'tvDayPicker'");
    target.tvDayPicker = finder.castView(view, R.id.day_picker, "field 'tvDayPicker'");
    view = finder.findRequiredView(source, R.id.num_picker, "field 'tvNumPicker'");
    target.tvNumPicker = finder.castView(view, R.id.num_picker, "field 'tvNumPicker'");
    view = finder.findRequiredView(source, R.id.time_picker, "field 'tvTimePicker'");
    target.tvTimePicker = finder.castView(view, R.id.time_picker, "field 'tvTimePicker'");
    view = finder.findRequiredView(source, R.id.toolbar_animate_layout, "field 'toolbarAnimateLayout'");
    target.toolbarAnimateLayout = finder.castView(view, R.id.toolbar_animate_layout, "field 'toolbarAnimateLayout'");
    view = finder.findRequiredView(source, R.id.shop_scroll_view, "field 'shopScrollView'");
    target.shopScrollView = finder.castView(view, R.id.shop_scroll_view, "field 'shopScrollView'");
    // viewTopShadow is declared as a plain View, so the found view is assigned as it is, without a
    // castView step.
    view = finder.findRequiredView(source, R.id.top_shadow, "field 'viewTopShadow'");
    target.viewTopShadow = view;
    view = finder.findRequiredView(source, R.id.back_arrow, "field 'ivBackArrow'");
    target.ivBackArrow = finder.castView(view, R.id.back_arrow, "field 'ivBackArrow'");
    view = finder.findRequiredView(source, R.id.back_animate_arrow, "field 'ivBackAnimateArrow'");
    target.ivBackAnimateArrow = finder.castView(view, R.id.back_animate_arrow, "field 'ivBackAnimateArrow'");
  }

  /**
   * Clears every field that inject sets, in the same order, so the activity stops holding
   * references to the views. Until inject runs again, any read of these fields sees null.
   */
  @Override public void reset(T target) {
    target.ivCover = null;
    target.tvShopName = null;
    target.tvNoTimes = null;
    target.tvMaxBookingDay = null;
    target.tvShopNotes = null;
    target.bookingNextLayout = null;
    target.tvMoreNotes = null;
    target.tvWelcomeTitle = null;
    target.tvBookingNext = null;
    target.dayChooseLayout = null;
    target.numChooseLayout = null;
    target.timeChooseLayout = null;
    target.tvDayPicker = null;
    target.tvNumPicker = null;
    target.tvTimePicker = null;
    target.toolbarAnimateLayout = null;
    target.shopScrollView = null;
    target.viewTopShadow = null;
    target.ivBackArrow = null;
    target.ivBackAnimateArrow = null;
  }
}

/*
 * Connects the view fields of a ShopInfoActivity to views found through a ButterKnife Finder, and
 * clears them again. inject looks up each view by number, casts it to the field's type where
 * needed, and assigns it directly to the target's field. reset sets the same fields to null in the
 * same order. The fields are written directly from another class in the same package, so none of
 * them can be private. Any field added, renamed or removed in the activity has to be changed in
 * both methods here.
 */
package com.obnovo.menu.ui.shopinfo;

import android.view.View;

import com.obnovo.menu.R;

import butterknife.ButterKnife;

/**
 * The bound on T lets inject and reset reach the activity's fields without casts, and any subclass
 * of ShopInfoActivity can be passed as the target.
 */
public class ShopInfoActivity$$ViewInjector<T extends com.obnovo.menu.ui.shopinfo.ShopInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so each view must be present in source. The first missing
   * one makes ButterKnife throw; fields assigned before it stay set and the rest stay untouched.
   * The quoted string names the field only for that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. It holds only the view just found and is
    // overwritten by the next pair of lines.
    View view;
    // Each field takes two calls: findRequiredView fetches the view, then castView hands it back
    // as the field's declared type. The number and the description must match across the pair, so
    // a change to one line of a pair needs the same change to the other.
    view = finder.findRequiredView(source, 2131363291, "field 'photoPager'");
    target.photoPager = finder.castView(view, 2131363291, "field 'photoPager'");
    // The tv-prefixed fields up to tvLMGFY are filled the same way. The cast is checked against
    // each field's declared type, so a view of a different class under that number fails during
    // injection rather than later, when the activity uses the field.
    view = finder.findRequiredView(source, 2131363265, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, 2131363265, "field 'tvShopName'");
    view = finder.findRequiredView(source, 2131363283, "field 'tvUserCome'");
    target.tvUserCome = finder.castView(view, 2131363283, "field 'tvUserCome'");
    view = finder.findRequiredView(source, 2131361997, "field 'tvBookmark'");
    target.tvBookmark = finder.castView(view, 2131361997, "field 'tvBookmark'");
    view = finder.findRequiredView(source, 2131363251, "field 'tvShopBookmark'");
    target.tvShopBookmark = finder.castView(view, 2131363251, "field 'tvShopBookmark'");
    view = finder.findRequiredView(source, 2131363245, "field 'tvShopArea'");
    target.tvShopArea = finder.castView(view, 2131363245, "field 'tvShopArea'");
    view = finder.findRequiredView(source, 2131363269, "field 'tvLoadingText'");
    target.tvLoadingText = finder.castView(view, 2131363269, "field 'tvLoadingText'");
    view = finder.findRequiredView(source, 2131363294, "field 'tvShopRangeFee'");
    target.tvShopRangeFee = finder.castView(view, 2131363294, "field 'tvShopRangeFee'");
    view = finder.findRequiredView(source, 2131363279, "field 'tvNewPhotoTitle'");
    target.tvNewPhotoTitle = finder.castView(view, 2131363279, "field 'tvNewPhotoTitle'");
    view = finder.findRequiredView(source, 2131363257, "field 'tvShopDishTitle'");
    target.tvShopDishTitle = finder.castView(view, 2131363257, "field 'tvShopDishTitle'");
    view = finder.findRequiredView(source, 2131363099, "field 'tvReservation'");
    target.tvReservation = finder.castView(view, 2131363099, "field 'tvReservation'");
    view = finder.findRequiredView(source, 2131363275, "field 'tvShopNameAnimate'");
    target.tvShopNameAnimate = finder.castView(view, 2131363275, "field 'tvShopNameAnimate'");
    view = finder.findRequiredView(source, 2131362909, "field 'tvOpenCondition'");
    target.tvOpenCondition = finder.castView(view, 2131362909, "field 'tvOpenCondition'");
    view = finder.findRequiredView(source, 2131363666, "field 'tvLMGFY'");
    target.tvLMGFY = finder.castView(view, 2131363666, "field 'tvLMGFY'");
    // btnBookmark and the layout fields after it are cast to whatever button or container type the
    // activity declares. If a layout is replaced by another view class in the tree, the field's
    // type must change with it.
    view = finder.findRequiredView(source, 2131363250, "field 'btnBookmark'");
    target.btnBookmark = finder.castView(view, 2131363250, "field 'btnBookmark'");
    view = finder.findRequiredView(source, 2131361914, "field 'addPhotoLayout'");
    target.addPhotoLayout = finder.castView(view, 2131361914, "field 'addPhotoLayout'");
    view = finder.findRequiredView(source, 2131363474, "field 'toolbarAnimateLayout'");
    target.toolbarAnimateLayout = finder.castView(view, 2131363474, "field 'toolbarAnimateLayout'");
    view = finder.findRequiredView(source, 2131363278, "field 'newPhotoLayout'");
    target.newPhotoLayout = finder.castView(view, 2131363278, "field 'newPhotoLayout'");
    view = finder.findRequiredView(source, 2131363280, "field 'newPhotoTitleLayout'");
    target.newPhotoTitleLayout = finder.castView(view, 2131363280, "field 'newPhotoTitleLayout'");
    view = finder.findRequiredView(source, 2131363255, "field 'shopDishLayout'");
    target.shopDishLayout = finder.castView(view, 2131363255, "field 'shopDishLayout'");
    view = finder.findRequiredView(source, 2131363258, "field 'shopDishTitleLayout'");
    target.shopDishTitleLayout = finder.castView(view, 2131363258, "field 'shopDishTitleLayout'");
    view = finder.findRequiredView(source, 2131363302, "field 'shopReservationLayout'");
    target.shopReservationLayout = finder.castView(view, 2131363302, "field 'shopReservationLayout'");
    view = finder.findRequiredView(source, 2131363271, "field 'shopMenuLayout'");
    target.shopMenuLayout = finder.castView(view, 2131363271, "field 'shopMenuLayout'");
    view = finder.findRequiredView(source, 2131363422, "field 'shopTaxiLayout'");
    target.shopTaxiLayout = finder.castView(view, 2131363422, "field 'shopTaxiLayout'");
    view = finder.findRequiredView(source, 2131363253, "field 'shopInfoDetailLayout'");
    target.shopInfoDetailLayout = finder.castView(view, 2131363253, "field 'shopInfoDetailLayout'");
    view = finder.findRequiredView(source, 2131362949, "field 'permanentlyClosedConditionLayout'");
    target.permanentlyClosedConditionLayout = finder.castView(view, 2131362949, "field 'permanentlyClosedConditionLayout'");
    // The icons come in pairs, a plain one and an Animate one (back arrow, share, report), like
    // tvShopName and tvShopNameAnimate. Both members of each pair must exist in source, because
    // neither lookup is optional.
    view = finder.findRequiredView(source, 2131361961, "field 'ivBackArrow'");
    target.ivBackArrow = finder.castView(view, 2131361961, "field 'ivBackArrow'");
    view = finder.findRequiredView(source, 2131361960, "field 'ivBackAnimateArrow'");
    target.ivBackAnimateArrow = finder.castView(view, 2131361960, "field 'ivBackAnimateArrow'");
    view = finder.findRequiredView(source, 2131362492, "field 'ivShareIcon'");
    target.ivShareIcon = finder.castView(view, 2131362492, "field 'ivShareIcon'");
    view = finder.findRequiredView(source, 2131362493, "field 'ivShareAnimateIcon'");
    target.ivShareAnimateIcon = finder.castView(view, 2131362493, "field 'ivShareAnimateIcon'");
    view = finder.findRequiredView(source, 2131362490, "field 'ivReportIcon'");
    target.ivReportIcon = finder.castView(view, 2131362490, "field 'ivReportIcon'");
    view = finder.findRequiredView(source, 2131362491, "field 'ivReportAnimateIcon'");
    target.ivReportAnimateIcon = finder.castView(view, 2131362491, "field 'ivReportAnimateIcon'");
    view = finder.findRequiredView(source, 2131362623, "field 'ivUserCome'");
    target.ivUserCome = finder.castView(view, 2131362623, "field 'ivUserCome'");
    view = finder.findRequiredView(source, 2131362548, "field 'ivBookmark'");
    target.ivBookmark = finder.castView(view, 2131362548, "field 'ivBookmark'");
    view = finder.findRequiredView(source, 2131363264, "field 'ivShopLogo'");
    target.ivShopLogo = finder.castView(view, 2131363264, "field 'ivShopLogo'");
    // shopScrollView and mapView are cast like the others; mapView uses the same number as the
    // mapView lookup in ShopMapActivity's injector.
    view = finder.findRequiredView(source, 2131363303, "field 'shopScrollView'");
    target.shopScrollView = finder.castView(view, 2131363303, "field 'shopScrollView'");
    view = finder.findRequiredView(source, 2131363270, "field 'mapView'");
    target.mapView = finder.castView(view, 2131363270, "field 'mapView'");
    // There is no castView here: the view from findRequiredView goes straight into the field, so
    // this field accepts any View. The same holds for viewTopShadow, viewOpenCondition and
    // viewShopPhotoViewPager further down.
    view = finder.findRequiredView(source, 2131362754, "field 'mapTouchView'");
    target.mapTouchView = view;
    view = finder.findRequiredView(source, 2131363556, "field 'viewTopShadow'");
    target.viewTopShadow = view;
    view = finder.findRequiredView(source, 2131363916, "field 'viewOpenCondition'");
    target.viewOpenCondition = view;
    // mViewPager and photoPager are separate fields bound to different numbers, so both pagers
    // must be present.
    view = finder.findRequiredView(source, 2131363289, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131363289, "field 'mViewPager'");
    // The recycler view fields are only located and typed here. No adapter or layout manager is
    // attached, so these views show nothing until the activity sets them up after injection.
    view = finder.findRequiredView(source, 2131363256, "field 'dishRecyclerView'");
    target.dishRecyclerView = finder.castView(view, 2131363256, "field 'dishRecyclerView'");
    view = finder.findRequiredView(source, 2131363272, "field 'menuRecyclerView'");
    target.menuRecyclerView = finder.castView(view, 2131363272, "field 'menuRecyclerView'");
    view = finder.findRequiredView(source, 2131362457, "field 'googleAdMobRecyclerView'");
    target.googleAdMobRecyclerView = finder.castView(view, 2131362457, "field 'googleAdMobRecyclerView'");
    view = finder.findRequiredView(source, 2131363201, "field 'serviceLayout'");
    target.serviceLayout = finder.castView(view, 2131363201, "field 'serviceLayout'");
    view = finder.findRequiredView(source, 2131363203, "field 'serviceRecyclerView'");
    target.serviceRecyclerView = finder.castView(view, 2131363203, "field 'serviceRecyclerView'");
    view = finder.findRequiredView(source, 2131363292, "field 'viewShopPhotoViewPager'");
    target.viewShopPhotoViewPager = view;
    view = finder.findRequiredView(source, 2131363304, "field 'shopServiceTagView'");
    target.shopServiceTagView = finder.castView(view, 2131363304, "field 'shopServiceTagView'");
    // From here on the lookups pass named constants instead of literal numbers. Each constant is
    // still given twice per field, to the lookup and to the cast, so both must name the same
    // entry.
    view = finder.findRequiredView(source, R.id.shop_website, "field 'tvShopWebsite'");
    target.tvShopWebsite = finder.castView(view, R.id.shop_website, "field 'tvShopWebsite'");
    view = finder.findRequiredView(source, R.id.shop_website_layout, "field 'shopWebsiteLayout'");
    target.shopWebsiteLayout = finder.castView(view, R.id.shop_website_layout, "field 'shopWebsiteLayout'");
    view = finder.findRequiredView(source, R.id.shop_range_fee_layout, "field 'shopRangeFeeLayout'");
    target.shopRangeFeeLayout = finder.castView(view, R.id.shop_range_fee_layout, "field 'shopRangeFeeLayout'");
    view = finder.findRequiredView(source, R.id.shop_range_fee_detail, "field 'tvShopRangeFeeDetail'");
    target.tvShopRangeFeeDetail = finder.castView(view, R.id.shop_range_fee_detail, "field 'tvShopRangeFeeDetail'");
    view = finder.findRequiredView(source, R.id.range_fee_expand_icon, "field 'ivRangeFeeExpandIcon'");
    target.ivRangeFeeExpandIcon = finder.castView(view, R.id.range_fee_expand_icon, "field 'ivRangeFeeExpandIcon'");
    // shopContactLayout, the phone number text and phoneLayout are three separate required views.
    // Removing any one of them from the layout would make injection throw, so hiding contact
    // details has to keep the views in place.
    view = finder.findRequiredView(source, R.id.shop_contact_layout, "field 'shopContactLayout'");
    target.shopContactLayout = finder.castView(view, R.id.shop_contact_layout, "field 'shopContactLayout'");
    view = finder.findRequiredView(source, R.id.shop_info_call_phone_number, "field 'tvShopPhoneNumber'");
    target.tvShopPhoneNumber = finder.castView(view, R.id.shop_info_call_phone_number, "field 'tvShopPhoneNumber'");
    view = finder.findRequiredView(source, R.id.shop_phone_layout, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.shop_phone_layout, "field 'phoneLayout'");
    view = finder.findRequiredView(source, R.id.period_expand_icon, "field 'ivPeriodExpand'");
    target.ivPeriodExpand = finder.castView(view, R.id.period_expand_icon, "field 'ivPeriodExpand'");
    // Three bookmark tutorial fields are bound: the text layout, the icon layout and, further
    // down, bookmarkTutorialLayout itself. Each has its own constant, and all three are required.
    view = finder.findRequiredView(source, R.id.bookmark_tutorial_layout, "field 'bookmarkTextTutorialLayout'");
    target.bookmarkTextTutorialLayout = finder.castView(view, R.id.bookmark_tutorial_layout, "field 'bookmarkTextTutorialLayout'");
    view = finder.findRequiredView(source, R.id.bookmark_tutorial_icon_layout, "field 'bookmarkIconTutorialLayout'");
    target.bookmarkIconTutorialLayout = finder.castView(view, R.id.bookmark_tutorial_icon_layout, "field 'bookmarkIconTutorialLayout'");
    view = finder.findRequiredView(source, R.id.shop_info_address_layout, "field 'shopMapAddressLayout'");
    target.shopMapAddressLayout = finder.castView(view, R.id.shop_info_address_layout, "field 'shopMapAddressLayout'");
    view = finder.findRequiredView(source, R.id.shop_info_map_address, "field 'tvShopMapAddress'");
    target.tvShopMapAddress = finder.castView(view, R.id.shop_info_map_address, "field 'tvShopMapAddress'");
    view = finder.findRequiredView(source, R.id.bookmark_tutorial, "field 'bookmarkTutorialLayout'");
    target.bookmarkTutorialLayout = finder.castView(view, R.id.bookmark_tutorial, "field 'bookmarkTutorialLayout'");
    // The last group covers opening periods: the periods list, its layout, and the all-open layout
    // with its day and time texts. As with every lookup above, each one throws if its view is
    // missing.
    view = finder.findRequiredView(source, R.id.shop_periods_recyclerview, "field 'periodsRecyclerView'");
    target.periodsRecyclerView = finder.castView(view, R.id.shop_periods_recyclerview, "field 'periodsRecyclerView'");
    view = finder.findRequiredView(source, R.id.shop_period_layout, "field 'shopPeriodLayout'");
    target.shopPeriodLayout = finder.castView(view, R.id.shop_period_layout, "field 'shopPeriodLayout'");
    view = finder.findRequiredView(source, R.id.periods_all_open_layout, "field 'shopOpenAllTimeLayout'");
    target.shopOpenAllTimeLayout = finder.castView(view, R.id.periods_all_open_layout, "field 'shopOpenAllTimeLayout'");
    view = finder.findRequiredView(source, R.id.tv_periods_all_open_day, "field 'tvShopOpenAllDay'");
    target.tvShopOpenAllDay = finder.castView(view, R.id.tv_periods_all_open_day, "field 'tvShopOpenAllDay'");
    view = finder.findRequiredView(source, R.id.tv_periods_all_open_time, "field 'tvShopOpenAllTime'");
    target.tvShopOpenAllTime = finder.castView(view, R.id.tv_periods_all_open_time, "field 'tvShopOpenAllTime'");
  }

  /**
   * Sets every field that inject assigns back to null, in the same order, so the activity stops
   * holding references to those views. A field added to inject without a matching line here would
   * keep its view after reset.
   */
  @Override public void reset(T target) {
    target.photoPager = null;
    target.tvShopName = null;
    target.tvUserCome = null;
    target.tvBookmark = null;
    target.tvShopBookmark = null;
    target.tvShopArea = null;
    target.tvLoadingText = null;
    target.tvShopRangeFee = null;
    target.tvNewPhotoTitle = null;
    target.tvShopDishTitle = null;
    target.tvReservation = null;
    target.tvShopNameAnimate = null;
    target.tvOpenCondition = null;
    target.tvLMGFY = null;
    target.btnBookmark = null;
    target.addPhotoLayout = null;
    target.toolbarAnimateLayout = null;
    target.newPhotoLayout = null;
    target.newPhotoTitleLayout = null;
    target.shopDishLayout = null;
    target.shopDishTitleLayout = null;
    target.shopReservationLayout = null;
    target.shopMenuLayout = null;
    target.shopTaxiLayout = null;
    target.shopInfoDetailLayout = null;
    target.permanentlyClosedConditionLayout = null;
    target.ivBackArrow = null;
    target.ivBackAnimateArrow = null;
    target.ivShareIcon = null;
    target.ivShareAnimateIcon = null;
    target.ivReportIcon = null;
    target.ivReportAnimateIcon = null;
    target.ivUserCome = null;
    target.ivBookmark = null;
    target.ivShopLogo = null;
    target.shopScrollView = null;
    target.mapView = null;
    // mapTouchView and the other plain View fields are cleared exactly like the cast ones; reset
    // does no type handling.
    target.mapTouchView = null;
    target.viewTopShadow = null;
    target.viewOpenCondition = null;
    target.mViewPager = null;
    target.dishRecyclerView = null;
    target.menuRecyclerView = null;
    target.googleAdMobRecyclerView = null;
    target.serviceLayout = null;
    target.serviceRecyclerView = null;
    target.viewShopPhotoViewPager = null;
    target.shopServiceTagView = null;
    // The fields bound through named constants are cleared here as well, so reset covers all
    // sixty-seven fields that inject fills.
    target.tvShopWebsite = null;
    target.shopWebsiteLayout = null;
    target.shopRangeFeeLayout = null;
    target.tvShopRangeFeeDetail = null;
    target.ivRangeFeeExpandIcon = null;
    target.shopContactLayout = null;
    target.tvShopPhoneNumber = null;
    target.phoneLayout = null;
    target.ivPeriodExpand = null;
    target.bookmarkTextTutorialLayout = null;
    target.bookmarkIconTutorialLayout = null;
    target.shopMapAddressLayout = null;
    target.tvShopMapAddress = null;
    target.bookmarkTutorialLayout = null;
    target.periodsRecyclerView = null;
    target.shopPeriodLayout = null;
    target.shopOpenAllTimeLayout = null;
    target.tvShopOpenAllDay = null;
    target.tvShopOpenAllTime = null;
  }
}

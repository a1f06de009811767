/*
 * Connects EditMultiPostActivity's view fields to the views in a layout and later clears them, as
 * a ButterKnife Injector. inject looks up each view by its id in source through the finder. It
 * then casts the view to the field's declared type and assigns it to target. reset sets the same
 * fields back to null. Both methods cover the same 48 fields in the same order, so adding,
 * renaming or removing a field means changing both methods together.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.ui.tagview.TagView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class EditMultiPostActivity$$ViewInjector<T extends EditMultiPostActivity> implements ButterKnife.Injector<T> {
  /**
   * finder and source decide where each id is looked up. Every lookup is required, so the first id
   * missing from the layout stops injection with an error whose message carries the quoted field
   * description. Fields assigned before that point stay set and later ones stay untouched.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // A single View variable is reused for every lookup and only holds the latest result between a
    // find and its cast.
    View view;
    // Each id appears twice per field, once in the find and once in castView, and the two must
    // match; the quoted string only labels error messages.
    view = finder.findRequiredView(source, 2131363021, "field 'mViewPager'");
    // castView casts to the field's declared type through the generic return, so a view of another
    // class fails here rather than at its first use in the activity.
    target.mViewPager = finder.castView(view, 2131363021, "field 'mViewPager'");
    // The fields from here through tvPhotoCaption form the first set of shop, category, dish
    // price, photo info and caption views, each with its own id.
    view = finder.findRequiredView(source, 2131363072, "field 'recommendShopLayout'");
    target.recommendShopLayout = finder.castView(view, 2131363072, "field 'recommendShopLayout'");
    view = finder.findRequiredView(source, 2131363015, "field 'layoutToCheckPosition'");
    target.layoutToCheckPosition = finder.castView(view, 2131363015, "field 'layoutToCheckPosition'");
    view = finder.findRequiredView(source, 2131363004, "field 'categoryLayout'");
    target.categoryLayout = finder.castView(view, 2131363004, "field 'categoryLayout'");
    view = finder.findRequiredView(source, 2131363012, "field 'dishPriceLayout'");
    target.dishPriceLayout = finder.castView(view, 2131363012, "field 'dishPriceLayout'");
    view = finder.findRequiredView(source, 2131362961, "field 'photoInfoOneLayout'");
    target.photoInfoOneLayout = finder.castView(view, 2131362961, "field 'photoInfoOneLayout'");
    view = finder.findRequiredView(source, 2131363009, "field 'photoCaptionLayout'");
    target.photoCaptionLayout = finder.castView(view, 2131363009, "field 'photoCaptionLayout'");
    view = finder.findRequiredView(source, 2131363074, "field 'recommendShopRecyclerView'");
    target.recommendShopRecyclerView = finder.castView(view, 2131363074, "field 'recommendShopRecyclerView'");
    view = finder.findRequiredView(source, 2131363017, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, 2131363017, "field 'tvShopName'");
    view = finder.findRequiredView(source, 2131363002, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, 2131363002, "field 'tvCategory'");
    view = finder.findRequiredView(source, 2131363022, "field 'tvDish'");
    target.tvDish = finder.castView(view, 2131363022, "field 'tvDish'");
    view = finder.findRequiredView(source, 2131363710, "field 'tvPhotoCaption'");
    target.tvPhotoCaption = finder.castView(view, 2131363710, "field 'tvPhotoCaption'");
    // This second set mirrors the first field for field under names ending in Two or TwoLayout;
    // adding a view to one set without its partner leaves the two sets uneven.
    view = finder.findRequiredView(source, 2131363073, "field 'recommendShopLayoutTwo'");
    target.recommendShopLayoutTwo = finder.castView(view, 2131363073, "field 'recommendShopLayoutTwo'");
    view = finder.findRequiredView(source, 2131363016, "field 'layoutToCheckPositionTwo'");
    target.layoutToCheckPositionTwo = finder.castView(view, 2131363016, "field 'layoutToCheckPositionTwo'");
    view = finder.findRequiredView(source, 2131363005, "field 'categoryLayoutTwo'");
    target.categoryLayoutTwo = finder.castView(view, 2131363005, "field 'categoryLayoutTwo'");
    view = finder.findRequiredView(source, 2131363013, "field 'dishPriceLayoutTwo'");
    target.dishPriceLayoutTwo = finder.castView(view, 2131363013, "field 'dishPriceLayoutTwo'");
    view = finder.findRequiredView(source, 2131362962, "field 'photoInfoTwoLayout'");
    target.photoInfoTwoLayout = finder.castView(view, 2131362962, "field 'photoInfoTwoLayout'");
    view = finder.findRequiredView(source, 2131363010, "field 'photoCaptionLayoutTwo'");
    target.photoCaptionLayoutTwo = finder.castView(view, 2131363010, "field 'photoCaptionLayoutTwo'");
    view = finder.findRequiredView(source, 2131363075, "field 'recommendShopRecyclerViewTwo'");
    target.recommendShopRecyclerViewTwo = finder.castView(view, 2131363075, "field 'recommendShopRecyclerViewTwo'");
    view = finder.findRequiredView(source, 2131363020, "field 'tvShopNameTwo'");
    target.tvShopNameTwo = finder.castView(view, 2131363020, "field 'tvShopNameTwo'");
    view = finder.findRequiredView(source, 2131363006, "field 'tvCategoryTwo'");
    target.tvCategoryTwo = finder.castView(view, 2131363006, "field 'tvCategoryTwo'");
    view = finder.findRequiredView(source, 2131363023, "field 'tvDishTwo'");
    target.tvDishTwo = finder.castView(view, 2131363023, "field 'tvDishTwo'");
    view = finder.findRequiredView(source, 2131363711, "field 'tvPhotoCaptionTwo'");
    target.tvPhotoCaptionTwo = finder.castView(view, 2131363711, "field 'tvPhotoCaptionTwo'");
    // The fields from here through ivAdjustPhotoFilter belong to the adjust-photo-order controls,
    // including the RecyclerView that the order adapter is attached to.
    view = finder.findRequiredView(source, 2131361929, "field 'adjustPhotoOrderLayout'");
    target.adjustPhotoOrderLayout = finder.castView(view, 2131361929, "field 'adjustPhotoOrderLayout'");
    // The field takes a plain View, so the found view is assigned without castView and any view
    // class at that id is accepted.
    view = finder.findRequiredView(source, 2131361928, "field 'adjustPhotoOrderBackground'");
    target.adjustPhotoOrderBackground = view;
    view = finder.findRequiredView(source, 2131361930, "field 'adjustPhotoOrderRecyclerView'");
    target.adjustPhotoOrderRecyclerView = finder.castView(view, 2131361930, "field 'adjustPhotoOrderRecyclerView'");
    view = finder.findRequiredView(source, 2131362539, "field 'ivAdjustPhotoOrder'");
    target.ivAdjustPhotoOrder = finder.castView(view, 2131362539, "field 'ivAdjustPhotoOrder'");
    view = finder.findRequiredView(source, 2131362538, "field 'ivAdjustPhotoFilter'");
    target.ivAdjustPhotoFilter = finder.castView(view, 2131362538, "field 'ivAdjustPhotoFilter'");
    // These post and navigation views, from tvPostDone through tvMultiPostOrderDetail, are looked
    // up the same way, and each must exist in the layout.
    view = finder.findRequiredView(source, 2131363008, "field 'tvPostDone'");
    target.tvPostDone = finder.castView(view, 2131363008, "field 'tvPostDone'");
    view = finder.findRequiredView(source, 2131363610, "field 'tvCurrentPage'");
    target.tvCurrentPage = finder.castView(view, 2131363610, "field 'tvCurrentPage'");
    view = finder.findRequiredView(source, 2131362034, "field 'btnNextPhoto'");
    target.btnNextPhoto = finder.castView(view, 2131362034, "field 'btnNextPhoto'");
    view = finder.findRequiredView(source, 2131363685, "field 'tvNextPhoto'");
    target.tvNextPhoto = finder.castView(view, 2131363685, "field 'tvNextPhoto'");
    view = finder.findRequiredView(source, 2131363676, "field 'tvMultiPostOrderDetail'");
    target.tvMultiPostOrderDetail = finder.castView(view, 2131363676, "field 'tvMultiPostOrderDetail'");
    // The fields from here to the end cover the shop rating section: its layout, background, seek
    // bar, icon, texts and check and skip actions.
    view = finder.findRequiredView(source, 2131363299, "field 'shopRatingLayout'");
    target.shopRatingLayout = finder.castView(view, 2131363299, "field 'shopRatingLayout'");
    // As with the other background field, this one is a plain View and needs no cast.
    view = finder.findRequiredView(source, 2131363296, "field 'viewShopRatingBackground'");
    target.viewShopRatingBackground = view;
    view = finder.findRequiredView(source, 2131363300, "field 'tvShopRatingTitle'");
    target.tvShopRatingTitle = finder.castView(view, 2131363300, "field 'tvShopRatingTitle'");
    view = finder.findRequiredView(source, 2131363063, "field 'ratingSeekbar'");
    target.ratingSeekbar = finder.castView(view, 2131363063, "field 'ratingSeekbar'");
    view = finder.findRequiredView(source, 2131362626, "field 'ivShopRating'");
    target.ivShopRating = finder.castView(view, 2131362626, "field 'ivShopRating'");
    view = finder.findRequiredView(source, 2131363763, "field 'tvShopRatingText'");
    target.tvShopRatingText = finder.castView(view, 2131363763, "field 'tvShopRatingText'");
    view = finder.findRequiredView(source, 2131363761, "field 'tvShopRatingCheck'");
    target.tvShopRatingCheck = finder.castView(view, 2131363761, "field 'tvShopRatingCheck'");
    view = finder.findRequiredView(source, 2131363762, "field 'tvShopRatingSkip'");
    target.tvShopRatingSkip = finder.castView(view, 2131363762, "field 'tvShopRatingSkip'");
    // The fields from here through tvShopBadReasonSkip belong to the part of the rating section
    // named for bad ratings, including a TagView for reasons.
    view = finder.findRequiredView(source, 2131363297, "field 'shopRatingBadDetailLayout'");
    target.shopRatingBadDetailLayout = finder.castView(view, 2131363297, "field 'shopRatingBadDetailLayout'");
    view = finder.findRequiredView(source, 2131363298, "field 'shopRatingChooseLayout'");
    target.shopRatingChooseLayout = finder.castView(view, 2131363298, "field 'shopRatingChooseLayout'");
    view = finder.findRequiredView(source, 2131363750, "field 'tvShopBadRatingTitle'");
    target.tvShopBadRatingTitle = finder.castView(view, 2131363750, "field 'tvShopBadRatingTitle'");
    view = finder.findRequiredView(source, 2131361965, "field 'shopBadReasonTagView'");
    target.shopBadReasonTagView = finder.castView(view, 2131361965, "field 'shopBadReasonTagView'");
    view = finder.findRequiredView(source, 2131363748, "field 'tvShopBadReasonCheck'");
    target.tvShopBadReasonCheck = finder.castView(view, 2131363748, "field 'tvShopBadReasonCheck'");
    view = finder.findRequiredView(source, 2131363749, "field 'tvShopBadReasonSkip'");
    target.tvShopBadReasonSkip = finder.castView(view, 2131363749, "field 'tvShopBadReasonSkip'");
    // This is the last lookup, and the field must also appear as the last assignment in reset to
    // keep the two lists matched.
    view = finder.findRequiredView(source, 2131363064, "field 'ratingTickLayout'");
    target.ratingTickLayout = finder.castView(view, 2131363064, "field 'ratingTickLayout'");
  }

  /**
   * Sets every injected field to null so the activity no longer references the views. It uses no
   * finder and cannot fail. A field bound in inject but left out here would keep its view after
   * reset.
   */
  @Override public void reset(T target) {
    // These nulls follow the same order as the lookups in inject, which makes a missing pair easy
    // to spot when comparing the two methods.
    target.mViewPager = null;
    target.recommendShopLayout = null;
    target.layoutToCheckPosition = null;
    target.categoryLayout = null;
    target.dishPriceLayout = null;
    target.photoInfoOneLayout = null;
    target.photoCaptionLayout = null;
    target.recommendShopRecyclerView = null;
    target.tvShopName = null;
    target.tvCategory = null;
    target.tvDish = null;
    target.tvPhotoCaption = null;
    // This line starts clearing the Two-suffixed mirror set, which has the same length as the
    // first set.
    target.recommendShopLayoutTwo = null;
    target.layoutToCheckPositionTwo = null;
    target.categoryLayoutTwo = null;
    target.dishPriceLayoutTwo = null;
    target.photoInfoTwoLayout = null;
    target.photoCaptionLayoutTwo = null;
    target.recommendShopRecyclerViewTwo = null;
    target.tvShopNameTwo = null;
    target.tvCategoryTwo = null;
    target.tvDishTwo = null;
    target.tvPhotoCaptionTwo = null;
    // These clear the adjust-order views and the post and navigation views.
    target.adjustPhotoOrderLayout = null;
    target.adjustPhotoOrderBackground = null;
    target.adjustPhotoOrderRecyclerView = null;
    target.ivAdjustPhotoOrder = null;
    target.ivAdjustPhotoFilter = null;
    target.tvPostDone = null;
    target.tvCurrentPage = null;
    target.btnNextPhoto = null;
    target.tvNextPhoto = null;
    target.tvMultiPostOrderDetail = null;
    // The rest of reset clears the shop rating and bad-reason views, ending with the same field
    // that inject binds last.
    target.shopRatingLayout = null;
    target.viewShopRatingBackground = null;
    target.tvShopRatingTitle = null;
    target.ratingSeekbar = null;
    target.ivShopRating = null;
    target.tvShopRatingText = null;
    target.tvShopRatingCheck = null;
    target.tvShopRatingSkip = null;
    target.shopRatingBadDetailLayout = null;
    target.shopRatingChooseLayout = null;
    target.tvShopBadRatingTitle = null;
    target.shopBadReasonTagView = null;
    target.tvShopBadReasonCheck = null;
    target.tvShopBadReasonSkip = null;
    target.ratingTickLayout = null;
  }
}

/*
 * Binds the multi-post screen's views into MultiPostActivity fields and clears them again. The
 * fields form groups: a RecyclerViewPager, two parallel sets of shop, category, dish price, photo
 * info and caption views, a photo-order panel, action and page texts, next-photo controls, and a
 * shop-rating flow that includes a bad-reason tag panel. inject resolves each id against source
 * and casts the result to the field's type. reset nulls the same 48 fields in matching group
 * order. Both lists must be kept in step when a field is added or removed.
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

import com.obnovo.menu.R;
import com.obnovo.menu.ui.tagview.TagView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * T lets subclasses of MultiPostActivity reuse this binder. Fields are assigned directly, so they
 * must be visible from this package.
 */
public class MultiPostActivity$$ViewInjector<T extends MultiPostActivity> implements ButterKnife.Injector<T> {

    /**
     * Every lookup is required. findRequiredView throws when an id is missing from source, and
     * castView throws when the found view is not an instance of the target class. The quoted
     * "field '...'" string labels those errors with the field name. Assignments run in order, so
     * an exception leaves the earlier fields bound and the later ones unset. A layout that lacks
     * any of these ids therefore cannot be bound without failing.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T activity, Object source) {
        // RecyclerViewPager is a third-party RecyclerView subclass. The layout must declare it, or
        // a subclass of it, at view_pager for the cast to pass.
        activity.mViewPager = (RecyclerViewPager)finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"),R.id.view_pager, "field 'mViewPager'");
        activity.recommendShopLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_name_layout, "field 'recommendShopLayout'"),R.id.shop_name_layout, "field 'recommendShopLayout'");
        // The field names do not follow the ids here. layoutToCheckPosition reads
        // shop_name_layout_one, while recommendShopLayout reads shop_name_layout. When editing the
        // layout, match views by id rather than by field name.
        activity.layoutToCheckPosition = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_name_layout_one, "field 'layoutToCheckPosition'"),R.id.shop_name_layout_one, "field 'layoutToCheckPosition'");
        activity.categoryLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.category_layout, "field 'categoryLayout'"),R.id.category_layout, "field 'categoryLayout'");
        activity.dishPriceLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.dish_price_layout, "field 'dishPriceLayout'"),R.id.dish_price_layout, "field 'dishPriceLayout'");
        activity.photoInfoOneLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.photo_info_one_layout, "field 'photoInfoOneLayout'"),R.id.photo_info_one_layout, "field 'photoInfoOneLayout'");
        activity.photoCaptionLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.photo_caption_layout, "field 'photoCaptionLayout'"),R.id.photo_caption_layout, "field 'photoCaptionLayout'");
        activity.recommendShopRecyclerView = (RecyclerView)finder.castView(finder.findRequiredView(source, R.id.tag_shop_recycler_view, "field 'recommendShopRecyclerView'"),R.id.tag_shop_recycler_view, "field 'recommendShopRecyclerView'");
        // tvShopName binds to tvShopNameOne: the id has a "One" suffix that the field lacks.
        activity.tvShopName = (TextView)finder.castView(finder.findRequiredView(source, R.id.tvShopNameOne, "field 'tvShopName'"),R.id.tvShopNameOne, "field 'tvShopName'");
        activity.tvCategory = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'"),R.id.tv_category, "field 'tvCategory'");
        activity.tvDish = (TextView)finder.castView(finder.findRequiredView(source, R.id.tvDish, "field 'tvDish'"),R.id.tvDish, "field 'tvDish'");
        activity.tvPhotoCaption = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_photo_caption, "field 'tvPhotoCaption'"),R.id.tv_photo_caption, "field 'tvPhotoCaption'");
        //Slide Image Two
        activity.recommendShopLayoutTwo = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_name_layout_two, "field 'recommendShopLayoutTwo'"),R.id.shop_name_layout_two, "field 'recommendShopLayoutTwo'");
        // The second set mirrors the first field for field, with ids suffixed "_two" or "Two".
        // There are irregular pairs. layoutToCheckPositionTwo reads shop_name_layout_two_one.
        // photoInfoTwoLayout is the counterpart of photoInfoOneLayout, not of a suffix-free name.
        activity.layoutToCheckPositionTwo = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_name_layout_two_one, "field 'layoutToCheckPositionTwo'"),R.id.shop_name_layout_two_one, "field 'layoutToCheckPositionTwo'");
        activity.categoryLayoutTwo = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.category_layout_two, "field 'categoryLayoutTwo'"),R.id.category_layout_two, "field 'categoryLayoutTwo'");
        activity.dishPriceLayoutTwo = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.dish_price_layout_two, "field 'dishPriceLayoutTwo'"),R.id.dish_price_layout_two, "field 'dishPriceLayoutTwo'");
        activity.photoInfoTwoLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.photo_info_two_layout, "field 'photoInfoTwoLayout'"),R.id.photo_info_two_layout, "field 'photoInfoTwoLayout'");
        activity.photoCaptionLayoutTwo = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.photo_caption_layout_two, "field 'photoCaptionLayoutTwo'"),R.id.photo_caption_layout_two, "field 'photoCaptionLayoutTwo'");
        // Each set holds its own RecyclerView instance, taken from a separate id, so the two lists
        // are distinct views.
        activity.recommendShopRecyclerViewTwo = (RecyclerView)finder.castView(finder.findRequiredView(source, R.id.tag_shop_recycler_view_two, "field 'recommendShopRecyclerViewTwo'"),R.id.tag_shop_recycler_view_two, "field 'recommendShopRecyclerViewTwo'");
        activity.tvShopNameTwo = (TextView)finder.castView(finder.findRequiredView(source, R.id.tvShopNameTwo, "field 'tvShopNameTwo'"),R.id.tvShopNameTwo, "field 'tvShopNameTwo'");
        activity.tvCategoryTwo = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_category_two, "field 'tvCategoryTwo'"),R.id.tv_category_two, "field 'tvCategoryTwo'");
        activity.tvDishTwo = (TextView)finder.castView(finder.findRequiredView(source, R.id.tvDishTwo, "field 'tvDishTwo'"),R.id.tvDishTwo, "field 'tvDishTwo'");
        activity.tvPhotoCaptionTwo = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_photo_caption_two, "field 'tvPhotoCaptionTwo'"),R.id.tv_photo_caption_two, "field 'tvPhotoCaptionTwo'");

        // The view at adjust_photo_order_cardview must be a RelativeLayout or a subclass of one,
        // whatever its id suggests, or castView throws.
        activity.adjustPhotoOrderLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.adjust_photo_order_cardview, "field 'adjustPhotoOrderLayout'"),R.id.adjust_photo_order_cardview, "field 'adjustPhotoOrderLayout'");
        // The background views here and in the rating group are plain View. They get no castView
        // check, so any view class at that id is accepted.
        activity.adjustPhotoOrderBackground = (View)finder.findRequiredView(source, R.id.view_adjust_photo_order_background, "field 'adjustPhotoOrderBackground'");
        activity.adjustPhotoOrderRecyclerView = (RecyclerView)finder.castView(finder.findRequiredView(source, R.id.adjust_photo_order_recyclerview, "field 'adjustPhotoOrderRecyclerView'"),R.id.adjust_photo_order_recyclerview, "field 'adjustPhotoOrderRecyclerView'");

        // The order and filter icons only need to be ImageView instances. An ImageButton would
        // also pass, because it extends ImageView.
        activity.ivAdjustPhotoOrder = (ImageView)finder.castView(finder.findRequiredView(source, R.id.iv_adjust_photo_order, "field 'ivAdjustPhotoOrder'"),R.id.iv_adjust_photo_order, "field 'ivAdjustPhotoOrder'");
        activity.ivAdjustPhotoFilter = (ImageView)finder.castView(finder.findRequiredView(source, R.id.iv_adjust_photo_filter, "field 'ivAdjustPhotoFilter'"),R.id.iv_adjust_photo_filter, "field 'ivAdjustPhotoFilter'");

        activity.tvPostDone = (TextView)finder.castView(finder.findRequiredView(source, R.id.tvPostDone, "field 'tvPostDone'"),R.id.tvPostDone, "field 'tvPostDone'");
        activity.tvCurrentPage = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_current_page, "field 'tvCurrentPage'"),R.id.tv_current_page, "field 'tvCurrentPage'");

        // btnNextPhoto is stricter than the icons above. The view at mba_btn_next_photo must be an
        // ImageButton, and a plain ImageView there fails the cast.
        activity.btnNextPhoto = (ImageButton)finder.castView(finder.findRequiredView(source, R.id.mba_btn_next_photo, "field 'btnNextPhoto'"),R.id.mba_btn_next_photo, "field 'btnNextPhoto'");
        activity.tvNextPhoto = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_mba_next_photo, "field 'tvNextPhoto'"),R.id.tv_mba_next_photo, "field 'tvNextPhoto'");

        // tvMultiPostOrderDetail reads tv_mba_order_detail. Like the next-photo ids, it carries an
        // "mba" prefix that the field name does not.
        activity.tvMultiPostOrderDetail = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_mba_order_detail, "field 'tvMultiPostOrderDetail'"),R.id.tv_mba_order_detail, "field 'tvMultiPostOrderDetail'");

        // The rating group binds the rating panel, its background, title, seek bar, icon, text,
        // and check and skip texts, then a bad-rating detail panel with its own title, tag view
        // and check and skip texts, then a tick layout. All are required, so the inflated layout
        // must contain every one of them, even those not yet shown.
        activity.shopRatingLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_rating_layout, "field 'shopRatingLayout'"),R.id.shop_rating_layout, "field 'shopRatingLayout'");
        activity.viewShopRatingBackground = (View)finder.findRequiredView(source, R.id.view_shop_rating_background, "field 'viewShopRatingBackground'");
        activity.tvShopRatingTitle = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_shop_rating_title, "field 'tvShopRatingTitle'"), R.id.tv_shop_rating_title, "field 'tvShopRatingTitle'");
        activity.ratingSeekbar = (SeekBar)finder.castView(finder.findRequiredView(source, R.id.rating_seekbar, "field 'ratingSeekbar'"), R.id.rating_seekbar, "field 'ratingSeekbar'");
        activity.ivShopRating = (ImageView)finder.castView(finder.findRequiredView(source, R.id.iv_rating, "field 'ivShopRating'"), R.id.iv_rating, "field 'ivShopRating'");
        activity.tvShopRatingText = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_rating_text, "field 'tvShopRatingText'"), R.id.tv_rating_text, "field 'tvShopRatingText'");
        activity.tvShopRatingCheck = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_rating_check, "field 'tvShopRatingCheck'"), R.id.tv_rating_check, "field 'tvShopRatingCheck'");
        activity.tvShopRatingSkip = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_rating_skip, "field 'tvShopRatingSkip'"), R.id.tv_rating_skip, "field 'tvShopRatingSkip'");
        // The bad-rating layout and the choose layout are separate RelativeLayouts under distinct
        // ids, so each can be shown or hidden on its own.
        activity.shopRatingBadDetailLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_rating_bad_layout, "field 'shopRatingBadDetailLayout'"), R.id.shop_rating_bad_layout, "field 'shopRatingBadDetailLayout'");
        activity.shopRatingChooseLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.shop_rating_choose_layout, "field 'shopRatingChooseLayout'"), R.id.shop_rating_choose_layout, "field 'shopRatingChooseLayout'");
        activity.tvShopBadRatingTitle = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_shop_bad_rating_title, "field 'tvShopBadRatingTitle'"), R.id.tv_shop_bad_rating_title, "field 'tvShopBadRatingTitle'");
        // TagView is the app's own tagview class. The layout must declare that class, or a
        // subclass, at shop_bad_rating_tag_view.
        activity.shopBadReasonTagView = (TagView)finder.castView(finder.findRequiredView(source, R.id.shop_bad_rating_tag_view, "field 'shopBadReasonTagView'"), R.id.shop_bad_rating_tag_view, "field 'shopBadReasonTagView'");
        activity.tvShopBadReasonCheck = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_bad_rating_reason_check, "field 'tvShopBadReasonCheck'"), R.id.tv_bad_rating_reason_check, "field 'tvShopBadReasonCheck'");
        activity.tvShopBadReasonSkip = (TextView)finder.castView(finder.findRequiredView(source, R.id.tv_bad_rating_reason_skip, "field 'tvShopBadReasonSkip'"), R.id.tv_bad_rating_reason_skip, "field 'tvShopBadReasonSkip'");
        activity.ratingTickLayout = (RelativeLayout)finder.castView(finder.findRequiredView(source, R.id.rating_tick_layout, "field 'ratingTickLayout'"), R.id.rating_tick_layout, "field 'ratingTickLayout'");
    }

    /**
     * Nulls every field inject assigned, in the same group order, so the activity drops its
     * references to views of a discarded layout. Any code that reads these fields afterwards sees
     * null. Only fields are written, so calling it again just writes nulls.
     */
    @Override
    public void reset(T activity) {
        activity.mViewPager = null;
        activity.recommendShopLayout = null;
        activity.layoutToCheckPosition = null;
        activity.categoryLayout = null;
        activity.dishPriceLayout = null;
        activity.photoInfoOneLayout = null;
        activity.photoCaptionLayout = null;
        activity.recommendShopRecyclerView = null;
        activity.tvShopName = null;
        activity.tvCategory = null;
        activity.tvDish = null;
        activity.tvPhotoCaption = null;

        // The second set is cleared with the same field names as in inject. Leaving one out would
        // keep that view, and through it its Context, reachable from the activity.
        activity.recommendShopLayoutTwo = null;
        activity.layoutToCheckPositionTwo = null;
        activity.categoryLayoutTwo = null;
        activity.dishPriceLayoutTwo = null;
        activity.photoInfoTwoLayout = null;
        activity.photoCaptionLayoutTwo = null;
        activity.recommendShopRecyclerViewTwo = null;
        activity.tvShopNameTwo = null;
        activity.tvCategoryTwo = null;
        activity.tvDishTwo = null;
        activity.tvPhotoCaptionTwo = null;
        // The photo-order panel, its plain View background and its RecyclerView are cleared
        // together, as they were bound together.
        activity.adjustPhotoOrderLayout = null;
        activity.adjustPhotoOrderBackground = null;
        activity.adjustPhotoOrderRecyclerView = null;

        activity.ivAdjustPhotoOrder = null;
        activity.ivAdjustPhotoFilter = null;

        activity.tvPostDone = null;
        activity.tvCurrentPage = null;

        activity.btnNextPhoto = null;
        activity.tvNextPhoto = null;

        activity.tvMultiPostOrderDetail = null;

        // The rating flow's fields are cleared, including the bad-reason TagView and the tick
        // layout below. This covers the last of the 48 fields set in inject.
        activity.shopRatingLayout = null;
        activity.viewShopRatingBackground = null;
        activity.tvShopRatingTitle = null;
        activity.ratingSeekbar = null;
        activity.ivShopRating = null;
        activity.tvShopRatingText = null;
        activity.tvShopRatingCheck = null;
        activity.tvShopRatingSkip = null;
        activity.shopRatingBadDetailLayout = null;
        activity.shopRatingChooseLayout = null;

        activity.tvShopBadRatingTitle = null;
        activity.shopBadReasonTagView = null;
        activity.tvShopBadReasonCheck = null;
        activity.tvShopBadReasonSkip = null;
        activity.ratingTickLayout = null;
    }
}

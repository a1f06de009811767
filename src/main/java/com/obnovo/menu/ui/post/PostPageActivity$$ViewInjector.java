/*
 * Binds the views of a PostPageActivity layout to fields of that activity through ButterKnife's
 * Finder, and clears them again. The inject method looks up each of 24 views by resource id, casts
 * it to the field's declared type and assigns it, and reset sets those same 24 fields back to
 * null. The activity's view fields are usable only after inject has run and until reset is called,
 * and any view the activity reads must appear in both methods to be bound and later released.
 */
package com.obnovo.menu.ui.post;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * The type parameter lets one injector fill PostPageActivity or any subclass of it, since only
 * fields declared on PostPageActivity are written.
 */
public class PostPageActivity$$ViewInjector<T extends PostPageActivity> implements ButterKnife.Injector<T> {
    /**
     * The finder decides how source is searched for each id. Fields are assigned in order, so if a
     * lookup or cast fails partway through, the fields before it are already set and the rest stay
     * untouched.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each view is first found as a plain View and then
        // narrowed by castView on the next line.
        View view;
        // The quoted text names the field in the error ButterKnife raises when the id is missing
        // from the layout. Every view here is required, so a layout without one of these ids fails
        // injection rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.toolbar_default_post, "field 'mToolbar'");
        // castView converts the found View to the field's type. If the layout element is of
        // another class, the same description is used in the error.
        target.mToolbar = finder.castView(view, R.id.toolbar_default_post, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.post_image, "field 'ivPostImage'");
        target.ivPostImage = finder.castView(view, R.id.post_image, "field 'ivPostImage'");
        view = finder.findRequiredView(source, R.id.post_location, "field 'tvPostLocation'");
        target.tvPostLocation = finder.castView(view, R.id.post_location, "field 'tvPostLocation'");
        view = finder.findRequiredView(source, R.id.post_caption, "field 'etPostCaption'");
        target.etPostCaption = finder.castView(view, R.id.post_caption, "field 'etPostCaption'");
        view = finder.findRequiredView(source, R.id.post_price, "field 'tvPostPrice'");
        target.tvPostPrice = finder.castView(view, R.id.post_price, "field 'tvPostPrice'");
        view = finder.findRequiredView(source, R.id.post_progressbar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.post_progressbar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.post_gif_background, "field 'viewProgressbarBackground'");
        // This view is stored without castView, so the field takes it as a plain View whatever
        // class the layout element has.
        target.viewProgressbarBackground = view;
        view = finder.findRequiredView(source, R.id.post_layout_to_check_position, "field 'layoutToCheckPosition'");
        target.layoutToCheckPosition = finder.castView(view, R.id.post_layout_to_check_position, "field 'layoutToCheckPosition'");
        view = finder.findRequiredView(source, R.id.post_fb_text, "field 'tvPostFB'");
        target.tvPostFB = finder.castView(view, R.id.post_fb_text, "field 'tvPostFB'");
        view = finder.findRequiredView(source, R.id.post_fb_switch, "field 'switchFB'");
        target.switchFB = finder.castView(view, R.id.post_fb_switch, "field 'switchFB'");
        view = finder.findRequiredView(source, R.id.post_category, "field 'tvCategory'");
        target.tvCategory = finder.castView(view, R.id.post_category, "field 'tvCategory'");
        view = finder.findRequiredView(source, R.id.post_category_icon, "field 'ivCategoryIcon'");
        target.ivCategoryIcon = finder.castView(view, R.id.post_category_icon, "field 'ivCategoryIcon'");
        view = finder.findRequiredView(source, R.id.post_dishmore_icon, "field 'ivDishIcon'");
        target.ivDishIcon = finder.castView(view, R.id.post_dishmore_icon, "field 'ivDishIcon'");
        view = finder.findRequiredView(source, R.id.fb_progressbar, "field 'fbProgressbar'");
        target.fbProgressbar = finder.castView(view, R.id.fb_progressbar, "field 'fbProgressbar'");
        view = finder.findRequiredView(source, R.id.post_category_layout, "field 'categoryLayout'");
        target.categoryLayout = finder.castView(view, R.id.post_category_layout, "field 'categoryLayout'");
        view = finder.findRequiredView(source, R.id.text_post, "field 'tvPost'");
        target.tvPost = finder.castView(view, R.id.text_post, "field 'tvPost'");
        view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout'");
        target.postLayout = finder.castView(view, R.id.post_layout, "field 'postLayout'");
        view = finder.findRequiredView(source, R.id.add_meal_layout, "field 'addMealLayout'");
        target.addMealLayout = finder.castView(view, R.id.add_meal_layout, "field 'addMealLayout'");
        view = finder.findRequiredView(source, R.id.text_add_meal, "field 'tvAddMeal'");
        target.tvAddMeal = finder.castView(view, R.id.text_add_meal, "field 'tvAddMeal'");
        view = finder.findRequiredView(source, R.id.tv_warning, "field 'tvWarning'");
        target.tvWarning = finder.castView(view, R.id.tv_warning, "field 'tvWarning'");
        view = finder.findRequiredView(source, R.id.post_tag_cardview, "field 'mTagCardView'");
        target.mTagCardView = finder.castView(view, R.id.post_tag_cardview, "field 'mTagCardView'");
        view = finder.findRequiredView(source, R.id.post_tag_following, "field 'followingListView'");
        target.followingListView = finder.castView(view, R.id.post_tag_following, "field 'followingListView'");
        view = finder.findRequiredView(source, R.id.recommend_shop_layout, "field 'recommendShopLayout'");
        target.recommendShopLayout = finder.castView(view, R.id.recommend_shop_layout, "field 'recommendShopLayout'");
        view = finder.findRequiredView(source, R.id.recommend_shop_recyclerview, "field 'recommendShopRecyclerView'");
        target.recommendShopRecyclerView = finder.castView(view, R.id.recommend_shop_recyclerview, "field 'recommendShopRecyclerView'");
    }

    /**
     * Each field that inject set is nulled here, so the activity stops holding its views after
     * teardown. Any later access to these fields before another inject gives a
     * NullPointerException.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.ivPostImage = null;
        target.tvPostLocation = null;
        target.etPostCaption = null;
        target.tvPostPrice = null;
        target.mProgressBar = null;
        target.viewProgressbarBackground = null;
        target.layoutToCheckPosition = null;
        target.tvPostFB = null;
        target.switchFB = null;
        target.tvCategory = null;
        target.ivCategoryIcon = null;
        target.ivDishIcon = null;
        target.fbProgressbar = null;
        target.categoryLayout = null;
        target.tvPost = null;
        target.postLayout = null;
        target.addMealLayout = null;
        target.tvAddMeal = null;
        target.tvWarning = null;
        target.mTagCardView = null;
        target.followingListView = null;
        target.recommendShopLayout = null;
        target.recommendShopRecyclerView = null;
    }
}

/*
 * Binds EditPostActivity's view fields to views found by id, and clears them again. For each of 23
 * fields, inject calls findRequiredView, which throws when the id is missing, and then castView
 * converts the view to the field's type. reset sets the same 23 fields to null.
 */
package com.obnovo.menu.ui.post;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * The type parameter lets one injector serve EditPostActivity and its subclasses; it writes the
 * fields directly, so they cannot be private.
 */
public class EditPostActivity$$ViewInjector<T extends com.obnovo.menu.ui.post.EditPostActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the root that ids are searched in, and finder decides how to search it, so the same
   * code serves an activity or a view.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view in turn until it is cast and stored.
    View view;
    // The quoted text names the field in the error message when the id is absent or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar_default_post, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar_default_post, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.post_image, "field 'ivPostImage'");
    target.ivPostImage = finder.castView(view, R.id.post_image, "field 'ivPostImage'");
    view = finder.findRequiredView(source, R.id.post_location, "field 'tvPostLocation'");
    target.tvPostLocation = finder.castView(view, R.id.post_location, "field 'tvPostLocation'");
    view = finder.findRequiredView(source, R.id.post_caption, "field 'etPostCaption'");
    target.etPostCaption = finder.castView(view, R.id.post_caption, "field 'etPostCaption'");
    view = finder.findRequiredView(source, R.id.post_price, "field 'tvPostPrice'");
    target.tvPostPrice = finder.castView(view, R.id.post_price, "field 'tvPostPrice'");
    view = finder.findRequiredView(source, R.id.post_toolbar_shadow_view, "field 'viewToolbarShadow'");
    // viewToolbarShadow and viewProgressbarBackground are plain View fields, so the found view is
    // stored without a cast.
    target.viewToolbarShadow = view;
    view = finder.findRequiredView(source, R.id.post_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.post_progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.post_gif_background, "field 'viewProgressbarBackground'");
    target.viewProgressbarBackground = view;
    // Lookups run in sequence; if one throws, the fields after it stay unassigned while the
    // earlier ones keep their views.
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
    // tvWarning and the tag views below are required like the rest, so a layout lacking any of
    // them makes inject throw.
    view = finder.findRequiredView(source, R.id.tv_warning, "field 'tvWarning'");
    target.tvWarning = finder.castView(view, R.id.tv_warning, "field 'tvWarning'");
    view = finder.findRequiredView(source, R.id.post_tag_cardview, "field 'mTagCardView'");
    target.mTagCardView = finder.castView(view, R.id.post_tag_cardview, "field 'mTagCardView'");
    view = finder.findRequiredView(source, R.id.post_tag_following, "field 'followingListView'");
    // Last binding; a field added to the target needs a matching pair here and a matching null
    // assignment in reset.
    target.followingListView = finder.castView(view, R.id.post_tag_following, "field 'followingListView'");
  }

  /**
   * Clears every field set in inject, so the target stops holding views; code that touches these
   * fields after reset must handle null.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.ivPostImage = null;
    target.tvPostLocation = null;
    target.etPostCaption = null;
    target.tvPostPrice = null;
    target.viewToolbarShadow = null;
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
  }
}

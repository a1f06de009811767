/*
 * Binds the views of FriendAccountTestActivity's layout to that activity's fields and later clears
 * them again, using ButterKnife's Finder. The inject method resolves each view id against the
 * given source, casts it to the type of the matching field and stores it on the target. The reset
 * method nulls the same fields so the activity no longer holds view references. The code expects
 * inject to run before any of these fields are read, and reset to run only once the views are no
 * longer needed.
 */
package com.obnovo.menu.ui.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

/**
 * The bound T extends FriendAccountTestActivity, so every field written here must be visible from
 * this package.
 */
public class FriendAccountTestActivity$$ViewInjector<T extends FriendAccountTestActivity> implements ButterKnife.Injector<T> {
    /**
     * Fills the target's fields one pair of calls at a time, in layout-id order. Source is what
     * the Finder searches, so the same injector can work against whatever root the caller passes.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. Each view is copied into its field right
        // after it is found, so nothing carries over between pairs.
        View view;
        // As a required lookup, it fails at once when the id is absent from the source instead of
        // leaving the field null. The quoted field name is the text placed in that error.
        view = finder.findRequiredView(source, R.id.toolbar_default_friend, "field 'mToolbar'");
        // The target type of castView is inferred from the field being assigned. Changing a
        // field's declared type therefore changes the expected view class here, and a layout view
        // of another class makes the cast fail, with the same field name in the message.
        target.mToolbar = finder.castView(view, R.id.toolbar_default_friend, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.self_profile_photo, "field 'ivUserSelfPhoto'");
        target.ivUserSelfPhoto = finder.castView(view, R.id.self_profile_photo, "field 'ivUserSelfPhoto'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.tv_follower_num, "field 'tvAccountFollowers'");
        target.tvAccountFollowers = finder.castView(view, R.id.tv_follower_num, "field 'tvAccountFollowers'");
        view = finder.findRequiredView(source, R.id.tv_following_num, "field 'tvAccountFollowing'");
        target.tvAccountFollowing = finder.castView(view, R.id.tv_following_num, "field 'tvAccountFollowing'");
        view = finder.findRequiredView(source, R.id.tv_follower_text, "field 'tvAccountFollowerText'");
        target.tvAccountFollowerText = finder.castView(view, R.id.tv_follower_text, "field 'tvAccountFollowerText'");
        view = finder.findRequiredView(source, R.id.tv_following_text, "field 'tvAccountFollowingText'");
        target.tvAccountFollowingText = finder.castView(view, R.id.tv_following_text, "field 'tvAccountFollowingText'");
        view = finder.findRequiredView(source, R.id.user_info_text, "field 'tvUserInfo'");
        target.tvUserInfo = finder.castView(view, R.id.user_info_text, "field 'tvUserInfo'");
        view = finder.findRequiredView(source, R.id.tv_user_photo_num, "field 'tvUserMealNum'");
        target.tvUserMealNum = finder.castView(view, R.id.tv_user_photo_num, "field 'tvUserMealNum'");
        // The gridview, root_scrollview and certi_recyclerview lookups follow the same rule as the
        // text views: each is required and is stored under the field named in its message.
        view = finder.findRequiredView(source, R.id.gridview, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gridview, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.root_scrollview, "field 'mRootNestScrollView'");
        target.mRootNestScrollView = finder.castView(view, R.id.root_scrollview, "field 'mRootNestScrollView'");
        view = finder.findRequiredView(source, R.id.user_info_layout, "field 'selfInfoLayout'");
        target.selfInfoLayout = finder.castView(view, R.id.user_info_layout, "field 'selfInfoLayout'");
        view = finder.findRequiredView(source, R.id.tv_bonuts_num, "field 'tvBonutsNum'");
        target.tvBonutsNum = finder.castView(view, R.id.tv_bonuts_num, "field 'tvBonutsNum'");
        view = finder.findRequiredView(source, R.id.certi_recyclerview, "field 'certiRecyclerView'");
        target.certiRecyclerView = finder.castView(view, R.id.certi_recyclerview, "field 'certiRecyclerView'");
        view = finder.findRequiredView(source, R.id.photos_no_photo_text, "field 'tvNoPhoto'");
        target.tvNoPhoto = finder.castView(view, R.id.photos_no_photo_text, "field 'tvNoPhoto'");
        view = finder.findRequiredView(source, R.id.user_achievement_layout, "field 'achievementInfoLayout'");
        target.achievementInfoLayout = finder.castView(view, R.id.user_achievement_layout, "field 'achievementInfoLayout'");
        view = finder.findRequiredView(source, R.id.bonuts_title, "field 'tvBonutsTitle'");
        target.tvBonutsTitle = finder.castView(view, R.id.bonuts_title, "field 'tvBonutsTitle'");
        view = finder.findRequiredView(source, R.id.achievement_title_layout, "field 'achievementTitleLayout'");
        target.achievementTitleLayout = finder.castView(view, R.id.achievement_title_layout, "field 'achievementTitleLayout'");
        // The ids tv_title and iv_title are generic names. If they appear more than once in the
        // source, the Finder's lookup decides which match is bound.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvUserAchievementTitle'");
        target.tvUserAchievementTitle = finder.castView(view, R.id.tv_title, "field 'tvUserAchievementTitle'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
        target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");
        // The root_view lookup binds rootView like any other required view, so the layout must
        // contain that id as well.
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.iv_blur_background, "field 'ivBackgroundBlur'");
        target.ivBackgroundBlur = finder.castView(view, R.id.iv_blur_background, "field 'ivBackgroundBlur'");
        view = finder.findRequiredView(source, R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'");
        target.getBonutsNotiLayout = finder.castView(view, R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'");
        view = finder.findRequiredView(source, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
        target.tvGetBonuts = finder.castView(view, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
    }

    /**
     * Clears every field that inject sets, one assignment per bound view. A field added to inject
     * should also be nulled here, or it keeps its view reference after reset.
     */
    @Override public void reset(T target) {
        // The fields are only nulled and no view is touched, so any later use of them without a
        // new inject reads null.
        target.mToolbar = null;
        target.ivUserSelfPhoto = null;
        target.tvUserName = null;
        target.tvAccountFollowers = null;
        target.tvAccountFollowing = null;
        target.tvAccountFollowerText = null;
        target.tvAccountFollowingText = null;
        target.tvUserInfo = null;
        target.tvUserMealNum = null;
        target.mGridView = null;
        target.mRootNestScrollView = null;
        target.selfInfoLayout = null;
        target.tvBonutsNum = null;
        target.certiRecyclerView = null;
        target.tvNoPhoto = null;
        target.achievementInfoLayout = null;
        target.tvBonutsTitle = null;
        target.achievementTitleLayout = null;
        target.tvUserAchievementTitle = null;
        target.ivTitle = null;
        target.rootView = null;
        target.ivBackgroundBlur = null;
        target.getBonutsNotiLayout = null;
        target.tvGetBonuts = null;
    }
}

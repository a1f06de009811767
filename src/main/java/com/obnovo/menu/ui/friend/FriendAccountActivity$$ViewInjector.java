/*
 * Binds the views of a FriendAccountActivity into its fields and clears them again. inject looks
 * up each view by its resource id in the given source, casts it to the field's declared type and
 * stores it on the target. reset nulls the same twenty-six fields in the same order, so the target
 * stops holding views it no longer uses. The target's fields are written directly, so none of them
 * can be private.
 */
package com.obnovo.menu.ui.friend;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Implements ButterKnife.Injector, so the bound on T lets one injector serve FriendAccountActivity
 * and any subclass of it.
 */
public class FriendAccountActivity$$ViewInjector<T extends com.obnovo.menu.ui.friend.FriendAccountActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: if any id is not found in source, the Finder fails with an error
   * that quotes the field description. Fields assigned before that point stay set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup; each value is consumed by the cast on the
    // following line before it is overwritten.
    View view;
    // The same id and description go to both findRequiredView and castView, so an error from
    // either step names the field.
    view = finder.findRequiredView(source, 2131363494, "field 'mToolbar'");
    // castView is generic, so its return type is inferred from the field being assigned. A view
    // whose class does not match the field's type fails here rather than later in the activity.
    target.mToolbar = finder.castView(view, 2131363494, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131363194, "field 'ivUserSelfPhoto'");
    target.ivUserSelfPhoto = finder.castView(view, 2131363194, "field 'ivUserSelfPhoto'");
    view = finder.findRequiredView(source, 2131363802, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, 2131363802, "field 'tvUserName'");
    // The follower and following counts and their two label views are four separate fields, each
    // bound from its own id.
    view = finder.findRequiredView(source, 2131363639, "field 'tvAccountFollowers'");
    target.tvAccountFollowers = finder.castView(view, 2131363639, "field 'tvAccountFollowers'");
    view = finder.findRequiredView(source, 2131363642, "field 'tvAccountFollowing'");
    target.tvAccountFollowing = finder.castView(view, 2131363642, "field 'tvAccountFollowing'");
    view = finder.findRequiredView(source, 2131363640, "field 'tvAccountFollowerText'");
    target.tvAccountFollowerText = finder.castView(view, 2131363640, "field 'tvAccountFollowerText'");
    view = finder.findRequiredView(source, 2131363643, "field 'tvAccountFollowingText'");
    target.tvAccountFollowingText = finder.castView(view, 2131363643, "field 'tvAccountFollowingText'");
    view = finder.findRequiredView(source, 2131363879, "field 'tvUserInfo'");
    target.tvUserInfo = finder.castView(view, 2131363879, "field 'tvUserInfo'");
    view = finder.findRequiredView(source, 2131363804, "field 'tvUserMealNum'");
    target.tvUserMealNum = finder.castView(view, 2131363804, "field 'tvUserMealNum'");
    // Containers such as the grid, the nested scroll view and the root view are bound exactly like
    // text and image views; the Finder treats them all as plain views.
    view = finder.findRequiredView(source, 2131362462, "field 'mGridView'");
    target.mGridView = finder.castView(view, 2131362462, "field 'mGridView'");
    view = finder.findRequiredView(source, 2131363112, "field 'mRootNestScrollView'");
    target.mRootNestScrollView = finder.castView(view, 2131363112, "field 'mRootNestScrollView'");
    view = finder.findRequiredView(source, 2131363878, "field 'selfInfoLayout'");
    target.selfInfoLayout = finder.castView(view, 2131363878, "field 'selfInfoLayout'");
    view = finder.findRequiredView(source, 2131363591, "field 'tvBonutsNum'");
    target.tvBonutsNum = finder.castView(view, 2131363591, "field 'tvBonutsNum'");
    view = finder.findRequiredView(source, 2131362092, "field 'certiRecyclerView'");
    target.certiRecyclerView = finder.castView(view, 2131362092, "field 'certiRecyclerView'");
    view = finder.findRequiredView(source, 2131362969, "field 'tvNoPhoto'");
    target.tvNoPhoto = finder.castView(view, 2131362969, "field 'tvNoPhoto'");
    view = finder.findRequiredView(source, 2131363864, "field 'achievementInfoLayout'");
    target.achievementInfoLayout = finder.castView(view, 2131363864, "field 'achievementInfoLayout'");
    view = finder.findRequiredView(source, 2131361981, "field 'tvBonutsTitle'");
    target.tvBonutsTitle = finder.castView(view, 2131361981, "field 'tvBonutsTitle'");
    view = finder.findRequiredView(source, 2131361863, "field 'achievementTitleLayout'");
    target.achievementTitleLayout = finder.castView(view, 2131361863, "field 'achievementTitleLayout'");
    view = finder.findRequiredView(source, 2131363778, "field 'tvUserAchievementTitle'");
    target.tvUserAchievementTitle = finder.castView(view, 2131363778, "field 'tvUserAchievementTitle'");
    view = finder.findRequiredView(source, 2131362632, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, 2131362632, "field 'ivTitle'");
    view = finder.findRequiredView(source, 2131363113, "field 'rootView'");
    target.rootView = finder.castView(view, 2131363113, "field 'rootView'");
    view = finder.findRequiredView(source, 2131362546, "field 'ivBackgroundBlur'");
    target.ivBackgroundBlur = finder.castView(view, 2131362546, "field 'ivBackgroundBlur'");
    view = finder.findRequiredView(source, 2131362450, "field 'getBonutsNotiLayout'");
    target.getBonutsNotiLayout = finder.castView(view, 2131362450, "field 'getBonutsNotiLayout'");
    view = finder.findRequiredView(source, 2131363645, "field 'tvGetBonuts'");
    target.tvGetBonuts = finder.castView(view, 2131363645, "field 'tvGetBonuts'");
    view = finder.findRequiredView(source, 2131363421, "field 'targetUserLayout'");
    target.targetUserLayout = finder.castView(view, 2131363421, "field 'targetUserLayout'");
    view = finder.findRequiredView(source, 2131363058, "field 'promoteTargetUserLayout'");
    target.promoteTargetUserLayout = finder.castView(view, 2131363058, "field 'promoteTargetUserLayout'");
  }

  /**
   * Undoes inject by dropping each view reference on the target. It does no lookups, so it needs
   * no source, and calling it twice does no harm.
   */
  @Override public void reset(T target) {
    // Kept in the same order as inject, so a field added to or removed from one method can be
    // checked against the other.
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
    target.targetUserLayout = null;
    target.promoteTargetUserLayout = null;
  }
}

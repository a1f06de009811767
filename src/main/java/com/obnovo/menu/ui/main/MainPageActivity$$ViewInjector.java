/*
 * Binds every required view of the main page layout onto MainPageActivity fields in one pass and
 * nulls each of those fields in reset. Each pair of lines looks up a view by resource id through
 * the ButterKnife finder, which reports the quoted field name if the view is missing. It then
 * casts the view to the type the field declares. The bindings cover navigation icons and their
 * containers, red-dot indicators, the toolbar, a video and photo preview with play controls, a
 * bonus notice, a blurred background, add-photo icons and an upload status row.
 */
package com.obnovo.menu.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class MainPageActivity$$ViewInjector<T extends MainPageActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for views. The one view local is reused for every lookup, so
   * each cast must directly follow its own find.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Ids and field names do not always share wording, for example iv_main_page_home binds to
    // ivMainPage and iv_main_page_profile binds to ivUserPage. Match by id when renaming either
    // side.
    view = finder.findRequiredView(source, R.id.tv_main_page_close, "field 'tvCloseApp'");
    target.tvCloseApp = finder.castView(view, R.id.tv_main_page_close, "field 'tvCloseApp'");
    view = finder.findRequiredView(source, R.id.iv_main_page_notification, "field 'ivNotification'");
    target.ivNotification = finder.castView(view, R.id.iv_main_page_notification, "field 'ivNotification'");
    view = finder.findRequiredView(source, R.id.iv_main_page_explore, "field 'ivExplore'");
    target.ivExplore = finder.castView(view, R.id.iv_main_page_explore, "field 'ivExplore'");
    view = finder.findRequiredView(source, R.id.iv_main_page_home, "field 'ivMainPage'");
    target.ivMainPage = finder.castView(view, R.id.iv_main_page_home, "field 'ivMainPage'");
    view = finder.findRequiredView(source, R.id.iv_main_page_profile, "field 'ivUserPage'");
    target.ivUserPage = finder.castView(view, R.id.iv_main_page_profile, "field 'ivUserPage'");
    // These are four red-dot indicators. The explore tutorial dot has a fragment-prefixed id, but
    // it must still exist under source, because findRequiredView fails otherwise.
    view = finder.findRequiredView(source, R.id.iv_main_page_noti_red_point, "field 'ivNotiRedPot'");
    target.ivNotiRedPot = finder.castView(view, R.id.iv_main_page_noti_red_point, "field 'ivNotiRedPot'");
    view = finder.findRequiredView(source, R.id.iv_main_page_new_post_red_point, "field 'ivNewPostRedPot'");
    target.ivNewPostRedPot = finder.castView(view, R.id.iv_main_page_new_post_red_point, "field 'ivNewPostRedPot'");
    view = finder.findRequiredView(source, R.id.iv_main_page_new_message_red_point, "field 'ivNewMessageRedPot'");
    target.ivNewMessageRedPot = finder.castView(view, R.id.iv_main_page_new_message_red_point, "field 'ivNewMessageRedPot'");
    view = finder.findRequiredView(source, R.id.iv_fragment_explore_tutorial_red_point, "field 'ivExploreTutorialRedPot'");
    target.ivExploreTutorialRedPot = finder.castView(view, R.id.iv_fragment_explore_tutorial_red_point, "field 'ivExploreTutorialRedPot'");
    // The generic R.id.toolbar id binds to mainPageToolbarLayout. If the layout's view does not
    // match the field's declared type, castView fails here at inject time rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mainPageToolbarLayout'");
    target.mainPageToolbarLayout = finder.castView(view, R.id.toolbar, "field 'mainPageToolbarLayout'");
    // These are five container layouts, one for each navigation slot, including the add-photo
    // slot.
    view = finder.findRequiredView(source, R.id.icon_main_page_layout, "field 'mainPageIconLayout'");
    target.mainPageIconLayout = finder.castView(view, R.id.icon_main_page_layout, "field 'mainPageIconLayout'");
    view = finder.findRequiredView(source, R.id.icon_explore_layout, "field 'exploreIconLayout'");
    target.exploreIconLayout = finder.castView(view, R.id.icon_explore_layout, "field 'exploreIconLayout'");
    view = finder.findRequiredView(source, R.id.icon_add_photo_layout, "field 'addPhotoIconLayout'");
    target.addPhotoIconLayout = finder.castView(view, R.id.icon_add_photo_layout, "field 'addPhotoIconLayout'");
    view = finder.findRequiredView(source, R.id.icon_notification_layout, "field 'notificationIconLayout'");
    target.notificationIconLayout = finder.castView(view, R.id.icon_notification_layout, "field 'notificationIconLayout'");
    view = finder.findRequiredView(source, R.id.icon_user_page_layout, "field 'userPageIconLayout'");
    target.userPageIconLayout = finder.castView(view, R.id.icon_user_page_layout, "field 'userPageIconLayout'");
    // These are the media preview views: the video container and player, the still photo, the play
    // icon, the remaining-time text and the audio toggle.
    view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.video_layout, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.iv_play_video_icon, "field 'ivPlayVideoIcon'");
    target.ivPlayVideoIcon = finder.castView(view, R.id.iv_play_video_icon, "field 'ivPlayVideoIcon'");
    view = finder.findRequiredView(source, R.id.tv_remain_time, "field 'tvRemainTime'");
    target.tvRemainTime = finder.castView(view, R.id.tv_remain_time, "field 'tvRemainTime'");
    view = finder.findRequiredView(source, R.id.iv_play_audio, "field 'ivPlayAudio'");
    target.ivPlayAudio = finder.castView(view, R.id.iv_play_audio, "field 'ivPlayAudio'");
    // These are the bonus notice container and its text.
    view = finder.findRequiredView(source, R.id.layout_get_bonuts_noti, "field 'getBonutsNotiLayout'");
    target.getBonutsNotiLayout = finder.castView(view, R.id.layout_get_bonuts_noti, "field 'getBonutsNotiLayout'");
    view = finder.findRequiredView(source, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
    target.tvGetBonuts = finder.castView(view, R.id.tv_get_bonuts, "field 'tvGetBonuts'");
    // The blurred background image and rootView are both taken from the same layout source.
    view = finder.findRequiredView(source, R.id.iv_background_blur, "field 'ivBackgroundBlur'");
    target.ivBackgroundBlur = finder.castView(view, R.id.iv_background_blur, "field 'ivBackgroundBlur'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
    // There are two add-photo icons, one in the regular navigation and one under a separate
    // menu_day id.
    view = finder.findRequiredView(source, R.id.iv_main_page_add_photo, "field 'ivAddPhoto'");
    target.ivAddPhoto = finder.castView(view, R.id.iv_main_page_add_photo, "field 'ivAddPhoto'");
    view = finder.findRequiredView(source, R.id.iv_main_page_menu_day_add_photo, "field 'ivMENUDayAddPhoto'");
    target.ivMENUDayAddPhoto = finder.castView(view, R.id.iv_main_page_menu_day_add_photo, "field 'ivMENUDayAddPhoto'");
    // These are the upload status row's progress bar, container, message text and thumbnail.
    view = finder.findRequiredView(source, R.id.pb_upload_meal, "field 'uploadMealProgressbar'");
    target.uploadMealProgressbar = finder.castView(view, R.id.pb_upload_meal, "field 'uploadMealProgressbar'");
    view = finder.findRequiredView(source, R.id.layout_upload_meal, "field 'uploadMessageLayout'");
    target.uploadMessageLayout = finder.castView(view, R.id.layout_upload_meal, "field 'uploadMessageLayout'");
    view = finder.findRequiredView(source, R.id.tv_upload_meal, "field 'tvUploadMessage'");
    target.tvUploadMessage = finder.castView(view, R.id.tv_upload_meal, "field 'tvUploadMessage'");
    view = finder.findRequiredView(source, R.id.iv_upload_meal, "field 'ivUploadThumbnail'");
    target.ivUploadThumbnail = finder.castView(view, R.id.iv_upload_meal, "field 'ivUploadThumbnail'");
  }

  /**
   * Nulls each field bound in inject, in the same order, so the activity keeps no view references
   * afterwards. Any field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.tvCloseApp = null;
    target.ivNotification = null;
    target.ivExplore = null;
    target.ivMainPage = null;
    target.ivUserPage = null;
    target.ivNotiRedPot = null;
    target.ivNewPostRedPot = null;
    target.ivNewMessageRedPot = null;
    target.ivExploreTutorialRedPot = null;
    target.mainPageToolbarLayout = null;
    target.mainPageIconLayout = null;
    target.exploreIconLayout = null;
    target.addPhotoIconLayout = null;
    target.notificationIconLayout = null;
    target.userPageIconLayout = null;
    target.videoLayout = null;
    target.videoView = null;
    target.ivPhoto = null;
    target.ivPlayVideoIcon = null;
    target.tvRemainTime = null;
    target.ivPlayAudio = null;
    target.getBonutsNotiLayout = null;
    target.tvGetBonuts = null;
    target.ivBackgroundBlur = null;
    target.rootView = null;
    target.ivAddPhoto = null;
    target.ivMENUDayAddPhoto = null;
    target.uploadMealProgressbar = null;
    target.uploadMessageLayout = null;
    target.tvUploadMessage = null;
    target.ivUploadThumbnail = null;
  }
}

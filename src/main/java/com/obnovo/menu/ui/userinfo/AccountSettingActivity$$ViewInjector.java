/*
 * Binds a fixed set of AccountSettingActivity view fields to views found by resource id, and later
 * clears them. inject looks up each id on the given source through the ButterKnife Finder, checks
 * the view against the field's declared type, and assigns it straight to the target's field. reset
 * sets the same fields back to null. Both methods cover the same 66 fields in the same order, so a
 * field added to one must be added to the other. inject has to run before the activity reads any
 * of these fields, and after reset they stay null until inject runs again.
 */
package com.obnovo.menu.ui.userinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Fields are assigned directly on the target, so each one must be at least package-visible in
 * AccountSettingActivity. The type parameter lets the same injector serve a subclass of the
 * activity too.
 */
public class AccountSettingActivity$$ViewInjector<T extends AccountSettingActivity> implements ButterKnife.Injector<T> {
    /**
     * source is whatever the Finder searches, such as the activity or a root view, and the Finder
     * decides how an id is resolved against it. Every lookup is required: when an id is not found,
     * the Finder throws with the quoted description, for example field 'mToolbar', in its message.
     * One absent view therefore stops the whole injection, leaving the fields before it assigned
     * and the ones after it untouched.
     */
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each field takes two steps. findRequiredView returns a plain View, then castView checks
        // it against the field's type and throws with the same id and description on a mismatch. A
        // layout that puts some other widget under tool_bar therefore fails here, not at the
        // view's first use.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.tool_bar, "field 'mToolbar'"), R.id.tool_bar, "field 'mToolbar'");
        // There is no castView call because the field is a plain View, so any widget type under
        // toolbar_shadow_view is accepted.
        target.view_toolbar_shadow = (View) finder.findRequiredView(source, R.id.toolbar_shadow_view, "field 'view_toolbar_shadow'");
        // Field names do not always follow their ids; for example, ivFacebookLink is bound to
        // iv_facebook_expand and ivAboutExpand to iv_about_expand. Match a field to the layout by
        // the id in its call, not by the field's name.
        target.iv_noti_expand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.expand_noti_imageview, "field 'iv_noti_expand'"), R.id.expand_noti_imageview, "field 'iv_noti_expand'");
        target.iv_fb_connect_expand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.expand_fb_image_view, "field 'iv_fb_connect_expand'"), R.id.expand_fb_image_view, "field 'iv_fb_connect_expand'");
        target.iv_about_me_expand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.about_me_expand_imageview, "field 'iv_about_me_expand'"), R.id.about_me_expand_imageview, "field 'iv_about_me_expand'");
        target.iv_email_expand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.email_expand_imageview, "field 'iv_email_expand'"), R.id.email_expand_imageview, "field 'iv_email_expand'");
        target.ivBookingExpand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_booking_expand, "field 'ivBookingExpand'"), R.id.iv_booking_expand, "field 'ivBookingExpand'");
        target.ivFacebookLink = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_facebook_expand, "field 'ivFacebookLink'"), R.id.iv_facebook_expand, "field 'ivFacebookLink'");
        target.ivAboutExpand = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_about_expand, "field 'ivAboutExpand'"), R.id.iv_about_expand, "field 'ivAboutExpand'");
        // The RelativeLayout fields from here to functionIntroLayout need the view under each id
        // to be a RelativeLayout or a subclass of it. Changing that container in the layout, for
        // example to a LinearLayout, makes castView throw here.
        target.noti_detail_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.notification_detail_layout, "field 'noti_detail_layout'"), R.id.notification_detail_layout, "field 'noti_detail_layout'");
        target.fb_connect_detail_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.fb_connect_detail_layout, "field 'fb_connect_detail_layout'"), R.id.fb_connect_detail_layout, "field 'fb_connect_detail_layout'");
        target.about_me_detail_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.about_me_detail_layout, "field 'about_me_detail_layout'"), R.id.about_me_detail_layout, "field 'about_me_detail_layout'");
        target.email_detail_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.email_detail_layout, "field 'email_detail_layout'"), R.id.email_detail_layout, "field 'email_detail_layout'");
        target.change_password_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.change_password_layout, "field 'change_password_layout'"), R.id.change_password_layout, "field 'change_password_layout'");
        target.logout_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.logout_layout, "field 'logout_layout'"), R.id.logout_layout, "field 'logout_layout'");
        target.about_me_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.about_me_layout, "field 'about_me_layout'"), R.id.about_me_layout, "field 'about_me_layout'");
        target.email_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.email_layout, "field 'email_layout'"), R.id.email_layout, "field 'email_layout'");
        // fb_connect_layout is bound to on_fb_link_layout, while fbLinkLayout below is bound to
        // the separate id fb_link_layout. The two fields refer to different views and must not be
        // swapped.
        target.fb_connect_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.on_fb_link_layout, "field 'fb_connect_layout'"), R.id.on_fb_link_layout, "field 'fb_connect_layout'");
        target.noti_layout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.notification_layout, "field 'noti_layout'"), R.id.notification_layout, "field 'noti_layout'");
        target.fbLinkLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.fb_link_layout, "field 'fbLinkLayout'"), R.id.fb_link_layout, "field 'fbLinkLayout'");
        target.languageLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.language_layout, "field 'languageLayout'"), R.id.language_layout, "field 'languageLayout'");
        // The booking fields are bound to ids with an rl_ prefix (rl_booking_info,
        // rl_booking_detail, rl_booking_phone), not to ids named like the fields.
        target.bookingLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_booking_info, "field 'bookingLayout'"), R.id.rl_booking_info, "field 'bookingLayout'");
        target.bookingDetailLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_booking_detail, "field 'bookingDetailLayout'"), R.id.rl_booking_detail, "field 'bookingDetailLayout'");
        target.bookingPhoneLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_booking_phone, "field 'bookingPhoneLayout'"), R.id.rl_booking_phone, "field 'bookingPhoneLayout'");
        target.ratingLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rating_layout, "field 'ratingLayout'"), R.id.rating_layout, "field 'ratingLayout'");
        target.settingAboutDetailLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.setting_about_detail_layout, "field 'settingAboutDetailLayout'"), R.id.setting_about_detail_layout, "field 'settingAboutDetailLayout'");
        target.functionIntroLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.function_intro_layout, "field 'functionIntroLayout'"), R.id.function_intro_layout, "field 'functionIntroLayout'");
        // The TextView casts accept any TextView subclass, so a layout could place an EditText or
        // a Button under these ids and still pass.
        target.tv_user_birthday = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_birthday, "field 'tv_user_birthday'"), R.id.user_birthday, "field 'tv_user_birthday'");
        target.tv_user_name_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.account_name_title, "field 'tv_user_name_title'"), R.id.account_name_title, "field 'tv_user_name_title'");
        target.tv_user_account_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.account_account_title, "field 'tv_user_account_title'"), R.id.account_account_title, "field 'tv_user_account_title'");
        // RoundedImageView comes from the makeramen library, so the view under
        // account_profile_image must be that class or a subclass of it. A plain ImageView there
        // would fail the cast.
        target.iv_user_profile_image = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.account_profile_image, "field 'iv_user_profile_image'"), R.id.account_profile_image, "field 'iv_user_profile_image'");
        // The name, account and bio fields must be EditText views, so their text stays editable in
        // the layout.
        target.et_user_name = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.account_user_name_et, "field 'et_user_name'"), R.id.account_user_name_et, "field 'et_user_name'");
        target.et_user_account = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.account_user_account_et, "field 'et_user_account'"), R.id.account_user_account_et, "field 'et_user_account'");
        target.et_user_bio = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.account_user_bio_et, "field 'et_user_bio'"), R.id.account_user_bio_et, "field 'et_user_bio'");
        target.tv_user_menu_id = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.setting_menu_id_tv, "field 'tv_user_menu_id'"), R.id.setting_menu_id_tv, "field 'tv_user_menu_id'");
        // The view under account_email_tv is cast to EditText, so the layout must declare an
        // EditText there, whatever the id's suffix suggests.
        target.et_user_email = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.account_email_tv, "field 'et_user_email'"), R.id.account_email_tv, "field 'et_user_email'");
        target.etBookingUserName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_booking_user_name, "field 'etBookingUserName'"), R.id.et_booking_user_name, "field 'etBookingUserName'");
        // Two pairs of gender buttons are bound: btn_female and btn_male for the profile, and the
        // btn_booking_ pair for the booking section. Each pair has its own ids and fields.
        target.btn_female = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_female, "field 'btn_female'"), R.id.btn_female, "field 'btn_female'");
        target.btn_male = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_male, "field 'btn_male'"), R.id.btn_male, "field 'btn_male'");
        target.btnBookingFemale = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_booking_female, "field 'btnBookingFemale'"), R.id.btn_booking_female, "field 'btnBookingFemale'");
        target.btnBookingMale = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_booking_male, "field 'btnBookingMale'"), R.id.btn_booking_male, "field 'btnBookingMale'");
        // These are android.widget.Switch casts. AppCompat's SwitchCompat does not extend that
        // class, so a layout using SwitchCompat under these ids would fail here.
        target.follow_switch = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.follow_switch, "field 'follow_switch'"), R.id.follow_switch, "field 'follow_switch'");
        target.like_switch = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.like_switch, "field 'like_switch'"), R.id.like_switch, "field 'like_switch'");
        target.comment_switch = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.comment_switch, "field 'comment_switch'"), R.id.comment_switch, "field 'comment_switch'");
        // From here to tvRatingTitle the fields are TextViews, mostly titles. Some ids differ from
        // their field names, for example tv_logout_title for tvLogout.
        target.tvAboutMe = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_about_me, "field 'tvAboutMe'"), R.id.tv_about_me, "field 'tvAboutMe'");
        target.tvAvatar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_avatar, "field 'tvAvatar'"), R.id.tv_avatar, "field 'tvAvatar'");
        target.tvGenderTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_gender_title, "field 'tvGenderTitle'"), R.id.tv_gender_title, "field 'tvGenderTitle'");
        target.tvBirthdayTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_birthday_title, "field 'tvBirthdayTitle'"), R.id.tv_birthday_title, "field 'tvBirthdayTitle'");
        target.tvBioTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bio_title, "field 'tvBioTitle'"), R.id.tv_bio_title, "field 'tvBioTitle'");
        target.tvEmailTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_email_title, "field 'tvEmailTitle'"), R.id.tv_email_title, "field 'tvEmailTitle'");
        target.tvChangePasswordTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_change_password_title, "field 'tvChangePasswordTitle'"), R.id.tv_change_password_title, "field 'tvChangePasswordTitle'");
        target.tvFacebookConnectTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_facebook_connect_title, "field 'tvFacebookConnectTitle'"), R.id.tv_facebook_connect_title, "field 'tvFacebookConnectTitle'");
        target.tvNotificationTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_notification_title, "field 'tvNotificationTitle'"), R.id.tv_notification_title, "field 'tvNotificationTitle'");
        target.tvCommentNotiTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_comment_noti_title, "field 'tvCommentNotiTitle'"), R.id.tv_comment_noti_title, "field 'tvCommentNotiTitle'");
        target.tvLikeNotiTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_like_noti_title, "field 'tvLikeNotiTitle'"), R.id.tv_like_noti_title, "field 'tvLikeNotiTitle'");
        target.tvFollowNotiTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_follow_noti_title, "field 'tvFollowNotiTitle'"), R.id.tv_follow_noti_title, "field 'tvFollowNotiTitle'");
        target.tvLogout = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_logout_title, "field 'tvLogout'"), R.id.tv_logout_title, "field 'tvLogout'");
        target.tvFacebookLink = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_facebook_link_title, "field 'tvFacebookLink'"), R.id.tv_facebook_link_title, "field 'tvFacebookLink'");
        target.tvBookingPhoneNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_booking_phone_title, "field 'tvBookingPhoneNumber'"), R.id.tv_booking_phone_title, "field 'tvBookingPhoneNumber'");
        // tvVersion is bound to the bare id version, and tvServicePolicy to service_policy_title,
        // which has no tv_ prefix.
        target.tvVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.version, "field 'tvVersion'"), R.id.version, "field 'tvVersion'");
        target.tvServicePolicy = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.service_policy_title, "field 'tvServicePolicy'"), R.id.service_policy_title, "field 'tvServicePolicy'");
        target.tvAboutTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_about_title, "field 'tvAboutTitle'"), R.id.tv_about_title, "field 'tvAboutTitle'");
        target.tvLanguageTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_language_title, "field 'tvLanguageTitle'"), R.id.tv_language_title, "field 'tvLanguageTitle'");
        target.tvIntroTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_intro_title, "field 'tvIntroTitle'"), R.id.tv_intro_title, "field 'tvIntroTitle'");
        target.tvRatingTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rating_title, "field 'tvRatingTitle'"), R.id.tv_rating_title, "field 'tvRatingTitle'");
        // This is the last binding. Because lookups run in order, an absent btn_delete_account
        // throws only after every field above has already been assigned.
        target.btn_delete_account = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_delete_account, "field 'btn_delete_account'"), R.id.btn_delete_account, "field 'btn_delete_account'");
    }

    /**
     * Drops the target's references to the bound views, so the activity no longer holds them once
     * its layout is gone. It does no lookups and cannot throw, and calling it twice changes
     * nothing. Any of these fields read afterwards is null until inject runs again.
     */
    public void reset(T target) {
        // The order matches inject line for line, which makes it easy to check that every bound
        // field is also cleared.
        target.mToolbar = null;
        target.view_toolbar_shadow = null;
        target.iv_noti_expand = null;
        target.iv_fb_connect_expand = null;
        target.iv_about_me_expand = null;
        target.iv_email_expand = null;
        target.ivBookingExpand = null;
        target.ivFacebookLink = null;
        target.ivAboutExpand = null;
        target.noti_detail_layout = null;
        target.fb_connect_detail_layout = null;
        target.about_me_detail_layout = null;
        target.email_detail_layout = null;
        target.change_password_layout = null;
        target.logout_layout = null;
        target.about_me_layout = null;
        target.email_layout = null;
        target.fb_connect_layout = null;
        target.noti_layout = null;
        target.fbLinkLayout = null;
        target.languageLayout = null;
        target.bookingLayout = null;
        target.bookingDetailLayout = null;
        target.bookingPhoneLayout = null;
        target.ratingLayout = null;
        target.settingAboutDetailLayout = null;
        target.functionIntroLayout = null;
        target.tv_user_birthday = null;
        target.tv_user_name_title = null;
        target.tv_user_account_title = null;
        target.iv_user_profile_image = null;
        target.et_user_name = null;
        target.et_user_account = null;
        target.et_user_bio = null;
        target.tv_user_menu_id = null;
        target.et_user_email = null;
        target.etBookingUserName = null;
        target.btn_female = null;
        target.btn_male = null;
        target.btnBookingFemale = null;
        target.btnBookingMale = null;
        target.follow_switch = null;
        target.like_switch = null;
        target.comment_switch = null;
        target.tvAboutMe = null;
        target.tvAvatar = null;
        target.tvGenderTitle = null;
        target.tvBirthdayTitle = null;
        target.tvBioTitle = null;
        target.tvEmailTitle = null;
        target.tvChangePasswordTitle = null;
        target.tvFacebookConnectTitle = null;
        target.tvNotificationTitle = null;
        target.tvCommentNotiTitle = null;
        target.tvLikeNotiTitle = null;
        target.tvFollowNotiTitle = null;
        target.tvLogout = null;
        target.tvFacebookLink = null;
        target.tvBookingPhoneNumber = null;
        target.tvVersion = null;
        target.tvServicePolicy = null;
        target.tvAboutTitle = null;
        target.tvLanguageTitle = null;
        target.tvIntroTitle = null;
        target.tvRatingTitle = null;
        target.btn_delete_account = null;
    }
}

/*
 * Binds seventeen view fields of a SearchPhotoPageViewActivity to views in its layout, and clears
 * them again. inject looks up each required id through the ButterKnife Finder on the given source,
 * casts the result to the field's declared type and assigns it to the target. reset sets the same
 * fields to null. The activity calls ButterKnife.inject(this) right after setContentView, which
 * routes here.
 */
package com.obnovo.menu.ui.main;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.VideoViewControlAudio;

/**
 * The type parameter lets the same injector fill any subclass of the activity. It can reach its
 * fields directly because the fields are package-private and this class is in the same package.
 */
public class SearchPhotoPageViewActivity$$ViewInjector<T extends SearchPhotoPageViewActivity>
    implements ButterKnife.Injector<T>
{

    /**
     * Each line pairs findRequiredView with castView, using the same id and the same quoted field
     * text. The text is only used by the Finder to name the field when it reports a view that is
     * missing or of the wrong type. The source is the object the views are searched in; for an
     * activity that is the activity itself.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mToolbar = ((Toolbar) (finder.castView((View) finder.findRequiredView(source, R.id.toolbar_default_search_photo_page_view, "field 'mToolbar'"), R.id.toolbar_default_search_photo_page_view, "field 'mToolbar'")));
        target.videoLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'"), R.id.video_layout, "field 'videoLayout'")));
        // The layout must declare the custom VideoViewControlAudio class under this id, or the
        // cast fails.
        target.videoView = ((VideoViewControlAudio) (finder.castView((View) finder.findRequiredView(source, R.id.videoview, "field 'videoView'"), R.id.videoview, "field 'videoView'")));
        target.videoProgressbar = ((ProgressBar) (finder.castView((View) finder.findRequiredView(source, R.id.video_progressbar, "field 'videoProgressbar'"), R.id.video_progressbar, "field 'videoProgressbar'")));
        target.ivPlayVideoIcon = ((ImageView) (finder.castView((View) finder.findRequiredView(source, R.id.video_play_icon, "field 'ivPlayVideoIcon'"), R.id.video_play_icon, "field 'ivPlayVideoIcon'")));
        target.tvRemainTime = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id.tv_remain_time, "field 'tvRemainTime'"), R.id.tv_remain_time, "field 'tvRemainTime'")));
        target.ivPlayAudio = ((ImageView) (finder.castView((View) finder.findRequiredView(source, R.id.video_play_audio, "field 'ivPlayAudio'"), R.id.video_play_audio, "field 'ivPlayAudio'")));
        target.followTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.follow_tutorial, "field 'followTutorialLayout'"), R.id.follow_tutorial, "field 'followTutorialLayout'")));
        target.followTextTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.text_layout, "field 'followTextTutorialLayout'"), R.id.text_layout, "field 'followTextTutorialLayout'")));
        // This field is typed as Button, so the view at follow_user_status has to be a Button or a
        // subclass of it.
        target.followButtonTutorialLayout = ((Button) (finder.castView((View) finder.findRequiredView(source, R.id.follow_user_status, "field 'followButtonTutorialLayout'"), R.id.follow_user_status, "field 'followButtonTutorialLayout'")));
        target.scrollVerticalTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.scroll_vertical_tutorial, "field 'scrollVerticalTutorialLayout'"), R.id.scroll_vertical_tutorial, "field 'scrollVerticalTutorialLayout'")));
        target.ivVerticalScrollHand = ((ImageView) (finder.castView((View) finder.findRequiredView(source, R.id.vertical_scroll_hand, "field 'ivVerticalScrollHand'"), R.id.vertical_scroll_hand, "field 'ivVerticalScrollHand'")));
        target.bookmarkTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.bookmark_tutorial, "field 'bookmarkTutorialLayout'"), R.id.bookmark_tutorial, "field 'bookmarkTutorialLayout'")));
        target.bookmarkTextTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.bookmark_tutorial_layout, "field 'bookmarkTextTutorialLayout'"), R.id.bookmark_tutorial_layout, "field 'bookmarkTextTutorialLayout'")));
        target.bookmarkIconTutorialLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.bookmark_tutorial_icon_layout, "field 'bookmarkIconTutorialLayout'"), R.id.bookmark_tutorial_icon_layout, "field 'bookmarkIconTutorialLayout'")));
        target.getBonutsNotiLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'"), R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'")));
        target.tvGetBonuts = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id.tv_get_bonuts, "field 'tvGetBonuts'"), R.id.tv_get_bonuts, "field 'tvGetBonuts'")));
    }

    /**
     * Nulls every field that inject set, so the target no longer holds its views. inject must run
     * again before any code reads these fields.
     */
    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.videoLayout = null;
        target.videoView = null;
        target.videoProgressbar = null;
        target.ivPlayVideoIcon = null;
        target.tvRemainTime = null;
        target.ivPlayAudio = null;
        target.followTutorialLayout = null;
        target.followTextTutorialLayout = null;
        target.followButtonTutorialLayout = null;
        target.scrollVerticalTutorialLayout = null;
        target.ivVerticalScrollHand = null;
        target.bookmarkTutorialLayout = null;
        target.bookmarkTextTutorialLayout = null;
        target.bookmarkIconTutorialLayout = null;
        target.getBonutsNotiLayout = null;
        target.tvGetBonuts = null;
    }
}

/*
 * Wires MealScrollViewActivity's view fields to the views of its inflated layout. inject looks
 * each id up in source, casts the found view to the field's declared type and stores it on the
 * target. reset sets the same fields back to null so the target stops holding its views. Because
 * every lookup uses findRequiredView, a missing id fails at inject time with the quoted field
 * description in ButterKnife's error, not later when the field is used. inject therefore has to
 * run after the layout is set, and reset only after the views are no longer needed.
 */
package com.obnovo.menu.ui.main;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.VideoViewControlAudio;

/**
 * Binds the views of MealScrollViewActivity, whose onCreate calls ButterKnife.inject(this) after
 * setting activity_meal_scroll_view: the toolbar, the meal list, the video overlay (the same views
 * as SearchPhotoPageViewActivity's) and the points banner.
 */
public class MealScrollViewActivity$$ViewInjector<T extends MealScrollViewActivity>
    implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each line pairs one layout id with one field. If an id is renamed in the layout or its
        // view class changes, this line fails at injection.
        target.mToolbar = ((Toolbar) (finder.castView((View) finder.findRequiredView(source, R.id.toolbar_meal_scroll_view, "field 'mToolbar'"), R.id.toolbar_meal_scroll_view, "field 'mToolbar'")));
        target.mRecyclerView = ((RecyclerView) (finder.castView((View) finder.findRequiredView(source, R.id.meal_scroll_recycler_view, "field 'mRecyclerView'"), R.id.meal_scroll_recycler_view, "field 'mRecyclerView'")));
        target.mProgressbar = ((ProgressBar) (finder.castView((View) finder.findRequiredView(source, R.id.meal_scroll_progressbar, "field 'mProgressbar'"), R.id.meal_scroll_progressbar, "field 'mProgressbar'")));
        target.tvShowBookmark = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id.tv_show_bookmark, "field 'tvShowBookmark'"), R.id.tv_show_bookmark, "field 'tvShowBookmark'")));
        target.videoLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'"), R.id.video_layout, "field 'videoLayout'")));
        // The cast is to the app's VideoViewControlAudio, so the layout must declare that class
        // for this id or castView rejects it.
        target.videoView = ((VideoViewControlAudio) (finder.castView((View) finder.findRequiredView(source, R.id.videoview, "field 'videoView'"), R.id.videoview, "field 'videoView'")));
        target.videoProgressbar = ((ProgressBar) (finder.castView((View) finder.findRequiredView(source, R.id.video_progressbar, "field 'videoProgressbar'"), R.id.video_progressbar, "field 'videoProgressbar'")));
        target.ivPlayVideoIcon = ((ImageView) (finder.castView((View) finder.findRequiredView(source, R.id.video_play_icon, "field 'ivPlayVideoIcon'"), R.id.video_play_icon, "field 'ivPlayVideoIcon'")));
        target.tvRemainTime = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id.tv_remain_time, "field 'tvRemainTime'"), R.id.tv_remain_time, "field 'tvRemainTime'")));
        target.ivPlayAudio = ((ImageView) (finder.castView((View) finder.findRequiredView(source, R.id.video_play_audio, "field 'ivPlayAudio'"), R.id.video_play_audio, "field 'ivPlayAudio'")));
        // The banner's container and its text are bound separately, so the activity can hide the
        // layout and change the text independently.
        target.getBonutsNotiLayout = ((RelativeLayout) (finder.castView((View) finder.findRequiredView(source, R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'"), R.id.get_bonuts_noti_layout, "field 'getBonutsNotiLayout'")));
        target.tvGetBonuts = ((TextView) (finder.castView((View) finder.findRequiredView(source, R.id.tv_get_bonuts, "field 'tvGetBonuts'"), R.id.tv_get_bonuts, "field 'tvGetBonuts'")));
    }

    @Override
    public void reset(T target) {
        // Every field injected above is cleared here. A field added to inject needs a matching
        // line here, or the target keeps a reference to that view after reset.
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mProgressbar = null;
        target.tvShowBookmark = null;
        target.videoLayout = null;
        target.videoView = null;
        target.videoProgressbar = null;
        target.ivPlayVideoIcon = null;
        target.tvRemainTime = null;
        target.ivPlayAudio = null;
        target.getBonutsNotiLayout = null;
        target.tvGetBonuts = null;
    }
}

/*
 * Binds the notification subject activity's photo grid, toolbar and empty-state label to the views
 * with the matching ids in the source, and reset drops those references again.
 */
package com.obnovo.menu.ui.notification;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class NotificationSubjectActivity$$ViewInjector<T extends NotificationSubjectActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails with an error naming the field when the id is absent, then casts the
        // view to the field's type, so a layout missing any of the three views stops injection.
        target.mGridView = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'"), R.id.grid_view, "field 'mGridView'"));
        target.mToolbar = ((Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_mealpost, "field 'mToolbar'"), R.id.toolbar_mealpost, "field 'mToolbar'"));
        target.tvNoPhoto = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_no_photo, "field 'tvNoPhoto'"), R.id.tv_no_photo, "field 'tvNoPhoto'"));
    }

    public void reset(T target) {
        target.mGridView = null;
        target.mToolbar = null;
        target.tvNoPhoto = null;
    }
}

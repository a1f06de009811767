/*
 * Binds the views of a UserAchievementActivity to its public fields for ButterKnife.inject, and
 * clears them for ButterKnife.reset. inject looks up each view by id through the Finder in the
 * given source, casts it to the field's type and stores it. reset nulls the same fourteen fields,
 * so the activity stops holding its views.
 */
package com.obnovo.menu.ui.achievement;

import android.view.View;

import butterknife.ButterKnife;

public class UserAchievementActivity$$ViewInjector<T extends UserAchievementActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so every
        // view listed here must exist in the layout that source holds.
        view = finder.findRequiredView(source, 2131363478, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131363478, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131361978, "field 'bonutsIconLayout'");
        target.bonutsIconLayout = finder.castView(view, 2131361978, "field 'bonutsIconLayout'");
        view = finder.findRequiredView(source, 2131362916, "field 'orderIconLayout'");
        target.orderIconLayout = finder.castView(view, 2131362916, "field 'orderIconLayout'");
        view = finder.findRequiredView(source, 2131362006, "field 'boxIconLayout'");
        target.boxIconLayout = finder.castView(view, 2131362006, "field 'boxIconLayout'");
        view = finder.findRequiredView(source, 2131361861, "field 'achievementModeLayout'");
        target.achievementModeLayout = finder.castView(view, 2131361861, "field 'achievementModeLayout'");
        view = finder.findRequiredView(source, 2131363589, "field 'tvBonuts'");
        target.tvBonuts = finder.castView(view, 2131363589, "field 'tvBonuts'");
        view = finder.findRequiredView(source, 2131363704, "field 'tvOrder'");
        target.tvOrder = finder.castView(view, 2131363704, "field 'tvOrder'");
        view = finder.findRequiredView(source, 2131363593, "field 'tvBox'");
        target.tvBox = finder.castView(view, 2131363593, "field 'tvBox'");
        view = finder.findRequiredView(source, 2131363050, "field 'progressbarBackground'");
        // progressbarBackground is declared as a plain View, so it is stored as returned, with no
        // castView step.
        target.progressbarBackground = view;
        view = finder.findRequiredView(source, 2131363049, "field 'progressBar'");
        target.progressBar = finder.castView(view, 2131363049, "field 'progressBar'");
        view = finder.findRequiredView(source, 2131363113, "field 'rootView'");
        target.rootView = finder.castView(view, 2131363113, "field 'rootView'");
        view = finder.findRequiredView(source, 2131362546, "field 'ivBackgroundBlur'");
        target.ivBackgroundBlur = finder.castView(view, 2131362546, "field 'ivBackgroundBlur'");
        view = finder.findRequiredView(source, 2131362450, "field 'getBonutsNotiLayout'");
        target.getBonutsNotiLayout = finder.castView(view, 2131362450, "field 'getBonutsNotiLayout'");
        view = finder.findRequiredView(source, 2131363645, "field 'tvGetBonuts'");
        target.tvGetBonuts = finder.castView(view, 2131363645, "field 'tvGetBonuts'");
    }

    @Override public void reset(T target) {
        // Every field set in inject is cleared here in the same order, so a field added to one
        // method also has to be added to the other.
        target.mToolbar = null;
        target.bonutsIconLayout = null;
        target.orderIconLayout = null;
        target.boxIconLayout = null;
        target.achievementModeLayout = null;
        target.tvBonuts = null;
        target.tvOrder = null;
        target.tvBox = null;
        target.progressbarBackground = null;
        target.progressBar = null;
        target.rootView = null;
        target.ivBackgroundBlur = null;
        target.getBonutsNotiLayout = null;
        target.tvGetBonuts = null;
    }
}

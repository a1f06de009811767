/*
 * Binds the dish-price screen's views to the public fields of DishPriceActivity through
 * ButterKnife. inject looks up each view by resource id in the source, casts it to the field's
 * widget type and assigns it. reset nulls the same nine fields, so the activity stops holding
 * those views. The activity's onCreate calls ButterKnife.inject(this), and this must run before
 * any of these fields is touched.
 */
package com.obnovo.menu.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class DishPriceActivity$$ViewInjector<T extends com.obnovo.menu.ui.post.DishPriceActivity> implements ButterKnife.Injector<T> {

    @Override
    public void reset(T target) {
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.addDishLayout = null;
        target.serviceFeeSwitch = null;
        target.priceChooseTitleLayout = null;
        target.priceRecyclerView = null;
        target.ivPriceArrow = null;
        target.tvPriceChoose = null;
        target.tvAddDish = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup, and each pair of lines finds and then casts a
        // single view.
        View view;
        // findRequiredView throws, naming the quoted field, if the id is not present in the
        // layout, and castView does the same if the view is not of the target type.
        view = finder.findRequiredView(source, 2131363488, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, 2131363488, "field 'mToolbar'");
        view = finder.findRequiredView(source, 2131362240, "field 'mRecyclerView'");
        target.mRecyclerView = (ListView) finder.castView(view, 2131362240, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, 2131361903, "field 'addDishLayout'");
        target.addDishLayout = (RelativeLayout) finder.castView(view, 2131361903, "field 'addDishLayout'");
        view = finder.findRequiredView(source, 2131363200, "field 'serviceFeeSwitch'");
        target.serviceFeeSwitch = (Switch) finder.castView(view, 2131363200, "field 'serviceFeeSwitch'");
        view = finder.findRequiredView(source, 2131363037, "field 'priceChooseTitleLayout'");
        target.priceChooseTitleLayout = (RelativeLayout) finder.castView(view, 2131363037, "field 'priceChooseTitleLayout'");
        view = finder.findRequiredView(source, 2131363042, "field 'priceRecyclerView'");
        target.priceRecyclerView = (ListView) finder.castView(view, 2131363042, "field 'priceRecyclerView'");
        view = finder.findRequiredView(source, 2131363034, "field 'ivPriceArrow'");
        target.ivPriceArrow = (ImageView) finder.castView(view, 2131363034, "field 'ivPriceArrow'");
        view = finder.findRequiredView(source, 2131363036, "field 'tvPriceChoose'");
        target.tvPriceChoose = (TextView) finder.castView(view, 2131363036, "field 'tvPriceChoose'");
        view = finder.findRequiredView(source, 2131361902, "field 'tvAddDish'");
        target.tvAddDish = (TextView) finder.castView(view, 2131361902, "field 'tvAddDish'");
    }
}

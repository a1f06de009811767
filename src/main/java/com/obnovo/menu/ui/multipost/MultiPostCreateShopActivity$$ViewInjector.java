/*
 * Binds and clears the view fields of a MultiPostCreateShopActivity through ButterKnife. inject
 * looks up each view in the source by its numeric id, marks it required under the quoted field
 * name and casts it to the field's type. reset sets the same six fields back to null so the
 * activity no longer holds the views.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;

public class MultiPostCreateShopActivity$$ViewInjector<T extends MultiPostCreateShopActivity> implements ButterKnife.Injector<T> {

    public void reset(T t) {
        t.mapView = null;
        t.mToolbar = null;
        t.etAddShopName = null;
        t.etAddShopBranch = null;
        t.etAddShopPhone = null;
        t.etAddShopAddress = null;
    }

    public void inject(ButterKnife.Finder finder, T t, Object source) {
        // Each lookup uses findRequiredView, so the inflated layout must contain every one of
        // these ids. The quoted field name identifies which binding failed when one is absent.
        t.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, 2131363270, "field 'mapView'"), 2131363270, "field 'mapView'");
        t.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131363507, "field 'mToolbar'"), 2131363507, "field 'mToolbar'");
        t.etAddShopName = (EditText) finder.castView((View) finder.findRequiredView(source, 2131361910, "field 'etAddShopName'"), 2131361910, "field 'etAddShopName'");
        t.etAddShopBranch = (EditText) finder.castView((View) finder.findRequiredView(source, 2131361898, "field 'etAddShopBranch'"), 2131361898, "field 'etAddShopBranch'");
        t.etAddShopPhone = (EditText) finder.castView((View) finder.findRequiredView(source, 2131361911, "field 'etAddShopPhone'"), 2131361911, "field 'etAddShopPhone'");
        t.etAddShopAddress = (EditText) finder.castView((View) finder.findRequiredView(source, 2131361895, "field 'etAddShopAddress'"), 2131361895, "field 'etAddShopAddress'");
    }
}

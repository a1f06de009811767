/*
 * Binds the six views that CreateShopActivity reads into its fields, and clears them again. inject
 * finds each view by its resource id through the given Finder, casts it to the field's type, and
 * stores it on the target. findRequiredView makes each of these views mandatory, and the text
 * argument names the field for error reports. reset sets exactly the fields that inject fills back
 * to null.
 */
package com.obnovo.menu.ui.post;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.google.android.gms.maps.MapView;

public class CreateShopActivity$$ViewInjector<T extends CreateShopActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void reset(T target) {
        // Matches the fields set in inject one for one, so the target keeps no view references
        // after reset.
        target.mapView = null;
        target.mToolbar = null;
        target.etAddShopName = null;
        target.etAddShopBranch = null;
        target.etAddShopPhone = null;
        target.etAddShopAddress = null;
    }

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // If the view for one of these ids is absent or has another type, the error names the
        // field in the quoted text.
        target.mapView = (MapView)finder.castView((View) finder.findRequiredView(source, R.id.mapView_addmp, "field 'mapView'"), R.id.mapView_addmp, "field 'mapView'");
        target.mToolbar = (Toolbar)finder.castView((View) finder.findRequiredView(source, R.id.toolbar_add_shop_photo, "field 'mToolbar'"), R.id.toolbar_add_shop_photo, "field 'mToolbar'");
        target.etAddShopName = (EditText)finder.castView((View) finder.findRequiredView(source, R.id.et_add_shop_name, "field 'etAddShopName'"), R.id.et_add_shop_name, "field 'etAddShopName'");
        target.etAddShopBranch = (EditText)finder.castView((View) finder.findRequiredView(source, R.id.et_add_shop_branch, "field 'etAddShopBranch'"), R.id.et_add_shop_branch, "field 'etAddShopBranch'");
        target.etAddShopPhone = (EditText)finder.castView((View) finder.findRequiredView(source, R.id.et_add_shop_phone, "field 'etAddShopPhone'"), R.id.et_add_shop_phone, "field 'etAddShopPhone'");
        target.etAddShopAddress = (EditText)finder.castView((View) finder.findRequiredView(source, R.id.et_add_shop_address, "field 'etAddShopAddress'"), R.id.et_add_shop_address, "field 'etAddShopAddress'");
    }
}

/*
 * Binds the activity's toolbar, shop list and progress bar fields to views found by ID in a given
 * source, and clears them again on reset. inject must run before the activity touches these
 * fields, and after reset they are null.
 */
package com.obnovo.menu.ui.Booking;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.ExplorePhotoRecyclerView;

public class BookingAvailableShopActivity$$ViewInjector<T extends BookingAvailableShopActivity>
  implements ButterKnife.Injector<T>
{
  
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
      // findRequiredView fails when the ID is missing from the source, and the field description
      // string names the field in that failure.
      target.mToolbar = (Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_default_booking_available_shop, "field 'mToolbar'"), R.id.toolbar_default_booking_available_shop, "field 'mToolbar'");
      target.shopListView = (ExplorePhotoRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.shop_list_view, "field 'shopListView'"), R.id.shop_list_view, "field 'shopListView'");
      target.mProgressbar = (ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'"), R.id.progressbar, "field 'mProgressbar'");
  }
  
  @Override
  public void reset(T target)
  {
      target.mToolbar = null;
      target.shopListView = null;
      target.mProgressbar = null;
      
  }
}

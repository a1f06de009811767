/*
 * ButterKnife view binder for MultiPostCaptionActivity. inject looks up each required view by its
 * resource id in the given source, casts it to its widget type and stores it in the matching
 * public field of the target. reset sets those same five fields back to null. The quoted field
 * names only label the error raised when a required view is missing or has the wrong type.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

public class MultiPostCaptionActivity$$ViewInjector<T extends MultiPostCaptionActivity>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.ivPhoto = ((RoundedImageView)finder.castView((View)finder.findRequiredView(source, 2131362952, "field 'ivPhoto'"), 2131362952, "field 'ivPhoto'"));
    target.etCaption = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131362304, "field 'etCaption'"), 2131362304, "field 'etCaption'"));
    target.tvDone = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131363620, "field 'tvDone'"), 2131363620, "field 'tvDone'"));
    target.mTagCardView = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, 2131363026, "field 'mTagCardView'"), 2131363026, "field 'mTagCardView'"));
    target.followingListView = ((ListView)finder.castView((View)finder.findRequiredView(source, 2131363027, "field 'followingListView'"), 2131363027, "field 'followingListView'"));
  }
  
  public void reset(T target)
  {
    target.ivPhoto = null;
    target.etCaption = null;
    target.tvDone = null;
    target.mTagCardView = null;
    target.followingListView = null;
  }
}

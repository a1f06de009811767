/*
 * Binds six views of the position-picking screen to the target activity's fields and later clears
 * them again. ButterKnife.inject on the activity reaches inject, which looks each view up by id in
 * the source and assigns it to the field. reset sets every one of those same fields back to null,
 * so the activity stops holding the views.
 */
package com.obnovo.menu.ui.explore;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class SelectPositionActivity$$ViewInjector<T extends SelectPositionActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each line has the same shape. findRequiredView looks the id up in source and uses the
        // quoted field description in its error if the view is missing. castView then converts the
        // found view to the field's type and names the same field if the cast fails.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_toolbar, "field 'mToolbar'"), R.id.activity_select_position_toolbar, "field 'mToolbar'");
        target.mRecommendRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_recyclerview_recommend, "field 'mRecommendRecyclerView'"), R.id.activity_select_position_recyclerview_recommend, "field 'mRecommendRecyclerView'");
        target.mSearchRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_recyclerview_search, "field 'mSearchRecyclerView'"), R.id.activity_select_position_recyclerview_search, "field 'mSearchRecyclerView'");
        target.searchNoResultLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_layout_no_result, "field 'searchNoResultLayout'"), R.id.activity_select_position_layout_no_result, "field 'searchNoResultLayout'");
        target.etInputPosition = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_edittext_input_position, "field 'etInputPosition'"), R.id.activity_select_position_edittext_input_position, "field 'etInputPosition'");
        target.searchNoResultTextLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_select_position_layout_no_result_text_layout, "field 'searchNoResultTextLayout'"), R.id.activity_select_position_layout_no_result_text_layout, "field 'searchNoResultTextLayout'");
    }

    @Override
    public void reset(T target) {
        // This must null exactly the six fields that inject sets, so a field added to one method
        // belongs in the other as well.
        target.mToolbar = null;
        target.mRecommendRecyclerView = null;
        target.mSearchRecyclerView = null;
        target.searchNoResultLayout = null;
        target.etInputPosition = null;
        target.searchNoResultTextLayout = null;
    }
}

/*
 * Binds the category-picker screen's views to the activity's public fields, and clears them again.
 * inject looks up each view by resource id in the source and then casts it to the field's declared
 * type. ButterKnife's findRequiredView fails, naming the field in its message, when the id is
 * absent. reset sets all twelve fields back to null. The activity calls ButterKnife.inject(this)
 * right after setContentView, so the layout must already be inflated when inject runs. tvDone is
 * not bound here, because initActionBar finds it inside the toolbar.
 */
package com.obnovo.menu.ui.multipost;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.tagview.TagView;

/**
 * The generic bound lets this injector fill any MultiPostCategoryActivity subclass, since it
 * writes only fields declared on that class.
 */
public class MultiPostCategoryActivity$$ViewInjector<T extends MultiPostCategoryActivity> implements ButterKnife.Injector<T> {
    /**
     * Each pair of calls handles one field. The id resolves the view, and castView checks its
     * type; the quoted field name appears only in error messages. If a view of another class sits
     * under the same id, the cast fails rather than storing the wrong type, so ids and field types
     * must match the layout.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ic_toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.ic_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.category_tag_view, "field 'tagView'");
        target.tagView = (TagView) finder.castView(view, R.id.category_tag_view, "field 'tagView'");
        view = finder.findRequiredView(source, R.id.category_tag_view_used, "field 'usedTagView'");
        target.usedTagView = (TagView) finder.castView(view, R.id.category_tag_view_used, "field 'usedTagView'");
        view = finder.findRequiredView(source, R.id.tv_not_choose, "field 'tvNotChoose'");
        target.tvNotChoose = (TextView) finder.castView(view, R.id.tv_not_choose, "field 'tvNotChoose'");
        view = finder.findRequiredView(source, R.id.add_category_layout, "field 'addCategoryLayout'");
        target.addCategoryLayout = (RelativeLayout) finder.castView(view, R.id.add_category_layout, "field 'addCategoryLayout'");
        view = finder.findRequiredView(source, R.id.btn_add_category, "field 'btnAddCategory'");
        target.btnAddCategory = (Button) finder.castView(view, R.id.btn_add_category, "field 'btnAddCategory'");
        view = finder.findRequiredView(source, R.id.recycler_category, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_category, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.select_category_layout, "field 'selectCategoryLayout'");
        target.selectCategoryLayout = (RelativeLayout) finder.castView(view, R.id.select_category_layout, "field 'selectCategoryLayout'");
        view = finder.findRequiredView(source, R.id.input_category, "field 'etInputCategory'");
        target.etInputCategory = (EditText) finder.castView(view, R.id.input_category, "field 'etInputCategory'");
        view = finder.findRequiredView(source, R.id.used_category_layout, "field 'usedTagLayout'");
        target.usedTagLayout = (RelativeLayout) finder.castView(view, R.id.used_category_layout, "field 'usedTagLayout'");
        view = finder.findRequiredView(source, R.id.hot_category_layout, "field 'hotTagLayout'");
        target.hotTagLayout = (RelativeLayout) finder.castView(view, R.id.hot_category_layout, "field 'hotTagLayout'");
        view = finder.findRequiredView(source, R.id.iv_input_clear, "field 'ivInputClear'");
        target.ivInputClear = (ImageView) finder.castView(view, R.id.iv_input_clear, "field 'ivInputClear'");
    }

    /**
     * Drops every reference that inject set. Any field added to inject needs a matching null here,
     * or the activity keeps holding that view after reset.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.tagView = null;
        target.usedTagView = null;
        target.tvNotChoose = null;
        target.addCategoryLayout = null;
        target.btnAddCategory = null;
        target.mRecyclerView = null;
        target.selectCategoryLayout = null;
        target.etInputCategory = null;
        target.usedTagLayout = null;
        target.hotTagLayout = null;
        target.ivInputClear = null;
    }
}

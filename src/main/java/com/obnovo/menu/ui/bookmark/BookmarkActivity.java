/*
 * Shows a DrawerBookmarkFragment in drawer_bookmark_container and drives its list edit mode from a
 * text action in the toolbar. onCreate must set the layout and inject views before initActionBar,
 * which reads mToolbar. Three flags hold the mode: boolFirstEdit records that edit mode was
 * entered once, boolEdit decides whether the next tap enters or finishes editing, and boolDrag
 * marks a drag in progress. Each tap, and the public setStartDrag and performEditDone, update
 * these flags and the action label and call the matching fragment method.
 */
package com.obnovo.menu.ui.bookmark;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.navigationdrawer.DrawerBookmarkFragment;

public class BookmarkActivity extends MenuBaseActivity {

    public DrawerBookmarkFragment mDrawerBookmarkFragment;

    public FragmentManager mFragmentManager;

    // set by BookmarkActivity$$ViewInjector
    public Toolbar mToolbar;

    public TextView tvAction;

    public boolean boolEdit = false;
    public boolean boolFirstEdit = false;
    public boolean boolDrag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        initActionBar();

        // Created after initActionBar registers the click listener. The listener reads this field
        // only when a tap is handled, which comes after onCreate has returned.
        mDrawerBookmarkFragment = new DrawerBookmarkFragment();

        mFragmentManager = getSupportFragmentManager();

        // commitAllowingStateLoss does not throw if the state was already saved, but the change
        // may then be lost on restore.
        mFragmentManager.beginTransaction()
                .replace(R.id.drawer_bookmark_container, mDrawerBookmarkFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initActionBar() {
        tvAction = (TextView)mToolbar.findViewById(R.id.menu_toolbar_action);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trace from the start state with all flags false: tap 1 sets boolFirstEdit, shows
                // 完成 and opens list edit. Tap 2 sees boolEdit false, sets it true, shows 編輯 and
                // calls performDone. Tap 3 sees boolEdit true and reopens edit. A tap during a
                // drag ends it with performDragDone and leaves boolEdit true, so the following tap
                // reopens edit.
                if (boolDrag) {

                    boolDrag = false;
                    boolEdit = true;
                    tvAction.setText("編輯");
                    mDrawerBookmarkFragment.performDragDone();

                } else if (boolFirstEdit) {

                    if (boolEdit) {

                        boolEdit = false;
                        tvAction.setText("完成");
                        mDrawerBookmarkFragment.showListEdit();

                    } else {

                        boolEdit = true;
                        tvAction.setText("編輯");
                        mDrawerBookmarkFragment.performDone();
                    }

                } else {

                    boolFirstEdit = true;
                    tvAction.setText("完成");
                    mDrawerBookmarkFragment.showListEdit();
                }
            }
        });
    }

    public void showBookmarkDetail(String strBookmarkListName, int shopCounter) {
        mDrawerBookmarkFragment.navToBookmarkDetail(strBookmarkListName, shopCounter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Changes only the flag and the label; the fragment work happens when the next tap or
     * performEditDone ends the drag.
     */
    public void setStartDrag() {

        boolDrag = true;
        tvAction.setText("完成");
    }

    public void performEditDone() {

        boolEdit = true;
        tvAction.setText("編輯");

        if (boolDrag) {

            boolDrag = false;
            mDrawerBookmarkFragment.performDragDone();

        } else {

            mDrawerBookmarkFragment.performDone();
        }
    }
}

/*
 * Binds ExploreDataActivity's view fields to the views with matching resource ids for ButterKnife.
 * inject looks up each id as a required view in the source, casts it to the field's type and
 * stores it in the target. reset nulls the same fields again, so the activity holds no views after
 * unbinding.
 */
package com.obnovo.menu.ui.explore;

import androidx.appcompat.widget.Toolbar;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;

public class ExploreDataActivity$$ViewInjector<T extends ExploreDataActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The quoted field name is used in the error message when the id is missing or the cast fails;
    // each id is passed twice, once for the lookup and once for the cast check.
    target.mToolbar = finder.<Toolbar>castView(finder.findRequiredView(source, R.id.toolbar_default_explore_data, "field 'mToolbar'"), R.id.toolbar_default_explore_data, "field 'mToolbar'");
    target.tvExploreStartDay = finder.<Button>castView(finder.findRequiredView(source, R.id.explore_start_date_text, "field 'tvExploreStartDay'"), R.id.explore_start_date_text, "field 'tvExploreStartDay'");
    target.tvExploreEndDay = finder.<Button>castView(finder.findRequiredView(source, R.id.explore_end_date_text, "field 'tvExploreEndDay'"), R.id.explore_end_date_text, "field 'tvExploreEndDay'");
    target.btnUserCreateDay = finder.<Button>castView(finder.findRequiredView(source, R.id.user_create_date_text, "field 'btnUserCreateDay'"), R.id.user_create_date_text, "field 'btnUserCreateDay'");
    target.btnSearch = finder.<Button>castView(finder.findRequiredView(source, R.id.search_button, "field 'btnSearch'"), R.id.search_button, "field 'btnSearch'");
    target.tvSearchPeopleNum = finder.<TextView>castView(finder.findRequiredView(source, R.id.search_people_num, "field 'tvSearchPeopleNum'"), R.id.search_people_num, "field 'tvSearchPeopleNum'");
    target.modeSpinner = finder.<Spinner>castView(finder.findRequiredView(source, R.id.mode_spinner, "field 'modeSpinner'"), R.id.mode_spinner, "field 'modeSpinner'");
    target.mProgressbar = finder.<ProgressBar>castView(finder.findRequiredView(source, R.id.progressbar, "field 'mProgressbar'"), R.id.progressbar, "field 'mProgressbar'");
  }

  @Override
  public void reset(T target) {
    // This must clear exactly the fields that inject sets, so a new binding needs a matching line
    // here.
    target.mToolbar = null;
    target.tvExploreStartDay = null;
    target.tvExploreEndDay = null;
    target.btnUserCreateDay = null;
    target.btnSearch = null;
    target.tvSearchPeopleNum = null;
    target.modeSpinner = null;
    target.mProgressbar = null;
  }
}

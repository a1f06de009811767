/*
 * Activity that shows three fixed text blocks under a toolbar with a back arrow. onCreate sets the
 * layout, lets ButterKnife fill the view fields through the generated injector, sets the status
 * bar colour, sets up the toolbar, then writes the texts. The calls must run in that order,
 * because the injected fields are null until inject has run.
 */
package com.obnovo.menu.ui.achievement;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;

public class AchievementStoryActivity extends MenuBaseActivity {

    public Toolbar mToolbar;
    public TextView tvContent1;
    public TextView tvContent2;
    public TextView tvContent3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_story);
        // Must come after setContentView, because the injector looks up the views in the content
        // that call sets.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        // Runs after inject, because it uses mToolbar.
        initActionBar();

        tvContent1.setText("美食城裡我們依靠分享和互動\n來獲得「棒果」能源\n每完成一次任務都能獲得棒果\n幫助美食城變得更好！");
        tvContent2.setText("棒果能驅散受業配文、地雷店\n吸引而來的怪獸\n讓其他美食客探險得更安心\n讓用心的店家更容易被看見！");
        tvContent3.setText("展開美食冒險吧！\n加入MENU美食城\n完成其他任務來獲得棒果能源\n成為朋友中最懂吃的人！");
    }

    /**
     * setSupportActionBar must come first; until then getSupportActionBar has no action bar to
     * return. The up arrow is shown, the home icon is hidden and the title is left empty, so only
     * the navigation icon appears.
     */
    public final void initActionBar(){
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_white_back));
    }

}

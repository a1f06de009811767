/*
 * Shows a help screen with four expandable detail sections and one row that opens the story
 * screen. onCreate binds the views, reads each section's height from its layout params, shrinks
 * the section to 1 pixel and hides it, then attaches a click listener to its expand icon. Each
 * handle method reads and flips its section's flag, swaps the icon image and runs an Animation
 * that rewrites the section's layout height on every frame, either toward the saved height or down
 * to 1. The saved heights and flags are shared between onCreate and the handle methods, so
 * onCreate must run before any tap.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;

public class AchievementQuestionActivity extends MenuBaseActivity{
    /**
     * The injector assigns these fields directly, so they must stay accessible to it and
     * non-final. They are null until ButterKnife.inject runs in onCreate.
     */
    public Toolbar mToolbar;

    public RelativeLayout aboutBonutsDetailLayout;
    public RelativeLayout getBonutsDetailLayout;
    public RelativeLayout upgradeDetailLayout;
    public RelativeLayout orderDetailLayout;
    public RelativeLayout storyLayout;

    public ImageView ivAboutBonutsExpandIcon;
    public ImageView ivGetBonutsExpandIcon;
    public ImageView ivUpgradeExpandIcon;
    public ImageView ivOrderExpandIcon;

    public TextView tvAboutDetail;
    public TextView tvBonutsDetail;
    public TextView tvUpgradeDetail;

    /**
     * Heights in pixels, read from each section's layout params in onCreate before the section is
     * shrunk, and zero until then. If the layout declares a size constant such as MATCH_PARENT or
     * WRAP_CONTENT instead of a fixed size, the stored value is that negative constant.
     */
    public int aboutBonutsHeight = 0, getBonutsHeight = 0, upgradeHeight = 0, orderHeight = 0;

    /**
     * True while a section is shown expanded or expanding. Each handle method reads it to choose a
     * direction and flips it before its animation starts, so consecutive taps alternate between
     * expand and collapse.
     */
    public boolean boolAboutBonutsExpand = false, boolGetBonutsExpand = false, boolUpgradeExpand = false, boolOrderExpand = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before injection, because the injector looks up the bound
        // views inside it.
        setContentView(2131558431);
        // After this call the public view fields are filled. A required view missing from the
        // layout makes this call fail.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // Must come after injection, because it hands mToolbar to the support action bar.
        initActionBar();

        // The cast requires the section's parent to be a RelativeLayout. The saved height must be
        // read here, before it is overwritten with 1 below.
        RelativeLayout.LayoutParams aboutBonutsParams =  (RelativeLayout.LayoutParams) aboutBonutsDetailLayout.getLayoutParams();
        aboutBonutsHeight = aboutBonutsParams.height;
        // Every section starts collapsed, 1 pixel tall and GONE. Its real height is kept in
        // aboutBonutsHeight for the expand animation.
        aboutBonutsParams.height = 1;
        aboutBonutsDetailLayout.setLayoutParams(aboutBonutsParams);
        aboutBonutsDetailLayout.setVisibility(View.GONE);
        // Only the icon view gets the toggle listener, so tapping the section itself does not
        // toggle it.
        ivAboutBonutsExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAboutBonutsLayout();
            }
        });

        // Same collapse-and-listen steps for the second section, using getBonutsHeight and
        // handleGetBonutsLayout.
        RelativeLayout.LayoutParams getBonutsParams =  (RelativeLayout.LayoutParams) getBonutsDetailLayout.getLayoutParams();
        getBonutsHeight = getBonutsParams.height;
        getBonutsParams.height = 1;
        getBonutsDetailLayout.setLayoutParams(getBonutsParams);
        getBonutsDetailLayout.setVisibility(View.GONE);
        ivGetBonutsExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleGetBonutsLayout();
            }
        });

        // Third section: upgradeHeight keeps its full height before it is shrunk.
        RelativeLayout.LayoutParams upgradeParams =  (RelativeLayout.LayoutParams) upgradeDetailLayout.getLayoutParams();
        upgradeHeight = upgradeParams.height;
        upgradeParams.height = 1;
        upgradeDetailLayout.setLayoutParams(upgradeParams);
        upgradeDetailLayout.setVisibility(View.GONE);
        ivUpgradeExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleUpgradeLayout();
            }
        });

        // Fourth section: orderHeight keeps its full height. This section has no text view bound,
        // so its content comes only from the layout.
        RelativeLayout.LayoutParams orderParams =  (RelativeLayout.LayoutParams) orderDetailLayout.getLayoutParams();
        orderHeight = orderParams.height;
        orderParams.height = 1;
        orderDetailLayout.setLayoutParams(orderParams);
        orderDetailLayout.setVisibility(View.GONE);
        ivOrderExpandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOrderLayout();
            }
        });

        // The section texts are fixed strings set in code, not read from string resources. The
        // layout heights saved above are not recomputed after this text is set.
        tvUpgradeDetail.setText("美食城共有五種職業，分別負責探險、鑑定、繪圖、研究與治癒，能夠以分享心得、按讚、收藏、追蹤與留言逐步訓練並升級，每一次升級都能得到10個棒果、每升10級就能晉級下一個職稱，記得前往升職！你的個人頁面上會顯示五種職業中等級最高的一個，讓別人一眼就能知道你擅長的職業！目前最高等級為80級，一起努力前進吧！");
        // Each part is a title in 《》 brackets, a newline, an indented body, and a blank line
        // before the next part.
        tvBonutsDetail.setText("《每日任務》\n" +
                "    城主每天會頒布不同的任務請美食客完成，在當天24:00前完成任務就能得到15個棒果！\n\n" +
                "《特殊任務》\n" +
                "    完成任務時可獲得比較多數量的棒果，也會有不定期的限時任務，記得定時查看哦！\n\n" +
                "《升級任務》\n" +
                "    升級任務每升一級都能獲得10個棒果\n\n" +
                "《發文分享》\n" +
                "    分享越詳細就能得到越多棒果，每次分享最高能夠得到26個棒果。有打卡餐廳、紀錄菜名和價格、選擇分類與價格範圍、記錄打得越詳細，都能獲得越多棒果！此外，如果你去吃了曾經收藏過的店家，或是有分享到Facebook，也能獲得額外棒果。\n\n" +
                "《用心分享照片》\n" +
                "    單張照片被收藏3次可以獲得10個棒果！單張照片被按讚20次可以獲得1個棒果！\n\n" +
                "《追蹤Facebook好友》\n" +
                "    追蹤你剛加入美食城Facebook好友，就能獲得5個棒果！\n\n" +
                "《推坑成功》\n" +
                "    成功讓其他探險者收藏你的分享並前往探險、發文分享，就能獲得30個棒果！\n\n" +
                "《衝上排行榜》\n" +
                "    每週排行榜的前10名都能獲得50個棒果！");
        // The pieces are joined with no separators, so they display as one continuous paragraph.
        tvAboutDetail.setText("MENU美食城裡，住了一群愛吃的美食客。" +
                "美食城依賴著棒果能源驅散城外被不用心的食物、業配文、地雷店家所吸引的怪獸，一旦棒果能源不足，美食城便無法再保護美食客。" +
                "而美食客們需要靠著不斷探險、鑑定、分享來取得棒果能源，讓用心的美食能被看見，也讓其他人能遠離怪獸！" +
                "一起努力蒐集棒果，讓美食城變得越來愈好吧！");

        // The story row opens another screen instead of expanding, so it has no saved height or
        // flag.
        storyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navToAchievementStory();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the Up arrow is handled here. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                onBackPressed();
                // Returning true marks the event as consumed, so the superclass does not handle it
                // as well.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass. The flags and heights are not reset on resume, so
        // expanded sections stay expanded.
        super.onResume();

    }
    public final void initActionBar() {
        // set some stuff to action bar...
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because a toolbar was just installed. Hiding the
        // home icon while enabling Up leaves only the navigation arrow.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // config action bar
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(2131231087));
    }
    /**
     * Toggles the first section. If it is expanded, the height is animated from aboutBonutsHeight
     * down to 1 and the section is then hidden. Otherwise the section is shown and animated from 0
     * up to aboutBonutsHeight. The flag and icon change at once, before any frame of the
     * animation.
     */
    public final void handleAboutBonutsLayout(){
        if (boolAboutBonutsExpand){
            boolAboutBonutsExpand = false;

            // The collapse branch sets this drawable, and the expand branch sets the other one.
            ivAboutBonutsExpandIcon.setImageResource(2131231369);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height shrinks in proportion to interpolatedTime. With aboutBonutsHeight
                    // 300 at interpolatedTime 0.5 it is 300 - 299*0.5 = 150.5, truncated to 150.
                    // At 1.0 it is exactly 1.
                    aboutBonutsDetailLayout.getLayoutParams().height = (int) (aboutBonutsHeight - (aboutBonutsHeight - 1)*interpolatedTime);
                    // The params object is changed in place, so requestLayout is needed for the
                    // new height to be measured.
                    aboutBonutsDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the framework that this animation changes the view's bounds, not just
                    // how it is drawn.
                    return true;
                }
            };
            // The duration in milliseconds equals the height in density-independent pixels: 300 px
            // at density 2.0 gives 150 ms, so taller sections take longer. A negative size
            // constant gives a negative value, which falls back to 100 ms. A height of 0 gives 0
            // ms.
            int duration = (int)(aboutBonutsHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            aboutBonutsDetailLayout.startAnimation(a);
            // The listener is attached right after startAnimation. The animation only advances on
            // frames drawn later on this thread, so onAnimationEnd still reaches it.
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Pins the final height to 1, whatever the last frame produced, then hides the
                    // section so it takes no space.
                    aboutBonutsDetailLayout.getLayoutParams().height = 1;
                    aboutBonutsDetailLayout.requestLayout();
                    aboutBonutsDetailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            boolAboutBonutsExpand = true;

            ivAboutBonutsExpandIcon.setImageResource(2131231370);

            // The section is made visible before animating, because a GONE view is not laid out or
            // drawn and its growth would not show.
            aboutBonutsDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height grows from 0 to the saved height. With 300 at interpolatedTime
                    // 0.25 it is 75.
                    aboutBonutsDetailLayout.getLayoutParams().height = (int) (aboutBonutsHeight * interpolatedTime);
                    aboutBonutsDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // The same duration rule as the collapse branch, so expanding and collapsing one
            // section take equal time.
            int duration = (int)(aboutBonutsHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            aboutBonutsDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restores exactly the saved height at the end. The section stays VISIBLE.
                    aboutBonutsDetailLayout.getLayoutParams().height = aboutBonutsHeight;
                    aboutBonutsDetailLayout.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }
    /**
     * The same toggle as handleAboutBonutsLayout, acting on getBonutsDetailLayout, getBonutsHeight
     * and boolGetBonutsExpand.
     */
    public final void handleGetBonutsLayout(){
        if (boolGetBonutsExpand){
            boolGetBonutsExpand = false;

            ivGetBonutsExpandIcon.setImageResource(2131231369);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // With getBonutsHeight 1, this stays at 1 for every frame, so collapsing only
                    // hides the section at the end.
                    getBonutsDetailLayout.getLayoutParams().height = (int) (getBonutsHeight - (getBonutsHeight - 1)*interpolatedTime);
                    getBonutsDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int)(getBonutsHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            getBonutsDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getBonutsDetailLayout.getLayoutParams().height = 1;
                    getBonutsDetailLayout.requestLayout();
                    // Hidden only after the height is pinned, so the next expand starts from a
                    // GONE section.
                    getBonutsDetailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            boolGetBonutsExpand = true;

            ivGetBonutsExpandIcon.setImageResource(2131231370);

            // Must be VISIBLE before the animation, as in the first section.
            getBonutsDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    getBonutsDetailLayout.getLayoutParams().height = (int) (getBonutsHeight * interpolatedTime);
                    getBonutsDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int)(getBonutsHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            getBonutsDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Ends at getBonutsHeight exactly, the value read in onCreate.
                    getBonutsDetailLayout.getLayoutParams().height = getBonutsHeight;
                    getBonutsDetailLayout.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }
    /**
     * The same toggle for upgradeDetailLayout, using upgradeHeight for both the target height and
     * the duration.
     */
    public final void handleUpgradeLayout(){
        if (boolUpgradeExpand){
            boolUpgradeExpand = false;

            ivUpgradeExpandIcon.setImageResource(2131231369);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    upgradeDetailLayout.getLayoutParams().height = (int) (upgradeHeight - (upgradeHeight - 1)*interpolatedTime);
                    upgradeDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // For example, upgradeHeight 480 at density 3.0 gives 160 ms.
            int duration = (int)(upgradeHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            upgradeDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgradeDetailLayout.getLayoutParams().height = 1;
                    upgradeDetailLayout.requestLayout();
                    // After this the section is GONE at 1 pixel, the same state that onCreate set
                    // up.
                    upgradeDetailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            boolUpgradeExpand = true;

            ivUpgradeExpandIcon.setImageResource(2131231370);

            upgradeDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height grows in proportion to interpolatedTime, from 0 up to
                    // upgradeHeight.
                    upgradeDetailLayout.getLayoutParams().height = (int) (upgradeHeight * interpolatedTime);
                    upgradeDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int)(upgradeHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            upgradeDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets to upgradeHeight, which then stays fixed until the next collapse.
                    upgradeDetailLayout.getLayoutParams().height = upgradeHeight;
                    upgradeDetailLayout.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }
    /**
     * The same toggle for orderDetailLayout, using orderHeight and boolOrderExpand.
     */
    public final void handleOrderLayout(){
        if (boolOrderExpand){
            boolOrderExpand = false;

            ivOrderExpandIcon.setImageResource(2131231369);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height shrinks from orderHeight to 1 over the animation.
                    orderDetailLayout.getLayoutParams().height = (int) (orderHeight - (orderHeight - 1)*interpolatedTime);
                    orderDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int)(orderHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            orderDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    orderDetailLayout.getLayoutParams().height = 1;
                    orderDetailLayout.requestLayout();
                    // Hides the section once it is 1 pixel tall.
                    orderDetailLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            boolOrderExpand = true;

            ivOrderExpandIcon.setImageResource(2131231370);

            orderDetailLayout.setVisibility(View.VISIBLE);

            Animation a = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height grows from 0 toward orderHeight.
                    orderDetailLayout.getLayoutParams().height = (int) (orderHeight * interpolatedTime);
                    orderDetailLayout.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int)(orderHeight / this.getResources().getDisplayMetrics().density);
            a.setDuration(duration >= 0 ? duration : 100);
            orderDetailLayout.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The section ends at its full saved height.
                    orderDetailLayout.getLayoutParams().height = orderHeight;
                    orderDetailLayout.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }
    /**
     * Starts AchievementStoryActivity with an explicit intent and no extras. This activity is not
     * finished, so Back returns to it with its sections as they were left.
     */
    public final void navToAchievementStory(){
        Intent intent = new Intent(this, AchievementStoryActivity.class);
        startActivity(intent);
    }
}

/*
 * Binds a list of Mission objects to rows that all use the item_normal_mission layout. Each row
 * holds three alternative sections (daily, upgrade and special), and the mission's category
 * decides which one is shown. onBindViewHolder fills text, icons and colours from the mission's
 * counts and level. It also plays fade hints driven by flags stored on the Mission itself, and
 * attaches click listeners that open detail dialogs through the host activity. The list is shared
 * with the caller, so flags and titles changed here (hint flags, fetched titles) survive scrolling
 * and rebinding. Tapping an upgrade mission whose title is not the latest calls a Parse cloud
 * function, stores the returned title and description in preferences, and then shows a dialog.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The context given to this adapter must be a UserAchievementActivity: the title hint and every
 * click listener cast mContext to that class to send events, share the page and reach its fragment
 * manager.
 */
public class NormalMissionListRecyclerAdapter extends RecyclerView.Adapter<NormalMissionListRecyclerAdapter.ViewHolder>{
    // context
    public Context mContext;

    // resources
    public Resources mResources;

    // recyclerview adapter
    public NormalMissionListRecyclerAdapter mAdapter;

    /**
     * Held by reference from the constructor. Every bind and click reads missions by adapter
     * position from this list, and mission flags are written back into it.
     */
    public LinkedList<Mission> arrayList;


    /**
     * Has a single view type. Every row inflates the same layout holding all three sections, and
     * onBindViewHolder hides the unused ones. attachToRoot is false because RecyclerView attaches
     * the row itself.
     */
    @Override
    public NormalMissionListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_normal_mission, parent, false);

        return new NormalMissionListRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Runs in a fixed order: pick the visible section, then the divider, daily text, done icon,
     * upgrade hint state, level-up animation, upgrade and special text, title-up animation, and
     * finally the three click listeners. Because holders are recycled, nearly every branch that
     * shows or fills a view has a matching branch that hides or clears it.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // show different type layout
        if (arrayList.get(position).getStrCategory().equals("daily")) {
            // show daily
            viewHolder.dailyContentLayout.setVisibility(View.VISIBLE);
            // Only the daily section stays visible; the other two are hidden explicitly because
            // the recycled holder may have shown either of them for a previous mission.
            viewHolder.upgradeContentLayout.setVisibility(View.GONE);
            viewHolder.specialContentLayout.setVisibility(View.GONE);
        } else if (arrayList.get(position).getStrCategory().equals("upgrade")) {
            // show upgrade
            viewHolder.dailyContentLayout.setVisibility(View.GONE);
            viewHolder.upgradeContentLayout.setVisibility(View.VISIBLE);
            viewHolder.specialContentLayout.setVisibility(View.GONE);

        } else if (arrayList.get(position).getStrCategory().equals("special")) {

            // show special
            viewHolder.dailyContentLayout.setVisibility(View.GONE);
            viewHolder.upgradeContentLayout.setVisibility(View.GONE);
            viewHolder.specialContentLayout.setVisibility(View.VISIBLE);
        } else {
            // A category other than daily, upgrade or special hides all three sections, so such a
            // row shows at most its divider.
            viewHolder.dailyContentLayout.setVisibility(View.GONE);
            viewHolder.upgradeContentLayout.setVisibility(View.GONE);
            viewHolder.specialContentLayout.setVisibility(View.GONE);
        }


        // The divider is hidden only on the last row. For example, with five missions, position 4
        // hides it and positions 0 to 3 show it. The else branch is needed so a recycled former
        // last row gets its divider back.
        if (position == arrayList.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // daily mission content
        if (arrayList.get(position).getStrCategory().equals("daily")) {
            // A null or empty title clears the text so the row does not keep the title of the
            // mission it showed before recycling.
            if(arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0) {
                viewHolder.tvDailyMissionTitle.setText(arrayList.get(position).getStrTitle());
            } else {
                viewHolder.tvDailyMissionTitle.setText("");
            }

            // The remaining count is the required count minus the completed count. It is clamped
            // at zero: require 3 with complete 5 gives -2, which is shown as 0.
            int nLeft = arrayList.get(position).getRequireCount() - arrayList.get(position).getCompleteCount();

            if (nLeft < 0) {
                nLeft = 0;
            }

            // Each daily type follows the same pattern. A complete mission shows the fixed
            // completion literal in the orange_link colour. Otherwise the text is a prefix string,
            // the remaining count and a suffix string in a fixed grey, and the row gets its own
            // icon and icon size.
            if (arrayList.get(position).getStrType().equals("comment")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.upgrade_task_comment) + nLeft + mContext.getString(R.string.dailymission_comment));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.ic_comment_daily_mission);

                // The icon size is given in dp and converted to pixels for the current screen
                // density; the int cast truncates, so 11dp at density 2.75 is 30.25 and becomes
                // 30. The cast to RelativeLayout.LayoutParams requires the icon's parent in the
                // layout to be a RelativeLayout. setLayoutParams is what makes the new size take
                // effect.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);

            } else if (arrayList.get(position).getStrType().equals("bookmark")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.upgrade_task_bookmark) + nLeft + mContext.getString(R.string.dailymission_bookmark));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.ic_bookmark_daily_mission);

                // The bookmark icon is 9 by 11 dp; the sizes differ per type so each drawable
                // keeps its own proportions.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);

            } else if (arrayList.get(position).getStrType().equals("follow")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.upgrade_task_follow) + nLeft + mContext.getString(R.string.dailymission_follow));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.ic_add_friend_daily_mission);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);

            } else if (arrayList.get(position).getStrType().equals("search")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.dailymission_search_do) + nLeft + mContext.getString(R.string.dailymission_search));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.ic_search_icon);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                // The search icon is square, 13 by 13 dp.
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);
            } else if (arrayList.get(position).getStrType().equals("post")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.dailymission_post_do) + nLeft + mContext.getString(R.string.dailymission_post));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.ic_camera_icon);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                // The post icon is the largest of the daily icons, 17 dp square.
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);
            } else if (arrayList.get(position).getStrType().equals("like")) {
                if (arrayList.get(position).isBoolComplete()) {
                    viewHolder.tvDailyCount.setText("完成");
                    viewHolder.tvDailyCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
                } else {
                    // Here the text is set before the colour, the reverse of the other types; both
                    // are applied before the next draw, so the order has no visible effect.
                    viewHolder.tvDailyCount.setText(mContext.getString(R.string.upgrade_task_like) + nLeft + mContext.getString(R.string.dailymission_like));
                    viewHolder.tvDailyCount.setTextColor(Color.parseColor("#80676767"));
                }

                viewHolder.ivDailyIcon.setImageResource(R.drawable.fris_stars_icon);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivDailyIcon.getLayoutParams();
                int sizeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, mContext.getResources().getDisplayMetrics());
                int sizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                layoutParams.width = sizeWidth;
                layoutParams.height = sizeHeight;
                viewHolder.ivDailyIcon.setLayoutParams(layoutParams);
            }
        } else {
            // Rows outside the daily category clear the daily count text so it cannot leak from a
            // recycled daily row.
            viewHolder.tvDailyCount.setText("");
        }

        // The done mark depends only on the completion flag, whatever the category. Passing null
        // to setImageBitmap clears the mark when a recycled holder had one.
        if (arrayList.get(position).isBoolComplete()) {
            viewHolder.ivDailyDoneIcon.setImageResource(R.drawable.ic_mission_done);
        } else {
            viewHolder.ivDailyDoneIcon.setImageBitmap(null);
        }

        // A mission whose title is already the latest shows its upgrade count and hides the hint.
        // Otherwise the hint is shown, and a tap on the upgrade section fetches the new title, as
        // the click listener below does.
        if (arrayList.get(position).isBoolLatestTitle()) {
            viewHolder.tvUpgradeHint.setVisibility(View.GONE);
            viewHolder.tvUpgradeCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvUpgradeHint.setVisibility(View.VISIBLE);
            viewHolder.tvUpgradeCount.setVisibility(View.GONE);
        }

        // fade the level up hint in, keep it for a while, then fade it out
        if (arrayList.get(position).isBoolShowLevelUpTypeHint()) {
            // The Mission itself is captured rather than the position, so the flag is cleared on
            // the same object even if the row moves before the animation chain ends.
            final Mission levelUpMission = arrayList.get(position);
            viewHolder.upgradeLevelUpHintLayout.setVisibility(View.VISIBLE);

            // The hint fades in over 1000 ms, stays for 3000 ms and fades out over 1000 ms, about
            // 5 s in all. fillAfter keeps the final opacity after each step ends. The show flag is
            // cleared only at the very end, so a rebind of this mission before then starts the
            // sequence again.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            viewHolder.upgradeLevelUpHintLayout.startAnimation(alphaAnimation);
            // The listener is attached right after startAnimation but in the same call, before any
            // frame of the animation runs, so the end callback is still delivered.
            alphaAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posting on the hint layout delays the fade-out by 3000 ms on that
                            // view's thread, without blocking the bind.
                            viewHolder.upgradeLevelUpHintLayout.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);
                                            alphaAnimation2.setDuration(1000);
                                            alphaAnimation2.setFillAfter(true);
                                            viewHolder.upgradeLevelUpHintLayout.startAnimation(alphaAnimation2);
                                            alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    // Clearing the flag first means a later rebind takes
                                                    // the hidden branch below; hiding the layout removes
                                                    // the faded view from the row's layout.
                                                    levelUpMission.setBoolShowLevelUpTypeHint(false);
                                                    viewHolder.upgradeLevelUpHintLayout.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                        }
                                    }, 3000
                            );
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }
            );
        } else {
            // Rows without a pending level-up hint hide the layout, because a recycled holder may
            // still have it visible from an earlier mission.
            viewHolder.upgradeLevelUpHintLayout.setVisibility(View.GONE);
        }


        // The upgrade title is the mission title followed by the level. For example, title X at
        // level 12 shows "X Lv.12", and an empty title shows " Lv.12". append adds to whatever
        // setText just wrote, so setText must run first.
        if (arrayList.get(position).getStrCategory().equals("upgrade")) {
            if(arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0) {
                viewHolder.tvUpgradeTitle.setText("" + arrayList.get(position).getStrTitle());
            } else {
                viewHolder.tvUpgradeTitle.setText("");
            }
            viewHolder.tvUpgradeTitle.append(" Lv." + arrayList.get(position).getLevel());
        }

        if (arrayList.get(position).getStrCategory().equals("special")) {
            // A non-empty URL is loaded with Glide. Otherwise any pending Glide request on the
            // view is cleared first, so a load started for a recycled row cannot later replace the
            // default drawable set here.
            if (arrayList.get(position).getStrIconUrl() != null && arrayList.get(position).getStrIconUrl().length() > 0) {
                Glide.with(mContext).load(arrayList.get(position).getStrIconUrl()).into(viewHolder.ivSpecialMissionIcon);
            } else {
                Glide.with(mContext).clear(viewHolder.ivSpecialMissionIcon);
                viewHolder.ivSpecialMissionIcon.setImageResource(R.drawable.ic_new_menu_taiwan_mission);
            }

            if(arrayList.get(position).getStrTitle() != null && arrayList.get(position).getStrTitle().length() > 0) {
                viewHolder.tvSpecialTitle.setText(arrayList.get(position).getStrTitle());
            } else {
                viewHolder.tvSpecialTitle.setText("");
            }

            // The count text prefers the normal required count; when that is zero or less it uses
            // the special counts; when both are non-positive the text is cleared. For example,
            // require 10 with complete 4 gives 6 between the fixed prefix and suffix literals,
            // followed by the remain text. Math.max keeps an overshoot at zero.
            if (arrayList.get(position).getRequireCount() > 0) {
                viewHolder.tvSpecialCount.setText("還差" + Math.max(0, arrayList.get(position).getRequireCount() - arrayList.get(position).getCompleteCount()) + "次" + arrayList.get(position).getStrRemain());
            } else if (arrayList.get(position).getSpecialRequireCount() > 0) {
                viewHolder.tvSpecialCount.setText("還差" + Math.max(0, arrayList.get(position).getSpecialRequireCount() - arrayList.get(position).getSpecialCompleteCount()) + "次" + arrayList.get(position).getStrRemain());
            } else {
                viewHolder.tvSpecialCount.setText("");
            }

        }

        // upgrade mission content
        if (arrayList.get(position).getStrType().equals("upgradeCheckIn")) {
            viewHolder.ivUpgradeIcon.setImageResource(R.drawable.ic_new_post_task);
            if (arrayList.get(position).getLevel() >= 80) {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.max_level));
                viewHolder.tvUpgradeCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
            } else {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.upgrade_task_post_checkin) + arrayList.get(position).getRequireCount() + mContext.getString(R.string.upgrade_task_times));
                viewHolder.tvUpgradeCount.setTextColor(Color.parseColor("#c1c1c1"));
            }
        } else if (arrayList.get(position).getStrType().equals("upgradeLike")) {
            viewHolder.ivUpgradeIcon.setImageResource(R.drawable.ic_new_like_task);
            if (arrayList.get(position).getLevel() >= 80) {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.max_level));
                viewHolder.tvUpgradeCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
            } else {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.upgrade_task_like) + arrayList.get(position).getRequireCount() + mContext.getString(R.string.dailymission_like));
                viewHolder.tvUpgradeCount.setTextColor(Color.parseColor("#c1c1c1"));
            }
        } else if (arrayList.get(position).getStrType().equals("upgradeBookmark")) {
            viewHolder.ivUpgradeIcon.setImageResource(R.drawable.ic_new_bookmark_task);
            if (arrayList.get(position).getLevel() >= 80) {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.max_level));
                viewHolder.tvUpgradeCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
            } else {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.upgrade_task_bookmark) + arrayList.get(position).getRequireCount() + mContext.getString(R.string.dailymission_bookmark));
                viewHolder.tvUpgradeCount.setTextColor(Color.parseColor("#c1c1c1"));
            }
        } else if (arrayList.get(position).getStrType().equals("upgradeFollow")) {
            viewHolder.ivUpgradeIcon.setImageResource(R.drawable.ic_new_follow_task);
            if (arrayList.get(position).getLevel() >= 80) {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.max_level));
                viewHolder.tvUpgradeCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
            } else {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.upgrade_task_follow) + arrayList.get(position).getRequireCount() + mContext.getString(R.string.dailymission_follow));
                viewHolder.tvUpgradeCount.setTextColor(Color.parseColor("#c1c1c1"));
            }
        } else if (arrayList.get(position).getStrType().equals("upgradeComment")) {
            viewHolder.ivUpgradeIcon.setImageResource(R.drawable.ic_new_comment_task);
            if (arrayList.get(position).getLevel() >= 80) {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.max_level));
                viewHolder.tvUpgradeCount.setTextColor(mContext.getResources().getColor(R.color.orange_link));
            } else {
                viewHolder.tvUpgradeCount.setText(mContext.getString(R.string.upgrade_task_comment) + arrayList.get(position).getRequireCount() + mContext.getString(R.string.dailymission_comment));
                viewHolder.tvUpgradeCount.setTextColor(Color.parseColor("#c1c1c1"));
            }
        } else {
            // Any other type clears the upgrade icon and count so nothing carries over from a
            // recycled upgrade row.
            viewHolder.ivUpgradeIcon.setImageBitmap(null);
            viewHolder.tvUpgradeCount.setText("");
        }

        // The typeface comes from FontCache, keyed by a font name taken from resources. The
        // level-up hint text is set on every bind, even when its layout stays hidden, so it is
        // already correct when the animation shows it.
        Typeface typeface = FontCache.get(mContext.getString(R.string.font_en_mm), mContext);
        viewHolder.tvUpgradeLevelUpHint.setTypeface(typeface);
        viewHolder.tvUpgradeLevelUpHint.setText("升級Lv." + arrayList.get(position).getLevel());

        // Unlike the level-up hint, this flag is cleared as soon as the row is bound, so the title
        // hint plays once per time the flag is set. The activity is also told to show the title.
        // The sequence waits 200 ms, runs push_down_in on the hint layout, waits 1500 ms after it
        // ends, then fades the icon out over 500 ms; fillAfter leaves the icon transparent while
        // it is still marked VISIBLE.
        if (arrayList.get(position).isBoolShowTitleUpTypeHint()) {
            viewHolder.ivTitleUpgradeHint.setVisibility(View.VISIBLE);
            arrayList.get(position).setBoolShowTitleUpTypeHint(false);
            ((UserAchievementActivity) mContext).showTitleHint(arrayList.get(viewHolder.getAdapterPosition()).getStrTitle());
            viewHolder.upgradeTitleUpHintLayout.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            final Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);
                            fadeAnimation.setFillAfter(true);
                            viewHolder.upgradeTitleUpHintLayout.startAnimation(fadeAnimation);
                            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    viewHolder.ivTitleUpgradeHint.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                                                    alphaAnimation.setFillAfter(true);
                                                    alphaAnimation.setDuration(500);
                                                    viewHolder.ivTitleUpgradeHint.startAnimation(alphaAnimation);
                                                }
                                            }, 1500
                                    );
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }, 200
            );
        } else {
            // Rows without a pending title hint hide the icon, covering holders recycled from a
            // row that showed it.
            viewHolder.ivTitleUpgradeHint.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind. It reads the position when clicked via
        // getAdapterPosition, which can be -1 or stale while the list changes, so the range check
        // below returns early in those cases. The click event is sent to the activity before that
        // check.
        viewHolder.upgradeContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserAchievementActivity) mContext).sendClickUpgradeMissionEvent();
                final int index = viewHolder.getAdapterPosition();
                if (index < 0 || index >= arrayList.size()) {
                    return;
                }
                // A mission whose title is not the latest maps its type to the cloud function's
                // type parameter, for example upgradeComment to comment. A type outside the five
                // listed leaves the parameter map empty.
                if (!arrayList.get(index).isBoolLatestTitle()) {
                    // fetch the newly reached title of this upgrade mission
                    Map<String, Object> params = new HashMap<>();
                    if (arrayList.get(index).getStrType().equals("upgradeComment")) {
                        params.put("type", "comment");
                    } else if (arrayList.get(index).getStrType().equals("upgradeCheckIn")) {
                        params.put("type", "checkin");
                    } else if (arrayList.get(index).getStrType().equals("upgradeBookmark")) {
                        params.put("type", "bookmark");
                    } else if (arrayList.get(index).getStrType().equals("upgradeFollow")) {
                        params.put("type", "follow");
                    } else if (arrayList.get(index).getStrType().equals("upgradeLike")) {
                        params.put("type", "like");
                    }
                    // The type is captured before the asynchronous call so the callback branches
                    // on the type the mission had when it was clicked.
                    final String strType = arrayList.get(index).getStrType();
                    // The function name comes from a string resource. The result arrives later in
                    // done, where the list entry at the captured index is updated.
                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.cloud_function_get_upgrade_title), params, new FunctionCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // On success the mission takes the returned title and is marked
                            // latest, so the next tap takes the other branch. Nothing is done when
                            // an exception is returned.
                            if (e == null) {
                                arrayList.get(index).setStrTitle(object.getString("title"));
                                arrayList.get(index).setBoolLatestTitle(true);
                                // The description is used only when the result contains it. The
                                // title and description are then saved under this type's
                                // preference keys and the mission's description is replaced;
                                // without a description the mission keeps its previous one.
                                if (object.containsKey("description")) {
                                    if (strType.equals("upgradeComment")) {
                                        AppPreferencesHelper.setPrefStrUpgradeCommentTitle(object.getString("title"));
                                        AppPreferencesHelper.setPrefStrUpgradeCommentContent(object.getString("description"));
                                        arrayList.get(index).setStrDescription(object.getString("description"));
                                    } else if (strType.equals("upgradeCheckIn")) {
                                        AppPreferencesHelper.setPrefStrUpgradeCheckInTitle(object.getString("title"));
                                        AppPreferencesHelper.setPrefStrUpgradeCheckInContent(object.getString("description"));
                                        arrayList.get(index).setStrDescription(object.getString("description"));
                                    } else if (strType.equals("upgradeBookmark")) {
                                        AppPreferencesHelper.setPrefStrUpgradeBookmarkTitle(object.getString("title"));
                                        AppPreferencesHelper.setPrefStrUpgradeBookmarkContent(object.getString("description"));
                                        arrayList.get(index).setStrDescription(object.getString("description"));
                                    } else if (strType.equals("upgradeFollow")) {
                                        AppPreferencesHelper.setPrefStrUpgradeFollowTitle(object.getString("title"));
                                        AppPreferencesHelper.setPrefStrUpgradeFollowContent(object.getString("description"));
                                        arrayList.get(index).setStrDescription(object.getString("description"));
                                    } else if (strType.equals("upgradeLike")) {
                                        AppPreferencesHelper.setPrefStrUpgradeLikeTitle(object.getString("title"));
                                        AppPreferencesHelper.setPrefStrUpgradeLikeContent(object.getString("description"));
                                        arrayList.get(index).setStrDescription(object.getString("description"));
                                    }
                                }
                                // The dialog shows the mission's current description and title
                                // together with its level and type, under the same tag as the
                                // detail dialog.
                                PopUpGetNewUpgradeTitleDialogFragment.newInstance(
                                        arrayList.get(index).getStrDescription(),
                                        arrayList.get(index).getStrTitle(),
                                        arrayList.get(index).getLevel(),
                                        arrayList.get(index).getStrType())
                                        .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "upgrade mission detail");
                                // Setting this flag makes the next bind of this row play the
                                // title-up hint. No notify call follows, so the row shows it when
                                // it is next bound.
                                arrayList.get(index).setBoolShowTitleUpTypeHint(true);
                            }
                        }
                    });
                } else {
                    // Tapping an upgrade mission that already has its latest title dismisses a
                    // pending level-up hint at once, both on screen and on the mission.
                    if (arrayList.get(index).isBoolShowLevelUpTypeHint()) {
                        viewHolder.upgradeLevelUpHintLayout.setVisibility(View.GONE);
                        arrayList.get(index).setBoolShowLevelUpTypeHint(false);
                    }
                    // At level 80 or above the title dialog is shown under the "top level" tag;
                    // below it, the detail dialog receives the completed and required counts so it
                    // can show progress.
                    if (arrayList.get(index).getLevel() >= 80) {
                        PopUpGetNewUpgradeTitleDialogFragment.newInstance(
                                arrayList.get(index).getStrDescription(),
                                arrayList.get(index).getStrTitle(),
                                arrayList.get(index).getLevel(),
                                arrayList.get(index).getStrType())
                                .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "top level");
                    } else {
                        PopUpUpgradeDetailDialogFragment.newInstance(
                                arrayList.get(index).getStrDescription(),
                                arrayList.get(index).getStrTitle(),
                                arrayList.get(index).getCompleteCount(),
                                arrayList.get(index).getRequireCount(),
                                arrayList.get(index).getStrType(),
                                arrayList.get(index).getLevel())
                                .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "upgrade mission detail");
                    }
                }
            }
        });

        // The daily listener is set on every bind, like the others; it sends the click event
        // before reading the position.
        viewHolder.dailyContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserAchievementActivity) mContext).sendClickDailyMissionEvent();
                // The index is range-checked here, as in the special-mission click.
                int index = viewHolder.getAdapterPosition();
                if (index < 0 || index >= arrayList.size()) {
                    return;
                }
                // The dialog gets description, title, type and completion flag; there is no
                // network call on this path.
                PopUpDailyDetailDialogFragment.newInstance(
                        arrayList.get(index).getStrDescription(),
                        arrayList.get(index).getStrTitle(),
                        arrayList.get(index).getStrType(),
                        arrayList.get(index).isBoolComplete())
                        .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "daily mission detail");
            }
        });

        // The special listener sends its event first and then does nothing when the position is
        // out of range.
        viewHolder.specialContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserAchievementActivity) mContext).sendClickSpecialMissionEvent();
                int index = viewHolder.getAdapterPosition();
                if (index >= 0 && index < arrayList.size()) {
                    // The three types menutaiwan, menunews and sharePersonalPage open a separate
                    // dialog; every other type opens the special mission detail dialog.
                    if (!arrayList.get(index).getStrType().equals("menutaiwan")
                            && !arrayList.get(index).getStrType().equals("menunews")
                            && !arrayList.get(index).getStrType().equals("sharePersonalPage")) {
                        // Two branches pass the special counts: one when the badge pop-up flag is
                        // set, one when the special required count is positive. The last branch
                        // falls back to the normal counts. For example, special require 0 with
                        // require 5 and no badge reaches the last branch and passes 5.
                        if (arrayList.get(index).isBoolPopUpShowBadge()) {
                            PopUpSpecialMissionDetailDialogFragment.newInstance(
                                    arrayList.get(index).getStrDescription(),
                                    arrayList.get(index).getStrTitle(),
                                    arrayList.get(index).getSpecialCompleteCount(),
                                    arrayList.get(index).getSpecialRequireCount(),
                                    arrayList.get(index).getStrAction(),
                                    arrayList.get(index).getStrActionUnit(),
                                    arrayList.get(index).isBoolPopUpShowBadge(),
                                    arrayList.get(index).getStrBadgeUrl(),
                                    arrayList.get(index).getMissionType())
                                    .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "special mission detail");
                        } else if (arrayList.get(index).getSpecialRequireCount() > 0) {
                            PopUpSpecialMissionDetailDialogFragment.newInstance(
                                    arrayList.get(index).getStrDescription(),
                                    arrayList.get(index).getStrTitle(),
                                    arrayList.get(index).getSpecialCompleteCount(),
                                    arrayList.get(index).getSpecialRequireCount(),
                                    arrayList.get(index).getStrAction(),
                                    arrayList.get(index).getStrActionUnit(),
                                    arrayList.get(index).isBoolPopUpShowBadge(),
                                    arrayList.get(index).getStrBadgeUrl(),
                                    arrayList.get(index).getMissionType())
                                    .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "special mission detail");
                        } else {
                            PopUpSpecialMissionDetailDialogFragment.newInstance(
                                    arrayList.get(index).getStrDescription(),
                                    arrayList.get(index).getStrTitle(),
                                    arrayList.get(index).getCompleteCount(),
                                    arrayList.get(index).getRequireCount(),
                                    arrayList.get(index).getStrAction(),
                                    arrayList.get(index).getStrActionUnit(),
                                    arrayList.get(index).isBoolPopUpShowBadge(),
                                    arrayList.get(index).getStrBadgeUrl(),
                                    arrayList.get(index).getMissionType())
                                    .show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "special mission detail");
                        }
                    } else {
                        // The listener reacts only to result 0, which asks the activity to share
                        // the personal page; any other result is ignored.
                        PopUpMENUSpecialMissionDialogFragment.Listener listener = new PopUpMENUSpecialMissionDialogFragment.Listener() {
                            @Override
                            public void returnData(int result) {
                                if (result == 0) {
                                    ((UserAchievementActivity) mContext).sharePersonalPage();
                                }
                            }
                        };
                        PopUpMENUSpecialMissionDialogFragment fragment = PopUpMENUSpecialMissionDialogFragment.newInstance(
                                arrayList.get(index).getStrTitle(),
                                arrayList.get(index).getStrDescription(),
                                arrayList.get(index).getStrType(),
                                arrayList.get(index).getStrAction());
                        // The listener is attached before show, so it is in place before the
                        // dialog can return a result.
                        fragment.setListener(listener);
                        fragment.show(((UserAchievementActivity) mContext).getSupportFragmentManager(), "special mission detail");
                    }
                }
            }
        });
    }

    /**
     * The item count is the size of the shared list, so changes the caller makes to that list must
     * be followed by a notify call on this adapter.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up each row's views once, at inflation, so that binding only reads these fields. All
     * three sections live in the same holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDailyCount, tvDailyMissionTitle, tvUpgradeTitle, tvUpgradeCount;
        public RelativeLayout dailyContentLayout, upgradeContentLayout, specialContentLayout;
        public TextView tvSpecialTitle;
        public TextView tvUpgradeHint;
        public View bottomLine;
        public ImageView ivDailyIcon;
        public ImageView ivDailyDoneIcon;
        public ImageView ivUpgradeIcon;

        public TextView tvUpgradeLevelUpHint;
        public RelativeLayout upgradeLevelUpHintLayout;
        public RelativeLayout upgradeTitleUpHintLayout;

        public TextView tvSpecialCount;

        public ImageView ivTitleUpgradeHint;

        public ImageView ivSpecialMissionIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each lookup casts to a fixed view class, so the layout must use those classes for
            // these ids or the cast throws when the row is inflated.
            tvDailyCount = (TextView) itemView.findViewById(R.id.textCount);
            tvDailyMissionTitle = (TextView) itemView.findViewById(R.id.textTitle);
            bottomLine = (View) itemView.findViewById(R.id.mission_line);
            dailyContentLayout = (RelativeLayout) itemView.findViewById(R.id.normalmission_daily_layout);
            tvUpgradeTitle = (TextView) itemView.findViewById(R.id.upgrade_text_title);
            upgradeContentLayout = (RelativeLayout) itemView.findViewById(R.id.upgrade_layout);
            tvUpgradeCount = (TextView) itemView.findViewById(R.id.upgrade_text_count);
            ivDailyIcon = (ImageView) itemView.findViewById(R.id.daily_icon);
            ivDailyDoneIcon = (ImageView) itemView.findViewById(R.id.daily_doneicon);
            ivUpgradeIcon = (ImageView) itemView.findViewById(R.id.upgrade_icon);
            tvUpgradeHint = (TextView) itemView.findViewById(R.id.upgrade_text_hint);
            tvUpgradeLevelUpHint = (TextView) itemView.findViewById(R.id.upgrade_new_change_text);
            upgradeLevelUpHintLayout = (RelativeLayout) itemView.findViewById(R.id.upgrade_levelup_hint_layout);


            // special mission
            specialContentLayout = (RelativeLayout) itemView.findViewById(R.id.special_mission_layout);
            tvSpecialTitle = (TextView) itemView.findViewById(R.id.special_mission_title);
            upgradeTitleUpHintLayout = (RelativeLayout) itemView.findViewById(R.id.upgrade_titleup_hint_layout);
            tvSpecialCount = (TextView) itemView.findViewById(R.id.special_mission_hint);
            ivTitleUpgradeHint = (ImageView) itemView.findViewById(R.id.upgrade_title_hint_icon);
            ivSpecialMissionIcon = (ImageView) itemView.findViewById(R.id.special_mission_icon);
        }
    }

    // constructor
    public NormalMissionListRecyclerAdapter(Context context, LinkedList<Mission> missionList) {
        // The context is kept for strings, resources, fonts, Glide and the casts to
        // UserAchievementActivity in the bind and click code.
        mContext = context;
        mAdapter = this;
        // The caller's list is stored as is, not copied, which is why flag and title changes made
        // here are visible to the caller.
        arrayList = missionList;
        // The resources are read from the context once, at construction.
        mResources = context.getResources();
    }

}

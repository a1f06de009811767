/*
 * Shows a detail dialog for one upgrade category: the title with the current level, a description,
 * what is needed for the next level, a percent progress bar, a level-range bar and the current
 * level's icon. `newInstance` packs the values into arguments, and `onCreate` copies them into
 * fields. `onCreateView` then fills the views and starts up to three background Parse queries on
 * `LevelTable`, whose callbacks fill the progress, the icon and the range labels once results
 * arrive. `onResume` sizes the window and may fetch a missing description, and `boolResume` tracks
 * whether the dialog is between `onResume` and `onStop`.
 */
package com.obnovo.menu.ui.achievement;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PopUpUpgradeDetailDialogFragment extends DialogFragment {

    public String strContent = "";
    public String strTitle = "";
    public String strType = "";

    public TextView tvLevelStart, tvLevelEnd, tvTitle, tvContent;
    public ImageView ivUpgradeIcon;
    /**
     * Placeholders until `onCreate` reads the arguments; a `requireCount` above zero is what
     * enables the requirement text and the percent progress query.
     */
    public int completeCount = -1;
    public int requireCount = -1;
    public int currentLevel = 0;
    /**
     * Set by the range query callback; `maxLevel` is one above the highest level sharing this
     * title, so the range is half-open.
     */
    public int minLevel = 0;
    public int maxLevel = 0;
    public View viewProgress;
    public Context mContext;
    /**
     * True from `onResume` until `onStop`, so the late description callback writes to `tvContent`
     * only while the dialog is in the foreground.
     */
    public boolean boolResume = false;
    public ProgressBar levelProgressbar;

    /**
     * Keys written here must match those read in `onCreate`. The `type` value is expected to be
     * one of `upgradeLike`, `upgradeComment`, `upgradeFollow`, `upgradeBookmark` or
     * `upgradeCheckIn`; any other value leaves the requirement text unset and the level queries
     * unfiltered by type.
     */
    public static PopUpUpgradeDetailDialogFragment newInstance(String content, String title, int complete, int require, String type, int level) {
        PopUpUpgradeDetailDialogFragment pug = new PopUpUpgradeDetailDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_content", content);
        args.putString("str_title", title);
        args.putInt("complete_count", complete);
        args.putInt("require_count", require);
        args.putString("str_type", type);
        args.putInt("level", level);
        pug.setArguments(args);
        return pug;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because the query callbacks use it for strings, fonts, Picasso and display metrics
        // after `onCreateView` returns.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read without a null check, so the fragment must be built through
        // `newInstance`.
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        completeCount = getArguments().getInt("complete_count");
        requireCount = getArguments().getInt("require_count");
        // `strType` is compared with `equals` in `onCreateView` whatever the counts are, so it
        // must be non-null.
        strType = getArguments().getString("str_type");
        currentLevel = getArguments().getInt("level");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Requested here, before the inflated view becomes the dialog content, because window
        // features cannot be requested after content is set.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        View v = inflater.inflate(R.layout.popup_upgrade_detail_fragment, container, false);

        tvLevelStart = v.findViewById(R.id.tv_level_start);
        tvLevelEnd = v.findViewById(R.id.tv_level_end);
        ivUpgradeIcon = v.findViewById(R.id.iv_level_icon);
        tvTitle = v.findViewById(R.id.tv_level_title);
        if (strTitle != null && strTitle.length() > 0) {
            // Title and level are joined with no space, for example title "Foodie" at level 3
            // gives "FoodieLv.3"; `onResume` sets the same text again.
            tvTitle.setText(strTitle + "Lv." + currentLevel);
        }else {
            tvTitle.setText("");
        }
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.fontPath),mContext));
        tvLevelStart.setTypeface(FontCache.get(mContext.getString(R.string.fontPath),mContext));
        tvLevelEnd.setTypeface(FontCache.get(mContext.getString(R.string.fontPath),mContext));

        tvContent = v.findViewById(R.id.tv_level_content);
        if (strContent != null && strContent.length() > 0) {
            tvContent.setText(strContent);
        }else {
            tvContent.setText("");
        }

        TextView tvRequired = v.findViewById(R.id.tv_requried_count);
        if (requireCount > 0) {
            // Each branch builds the description, the required count, a unit string and the next
            // level, for example count 20 at level 2 ends in "20" plus the unit plus " Lv.3".
            if (strType.equals("upgradeLike")) {
                tvRequired.setText(mContext.getString(R.string.roadmap_description_like) + requireCount + mContext.getString(R.string.occasion) + " Lv." + (currentLevel + 1));
            }else if (strType.equals("upgradeComment")) {
                tvRequired.setText(mContext.getString(R.string.roadmap_description_comment) + requireCount + mContext.getString(R.string.item) + " Lv." + (currentLevel + 1));
            }else if (strType.equals("upgradeFollow")) {
                tvRequired.setText(mContext.getString(R.string.roadmap_description_follow) + requireCount + mContext.getString(R.string.person) + " Lv." + (currentLevel + 1));
            }else if (strType.equals("upgradeBookmark")) {
                tvRequired.setText(mContext.getString(R.string.roadmap_description_bookmark) + requireCount + mContext.getString(R.string.store) + " Lv." + (currentLevel + 1));
            }else if (strType.equals("upgradeCheckIn")) {
                tvRequired.setText(mContext.getString(R.string.roadmap_description_checkin) + requireCount + mContext.getString(R.string.time) + " Lv." + (currentLevel + 1));
            }
        }else {
            tvRequired.setText("");
        }

        // Set progress bar
        viewProgress = v.findViewById(R.id.view_level_progress_bar);
        levelProgressbar = v.findViewById(R.id.progress_bar);
        // Rows of the matching type with level at or above the current one, sorted ascending and
        // capped at two, give the current level's threshold first and the next level's second.
        if (requireCount > 0) {
            // Fetch the current and next level entries
            ParseQuery<ParseObject> levelQuery = ParseQuery.getQuery("LevelTable");
            levelQuery.whereGreaterThanOrEqualTo("level", currentLevel);
            if (strType.equals("upgradeLike")) {
                levelQuery.whereEqualTo("type", "like");
            }else if (strType.equals("upgradeComment")) {
                levelQuery.whereEqualTo("type", "comment");
            }else if (strType.equals("upgradeFollow")) {
                levelQuery.whereEqualTo("type", "follow");
            }else if (strType.equals("upgradeBookmark")) {
                levelQuery.whereEqualTo("type", "bookmark");
            }else if (strType.equals("upgradeCheckIn")) {
                levelQuery.whereEqualTo("type", "checkin");
            }

            levelQuery.orderByAscending("level");
            levelQuery.setLimit(2);
            levelQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // On a query error nothing is set, so the bar keeps its layout's initial
                    // value.
                    if (e == null) {
                        if (objects.size() == 2) {
                            if (objects.get(0).containsKey("count") && objects.get(1).containsKey("count")) {
                                int countStart = objects.get(0).getInt("count");
                                int countEnd = objects.get(1).getInt("count");

                                // Progress is measured inside the current level's band; for
                                // example `countStart` 10, `countEnd` 30 and `completeCount` 15
                                // give earned 5, total 20 and 5 * 100 / 20 = 25 percent.
                                int earned = completeCount - countStart;
                                int total = countEnd - countStart;
                                int earned_percent = (int)(earned * 100.0F / total);
                                levelProgressbar.setProgress(earned_percent);

                                // The animator runs the bar from 0 up to the value just set, so
                                // the final state matches `setProgress` and the animation replays
                                // the fill.
                                ObjectAnimator animation = ObjectAnimator.ofInt(levelProgressbar, "progress", 0, earned_percent);

                                // Fills of 50 percent or more animate over 1000 ms and smaller
                                // ones over 500 ms.
                                if (earned_percent >= 50) {
                                    animation.setDuration(1000);
                                } else {
                                    animation.setDuration(500);
                                }


                                animation.setInterpolator(new LinearInterpolator());
                                animation.start();

                            }else {
                                levelProgressbar.setProgress(0);
                            }

                        }else {
                            levelProgressbar.setProgress(0);
                        }
                    }
                }
            });
        }else {
            levelProgressbar.setProgress(0);
        }

        // Level 0 uses the icons bundled with the app; higher levels load the `img` file of the
        // row matching the type and level.
        if (currentLevel == 0) {
            if (strType.equals("upgradeCheckIn")) {
                ivUpgradeIcon.setImageResource(R.drawable.ic_bat_goddess_3);
            }else if (strType.equals("upgradeBookmark")) {
                ivUpgradeIcon.setImageResource(R.drawable.ic_dragon_boy_3);
            }else if (strType.equals("upgradeFollow")) {
                ivUpgradeIcon.setImageResource(R.drawable.ic_starman_3);
            }else if (strType.equals("upgradeComment")) {
                ivUpgradeIcon.setImageResource(R.drawable.ic_moon_goddess_3);
            }else if (strType.equals("upgradeLike")) {
                ivUpgradeIcon.setImageResource(R.drawable.ic_lovecycle_3);
            }
        }else {
            // Fetch the icon of the current level
            ParseQuery<ParseObject> levelQuery = ParseQuery.getQuery("LevelTable");
            levelQuery.whereEqualTo("level", currentLevel);
            if (strType.equals("upgradeLike")) {
                levelQuery.whereEqualTo("type", "like");
            }else if (strType.equals("upgradeComment")) {
                levelQuery.whereEqualTo("type", "comment");
            }else if (strType.equals("upgradeFollow")) {
                levelQuery.whereEqualTo("type", "follow");
            }else if (strType.equals("upgradeBookmark")) {
                levelQuery.whereEqualTo("type", "bookmark");
            }else if (strType.equals("upgradeCheckIn")) {
                levelQuery.whereEqualTo("type", "checkin");
            }

            // When no row matches, Parse reports an error, so the icon keeps its layout image.
            levelQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        if (object.containsKey("img")) {
                            ParseFile levelImg = object.getParseFile("img");
                            // Picasso loads the file's URL asynchronously into the same
                            // `ImageView`.
                            Picasso.with(mContext).load(levelImg.getUrl()).into(ivUpgradeIcon);
                        }
                    }
                }
            });
        }


        // Reads only the `level` key of up to 100 rows sharing this title, sorted in descending
        // order, so the first row holds the highest level and the last holds the lowest.
        ParseQuery<ParseObject> levelQuery = ParseQuery.getQuery("LevelTable");
        levelQuery.whereEqualTo("title", strTitle);
        levelQuery.orderByDescending("level");

        levelQuery.setLimit(100);
        levelQuery.selectKeys(Collections.singletonList("level"));

        levelQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && objects.size() > 0) {
                    if (objects.get(objects.size() - 1).containsKey("level")) {
                        minLevel = objects.get(objects.size() - 1).getInt("level");

                        // A lowest level of 1 is shown as Lv.0 and `minLevel` is reset to 0, so
                        // level 0 counts as inside the range.
                        if (minLevel == 1) {
                            tvLevelStart.setText("Lv.0");
                            minLevel = 0;
                        }else {
                            tvLevelStart.setText("Lv." + minLevel);
                        }
                    }

                    if (objects.get(0).containsKey("level")) {
                        // The end label shows the level one above the highest, followed by a fixed
                        // suffix, and `maxLevel` matches it.
                        maxLevel = objects.get(0).getInt("level") + 1;

                        tvLevelEnd.setText("Lv." + (objects.get(0).getInt("level") + 1) + " 頭銜升等");
                    }

                    // The range bar is shown only when the current level lies in [`minLevel`,
                    // `maxLevel`).
                    if (currentLevel >= minLevel && currentLevel < maxLevel) {

                        // Progress bar max width = 268.dp
                        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 268, mContext.getResources().getDisplayMetrics());


                        if (minLevel == 1) {
                            float ratio = (float)(currentLevel)*1/10;
                            RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) viewProgress.getLayoutParams();

                            rlParam.width = (int)(maxWidth * ratio);

                            viewProgress.setLayoutParams(rlParam);

                        }else {
                            // The ratio is the share of the range already covered; for example min
                            // 0, max 5 and current 2 give 2 / 5 = 0.4, so the bar width is 40
                            // percent of `maxWidth` in pixels.
                            float ratio = (float)(currentLevel - minLevel)*1/(maxLevel - minLevel);

                            RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) viewProgress.getLayoutParams();

                            rlParam.width = (int)(maxWidth * ratio);

                            viewProgress.setLayoutParams(rlParam);
                        }

                        // It is made visible here, and hidden in the else branch, so an
                        // out-of-range level shows no bar.
                        viewProgress.setVisibility(View.VISIBLE);
                    }else {
                        viewProgress.setVisibility(View.GONE);
                    }

                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolResume = true;

        if (getDialog() != null) {
            // A transparent window background lets the layout's own shape show, and the window is
            // fixed at 314 by 510 dp converted to pixels.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 510, getResources().getDisplayMetrics()));
        }

        // When the description is empty, it is fetched from the first `LevelTable` row with this
        // title and stored in `strContent`, so a later `onResume` shows it without querying again.
        if (strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle + "Lv." + currentLevel);

            if (strContent != null && strContent.length() > 0) {
                tvContent.setText(strContent);
            }else {
                ParseQuery<ParseObject> levelQuery = ParseQuery.getQuery("LevelTable");
                levelQuery.whereEqualTo("title", strTitle);
                levelQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            if (object.containsKey("description")) {
                                strContent = object.getString("description");
                                // The fetched text is always cached, but it is written to the view
                                // only while `boolResume` is true.
                                if (boolResume) tvContent.setText(strContent);
                            }
                        }
                    }
                });
            }
        }else {
            tvTitle.setText("");
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cleared so a description arriving after the dialog stops is stored but not written to
        // the view.
        boolResume = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss is forwarded to the host activity only when that activity implements
        // `DialogInterface.OnDismissListener`, so the activity can react to the dialog closing.
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}

/*
 * A full-screen dialog for re-rating one meal on a five-step scale (0 to 4). At the lowest step
 * the user can also pick reasons from a list loaded from the Parse class "MealBadReasonTable".
 * Creating the view starts two background queries: one loads that reason list, the other loads the
 * "Meals" row whose mealID matches the argument. Both callbacks apply the row's saved reason
 * indexes to the reason list, so the selection ends up the same whichever query finishes first.
 * The Next, Save and Not display actions write favorLevel (and for Save, the chosen reason
 * positions) to that row, report the rating through Listener, then close the dialog. Cancel and
 * the background view close it without writing anything.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.MealBadReason;
import com.obnovo.menu.ui.tagview.OnTagClickListener;
import com.obnovo.menu.ui.tagview.Tag;
import com.obnovo.menu.ui.tagview.TagView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PopUpEditMealRatingDialogFragment extends DialogFragment {

    // Store instance variables
    public Listener mListener;
    /**
     * The listener is optional; each save path checks it for null before calling it.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
    /**
     * Receives the rating index (0 to 4) that was just written to the meal row, right after the
     * background save starts.
     */
    public interface Listener {
        void returnData(int mealRatingIndex);
    }

    /**
     * Filled from the "str_meal_id" argument in onCreate and used as the mealID filter in
     * queryMealObject.
     */
    public String strMealId = "";
    public Context mContext;
    /**
     * -1 means no rating was passed in; onCreateView replaces it with 2, and after that it follows
     * the seek bar progress.
     */
    public int shopRatingIndex = -1;

    public ImageView ivShopRating;
    public TextView tvShopRatingText;
    public TagView shopBadReasonTagView;
    public RelativeLayout shopRatingBadDetailLayout, shopRatingChooseLayout;
    /**
     * Stays null until queryMealObject succeeds; every save path shows a toast instead of writing
     * while it is null.
     */
    public ParseObject mealObject;

    /**
     * One entry per reason row, in ascending "order". A reason's position in this list is the
     * integer stored in the meal's badReason array, so saved indexes only make sense while the
     * server ordering stays the same.
     */
    public LinkedList<MealBadReason> mealBadReasonLinkedList = new LinkedList<>();
    /**
     * badReason indexes read from the meal row, kept so that queryShopBadReason can apply them if
     * the reason list arrives after the meal row.
     */
    public ArrayList<Integer> originalBadReasonList = new ArrayList<>();

    // newInstance constructor for creating fragment with arguments
    public static PopUpEditMealRatingDialogFragment newInstance(String strMealId, int favorLevel) {
        // The values are stored as arguments so onCreate can read them back, including after the
        // fragment is recreated.
        PopUpEditMealRatingDialogFragment fragment = new PopUpEditMealRatingDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_meal_id", strMealId);
        args.putInt("favor_level", favorLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, colour lookups, locale lookup and resources in the code paths that run
        // outside the view setup.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance;
        // otherwise this line throws.
        strMealId = getArguments().getString("str_meal_id");
        // A missing "favor_level" key yields -1, which onCreateView treats as "no rating yet".
        shopRatingIndex = getArguments().getInt("favor_level", -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Must be requested before the dialog content is installed, which is why it runs here
        // before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //skip title

        //inflate
        View dialogView = inflater.inflate(R.layout.pop_up_edit_meal_rating_window_layout, container, false);
        SeekBar shopRatingSeekBar = (SeekBar)dialogView.findViewById(R.id.shop_rating_seekBar);
        ivShopRating = (ImageView)dialogView.findViewById(R.id.shop_rating_imageView);
        tvShopRatingText = (TextView)dialogView.findViewById(R.id.shop_rating_text);
        TextView tvNext = (TextView)dialogView.findViewById(R.id.next_textView);
        shopBadReasonTagView = (TagView)dialogView.findViewById(R.id.shop_bad_reason_tagView);
        TextView tvSave = (TextView)dialogView.findViewById(R.id.save_textView);
        TextView tvNotDisplay = (TextView)dialogView.findViewById(R.id.not_display_textView);
        TextView tvCancel = (TextView)dialogView.findViewById(R.id.cancel_textView);
        shopRatingBadDetailLayout = (RelativeLayout)dialogView.findViewById(R.id.shop_rating_bad_detail_layout);
        shopRatingChooseLayout = (RelativeLayout)dialogView.findViewById(R.id.shop_rating_choose_layout);
        View dismissBackground = dialogView.findViewById(R.id.dismiss_background);

        // Both queries run asynchronously and may finish in either order; each callback checks
        // whether the other's data has already arrived.
        queryShopBadReason();
        queryMealObject();

        // Without a passed-in rating, the dialog starts at the middle step, 2.
        if (shopRatingIndex == -1) {
            shopRatingIndex = 2;
        }

        // The same index-to-text/image mapping as in onProgressChanged. A value outside 0 to 4
        // matches no branch and leaves the layout's defaults.
        if (shopRatingIndex == 0) {
            tvShopRatingText.setText(getString(R.string.page_rating_seekbar_zero_word_text));
            ivShopRating.setImageResource(R.drawable.page_rating_imageview_zero_score);
        } else if (shopRatingIndex == 1) {
            tvShopRatingText.setText(getString(R.string.page_rating_seekbar_one_word_text));
            ivShopRating.setImageResource(R.drawable.page_rating_imageview_one_score);
        } else if (shopRatingIndex == 2) {
            tvShopRatingText.setText(getString(R.string.page_rating_seekbar_two_word_text));
            ivShopRating.setImageResource(R.drawable.page_rating_imageview_two_score);
        } else if (shopRatingIndex == 3) {
            tvShopRatingText.setText(getString(R.string.page_rating_seekbar_three_word_text));
            ivShopRating.setImageResource(R.drawable.page_rating_imageview_three_score);
        } else if (shopRatingIndex == 4) {
            tvShopRatingText.setText(getString(R.string.page_rating_seekbar_four_word_text));
            ivShopRating.setImageResource(R.drawable.page_rating_imageview_four_score);
        }

        // dismiss dialog when background is clicked
        dismissBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        // The progress is set before the listener is attached, so this initial value does not
        // trigger onProgressChanged.
        shopRatingSeekBar.setProgress(shopRatingIndex);
        shopRatingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The progress value is the rating itself: dragging to 3 stores 3 and shows the
                // three-score text and image.
                shopRatingIndex = i;

                if (shopRatingIndex == 0) {
                    tvShopRatingText.setText(getString(R.string.page_rating_seekbar_zero_word_text));
                    ivShopRating.setImageResource(R.drawable.page_rating_imageview_zero_score);
                } else if (shopRatingIndex == 1) {
                    tvShopRatingText.setText(getString(R.string.page_rating_seekbar_one_word_text));
                    ivShopRating.setImageResource(R.drawable.page_rating_imageview_one_score);
                } else if (shopRatingIndex == 2) {
                    tvShopRatingText.setText(getString(R.string.page_rating_seekbar_two_word_text));
                    ivShopRating.setImageResource(R.drawable.page_rating_imageview_two_score);
                } else if (shopRatingIndex == 3) {
                    tvShopRatingText.setText(getString(R.string.page_rating_seekbar_three_word_text));
                    ivShopRating.setImageResource(R.drawable.page_rating_imageview_three_score);
                } else if (shopRatingIndex == 4) {
                    tvShopRatingText.setText(getString(R.string.page_rating_seekbar_four_word_text));
                    ivShopRating.setImageResource(R.drawable.page_rating_imageview_four_score);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A rating of 0 does not save yet. It rebuilds the reason tags and swaps to the
                // reason panel, where Save or Not display does the writing.
                if (shopRatingIndex == 0) {
                    showBadReasonTag();

                    shopRatingBadDetailLayout.setVisibility(View.VISIBLE);
                    shopRatingChooseLayout.setVisibility(View.GONE);
                } else {
                    if (mealObject != null) {

                        // For any non-zero rating the badReason field is removed, so reasons from
                        // an earlier 0 rating do not stay on the row. saveInBackground does not
                        // wait for the result: the listener call and dismiss happen at once,
                        // whether or not the save later succeeds.
                        mealObject.put("favorLevel", shopRatingIndex);

                        mealObject.remove("badReason");

                        mealObject.saveInBackground();

                        if (mListener != null)
                            mListener.returnData(shopRatingIndex);

                        if (getDialog() != null)
                            getDialog().dismiss();
                    } else {
                        // Reached when the meal row has not loaded yet or its lookup failed.
                        MenuUtils.toast(mContext, mContext.getString(R.string.label_alert_message_meal_not_exist));
                    }
                }

            }
        });

        shopBadReasonTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {


                // Toggles the tag: it flips boolClick and restyles the tag, then updates the
                // matching MealBadReason. The entry at the same position is checked first, by
                // Chinese or English text. If its text does not match, the list is searched by
                // text and the first match is used. If nothing matches, only the tag's look
                // changes.
                if (tag.boolClick) {
                    tag.boolClick = false;
                    tag.tagTextColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                    tag.layoutColor = Color.parseColor("#ffffff");
                    tag.layoutBorderColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);

                    if (mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text) ||
                            mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text)) {
                        mealBadReasonLinkedList.get(position).setBoolChoose(false);
                    } else {
                        for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                            if (mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text) ||
                                    mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text)) {
                                mealBadReasonLinkedList.get(i).setBoolChoose(false);
                                break;
                            }
                        }
                    }


                } else {
                    tag.boolClick = true;
                    tag.tagTextColor = Color.parseColor("#ffffff");
                    tag.layoutColor = ContextCompat.getColor(mContext, R.color.colorTagClick);
                    tag.layoutBorderColor = Color.parseColor("#979797");

                    // The select branch checks the two languages in the opposite order to the
                    // deselect branch; either text matching is enough in both.
                    if (mealBadReasonLinkedList.get(position).getStrBadReasonEN().equals(tag.text) ||
                            mealBadReasonLinkedList.get(position).getStrBadReason().equals(tag.text)) {
                        mealBadReasonLinkedList.get(position).setBoolChoose(true);
                    } else {
                        for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {

                            if (mealBadReasonLinkedList.get(i).getStrBadReasonEN().equals(tag.text) ||
                                    mealBadReasonLinkedList.get(i).getStrBadReason().equals(tag.text)) {
                                mealBadReasonLinkedList.get(i).setBoolChoose(true);
                                break;
                            }
                        }
                    }
                }

                // Redraws so the changed colours appear.
                shopBadReasonTagView.drawTags();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mealObject != null) {
                    // Collects the positions of the chosen reasons; for example, choosing entries
                    // 1 and 3 of five gives [1, 3]. With nothing chosen, an empty array is stored
                    // rather than the field being removed.
                    ArrayList<Integer> newBadReasonList = new ArrayList<>();

                    for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                        if (mealBadReasonLinkedList.get(i).isBoolChoose()) {
                            newBadReasonList.add(i);
                        }
                    }

                    mealObject.put("favorLevel", shopRatingIndex);
                    mealObject.put("badReason", newBadReasonList);

                    mealObject.saveInBackground();

                    if (mListener != null)
                        mListener.returnData(shopRatingIndex);

                    if (getDialog() != null)
                        getDialog().dismiss();
                } else {
                    MenuUtils.toast(mContext, mContext.getString(R.string.label_alert_message_meal_not_exist));
                }
            }
        });

        // Writes only the rating. Reason choices made in the panel are not written, and any
        // badReason value already on the row is left as it is.
        tvNotDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mealObject != null) {

                    mealObject.put("favorLevel", shopRatingIndex);
                    mealObject.saveInBackground();

                    if (mListener != null)
                        mListener.returnData(shopRatingIndex);

                    if (getDialog() != null)
                        getDialog().dismiss();
                } else {
                    MenuUtils.toast(mContext, mContext.getString(R.string.label_alert_message_meal_not_exist));
                }
            }
        });

        // Closes without writing to the row or calling the listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        return dialogView;
    }

    /**
     * Rebuilds the reason tags after a 300 ms delay on a worker thread. The Handler binds to the
     * looper of the calling thread, so this must be called from a thread that has one, such as the
     * main thread. When the fragment is attached, the work goes through runOnUiThread. Otherwise
     * the tags are built directly in the posted runnable, using mContext for resources.
     */
    public final void showBadReasonTag() {
        final Handler handler = new Handler();

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An interruption only cuts the delay short; the tags are still rebuilt
                    // afterwards.
                    new StringBuilder().append("").append(e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        if (getActivity() != null) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // For language "zh" the tag shows the reason field, for any
                                    // other language the English field; the click handler compares
                                    // against both, so either text finds its entry.
                                    Locale locale = MenuUtils.getCurrentLocale(mContext);
                                    String currentLan = locale.getLanguage();

                                    // Clearing first matters because this method can run several
                                    // times (from each query callback and from Next), and each run
                                    // must not add duplicates.
                                    shopBadReasonTagView.removeAllTags();
                                    for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                                        Tag tag = new Tag(mealBadReasonLinkedList.get(i).getStrBadReason());

                                        if (currentLan.equals("zh")) {
                                            tag.text = mealBadReasonLinkedList.get(i).getStrBadReason();
                                        } else {
                                            tag.text = mealBadReasonLinkedList.get(i).getStrBadReasonEN();
                                        }

                                        new StringBuilder().append("tag text = ").append(tag.text);

                                        // The tag's style comes from boolChoose, so choices
                                        // survive a rebuild.
                                        if (mealBadReasonLinkedList.get(i).isBoolChoose()) {
                                            tag.boolClick = true;
                                            tag.tagTextColor = Color.parseColor("#ffffff");
                                            tag.layoutColor = ContextCompat.getColor(mContext, R.color.colorTagClick);
                                            tag.layoutBorderColor = Color.parseColor("#979797");
                                        } else {
                                            tag.boolClick = false;
                                            tag.tagTextColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                            tag.layoutColor = Color.parseColor("#ffffff");
                                            tag.layoutBorderColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                        }
                                        tag.layoutColorPress = Color.parseColor("#fafafa");
                                        // 4 dp converted to pixels; at density 2.0 this gives 8
                                        // px.
                                        tag.radius = 4f * getResources().getDisplayMetrics().density;
                                        tag.tagTextSize = 13f;
                                        tag.layoutBorderSize = 0.5f;
                                        // Sets the same border colour that the branch above
                                        // already chose from boolClick.
                                        tag.layoutBorderColor = tag.boolClick ? Color.parseColor("#979797") : ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                        tag.isDeletable = false;

                                        shopBadReasonTagView.addTag(tag);
                                    }
                                    shopBadReasonTagView.drawTags();

                                }
                            });

                        } else {

                            // Same tag building as the attached branch above.
                            Locale locale = MenuUtils.getCurrentLocale(mContext);
                            String currentLan = locale.getLanguage();

                            shopBadReasonTagView.removeAllTags();
                            for (int i = 0; i < mealBadReasonLinkedList.size(); i++) {
                                Tag tag = new Tag(mealBadReasonLinkedList.get(i).getStrBadReason());

                                if (currentLan.equals("zh")) {
                                    tag.text = mealBadReasonLinkedList.get(i).getStrBadReason();
                                } else {
                                    tag.text = mealBadReasonLinkedList.get(i).getStrBadReasonEN();
                                }

                                new StringBuilder().append("tag text = ").append(tag.text);

                                if (mealBadReasonLinkedList.get(i).isBoolChoose()) {
                                    tag.boolClick = true;
                                    tag.tagTextColor = Color.parseColor("#ffffff");
                                    tag.layoutColor = ContextCompat.getColor(mContext, R.color.colorTagClick);
                                    tag.layoutBorderColor = Color.parseColor("#979797");
                                } else {
                                    tag.boolClick = false;
                                    tag.tagTextColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                    tag.layoutColor = Color.parseColor("#ffffff");
                                    tag.layoutBorderColor = ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                }
                                tag.layoutColorPress = Color.parseColor("#fafafa");
                                // Goes through mContext because the fragment's own getResources()
                                // throws when it is not attached, which is the case in this
                                // branch.
                                tag.radius = 4f * mContext.getResources().getDisplayMetrics().density;
                                tag.tagTextSize = 13f;
                                tag.layoutBorderSize = 0.5f;
                                tag.layoutBorderColor = tag.boolClick ? Color.parseColor("#979797") : ContextCompat.getColor(mContext, R.color.colorTagNotClick);
                                tag.isDeletable = false;

                                shopBadReasonTagView.addTag(tag);
                            }
                            shopBadReasonTagView.drawTags();

                        }


                    }
                });
            }
        });
        myThread.start();
    }

    public final void queryShopBadReason() {
        // Sorted by "order" to fix each reason's index, and capped at 100 rows, so reasons past
        // the first 100 are never loaded or selectable.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MealBadReasonTable");
        query.orderByAscending("order");
        query.setLimit(100);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                // On an error the existing list and tags are left unchanged. On success the list
                // is cleared first, so a repeat callback replaces the entries rather than
                // appending to them.
                if (e == null) {
                    mealBadReasonLinkedList.clear();

                    for (int i = 0; i < objects.size(); i++) {
                        MealBadReason mealBadReason = new MealBadReason();

                        if (objects.get(i).containsKey("reason")) {
                            mealBadReason.setStrBadReason(objects.get(i).getString("reason"));
                        }

                        if (objects.get(i).containsKey("reasonEn")) {
                            mealBadReason.setStrBadReasonEN(objects.get(i).getString("reasonEn"));
                        }
                        mealBadReasonLinkedList.add(mealBadReason);
                    }

                    // If the meal row is already loaded, its saved indexes are applied here.
                    // Out-of-range indexes are skipped: with five reasons, a saved 7 is ignored.
                    if (mealObject != null) {
                        for (int i = 0; i < originalBadReasonList.size(); i++) {
                            if (originalBadReasonList.get(i) >= 0 && originalBadReasonList.get(i) < mealBadReasonLinkedList.size()) {
                                mealBadReasonLinkedList.get(originalBadReasonList.get(i)).setBoolChoose(true);
                            }
                        }
                    }

                    // Shows the tags even when no meal row has loaded, with nothing selected.
                    showBadReasonTag();

                }

            }
        });
    }

    public final void queryMealObject() {
        // Takes the first "Meals" row with this mealID. On any error mealObject stays null, and
        // the save buttons only show a toast.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Meals");
        query.whereEqualTo("mealID", strMealId);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    mealObject = object;

                    if (mealObject.containsKey("badReason")) {
                        List<Integer> iList = mealObject.getList("badReason");

                        // Appends to the list without clearing it first.
                        originalBadReasonList.addAll(iList);

                        // If the reason list is still empty, marking is left to
                        // queryShopBadReason, which reads originalBadReasonList once it has
                        // loaded.
                        if (mealBadReasonLinkedList.size() > 0) {

                            for (int i = 0; i < originalBadReasonList.size(); i++) {

                                if (originalBadReasonList.get(i) >= 0 &&
                                        originalBadReasonList.get(i) < mealBadReasonLinkedList.size()) {
                                    mealBadReasonLinkedList.get(originalBadReasonList.get(i)).setBoolChoose(true);
                                }
                            }

                            showBadReasonTag();

                        }
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Applied on each resume, once the dialog window exists: the transparent background
            // and full-screen size let the inflated layout draw its own backdrop.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}

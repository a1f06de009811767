/*
 * Shows a two-step survey dialog that asks how a search result was and then collects an optional
 * comment, and saves the answer to a Parse class. newInstance stores the mode in the arguments,
 * and onCreate reads it back into strMode. In onCreateView three radio buttons set surveyResult,
 * and the OK button moves through the steps using step and surveyResult. The second press builds
 * the record from the answer, the comment and the saved search preferences. onResume gives the
 * dialog a transparent background and a fixed size.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

public class PopUpExploreSearchResultDialogFragment extends DialogFragment {

    public Context mContext;
    public List<String> arrayPriceSuggestion;

    public String strMode = "";
    /**
     * 0 while the options are shown and 1 once the suggestion field is shown. The OK handler
     * branches on it.
     */
    public int step = 0;
    /**
     * 3 for good, 2 for normal and 1 for bad. 0 means nothing has been chosen yet and blocks the
     * first step.
     */
    public int surveyResult = 0;

    /**
     * Passes the mode through the arguments Bundle so that it is restored along with the fragment
     * and read in onCreate.
     */
    public static PopUpExploreSearchResultDialogFragment newInstance(String mode) {

        PopUpExploreSearchResultDialogFragment f = new PopUpExploreSearchResultDialogFragment();

        Bundle args = new Bundle();
        args.putString("mode", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the host activity's window, not the dialog's, to fullscreen while this fragment is
        // created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        strMode = getArguments().getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_explore_search_result_rating, container, false);

        final RadioButton rbGood = v.findViewById(R.id.layout_explore_search_result_rb_good);
        final RadioButton rbNormal = v.findViewById(R.id.layout_explore_search_result_rb_normal);
        final RadioButton rbbad = v.findViewById(R.id.layout_explore_search_result_rb_bad);
        final TextView tvContent = v.findViewById(R.id.layout_explore_search_result_tv_content);
        final EditText etSuggestion = v.findViewById(R.id.layout_explore_search_result_et_suggestion);

        // Loaded here because onAttach has set mContext by this point. The saving step indexes
        // this list by priceIndex.
        arrayPriceSuggestion = Arrays.asList(mContext.getResources().getStringArray(R.array.explore_search_price_suggestion));

        // Each listener unchecks the other two buttons, so the three behave as one group.
        // Unchecking does not reset surveyResult, which always holds the last button checked.
        rbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    surveyResult = 3;
                    rbbad.setChecked(false);
                    rbNormal.setChecked(false);
                }
            }
        });

        rbNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    surveyResult = 2;
                    rbbad.setChecked(false);
                    rbGood.setChecked(false);
                }
            }
        });

        rbbad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    surveyResult = 1;
                    rbNormal.setChecked(false);
                    rbGood.setChecked(false);
                }
            }
        });

        final TextView tvOK = v.findViewById(R.id.layout_explore_search_result_tv_ok);
        
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press with an answer hides the options, shows the comment field,
                // replaces the prompt and button text, and advances to step 1. Nothing is saved
                // yet.
                if(step == 0 && surveyResult != 0){

                    rbNormal.setVisibility(View.GONE);
                    rbGood.setVisibility(View.GONE);
                    rbbad.setVisibility(View.GONE);
                    etSuggestion.setVisibility(View.VISIBLE);
                    tvContent.setText("非常謝謝你幫我們完成調查，如果有任何想法，歡迎留言喔!");
                    tvOK.setText("完成");
                    step = step + 1;

                } else if (step == 0 && surveyResult == 0){
                    // A first press with no option chosen only shows a toast and leaves the dialog
                    // at step 0.
                    MenuUtils.toast(mContext,"請選一個選項");
                } else if(step > 0){

                    // A survey is saved only when a mode was given. With an empty mode the dialog
                    // closes without saving.
                    if(strMode != null && strMode.length() > 0){

                        // Anyone can read the record and only the current user can write it.
                        ParseACL userACL = new ParseACL();
                        userACL.setPublicReadAccess(true);
                        userACL.setWriteAccess(ParseUser.getCurrentUser(),true);

                        ParseObject exploreSearchResultObject = new ParseObject("ExploreSearchResultSurvey");
                        exploreSearchResultObject.put("user", ParseUser.getCurrentUser());
                        exploreSearchResultObject.put("mode", strMode);
                        exploreSearchResultObject.put("answer", surveyResult);
                        exploreSearchResultObject.put("suggestion", etSuggestion.getText().toString());
                        exploreSearchResultObject.setACL(userACL);

                        // Empty strings are stored when the search settings are not used, so the
                        // keyword and location fields are always present in the record.
                        if(AppPreferencesHelper.getPrefSearchString().length() > 0){
                            exploreSearchResultObject.put("keyword", AppPreferencesHelper.getPrefSearchString());
                        } else {
                            exploreSearchResultObject.put("keyword", "");
                        }

                        if(AppPreferencesHelper.getPrefBoolSearchPosition() && AppPreferencesHelper.getPrefSearchPositionString().length() > 0){
                            exploreSearchResultObject.put("location", AppPreferencesHelper.getPrefSearchPositionString());
                        } else {
                            exploreSearchResultObject.put("location", "");
                        }

                        // Only the five exact bound pairs below select an entry. With the price
                        // filter off, or with any other bounds, the index stays 0 and the first
                        // entry of the array is stored.
                        int priceIndex = 0;
                        if(AppPreferencesHelper.getPrefBoolSearchPrice()){
                            if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 0 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 100){
                                priceIndex = 5;
                            } else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 101 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 300) {
                                priceIndex = 4;
                            } else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 301 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 500) {
                                priceIndex = 3;
                            } else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 501 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 1000) {
                                priceIndex = 2;
                            } else if(AppPreferencesHelper.getPrefSearchPriceLowerBound() == 1000 && AppPreferencesHelper.getPrefSearchPriceUpperBound() == 2000) {
                                priceIndex = 1;
                            }
                        }

                        // The range check keeps a short string array from throwing. For example,
                        // with three entries an index of 4 stores an empty range.
                        if(priceIndex >= 0 && priceIndex < arrayPriceSuggestion.size()){
                            exploreSearchResultObject.put("range", arrayPriceSuggestion.get(priceIndex));
                        } else {
                            exploreSearchResultObject.put("range", "");
                        }

                        // The save runs in the background and is not awaited, so the dialog closes
                        // at once whether or not it succeeds.
                        exploreSearchResultObject.saveInBackground();
                    }

                    getDialog().dismiss();
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on resume, after the dialog window exists. The size is a fixed 280 by 300 dp, so
        // on a density-3 screen the window is 840 by 900 px.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // The transparent window background leaves only the layout's own drawn shape visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // set dialog size
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                    this.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    this.getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }
}

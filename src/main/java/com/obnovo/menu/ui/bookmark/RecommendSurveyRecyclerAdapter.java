/*
 * Binds a list of RecommendSurvey pages into rows. Each row shows either five point buttons or a
 * suggestion box, chosen by the item's flag. A point tap stores 1 to 5 in the item, asks the
 * hosting activity to scroll to the next page, and recolors the row so only the tapped button is
 * red. The done button stores any typed suggestion, shows a thank-you toast and calls
 * sendRecommendSurvey(true) on the activity. The context must be a RecommendBookmarkShopActivity,
 * because every click handler casts it to that type.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.LinkedList;

public class RecommendSurveyRecyclerAdapter extends RecyclerView.Adapter<RecommendSurveyRecyclerAdapter.ViewHolder> {

    /**
     * Cast to RecommendBookmarkShopActivity in each click handler, so any other context type
     * throws ClassCastException on the first tap.
     */
    public Context mContext;
    public RecommendSurveyRecyclerAdapter mAdapter;
    /**
     * The caller's own list, not a copy; answers and suggestions written here are visible to the
     * activity when it sends the survey.
     */
    public LinkedList<RecommendSurvey> arrayList;
    public Resources mResources;

    public RecommendSurveyRecyclerAdapter(Context context, LinkedList<RecommendSurvey> array) {
        mContext = context;
        mAdapter = this;
        arrayList = array;
        mResources = mContext.getResources();
    }

    /**
     * Looks up the title, both layouts, the five point buttons, the done button and the suggestion
     * box once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle;
        public RelativeLayout pointLayout;
        public RelativeLayout suggestionLayout;
        public Button btnSurveyPointOne;
        public Button btnSurveyPointTwo;
        public Button btnSurveyPointThree;
        public Button btnSurveyPointFour;
        public Button btnSurveyPointFive;
        public Button btnSurveyDone;
        public EditText etSuggestion;

        public ViewHolder(View v) {
            super(v);

            pointLayout = (RelativeLayout) v.findViewById(R.id.layout_survey_point);
            suggestionLayout = (RelativeLayout) v.findViewById(R.id.layout_suggestion);
            btnSurveyPointOne = (Button) v.findViewById(R.id.btn_point_one);
            btnSurveyPointTwo = (Button) v.findViewById(R.id.btn_point_two);
            btnSurveyPointThree = (Button) v.findViewById(R.id.btn_point_three);
            btnSurveyPointFour = (Button) v.findViewById(R.id.btn_point_four);
            btnSurveyPointFive = (Button) v.findViewById(R.id.btn_point_five);
            btnSurveyDone = (Button) v.findViewById(R.id.btn_done);
            etSuggestion = (EditText) v.findViewById(R.id.et_suggestion);
            tvTitle = (TextView) v.findViewById(R.id.textview_title);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecommendSurveyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_survey_layout, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ViewHolder viewHolder = holder;

        // Only positions 0 and 1 get a fixed title; any other position keeps the text from the
        // layout or from the row it was recycled from.
        if (position == 0){

            viewHolder.tvTitle.setText("\u60a8\u89ba\u5f97\u672c\u6b21\u9644\u8fd1\u6536\u85cf\u7684\u6574\u7406\u5982\u4f55?");

        } else if (position == 1){

            viewHolder.tvTitle.setText("\u60a8\u89ba\u5f97\u672c\u6b21\u901a\u77e5\u7684\u6642\u6a5f\u9ede\u5982\u4f55?");

        }

        // The item's flag picks the layout, and the other one is set to GONE so it takes no space.
        if(arrayList.get(position).isBoolShowPointLayout()){

            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.suggestionLayout.setVisibility(View.GONE);

        }else{

            viewHolder.pointLayout.setVisibility(View.GONE);
            viewHolder.suggestionLayout.setVisibility(View.VISIBLE);
        }

        // Restore the point buttons from this item's answer so a recycled view shows its own choice.
        int answer = arrayList.get(position).getAnswer();
        // Button index i stands for answer i + 1. An answer of 3 turns index 2 red with white text
        // and the rest white. The default -1 matches no index, so all five stay white.
        Button[] pointButtons = {viewHolder.btnSurveyPointOne, viewHolder.btnSurveyPointTwo,
                viewHolder.btnSurveyPointThree, viewHolder.btnSurveyPointFour, viewHolder.btnSurveyPointFive};
        for (int i = 0; i < pointButtons.length; i++) {
            if (answer == i + 1) {
                pointButtons[i].setBackgroundResource(R.drawable.red_one_round_layout);
                pointButtons[i].setTextColor(Color.parseColor("#ffffff"));
            } else {
                pointButtons[i].setBackgroundResource(R.drawable.white_one_round_layout);
                pointButtons[i].setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
            }
        }

        // Listeners are replaced on each bind so they point at this holder's current views.
        viewHolder.btnSurveyPointOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the holder's position at tap time rather than the bound position, so the
                // right item is updated even if the list shifted since binding.
                arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setAnswer(1);

                ((RecommendBookmarkShopActivity)mContext).scrollToNextSurveyPage();

                // Draws the same state the restore loop in onBindViewHolder would draw for answer
                // 1, so the row looks right before any rebind.
                viewHolder.btnSurveyPointOne.setBackgroundResource(R.drawable.red_one_round_layout);
                viewHolder.btnSurveyPointOne.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnSurveyPointTwo.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointTwo.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointThree.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointThree.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFour.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFour.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFive.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFive.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
            }
        });

        // Same as the first button, with answer 2.
        viewHolder.btnSurveyPointTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answer is stored before scrolling, so the next page's state is set while
                // this one still holds the choice.
                arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setAnswer(2);

                ((RecommendBookmarkShopActivity)mContext).scrollToNextSurveyPage();

                viewHolder.btnSurveyPointTwo.setBackgroundResource(R.drawable.red_one_round_layout);
                viewHolder.btnSurveyPointTwo.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnSurveyPointOne.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointOne.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointThree.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointThree.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFour.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFour.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFive.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFive.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));

            }
        });

        // Same as the first button, with answer 3.
        viewHolder.btnSurveyPointThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setAnswer(3);

                ((RecommendBookmarkShopActivity)mContext).scrollToNextSurveyPage();

                viewHolder.btnSurveyPointThree.setBackgroundResource(R.drawable.red_one_round_layout);
                viewHolder.btnSurveyPointThree.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnSurveyPointTwo.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointTwo.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointOne.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointOne.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFour.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFour.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFive.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFive.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));

            }
        });

        // Same as the first button, with answer 4.
        viewHolder.btnSurveyPointFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setAnswer(4);

                ((RecommendBookmarkShopActivity)mContext).scrollToNextSurveyPage();

                viewHolder.btnSurveyPointFour.setBackgroundResource(R.drawable.red_one_round_layout);
                viewHolder.btnSurveyPointFour.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnSurveyPointTwo.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointTwo.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointThree.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointThree.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointOne.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointOne.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFive.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFive.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));

            }
        });

        // Same as the first button, with answer 5.
        viewHolder.btnSurveyPointFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setAnswer(5);

                ((RecommendBookmarkShopActivity)mContext).scrollToNextSurveyPage();

                viewHolder.btnSurveyPointFive.setBackgroundResource(R.drawable.red_one_round_layout);
                viewHolder.btnSurveyPointFive.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.btnSurveyPointTwo.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointTwo.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointThree.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointThree.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointFour.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointFour.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));
                viewHolder.btnSurveyPointOne.setBackgroundResource(R.drawable.white_one_round_layout);
                viewHolder.btnSurveyPointOne.setTextColor(mContext.getResources().getColor(R.color.allPrimaryTextColor));

            }
        });

        // Finishes the survey from whichever row is tapped; the activity sends all items, not just
        // this one.
        viewHolder.btnSurveyDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank box leaves the stored suggestion unchanged, which is "" unless text was
                // saved earlier.
                if(viewHolder.etSuggestion.getText().toString().length() > 0){

                    arrayList.get(viewHolder.getAbsoluteAdapterPosition()).setStrSuggestion(viewHolder.etSuggestion.getText().toString());
                }

                // The toast shows before the send starts and regardless of its outcome.
                MenuUtils.toast(mContext, "\u611f\u8b1d\u60a8\u7684\u56de\u7b54");


                ((RecommendBookmarkShopActivity)mContext).sendRecommendSurvey(true);

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Tracks the shared list's size, so the activity must notify the adapter after adding or
        // removing pages.
        return arrayList.size();
    }
}

/*
 * Binds each SearchItem in arrayList to a keyword chip. The item name goes into a text view, the
 * chip's margins depend on its position, and a tap hands the name to
 * MainPageActivity.setPromoteSearch. The adapter reads the list it was given on each bind and each
 * count, so the caller's later changes to that list appear after a notify call. The context must
 * be MainPageActivity for the click cast to succeed.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class KeywordSearchRecyclerAdapter extends RecyclerView.Adapter<KeywordSearchRecyclerAdapter.ViewHolder>{

    public Context mContext;
    public KeywordSearchRecyclerAdapter mAdapter;
    public Resources mResources;
    public Typeface tfNotoSansMedium;

    public LinkedList<SearchItem> arrayList;

    public KeywordSearchRecyclerAdapter(Context context, LinkedList<SearchItem> arrayList){
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
        // Loaded once for all rows; when FontCache yields null, rows keep the layout's own
        // typeface.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.roboto_medium),mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_keyword, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if (tfNotoSansMedium != null){
            viewHolder.tvKeyword.setTypeface(tfNotoSansMedium);
        }

        viewHolder.tvKeyword.setText(arrayList.get(position).getStrItemName());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.keywordLayout.getLayoutParams();

        // The first and last chips get 16dp on their outer side and 3dp on the inner side, and the
        // others get 3dp on both sides; with three items that is 16/3, 3/3, 3/16, and a single
        // item takes the first branch, 16/3.
        if (position == 0){
            params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
        } else if (position == arrayList.size() - 1){
            params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
            params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
        } else {
            params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
            params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics());
        }

        viewHolder.keywordLayout.setLayoutParams(params);

        viewHolder.keywordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at tap time, which is -1 once the
                // row is removed, so the range check skips stale taps; the name is passed as both
                // of the first two arguments.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    ((MainPageActivity)mContext).setPromoteSearch(arrayList.get(viewHolder.getAdapterPosition()).getStrItemName(), arrayList.get(viewHolder.getAdapterPosition()).getStrItemName(), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvKeyword;
        public RelativeLayout keywordLayout;

        public ViewHolder(View view) {
            super(view);
            tvKeyword = (TextView) view.findViewById(R.id.keyword_recycler_tv_keyword);

            keywordLayout = (RelativeLayout) view.findViewById(R.id.keyword_recycler_layout);
        }
    }
}

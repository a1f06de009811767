/*
 * Feeds the intro list to a RecyclerView, showing each item as a title and a content TextView. The
 * item count and each bound row read straight from the list given to the constructor. Binding also
 * sets the content's bottom margin: 23dp on the last row and 9dp on every other row.
 */
package com.obnovo.menu.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;

import java.util.LinkedList;

public class MENUFunctionIntroRecyclerAdapter extends RecyclerView.Adapter<MENUFunctionIntroRecyclerAdapter.ViewHolder> {

    public LayoutInflater myInflater;
    public MENUFunctionIntroRecyclerAdapter mAdapter;
    public Context mContext;
    public Resources mResources;
    /**
     * Holds the caller's list by reference and must be non-null whenever getItemCount or
     * onBindViewHolder runs.
     */
    public LinkedList<MENUFunctionIntro> arrayList = null;

    public MENUFunctionIntroRecyclerAdapter(Context context, LinkedList<MENUFunctionIntro> ArrayList) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = ArrayList;
        mResources = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the row's layout params match the parent's type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_function_intro, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MENUFunctionIntroRecyclerAdapter.ViewHolder holder, int position) {
        //設定文字資料
        holder.tvTitle.setText(arrayList.get(position).getStrTitle());
        holder.tvContent.setText(arrayList.get(position).getStrContent());

        //設定內容下方留白
        if(position == arrayList.size() - 1){
            //最後一筆，留白較大
            ViewGroup.MarginLayoutParams marginLayoutParamsNotFollowing = (ViewGroup.MarginLayoutParams) holder.tvContent.getLayoutParams();
            // Converts 23dp to pixels using the screen density; at density 2.0 this gives 46, and
            // the int cast drops any fraction.
            marginLayoutParamsNotFollowing.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, mContext.getResources().getDisplayMetrics());
            holder.tvContent.setLayoutParams(marginLayoutParamsNotFollowing);
        }else{
            ViewGroup.MarginLayoutParams marginLayoutParamsNotFollowing = (ViewGroup.MarginLayoutParams) holder.tvContent.getLayoutParams();
            marginLayoutParamsNotFollowing.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, mContext.getResources().getDisplayMetrics());
            holder.tvContent.setLayoutParams(marginLayoutParamsNotFollowing);
        }
    }



    /**
     * Looks up the two TextViews once per inflated row, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_function_title);
            tvContent = (TextView) view.findViewById(R.id.tv_function_content);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list's current size, so items added elsewhere appear only after the
        // adapter is notified.
        return arrayList.size();
    }
}

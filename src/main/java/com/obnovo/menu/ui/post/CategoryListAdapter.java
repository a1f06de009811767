/*
 * Builds each category row for a list view. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, then sets the name and colour from the category's own flags, so a change to
 * those flags shows only when the row is drawn again.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;

import java.util.LinkedList;

/**
 * Adapter that shows each food category as one row: the Chinese or English name, as the category
 * says, and a chosen category in gold.
 */
public class CategoryListAdapter extends BaseAdapter {

    /**
     * Held as given, not copied, so the caller's later changes to the list show on the next
     * redraw; a null list makes getCount throw.
     */
    public LinkedList<PostCategory> arrayList = null;
    public LayoutInflater myInflater;
    public Context mContext;

    public CategoryListAdapter(Context context, LinkedList<PostCategory> listTmp){

        myInflater = LayoutInflater.from(context);
        mContext = context;
        arrayList = listTmp;

    }

    public int getCount(){
        return arrayList.size();
    }

    public PostCategory getItem(int position){
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent){

        final ViewHolder holder;
        final PostCategory category = arrayList.get(position);

        // A recycled row already carries its holder in its tag, which saves the findViewById
        // lookup.
        if(convertView==null) {
            convertView = myInflater.inflate(R.layout.category_item, parent, false);
            holder = new ViewHolder();
            holder.tvCategory = (TextView) convertView.findViewById(R.id.category_text);
            convertView.setTag(holder);
        }else {

            holder = (ViewHolder) convertView.getTag();

        }

        if (category.isBoolLangZh()) holder.tvCategory.setText(category.getCategory_name());
        else holder.tvCategory.setText(category.getCategoryNameEN());

        // Both branches set the colour, so a recycled row that was gold does not stay gold for an
        // unchosen category.
        if (category.getCategory_choose()) holder.tvCategory.setTextColor(mContext.getResources().getColor(R.color.text_gold));
        else holder.tvCategory.setTextColor(Color.rgb(26, 26, 26));

        return convertView;
    }

    public class ViewHolder{

        public TextView tvCategory;

        private ViewHolder() {}

    }

}

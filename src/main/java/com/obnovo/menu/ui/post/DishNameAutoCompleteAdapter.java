/*
 * Supplies dish-name suggestions that a filter narrows by substring. The constructor gives the
 * list to ArrayAdapter and keeps a separate copy in tempItems. The filter searches that copy, and
 * publishResults replaces the adapter's contents with the matches. getCount and getView read
 * items, the same list that was given to the superclass, whose contents clear and add change.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obnovo.menu.R;

import java.util.ArrayList;
import java.util.List;

public class DishNameAutoCompleteAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * tempItems is the full set that every filter searches; items is what is shown.
     */
    private ArrayList<String> items, tempItems, filterDishes;
    private LayoutInflater myInflater;

    private class ViewHolder{
        TextView tvName;
    }

    public DishNameAutoCompleteAdapter(Context context, ArrayList<String> items){
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.tempItems = new ArrayList<String>();
        this.filterDishes = new ArrayList<String>();
        // The copy keeps the full list searchable after publishResults empties and refills items.
        tempItems.addAll(items);
        myInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row is reused along with its cached TextView; a new row is inflated only when
        // none is passed in.
        if(convertView == null){
            convertView = myInflater.inflate(R.layout.item_dish_autocomplete, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_dish_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(items.get(position));

        return convertView;
    }

    @Nullable
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Puts the chosen dish name, unchanged, into the text field.
            return (String)(resultValue);
        }

        /**
         * Keeps the suggestions that contain the input, ignoring case, in filterDishes.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults clears the
            // list. For example, "SOUP" matches "Beef soup".
            if(constraint != null){
                filterDishes = new ArrayList<String>();

                for(String dishName: tempItems){
                    if(dishName.toLowerCase().contains(constraint.toString().toLowerCase())){
                        filterDishes.add(dishName);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterDishes;
                filterResults.count = filterDishes.size();
                return filterResults;

            }else{
                return new FilterResults();
            }

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // values stays null in empty results; it is iterated only when count is above zero.
            List<String> filterList = (ArrayList<String>)filterResults.values;
            clear();
            if(filterResults.count > 0){
                for(String filterDish: filterList){
                    add(filterDish);
                }
            }
            notifyDataSetChanged();
        }
    };
}

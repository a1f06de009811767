/*
 * Supplies spinner rows from a linked list of strings, showing each string in one TextView per
 * row. getView and getDropDownView both go through createViewFromResource, which picks the layout
 * and the typeface. The closed spinner uses a fixed normal item layout with the cached Noto Sans
 * Medium font. The open list uses the layout set by setDropDownViewResource with the default
 * typeface. mFieldId decides whether the inflated root or a child view is the TextView.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class BookingDayAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public BookingDayAdapter mAdapter;
    /**
     * Held by reference, so later changes to the caller's list change what getCount and getItem
     * report.
     */
    public LinkedList<String> arrayList= null;
    public Context mContext;
    public Resources mResources;
    public Typeface tfNotoSansMedium;

    /**
     * Stays 0 until setDropDownViewResource is called, and getDropDownView inflates whatever value
     * it holds.
     */
    public int mDropDownResource;
    /**
     * 0 means the inflated root itself is the TextView; any other value is looked up by id inside
     * the row.
     */
    public int mFieldId = 0;

    public BookingDayAdapter(Context context, LinkedList<String> list){
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = list;
        mResources = context.getResources();
        // Looked up once here and reused for every closed-spinner row.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext);
    }

    public int getCount(){
        return arrayList.size();
    }

    public String getItem(int position){
        return arrayList.get(position);
    }

    public long getItemId(int position){
        // The position doubles as the row id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        return createViewFromResource(position, convertView, parent, R.layout.spinner_item_normal, true);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return createViewFromResource(position, convertView, parent, mDropDownResource, false);
    }


    /**
     * Reuses convertView when one is given, otherwise inflates without attaching to parent.
     * Because views are recycled, the typeface is set on every call: true applies the medium font,
     * false resets to the default typeface in normal style, so a view never keeps the other
     * branch's font.
     */
    public final View createViewFromResource(int position, View convertView, ViewGroup parent, int resource, boolean boolSetTypeface) {
        final TextView finalText;
        View view = null;

        if (convertView == null) {
            view = myInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (mFieldId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                finalText = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                finalText = (TextView) view.findViewById(mFieldId);
            }

            if(boolSetTypeface) {
                finalText.setTypeface(tfNotoSansMedium);
            }else{
                finalText.setTypeface(null, Typeface.NORMAL);
            }

        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        final String item = getItem(position);
        if (item instanceof CharSequence) {
            finalText.setText((CharSequence) item);
        } else {
            finalText.setText(item.toString());
        }

        return view;
    }

    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    public class ViewHolder {
    }
}

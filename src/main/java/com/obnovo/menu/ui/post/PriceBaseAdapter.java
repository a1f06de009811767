/*
 * Shows a list of price strings, one TextView per row, reusing rows through a ViewHolder kept in
 * the view's tag. Tapping a row calls choosePrice with its index on the hosting DishPriceActivity,
 * so the context passed in must be that activity or the cast fails.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class PriceBaseAdapter extends BaseAdapter {

    public LinkedList<String> arrayList = null;
    public LayoutInflater myInflater;
    public PriceBaseAdapter mAdapter;
    public Context mContext;
    /**
     * Loaded once; rows get this font only when FontCache returned one.
     */
    public Typeface tfNotoSansMedium;
    public Resources mResources;

    public PriceBaseAdapter(Context context, LinkedList<String> listTmp){

        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        arrayList = listTmp;
        mResources = context.getResources();
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext);

    }

    public int getCount(){
        return arrayList.size();
    }

    public String getItem(int position){
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent){

        final ViewHolder holder;
        final String price = arrayList.get(position);

        if(convertView==null) {
            convertView = myInflater.inflate(R.layout.adapter_price_base, parent, false);
            holder = new ViewHolder();
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The price string is shown as given, with no formatting.
        holder.tvPrice.setText(price);

        if (tfNotoSansMedium != null) {

            holder.tvPrice.setTypeface(tfNotoSansMedium);

        }

        // The listener is replaced on every bind so a recycled row reports the index of the entry
        // it shows now.
        holder.tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((DishPriceActivity) mContext).choosePrice(position);

            }
        });

        return convertView;
    }

    public class ViewHolder{

        public TextView tvPrice;

        private ViewHolder() {}

    }

}

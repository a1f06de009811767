/*
 * Lists shop search results, one row per Shop in the given list, showing the name with an optional
 * branch, a formatted distance and the address. Each bind recolours the three text views and sets
 * a click listener that passes the row position to the hosting GoogleSearchShopV2Activity, so the
 * context must be that activity.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.shopinfo.Shop;

import java.util.LinkedList;

public class GoogleSearchShopAdapter extends BaseAdapter {

    public Context mContext;
    public GoogleSearchShopAdapter mAdapter;
    /**
     * The same list object the caller passed in; rows are read from it by position.
     */
    public LinkedList<Shop> arrayList = null;
    public LayoutInflater myInflater;
    public Resources mResources;

    public GoogleSearchShopAdapter(Context c, LinkedList<Shop> restaurantInfoArrayList){
        myInflater = LayoutInflater.from(c);
        mContext = c;
        mAdapter = this;
        arrayList = restaurantInfoArrayList;
        mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Shop getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three text views of one row so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public TextView tv_shop_name;
        public TextView tv_shop_distance;
        public TextView tv_shop_addr;

        private ViewHolder() {}
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int distance;
        double distanceKm;
        final Shop temp_object = arrayList.get(position);
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.restaurant_search_list, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_shop_distance = (TextView)convertView.findViewById(R.id.tv_shop_distance);
            viewHolder.tv_shop_addr= (TextView)convertView.findViewById(R.id.tv_shop_addr);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The distance is truncated to an int and treated as metres. Above 1000 it shows in km
        // with one decimal (1534 → 1.534 → "1.5"). From 1 to 1000 it shows as whole metres, so
        // exactly 1000 prints "1000". At 0 or below the field is hidden.
        distance = (int) temp_object.get_distance();
        distanceKm = (double) distance / 1000;

        initViewRingRow(viewHolder);

        viewHolder.tv_shop_name.setText(temp_object.get_shop_name());

        // The branch name is appended after a space only when it is non-null and non-empty.
        if (temp_object.get_shop_branch_name()!=null && temp_object.get_shop_branch_name().length() >0){
            viewHolder.tv_shop_name.append(" "+temp_object.get_shop_branch_name());
        }

        if (distanceKm > 1){
            viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            viewHolder.tv_shop_distance.setText(mResources.getString(R.string.shop_distance)+" "+String.format("%.1f", distanceKm)+" "+mResources.getString(R.string.kilometer));
        }else if (distanceKm > 0){
            viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
            viewHolder.tv_shop_distance.setText(mResources.getString(R.string.shop_distance)+" "+distance+" "+mResources.getString(R.string.meter));
        }else{
            viewHolder.tv_shop_distance.setVisibility(View.GONE);
        }

        viewHolder.tv_shop_addr.setText(temp_object.get_shop_addr());


        // The listener is set on every bind so a recycled row reports the position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoogleSearchShopV2Activity)mContext).setRestaurantFromList(position);
            }
        });


        return convertView;
    }

    /**
     * Fixed colours: the name in near-black, and the distance and address in the same colour at
     * alpha 138 of 255.
     */
    public final void initViewRingRow(ViewHolder viewHolder)
    {
        // shop name
        viewHolder.tv_shop_name.setTextColor(Color.rgb(26,26,26));
        viewHolder.tv_shop_distance.setTextColor(Color.argb(138,26,26,26));
        viewHolder.tv_shop_addr.setTextColor(Color.argb(138,26,26,26));

    }
}

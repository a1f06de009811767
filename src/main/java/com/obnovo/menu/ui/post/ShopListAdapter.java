/*
 * Shows a list of Shop entries as rows for picking a shop to check in at. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag. It then fills in the visitor count and sizes
 * the name next to the optional branch label so both fit the screen. It also formats the distance
 * and sets the address. The Context must be a CheckInActivity, because getView casts it to read
 * the display size and to send a tapped shop back through setRestaurantFromList.
 */
package com.obnovo.menu.ui.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;

import java.util.LinkedList;

public class ShopListAdapter extends BaseAdapter {
    public LayoutInflater myInflater;
    public ShopListAdapter mAdapter;
    public Context mContext;
    /**
     * The adapter keeps the list reference passed to the constructor, so getView reads whatever
     * the caller's list holds at that moment; a null list makes getCount throw.
     */
    public LinkedList<Shop> arrayList = null;
    public Resources mResources;

    public ShopListAdapter(Context context, LinkedList<Shop> list) {
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;

        arrayList = list;
        mResources = context.getResources();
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
        // The position is used as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Shop shop = arrayList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself; parent is
            // still passed so the layout's params are applied.
            convertView = myInflater.inflate(R.layout.listview_upload_choose_shop, parent, false);

            holder = new ViewHolder();
            holder.tv_shop_name = convertView.findViewById(R.id.tv_shop);
            holder.tv_shop_branch = convertView.findViewById(R.id.tv_shop_branch);
            holder.tv_shop_distance = convertView.findViewById(R.id.tv_distance);
            holder.tv_shop_addr = convertView.findViewById(R.id.tv_addr);
            holder.tvShopPeopleCome = convertView.findViewById(R.id.shop_come_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        double tempLat = shop.get_distance();
        // get_distance is treated as kilometres; 0.35 becomes 350 metres for the short-distance
        // label below.
        double shopDistanceInMeter = tempLat * 1000;

        // Only counts above 1 take the plural label; 0 and 1 both use the singular one.
        if (arrayList.get(position).getShopPeopleCome() > 1) {
            holder.tvShopPeopleCome.setText(arrayList.get(position).getShopPeopleCome() + " " + mContext.getString(R.string.upload_photo_check_in_label_many));

        } else {
            holder.tvShopPeopleCome.setText(arrayList.get(position).getShopPeopleCome() + " " + mContext.getString(R.string.upload_photo_check_in_label));

        }

        initViewRingRow(holder);

        holder.tv_shop_name.setText(shop.get_shop_name());

        if(shop.get_shop_branch_name() != null && shop.get_shop_branch_name().length() > 0){
            holder.tv_shop_branch.setText(" " + shop.get_shop_branch_name());

            // Converts 40 dp to pixels, rounding to the nearest pixel; at density 2.0 this is
            // (int)(80 + 0.5) = 80 px.
            int const_padding_px = (int) (40 * mResources.getDisplayMetrics().density + 0.5f);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((CheckInActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidthPx = displaymetrics.widthPixels;

            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
            // width rather than its current layout width.
            holder.tv_shop_branch.measure(0,0);
            int tv_branchWidthPx = holder.tv_shop_branch.getMeasuredWidth();

            holder.tv_shop_name.measure(0,0);
            int tv_nameWidthPx = holder.tv_shop_name.getMeasuredWidth();

            // Space left for the shop name once the padding and branch label are taken off the screen width
            int alloweddWidthPx = screenWidthPx - const_padding_px - tv_branchWidthPx;

            // The name width is capped only when it overflows; a name that fits wraps its own
            // content.
            ViewGroup.LayoutParams nameLayoutParams = holder.tv_shop_name.getLayoutParams();
            // With a 1080 px screen, 80 px padding and a 200 px branch, the allowed width is 800:
            // a 900 px name is cut to 800, and a 700 px name wraps its content. One of the two
            // tests always matches, so a recycled row's old width is always overwritten.
            if(tv_nameWidthPx <= alloweddWidthPx){
                nameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.tv_shop_name.setLayoutParams(nameLayoutParams);
            }
            if(tv_nameWidthPx > alloweddWidthPx){
                holder.tv_shop_branch.setText(" " + shop.get_shop_branch_name());

                ViewGroup.LayoutParams tvLayoutParams = holder.tv_shop_name.getLayoutParams();
                tvLayoutParams.width = alloweddWidthPx;
                holder.tv_shop_name.setLayoutParams(tvLayoutParams);
            }

        }else{
            // With no branch, the name gets the screen width minus padding, and the branch text is
            // cleared so a recycled row keeps no earlier branch.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((CheckInActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidthPx = displaymetrics.widthPixels;

            int const_padding_px = (int) (40 * mResources.getDisplayMetrics().density + 0.5f);
            int alloweddWidthPx = screenWidthPx - const_padding_px;

            ViewGroup.LayoutParams tvLayoutParams = holder.tv_shop_name.getLayoutParams();
            tvLayoutParams.width = alloweddWidthPx;
            holder.tv_shop_name.setLayoutParams(tvLayoutParams);
            holder.tv_shop_branch.setText("");

        }

        String showLocale = MenuUtils.getCurrentLocale(mContext).getLanguage();
        if(tempLat > 1){
            if(tempLat == Double.MAX_VALUE){
                holder.tv_shop_distance.setText("");
                holder.tv_shop_distance.setVisibility(View.VISIBLE);
            }else{
                holder.tv_shop_distance.setVisibility(View.VISIBLE);

                if(showLocale.equals("zh")){
                    // Only Chinese locales get a leading distance label; %.1f turns 2.34 into 2.3,
                    // with the default locale's decimal separator.
                    holder.tv_shop_distance.setText(mResources.getString(R.string.search_restaurant_distance) + " " +
                            String.format("%.1f", tempLat) + " " + mResources.getString(R.string.search_restaurant_time_unit_km));
                }else{
                    holder.tv_shop_distance.setText(String.format("%.1f", tempLat) + " " + mResources.getString(R.string.search_restaurant_time_unit_km));
                }

            }
        }else if(tempLat > 0){
            // Distances above 0 and up to 1 km inclusive reach this branch; the cast truncates, so
            // exactly 1 shows as 1000 and 0.0999 as 99.
            int shortDistance = (int)shopDistanceInMeter;

            holder.tv_shop_distance.setVisibility(View.VISIBLE);

            if(showLocale.equals("zh")) {
                holder.tv_shop_distance.setText(mResources.getString(R.string.search_restaurant_distance) + " " + shortDistance + " " +
                        mResources.getString(R.string.search_restaurant_time_unit_meter));
            }else{
                holder.tv_shop_distance.setText(shortDistance + " " +
                        mResources.getString(R.string.search_restaurant_time_unit_meter));
            }
        }else{
            holder.tv_shop_distance.setText("");
            holder.tv_shop_distance.setVisibility(View.VISIBLE);
        }

        holder.tv_shop_addr.setText(shop.get_shop_addr());

        final ViewHolder temphHolder = holder;

        // A new listener is set on each bind so it captures this row's shop, not the one the
        // recycled view showed before. Taps on shops flagged by get_by_google do nothing; other
        // taps pass the displayed name with the object id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!shop.get_by_google()){
                    ((CheckInActivity) mContext).setRestaurantFromList(temphHolder.tv_shop_name.getText().toString(), shop.get_shop_object_id());
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's TextViews so recycled rows skip findViewById; the private constructor
     * leaves creation to the adapter.
     */
    public class ViewHolder {
        public TextView tv_shop_name;
        public TextView tv_shop_branch;
        public TextView tv_shop_distance;
        public TextView tv_shop_addr;
        public TextView tvShopPeopleCome;

        private ViewHolder() {}
    }

    /**
     * Runs on every bind: the name gets opaque dark grey, and the distance and address get the
     * same grey at alpha 138 of 255, about 54 percent.
     */
    public final void initViewRingRow(ViewHolder holder){
        holder.tv_shop_name.setTextColor(Color.rgb(26, 26, 26));
        holder.tv_shop_distance.setTextColor(Color.argb(138, 26, 26, 26));
        holder.tv_shop_addr.setTextColor(Color.argb(138, 26, 26, 26));
    }
}

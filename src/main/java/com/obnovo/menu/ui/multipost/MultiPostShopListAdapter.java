/*
 * Lists candidate shops for a check-in as RecyclerView rows showing name with branch, a visit
 * count, address and a distance formatted by size and UI language. Distance is read in kilometres
 * and shown in km above 1, in whole metres above 0, and blank for zero, negatives or
 * Double.MAX_VALUE. A tap on a shop whose get_by_google flag is false passes the displayed name
 * and the shop's object ID to the hosting MultiPostCheckInActivity; taps on other shops do
 * nothing.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.Shop;

import java.util.LinkedList;

public class MultiPostShopListAdapter extends RecyclerView.Adapter<MultiPostShopListAdapter.ViewHolder>
{
    public LayoutInflater myInflater;
    public Context mContext;
    public LinkedList<Shop> arrayList = null;
    public MultiPostShopListAdapter mAdapter;
    public Resources mResources;

    public MultiPostShopListAdapter(Context context, LinkedList<Shop> arrayList)
    {
        this.myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
    }

    @Override
    public MultiPostShopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.multi_post_shop_name_row_item, parent, false);
        return new MultiPostShopListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MultiPostShopListAdapter.ViewHolder viewHolder, final int position)
    {

        double distanceKm = arrayList.get(position).get_distance();
        double distanceMeter = distanceKm * 1000;
        // Counts above 1 use the checkin_text_come string, and counts of 1, 0 or below use
        // checkin_text_comes. For example, 3 gives "3 " plus the first and 1 gives "1 " plus the
        // second.
        if (arrayList.get(position).getShopPeopleCome() > 1 ){
            viewHolder.tvShopPeopleCome.setText(arrayList.get(position).getShopPeopleCome()+ " "+mContext.getString(R.string.checkin_text_come));
        }else{
            viewHolder.tvShopPeopleCome.setText(arrayList.get(position).getShopPeopleCome()+ " "+mContext.getString(R.string.checkin_text_comes));
        }
        viewHolder.tv_shop_name.setText(arrayList.get(position).get_shop_name());
        // When a branch name exists, the name text is overwritten with name plus branch, so shop
        // "A" with branch "B" shows "A B". This combined text is what a tap later reports.
        if(arrayList.get(position).get_shop_branch_name() != null && arrayList.get(position).get_shop_branch_name().length() > 0){
            viewHolder.tv_shop_name.setText(arrayList.get(position).get_shop_name() + " "+ arrayList.get(position).get_shop_branch_name());
        }
        //Get current language
        String getLanguage = MenuUtils.getCurrentLocale(mContext).getLanguage();

        // Double.MAX_VALUE is shown as blank text. Other values use one decimal with the default
        // locale, so 2.345 gives "2.3" plus the km suffix, with the distance_text prefix added
        // only for Chinese.
        if(distanceKm > 1){
            if(distanceKm == Double.MAX_VALUE){
                viewHolder.tv_shop_distance.setText("");
                viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
                if(getLanguage.equals("zh")){
                    viewHolder.tv_shop_distance.setText(mResources.getString(R.string.distance_text) + " " + String.format("%.1f",distanceKm)+" "+mResources.getString(R.string.distance_km_index));
                }else{
                    viewHolder.tv_shop_distance.setText(String.format("%.1f",distanceKm)+" "+mResources.getString(R.string.distance_km_index));
                }

            }
        }else if(distanceKm > 0){
            int iDistance = (int) distanceMeter;
            viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
            if(getLanguage.equals("zh")){
                viewHolder.tv_shop_distance.setText(mResources.getString(R.string.distance_text) + " " + iDistance+" "+mResources.getString(R.string.distance_m_index));
            }else{
                viewHolder.tv_shop_distance.setText(iDistance+" "+mResources.getString(R.string.distance_m_index));
            }


        }else{
            viewHolder.tv_shop_distance.setText("");
            viewHolder.tv_shop_distance.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_shop_addr.setText(arrayList.get(position).get_shop_addr());

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check guards against getAdapterPosition returning -1 or an index past
                // a shrunk list. The name passed is read from the TextView, so it includes any
                // branch suffix set above.
                if(viewHolder.getAdapterPosition()>=0 && viewHolder.getAdapterPosition()< arrayList.size() ){
                    if(!arrayList.get(viewHolder.getAdapterPosition()).get_by_google()){
                        ((MultiPostCheckInActivity)mContext).setRestaurantFromList(viewHolder.tv_shop_name.getText().toString(), arrayList.get(viewHolder.getAdapterPosition()).get_shop_object_id());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return (arrayList.size()) ;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_shop_name;
        public TextView tv_shop_distance;
        public TextView tv_shop_addr;
        public TextView tvShopPeopleCome;
        public RelativeLayout rootView;

        public ViewHolder(final View itemView)
        {
            super(itemView);
            tv_shop_name = (TextView)itemView.findViewById(R.id.checkin_list_name_tv);
            tv_shop_distance = (TextView)itemView.findViewById(R.id.checkin_list_distance_tv);
            tv_shop_addr = (TextView)itemView.findViewById(R.id.checkin_list_location_tv);
            tvShopPeopleCome = (TextView)itemView.findViewById(R.id.checkin_text_come);
            rootView = (RelativeLayout)itemView.findViewById(R.id.multi_post_shop_name_row_root_view);
        }
    }
}

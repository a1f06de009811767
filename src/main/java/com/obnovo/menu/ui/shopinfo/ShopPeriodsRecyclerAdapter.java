/*
 * Lists a shop's weekly opening hours, one row per ShopDayPeriods entry, and turns each entry's
 * ShopPeriods into a single line of text. Each bind picks the day label, builds the time text by
 * appending the periods in order, and optionally marks rest days in red. It can also bold the row
 * whose weekday matches the device's current day. The two flags that control this are read on
 * every bind, so they must be set before the rows are bound.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * One row per ShopDayPeriods. Row 0 is always labelled as today (shop_info_holiday) whatever its
 * shopDay, so the list must begin with today's entry.
 */
public class ShopPeriodsRecyclerAdapter extends RecyclerView.Adapter<ShopPeriodsRecyclerAdapter.ViewHolder>{
    /**
     * Each entry supplies a weekday through getShopDay() and its ordered list of periods through
     * getShopPeriods().
     */
    public LinkedList<ShopDayPeriods> arrayList = null;
    public LayoutInflater myInflater;
    public Context mContext;
    public ShopPeriodsRecyclerAdapter mAdapter;

    /**
     * When true, a day with no periods shows the rest-day text in red.
     */
    public boolean boolShowRest = true;
    /**
     * When true, the row whose weekday is today is drawn in bold; off by default.
     */
    public boolean boolShowBold = false;

    public Resources mResources;

    public ShopPeriodsRecyclerAdapter(Context context, LinkedList<ShopDayPeriods> list){
        myInflater = LayoutInflater.from(context);
        mContext = context;
        mAdapter = this;
        mResources = context.getResources();
        arrayList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.shop_periods_list_item, parent, false);

        return new ViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Today's row padding depends on locale: left and right are 46 and 56dp for Chinese, 58
        // and 48dp otherwise. Both pairs total 102dp, so only the start of the time text shifts.
        if(position == 0 ){
            // Row 0 ignores shopDay for its label, but the bold check below still compares its
            // shopDay with today.
            viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_holiday)+" ");
            if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {
                viewHolder.tvPeriodsTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
            }else{
                viewHolder.tvPeriodsTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
            }
        }else{
            // Other rows always get the 46/56dp padding. Setting it on every bind also resets a
            // holder that was last used for row 0.
            viewHolder.tvPeriodsTime.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
            // shopDay values 0 to 6 map to Sunday through Saturday. Any other value leaves the
            // label as the holder already had it.
            if(arrayList.get(position).getShopDay()==0){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_sunday)+" ");
            }else if(arrayList.get(position).getShopDay()==1){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_monday)+" ");
            }else if(arrayList.get(position).getShopDay()==2){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_tuesday)+" ");
            }else if(arrayList.get(position).getShopDay()==3){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_wednesday)+" ");
            }else if(arrayList.get(position).getShopDay()==4){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_thursday)+" ");
            }else if(arrayList.get(position).getShopDay()==5){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_friday)+" ");
            }else if(arrayList.get(position).getShopDay()==6){
                viewHolder.tvPeriodsDay.setText(mContext.getResources().getString(R.string.shop_info_saturday)+" ");
            }
        }
        // Cleared first because the loop appends; otherwise a recycled holder would keep the
        // previous day's times.
        viewHolder.tvPeriodsTime.setText("");
        ArrayList<ShopPeriods> shopPeriods = arrayList.get(position).getShopPeriods();
        for(int j=0;j<shopPeriods.size();j++){

            String strOpen = shopPeriods.get(j).getStrOpen();
            String strClose = shopPeriods.get(j).getStrClose();
            // Both times "0000" means open all day, shown as a fixed string instead of "00:00 -
            // 00:00".
            if(strOpen.equals("0000") && strClose.equals("0000")){
                viewHolder.tvPeriodsTime.append(mContext.getResources().getString(R.string.shop_info_open_whole_day));
            }else{
                // Times are HHMM strings cut into HH:MM, so each must be at least four characters
                // long. Example: 1130 and 1430 give "11:30 - 14:30". A second period of 1730 and
                // 2100 adds ", 17:30 - 21:00".
                if(j==0){
                    viewHolder.tvPeriodsTime.append(strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " + strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                }else{
                    viewHolder.tvPeriodsTime.append(", "+strOpen.substring(0, 2) + ":" + strOpen.substring(2, 4) + " - " + strClose.substring(0, 2) + ":" + strClose.substring(2, 4));
                }

            }

        }

        // A day with no periods gets the rest text only when boolShowRest is on, coloured red
        // across its full length.
        if(shopPeriods.size()==0 && boolShowRest){
            Spannable wordtoSpan = new SpannableString(mContext.getResources().getString(R.string.shop_photo_restaurant_rest));
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#d0021b")), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvPeriodsTime.append(wordtoSpan);
        }

        //about date
        Date date = new Date();
        // Today is read from the device clock in the default time zone on every bind.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        if(boolShowBold){
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), one above shopDay, hence
            // the +1. Example: on a Wednesday dayOfWeek is 4, which matches shopDay 3.
            if(dayOfWeek==arrayList.get(position).getShopDay()+1){
                viewHolder.tvPeriodsTime.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.tvPeriodsDay.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                // Typefaces are reset in every non-matching case so bold does not stay on recycled
                // holders.
                viewHolder.tvPeriodsTime.setTypeface(Typeface.DEFAULT);
                viewHolder.tvPeriodsDay.setTypeface(Typeface.DEFAULT);
            }
        }else{
            viewHolder.tvPeriodsTime.setTypeface(Typeface.DEFAULT);
            viewHolder.tvPeriodsDay.setTypeface(Typeface.DEFAULT);
        }

    }

    /**
     * Neither setter notifies the adapter, so a change shows only when rows are next bound.
     */
    public void setShowRest(boolean b){
        boolShowRest=b;
    }

    public void setShowBold(boolean b){
        boolShowBold=b;
    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // One row per day entry, with row 0 counted as today.
        return arrayList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPeriodsDay;
        public TextView tvPeriodsTime;
        public RelativeLayout rootView;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            tvPeriodsDay = (TextView) itemView.findViewById(R.id.tvPeriodsDay);
            tvPeriodsTime = (TextView) itemView.findViewById(R.id.tvPeriodsTime);
            rootView = itemView.findViewById(R.id.rootView);

        }
    }




}

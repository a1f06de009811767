/*
 * Shows a list of timestamp strings as rows of hour:minute labels and, when a row is tapped,
 * passes that row's position to the hosting reservation activity. Each string is parsed while its
 * row is bound, and clicks go through the stored context.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class ShopBookingTimeRecyclerAdapter extends RecyclerView.Adapter<ShopBookingTimeRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private ShopBookingTimeRecyclerAdapter mAdapter;
    LinkedList<String> arrayList = null;
    private Resources mResources;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBookingTime;
        public RelativeLayout contentLayout;

        public ViewHolder(View v) {
            super(v);

            tvBookingTime = (TextView) v.findViewById(R.id.booking_time);
            contentLayout = (RelativeLayout) v.findViewById(R.id.content_layout);
        }
    }

    /**
     * The context must be a ShopReserveActivity, because row clicks cast it to that type. The list
     * is kept by reference, so the item count and binding read whatever it holds at that moment.
     */
    public ShopBookingTimeRecyclerAdapter(Context context, LinkedList<String> arrayList) {
        super();
        mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_booking_time_item_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        // arrayList.get(i) data format is "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");

        try {
            Date date = sdf.parse(arrayList.get(i));
            // Calendar.getInstance uses the device's default time zone, so the label shows local
            // time. For example, hour 9 and minute 5 become "09:05" through %02d.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            viewHolder.tvBookingTime.setText(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", cal.get(Calendar.MINUTE)));
        } catch (ParseException e) {
            // An unparsable string leaves the label blank instead of failing the bind.
            viewHolder.tvBookingTime.setText("");
        }

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time rather than taken from the bound i, so it
                // stays right after rows shift. The range check ignores clicks from holders no
                // longer in the adapter, which report -1.
                if (viewHolder.getAdapterPosition() >= 0 &&
                        viewHolder.getAdapterPosition() < arrayList.size()) {
                    ((ShopReserveActivity) mContext).navToCheckReserve(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}

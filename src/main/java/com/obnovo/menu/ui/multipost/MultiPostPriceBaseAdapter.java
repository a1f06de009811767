/*
 * Binds a list of price options to a RecyclerView as rows of tappable text. The chosen option is
 * drawn with white text on one frame and the others in grey on another. A tap only hands the row's
 * current position to the hosting MultiPostDishPriceActivity. This adapter never changes the
 * choose flags itself, so new styling appears only once the list is rebound.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

import java.util.LinkedList;

public class MultiPostPriceBaseAdapter extends RecyclerView.Adapter<MultiPostPriceBaseAdapter.ViewHolder>
{
    public LayoutInflater myInflater;
    public Context mContext;
    public LinkedList<MultiPostPrice> arrayList = null;
    public MultiPostPriceBaseAdapter mAdapter;
    public Resources mResources;
    public Typeface tfNotoSansMedium;
    public MultiPostPriceBaseAdapter(Context context, LinkedList<MultiPostPrice> arrayList)
    {
        this.myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        mResources = context.getResources();
        // This may be null; onBindViewHolder checks before applying it and otherwise leaves the
        // layout's own font.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.custom_font_noto_sans_medium), mContext);
    }

    @Override
    public MultiPostPriceBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.multi_post_price_row_item, parent, false);
        return new MultiPostPriceBaseAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MultiPostPriceBaseAdapter.ViewHolder viewHolder, final int position)
    {
        viewHolder.tvPrice.setText(arrayList.get(position).getStrPrice());

        // Both branches set colour and background, since a recycled row may still carry the
        // styling of the option it showed before.
        if(arrayList.get(position).isBoolChoose()){
            viewHolder.tvPrice.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvPrice.setBackgroundResource(R.drawable.post_text_view_frame);
        }else{
            viewHolder.tvPrice.setTextColor(Color.parseColor("#ababab"));
            viewHolder.tvPrice.setBackgroundResource(R.drawable.post_cat_text_view_frame);
        }

        if (tfNotoSansMedium != null) {
            viewHolder.tvPrice.setTypeface(tfNotoSansMedium);
        }

        // Reads getAdapterPosition at click time rather than the bound position, so the index
        // stays right after items shift. The context must be a MultiPostDishPriceActivity or the
        // cast throws ClassCastException.
        viewHolder.tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultiPostDishPriceActivity)mContext).choosePrice(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return (arrayList.size()) ;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPrice;

        public ViewHolder(final View itemView)
        {
            super(itemView);
            tvPrice = (TextView)itemView.findViewById(R.id.txt_per_recyclerview_range);
        }
    }
}

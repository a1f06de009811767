/*
 * Renders service categories as cards in a list and reports the tapped category back to
 * ShopInfoActivity. Each bind picks the Chinese or English name by the current locale, loads or
 * clears the icon with Glide, and sets the card's top margin by position. Each bind also wires a
 * click listener that resolves the item at tap time. The list is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.databinding.ShopServiceItemRowBinding;
import com.obnovo.menu.ui.model.MenuUtils;

import java.util.LinkedList;

public class ShopServiceRecyclerAdapter extends RecyclerView.Adapter<ShopServiceRecyclerAdapter.ViewHolder> {

    /**
     * Must be a ShopInfoActivity, since the click listener casts it to call navToShopService.
     */
    public Context mContext;
    public LinkedList<ShopService> arrayList;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvName;
        public CardView cardView;

        /**
         * Looks up the row's views from the binding once per inflation, so binds reuse them.
         */
        public ViewHolder(ShopServiceItemRowBinding shopServiceItemRowBinding) {
            super(shopServiceItemRowBinding.getRoot());

            tvName = shopServiceItemRowBinding.tvName;
            ivIcon = shopServiceItemRowBinding.ivIcon;
            cardView = shopServiceItemRowBinding.cardview;

        }
    }

    public ShopServiceRecyclerAdapter(Context context, LinkedList<ShopService> list) {
        mContext = context;
        arrayList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ShopServiceItemRowBinding bind = ShopServiceItemRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(bind);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Language "zh" shows strName, any other language shows strNameEn; a null or empty name is
        // set to "" so a recycled card never keeps the previous row's name.
        if(MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh")) {

            if(arrayList.get(position).getStrName() != null && arrayList.get(position).getStrName().length() > 0) {
                holder.tvName.setText(arrayList.get(position).getStrName());
            }
            else {
                holder.tvName.setText("");
            }

        } else {
            if(arrayList.get(position).getStrNameEn() != null && arrayList.get(position).getStrNameEn().length() > 0) {
                holder.tvName.setText(arrayList.get(position).getStrNameEn());
            }
            else {
                holder.tvName.setText("");
            }
        }

        if(arrayList.get(position).getStrIconUrl() != null && arrayList.get(position).getStrIconUrl().length() > 0) {
            Glide.with(mContext)
                    .load(arrayList.get(position).getStrIconUrl())
                    .into(holder.ivIcon);
        }
        else {
            // Clearing cancels any pending Glide load for this view, so a late image from a
            // previously bound row cannot land on this one.
            Glide.with(mContext).clear(holder.ivIcon);
            holder.ivIcon.setImageBitmap(null);
        }

        // Positions 0 to 2 get a 10dp top margin and later ones 22dp, with the other margins
        // zeroed; both branches set every margin, so recycled cards carry nothing over.
        if(position <= 2) {

            ViewGroup.MarginLayoutParams cardViewMarginParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
            cardViewMarginParams.leftMargin = 0;
            // applyDimension converts dp to pixels and the cast truncates: at density 1.5, 10dp is
            // 15px and 22dp is 33px.
            cardViewMarginParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            cardViewMarginParams.rightMargin = 0;
            cardViewMarginParams.bottomMargin = 0;
            holder.cardView.setLayoutParams(cardViewMarginParams);
        }
        else {

            ViewGroup.MarginLayoutParams cardViewMarginParams = (ViewGroup.MarginLayoutParams) holder.cardView.getLayoutParams();
            cardViewMarginParams.leftMargin = 0;
            cardViewMarginParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, mContext.getResources().getDisplayMetrics());
            cardViewMarginParams.rightMargin = 0;
            cardViewMarginParams.bottomMargin = 0;
            holder.cardView.setLayoutParams(cardViewMarginParams);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because items may have moved since binding;
                // NO_POSITION (-1) or an index past the end is ignored.
                int position = holder.getAdapterPosition();
                if(position >= 0 && position < arrayList.size()) {

                    ShopService shopService = arrayList.get(position);

                    String strServiceName = shopService.getStrName();
                    String strServiceNameEn = shopService.getStrNameEn();
                    String strServiceTypeId = shopService.getStrServiceTypeId();

                    String serviceName = "";

                    // The locale is checked again at tap time, so the name passed on matches the
                    // current language.
                    boolean isChinese = MenuUtils.getCurrentLocale(mContext).getLanguage().equals("zh");

                    if(isChinese) {
                        serviceName = strServiceName;
                    }
                    else {
                        // The English name is also passed separately below, whatever the locale.
                        serviceName = strServiceNameEn;
                    }

                    ((ShopInfoActivity) mContext).navToShopService(serviceName, strServiceTypeId, strServiceNameEn);

                }
            }
        };

        // The card and the name text both get the same listener, so a tap on either navigates.
        holder.cardView.setOnClickListener(onClickListener);
        holder.tvName.setOnClickListener(onClickListener);

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}

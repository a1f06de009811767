/*
 * Supplies welcome-screen pages for a RecyclingPagerAdapter, each page a single ImageView whose
 * picture is chosen by page index. With infinite looping on, getCount reports Integer.MAX_VALUE
 * and getPosition folds each page index back into the list range, so the pictures repeat.
 * setInfiniteLoop returns the adapter so it can be chained after construction.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnovo.menu.R;

import java.util.List;

public class WelcomePhotoPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Holds the page's ImageView and is stored as the view's tag, so a recycled view skips
     * findViewById.
     */
    public static class ViewHolder {
        public ImageView imageView;

        private ViewHolder() {}
    }

    public Context context;
    public List<String> imageIdList;
    public LayoutInflater myInflater;
    public boolean isInfiniteLoop;

    public WelcomePhotoPagerAdapter(Context context, List<String> imageIdList) {
        this.context = context;
        this.myInflater = LayoutInflater.from(context);
        this.imageIdList = imageIdList;
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get position according to the "infinite" page position
     */
    public final int getPosition(int position) {
        // Infinite loop
        return isInfiniteLoop ? position % imageIdList.size() : position;
    }

    /**
     * The list supplies only the count. Pictures come from fixed drawables for mapped positions 0
     * to 3, and other positions set none. For example, when looping over four items, page 9 maps
     * to 9 % 4 = 1 and gets the second picture.
     */
    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;

        if (view == null) {

            view = myInflater.inflate(2131558827, container, false);

            holder = new ViewHolder();

            holder.imageView = view.findViewById(R.id.welcome_photo_imageview);

            view.setTag(holder);

            // The tag uses the raw page index, for example "imageview2". It is set only on a
            // freshly inflated view whose index is below the list size.
            if (position < imageIdList.size()) {

                String imageViewName = "imageview";
                imageViewName += Integer.toString(position);
                holder.imageView.setTag(imageViewName);
            }

        } else {
            holder = (ViewHolder) view.getTag();
        }

        position = getPosition(position);
        if (position == 0) {
            holder.imageView.setImageResource(2131231395);
        }
        else if (position == 1) {
            holder.imageView.setImageResource(2131231144);
        }
        else if (position == 2) {
            holder.imageView.setImageResource(2131231145);
        }
        else if (position == 3) {
            holder.imageView.setImageResource(2131231146);
        }

        return view;
    }

    public WelcomePhotoPagerAdapter setInfiniteLoop(boolean flag) {
        this.isInfiniteLoop = flag;
        return this;
    }

}

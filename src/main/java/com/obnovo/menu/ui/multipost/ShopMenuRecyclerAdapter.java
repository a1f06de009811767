/*
 * Shows a list of image addresses as swipeable, zoomable pages, one GestureImageView per page.
 * RecyclePagerAdapter creates a holder once per reused view through onCreateViewHolder and then
 * rebinds it for each position through onBindViewHolder. Binding applies the settings controller,
 * starts a Glide load of the string at that position, and sets side padding. The ViewPager passed
 * to the constructor is linked to each image's gesture controller, so swipes between pages and
 * zoom or pan gestures share the same touch stream.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.bumptech.glide.Glide;
import com.obnovo.menu.ui.gestureviews.SettingsController;

import java.util.ArrayList;

public class ShopMenuRecyclerAdapter extends RecyclePagerAdapter<ShopMenuRecyclerAdapter.ViewHolder> {
    public Context mContext;
    public final SettingsController settingsController;
    public ArrayList<String> arrayList;
    public final ViewPager viewPager;

    public ShopMenuRecyclerAdapter(Context context, ViewPager vp, ArrayList<String> mediaArray) {
        this.mContext = context;
        this.viewPager = vp;
        this.arrayList = mediaArray;
        this.settingsController = getMenuSettingsController();
    }

    @Override
    public int getCount() {
        // The page count follows the backing list, so an empty list gives zero pages; the list is
        // read live, not copied.
        return arrayList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);
        // Allow pages scrolling only if image is on edge
        holder.image.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Settings are applied on every bind because holders are reused across positions; the
        // controller built below has an empty apply, so the view's current settings are left
        // unchanged.
        settingsController.apply(holder.image);
        // Glide ties the request to the given context's lifecycle and to this view, so rebinding a
        // recycled holder replaces its earlier load.
        Glide.with(mContext).load(arrayList.get(position))
                .into(holder.image);
        // Converts 28 dp to pixels using the screen density and truncates toward zero, e.g.
        // density 2.0 gives 56 px and density 2.625 gives 73.5, cast to 73 px; only left and right
        // get padding.
        holder.image.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                mContext.getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                        mContext.getResources().getDisplayMetrics()), 0);
    }

    public static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        public final GestureImageView image;

        public ViewHolder(ViewGroup container) {
            // The holder creates its own GestureImageView and passes it up as the item view, which
            // is why the cast on the next line holds.
            super(new GestureImageView(container.getContext()));
            image = (GestureImageView) itemView;
        }
    }

    /**
     * Returns an anonymous controller whose apply does nothing; it is built once in the
     * constructor and shared by all pages.
     */
    private SettingsController getMenuSettingsController(){
        return new SettingsController() {
            @Override
            public void apply(GestureView view) {
                // Keeps the library's default gesture settings
            }
        };
    }
}

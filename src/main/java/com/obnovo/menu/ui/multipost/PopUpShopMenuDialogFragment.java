/*
 * Shows a full-screen dialog that pages through a list of menu image URLs with previous and next
 * arrows and a source caption. newInstance stores the URL list, source list and start page in the
 * arguments. onCreateView reads them back, builds the pager and sets the arrows and caption for
 * the start page. The page-change listener then keeps the arrows and caption in step as the user
 * swipes or taps. onResume makes the dialog window transparent and as large as the screen.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.R;

import java.util.ArrayList;

public class PopUpShopMenuDialogFragment extends DialogFragment {
    /**
     * Replaced by the lists from the arguments in onCreateView; these empty lists only exist until
     * then.
     */
    public ArrayList<String> urlList = new ArrayList<>();
    public ArrayList<String> sourceList = new ArrayList<>();
    public int startPosition = 0;

    /**
     * Use this instead of the constructor so the lists and position are kept as fragment
     * arguments.
     */
    public static PopUpShopMenuDialogFragment newInstance(ArrayList<String> urlList, ArrayList<String> sourceList, int position) {
        PopUpShopMenuDialogFragment fragment = new PopUpShopMenuDialogFragment();
        Bundle args = new Bundle();

        args.putStringArrayList("url_list", urlList);
        args.putStringArrayList("source_list", sourceList);
        args.putInt("position", position);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the adapter is built.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Removes the dialog's title bar; this has to happen before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = inflater.inflate(R.layout.dialog_fragment_pop_up_menu, container, false);

        urlList = getArguments().getStringArrayList("url_list");
        sourceList = getArguments().getStringArrayList("source_list");

        startPosition = getArguments().getInt("position", 0);

        ImageView backView = (ImageView) view.findViewById(R.id.popup_menu_imageview_close);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });

        final TextView tvSource = (TextView) view.findViewById(R.id.dialog_fragment_pop_up_menu_tv_source);

        final ImageView ivPreviousMenu = (ImageView) view.findViewById(R.id.popup_menu_imageview_previous);
        final ImageView ivNextMenu = (ImageView) view.findViewById(R.id.popup_menu_imageview_next);

        final ViewPager recyclerViewPager = (ViewPager) view.findViewById(R.id.popup_menu_viewpager);
        ShopMenuRecyclerAdapter shopMenuRecyclerAdapter = new ShopMenuRecyclerAdapter(mContext, recyclerViewPager, urlList);

        recyclerViewPager.setAdapter(shopMenuRecyclerAdapter);

        recyclerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Previous is hidden on the first page and next on the last. The caption falls back to
            // the bare prefix when the position has no entry in sourceList, so that list may be
            // shorter than urlList.
            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    ivPreviousMenu.setVisibility(View.GONE);
                else
                    ivPreviousMenu.setVisibility(View.VISIBLE);

                if (position >= urlList.size() - 1)
                    ivNextMenu.setVisibility(View.GONE);
                else
                    ivNextMenu.setVisibility(View.VISIBLE);

                if (position >= 0 && position < sourceList.size())
                    tvSource.setText("source_ " + sourceList.get(position));
                else
                    tvSource.setText("source_ ");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the same rules as onPageSelected, once, for the starting page.
        if (startPosition >= 0 && startPosition < sourceList.size())
            tvSource.setText("source_ " + sourceList.get(startPosition));
        else
            tvSource.setText("source_ ");

        if (startPosition == 0)
            ivPreviousMenu.setVisibility(View.GONE);
        else
            ivPreviousMenu.setVisibility(View.VISIBLE);

        // With an empty urlList the bound is -1, so the next arrow is hidden for any start
        // position from -1 up.
        if (startPosition >= urlList.size() - 1)
            ivNextMenu.setVisibility(View.GONE);
        else
            ivNextMenu.setVisibility(View.VISIBLE);

        recyclerViewPager.setCurrentItem(startPosition);


        // Both arrows step one page with a smooth scroll and ignore taps that would leave the
        // list.
        ivPreviousMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = recyclerViewPager.getCurrentItem() - 1;
                if (next >= 0)
                    recyclerViewPager.setCurrentItem(next, true);
            }
        });

        ivNextMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = recyclerViewPager.getCurrentItem() + 1;
                if (next < urlList.size())
                    recyclerViewPager.setCurrentItem(next, true);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Sizes the window to the full screen in pixels; with the transparent background, only
            // the layout's own drawing shows.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            getDialog().getWindow().setLayout(width, height);
        }
    }
}

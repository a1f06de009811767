/*
 * Lets the user pick one price range in a dialog and reports its index to a listener. newInstance
 * stores the starting index in the arguments, and onCreate reads it back. onCreateView builds one
 * SearchItem per entry of the price_range_all array, marks the starting one selected, and hands
 * the list to PriceRecyclerAdapter, which changes the selection flags in that same list when rows
 * are tapped. Confirm scans the list for the first selected item, reports its index when there is
 * one and a listener is set, then dismisses; cancel only dismisses. The listener comes only from
 * setListener, not from the arguments.
 */
package com.obnovo.menu.ui.explore;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PopUpSelectPriceDialogFragment extends DialogFragment {

    public Context mContext;

    /**
     * Index of the entry selected when the list is built; a value outside the array's range, such
     * as -1, leaves no row selected at first.
     */
    public int priceIndex = 0;

    /**
     * Receives the chosen index on confirm; while null, confirm only dismisses.
     */
    public Listener mListener;

    /**
     * Shared with the adapter, which flips the selection flags of these same objects, so the
     * confirm handler reads the user's latest tap from here.
     */
    public LinkedList<SearchItem> priceList = new LinkedList<>();

    public interface Listener {
        void returnData(int priceIndex);
    }

    public void setListener(Listener mListener){
        this.mListener = mListener;
    }

    public PopUpSelectPriceDialogFragment() {
    }

    /**
     * Puts the starting index in the arguments bundle, from which onCreate reads it, rather than
     * in a field.
     */
    public static PopUpSelectPriceDialogFragment newInstance(int priceIndex){
        PopUpSelectPriceDialogFragment mDialogFragment = new PopUpSelectPriceDialogFragment();
        Bundle args = new Bundle();
        args.putInt("price_index", priceIndex);
        mDialogFragment.setArguments(args);
        return mDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag goes on the host activity's window, not the dialog's, and nothing
        // here clears it when the dialog closes.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Falls back to 0, the first entry, when the key is absent from the arguments.
        priceIndex = getArguments().getInt("price_index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.pop_up_select_price, container, false);

        // Loads the medium Noto Sans font; a null result leaves the title and confirm text in
        // their layout font.
        Typeface tfNotoSansRegular = FontCache.get(mContext.getString(R.string.font_notosans_medium), mContext);

        TextView tvPriceTitle = view.findViewById(R.id.tv_price_title_select_price);
        TextView tvConfirm = view.findViewById(R.id.tv_done_select_price);
        TextView tvCancel = view.findViewById(R.id.tv_cancel_select_price);

        RecyclerView rvPrice = view.findViewById(R.id.rv_price_select_price);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPrice.setLayoutManager(linearLayoutManager);

        // Items are added in array order, so a list position equals the price_range_all index, and
        // the value sent to the listener indexes that array.
        final List<String> itemList =  Arrays.asList(getResources().getStringArray(R.array.price_range_all));

        for (int i = 0; i < itemList.size(); i++){
            SearchItem mItem = new SearchItem();
            mItem.setStrItemName(itemList.get(i));

            // With priceIndex 2 and five entries, only the third item starts selected.
            if (i == priceIndex){
                mItem.setBoolSelect(true);
            }

            priceList.add(mItem);
        }

        PriceRecyclerAdapter mAdapter = new PriceRecyclerAdapter(mContext, priceList);
        rvPrice.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if (tfNotoSansRegular != null){
            tvPriceTitle.setTypeface(tfNotoSansRegular);
            tvConfirm.setTypeface(tfNotoSansRegular);
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means nothing is selected, and the break makes the lowest selected position
                // win.
                int mChoose = -1;

                for (int i = 0; i < priceList.size(); i++){
                    if (priceList.get(i).isBoolSelect()){
                        mChoose = i;
                        break;
                    }
                }

                // If the third row is selected, the listener receives 2; with no selection it is
                // not called at all.
                if (mChoose != -1 && mListener != null){
                    mListener.returnData(mChoose);
                }

                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // At density 3.0 this gives 840 px wide and 1179 px tall, set as a fixed window size.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 393, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }
    }

}

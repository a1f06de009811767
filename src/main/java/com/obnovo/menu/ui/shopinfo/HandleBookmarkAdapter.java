/*
 * Shows a RecyclerView list of bookmark lists in which the user can mark which lists an item is
 * saved to, and create new lists. Each row is either a named list with a saved/add toggle icon, or
 * the "add list" row, chosen by getBoolShowAddList. Toggling changes the bookmark flags on the
 * shared LinkedList in place, with element 0 acting as a master entry: it is switched on together
 * with any other row and switching it off clears every row. The add row opens a dialog, and a list
 * created there is inserted before the last element. The Listener receives 0 when that dialog is
 * opened and 1 when it returns no object.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.bookmark.Bookmark;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseObject;

import java.util.LinkedList;

public class HandleBookmarkAdapter extends RecyclerView.Adapter<HandleBookmarkAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and changed in place by clicks and the dialog callback;
     * element 0 is the master entry and new lists go just before the last element.
     */
    public LinkedList<Bookmark> arrayList;
    public Resources mResources;
    public Context mContext;
    /**
     * Self-reference so the anonymous click and dialog listeners can call notifyDataSetChanged on
     * this adapter.
     */
    public HandleBookmarkAdapter mAdapter;
    /**
     * Selects which activity's fragment manager shows the add-list dialog; mContext must be an
     * instance of that activity for the cast.
     */
    public String strActivity;
    public Typeface tfNotoSansLight;
    public Typeface tfRobotoLight;
    public Listener mListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.handle_bookmark_cell, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The language code drives both the label choice and the typeface below; only "zh" is
        // treated specially.
        String strLanguage = MenuUtils.getCurrentLocale(mContext).getLanguage();

        // The add row hides the selection layout and shows only the add layout, with an empty
        // label.
        if (arrayList.get(position).getBoolShowAddList()) {

            viewHolder.tvListName.setText("");
            viewHolder.ivSelectBookmark.setImageResource(R.drawable.add);
            viewHolder.addBookmarkListLayout.setVisibility(View.VISIBLE);
            viewHolder.selectBookmarkLayout.setVisibility(View.GONE);

        } else {
            // Falls back to getListName when the localized name is empty, e.g. language "en" with
            // getListNameEn "" shows getListName.
            if (strLanguage.equals("zh")){
                if (arrayList.get(position).getListNameZh().length() > 0){
                    viewHolder.tvListName.setText(arrayList.get(position).getListNameZh());
                } else {
                    viewHolder.tvListName.setText(arrayList.get(position).getListName());
                }
            } else {
                if (arrayList.get(position).getListNameEn().length() > 0){
                    viewHolder.tvListName.setText(arrayList.get(position).getListNameEn());
                } else {
                    viewHolder.tvListName.setText(arrayList.get(position).getListName());
                }
            }

            if (arrayList.get(position).getBoolBookmark()){
                viewHolder.ivSelectBookmark.setImageResource(R.drawable.saved);
            } else {
                viewHolder.ivSelectBookmark.setImageResource(R.drawable.add);
            }
            viewHolder.addBookmarkListLayout.setVisibility(View.GONE);
            viewHolder.selectBookmarkLayout.setVisibility(View.VISIBLE);

        }

        // A font that FontCache could not supply is null, and the TextView then keeps its current
        // typeface.
        if (strLanguage.equals("zh")){
            if (tfNotoSansLight != null){
                viewHolder.tvListName.setTypeface(tfNotoSansLight);
            }
        } else {
            if (tfRobotoLight != null) {
                viewHolder.tvListName.setTypeface(tfRobotoLight);
            }
        }

        viewHolder.ivSelectBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition is -1 while a layout update is pending, so out-of-range taps
                // are ignored.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    if (viewHolder.getAdapterPosition() != 0){
                        // With row 0 already on, only this row and its icon flip, so no full
                        // refresh is needed.
                        if (arrayList.get(0).getBoolBookmark()){
                            if (arrayList.get(viewHolder.getAdapterPosition()).getBoolBookmark()){
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(false);
                                viewHolder.ivSelectBookmark.setImageResource(R.drawable.add);
                            } else {
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                                viewHolder.ivSelectBookmark.setImageResource(R.drawable.saved);
                            }
                        } else {
                            // Row 0 is off: switching this row on also switches row 0 on, e.g.
                            // tapping row 2 sets rows 2 and 0 true. The full refresh then redraws
                            // row 0's icon.
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                            viewHolder.ivSelectBookmark.setImageResource(R.drawable.saved);
                            arrayList.get(0).setBoolBookmark(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {

                        // Turning row 0 off clears every element, itself included, and refreshes
                        // all rows so each icon shows "add".
                        if (arrayList.get(viewHolder.getAdapterPosition()).getBoolBookmark()){
                            for (int index = 0; index < arrayList.size(); index++){
                                arrayList.get(index).setBoolBookmark(false);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // Turning row 0 on leaves the other rows unchanged.
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                            viewHolder.ivSelectBookmark.setImageResource(R.drawable.saved);

                        }
                    }
                }

            }
        });

        viewHolder.addBookmarkListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports 0 before the dialog is created and shown.
                if (mListener != null){
                    mListener.returnData(0);
                }

                PopUpShopAddBookmarkListDialogFragment.Listener returnData = new PopUpShopAddBookmarkListDialogFragment.Listener() {
                    @Override
                    public void returnData(ParseObject object) {

                        // A null result means no list was created, reported to the listener as 1.
                        if (object!=null) {
                            Bookmark bookmark = new Bookmark();
                            bookmark.setListId(object.getObjectId());
                            // The single "name" value fills all three name fields; without that
                            // key the names keep the Bookmark defaults.
                            if (object.containsKey("name")){
                                bookmark.setListName(object.getString("name"));
                                bookmark.setListNameEn(object.getString("name"));
                                bookmark.setListNameZh(object.getString("name"));
                            }
                            bookmark.setBoolBookmark(true);
                            // The new list starts saved, so the master entry is switched on as
                            // well.
                            arrayList.get(0).setBoolBookmark(true);

                            // Inserts before the last element, e.g. with size 4 at index 3, moving
                            // the old last element to index 4.
                            arrayList.add(arrayList.size()-1, bookmark);

                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mListener != null){
                                mListener.returnData(1);
                            }
                        }
                    }
                };

                // The dialog gets the element count minus one, measured when the add row is
                // tapped.
                PopUpShopAddBookmarkListDialogFragment AddBookmarkListDialogFragment = PopUpShopAddBookmarkListDialogFragment.newInstance(arrayList.size()-1);
                AddBookmarkListDialogFragment.setListener(returnData);

                // If strActivity matches neither name, the dialog is never shown.
                if (strActivity.equals("MainPageActivity")){
                    AddBookmarkListDialogFragment.show(((MainPageActivity) mContext).getSupportFragmentManager(), "add bookmark list");
                } else if (strActivity.equals("ShopInfoActivity")){
                    AddBookmarkListDialogFragment.show(((ShopInfoActivity) mContext).getSupportFragmentManager(), "add bookmark list");
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the cell's views, looked up once by id from handle_bookmark_cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public  TextView tvListName;
        public RelativeLayout selectBookmarkLayout;
        public RelativeLayout addBookmarkListLayout;
        public ImageView ivSelectBookmark;

        public ViewHolder(View itemView) {
            super(itemView);
            tvListName = (TextView) itemView.findViewById(R.id.textView_cell_name);

            selectBookmarkLayout = (RelativeLayout) itemView.findViewById(R.id.select_bookmark_layout);
            addBookmarkListLayout = (RelativeLayout) itemView.findViewById(R.id.add_bookmark_list_layout);
            ivSelectBookmark = (ImageView) itemView.findViewById(R.id.imageView_cell_bookmark);

        }
    }

    /**
     * Loads both typefaces once through FontCache so binding does not look them up per row.
     */
    public HandleBookmarkAdapter(Context context, LinkedList<Bookmark> array, String fromActivity) {
        mContext = context;
        mAdapter = this;
        arrayList = array;
        mResources = mContext.getResources();
        strActivity = fromActivity;

        tfNotoSansLight = FontCache.get(mContext.getString(R.string.font_noto_sans_light), mContext);
        tfRobotoLight = FontCache.get(mContext.getString(R.string.font_roboto_light), mContext);
    }

    /**
     * Callback for the add-list flow: 0 when the dialog is opened, 1 when it returns no list.
     */
    public interface Listener{
        public void returnData(int data);
    }

    /**
     * Replaces any earlier listener; null is allowed because every call site checks for it.
     */
    public void setListener(Listener l){
        mListener = l;
    }

}

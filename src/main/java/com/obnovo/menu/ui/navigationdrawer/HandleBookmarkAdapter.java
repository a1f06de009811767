/*
 * Binds a linked list of Bookmark entries into a RecyclerView where each row is either a
 * selectable bookmark list or an "add list" row, chosen by getBoolShowAddList. Tapping a row's
 * icon flips getBoolBookmark flags in the shared list. Position 0 acts as a default entry that is
 * switched on whenever another entry is switched on, and switching it off clears every entry.
 * Tapping the add row sends 0 to the Listener and opens PopUpMainAddBookmarkListDialogFragment on
 * the host activity's fragment manager. A returned ParseObject becomes a new selected entry
 * inserted before the last element, and because the list is held by reference the caller sees
 * every change.
 */
package com.obnovo.menu.ui.navigationdrawer;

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
import com.obnovo.menu.ui.main.MealScrollViewActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.shopinfo.ShopInfoActivity;
import com.parse.ParseObject;

import java.util.LinkedList;

public class HandleBookmarkAdapter extends RecyclerView.Adapter<HandleBookmarkAdapter.ViewHolder> {

    public LayoutInflater myInflater;
    public Context mContext;
    /**
     * Refers to this same adapter; the click listeners call notifyDataSetChanged through it.
     */
    public HandleBookmarkAdapter mAdapter;
    public Resources mResources;
    /**
     * Compared against three exact activity names when the add row is tapped to choose which
     * activity type mContext is cast to; any other value shows no dialog at all.
     */
    public String strActivity ;
    /**
     * Optional host callback; it receives 0 when the add row is tapped and 1 when the add-list
     * dialog returns no object.
     */
    public Listener mListener;
    public Typeface tfNotoSansLight;
    public Typeface tfRobotoLight;

    /**
     * Shared with the caller rather than copied. Row 0 is treated as the default bookmark, and new
     * lists go in at size()-1, so whatever element is last stays last.
     */
    public LinkedList<Bookmark> arrayList = null;

    public HandleBookmarkAdapter(Context context, LinkedList<Bookmark> arrayList, String strActivity) {
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = mContext.getResources();
        this.strActivity = strActivity;
        // Each typeface is applied in onBindViewHolder only when it is non-null.
        tfNotoSansLight = FontCache.get(mContext.getString(R.string.font_noto_sans_light), mContext);
        tfRobotoLight = FontCache.get(mContext.getString(R.string.font_roboto_light), mContext);


    }

    /**
     * Reports add-row events to the host as an int code: 0 on tap, 1 when the dialog hands back no
     * list.
     */
    public interface Listener {
        void returnData(int option);
    }

    public void setListener(Listener listener){
        this.mListener = listener;
    }

    @Override
    public HandleBookmarkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_handle_bookmark_item, parent, false);
        return new HandleBookmarkAdapter.ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(final HandleBookmarkAdapter.ViewHolder viewHolder, final int position) {

        // Only the language code is used: "zh" selects the Chinese name and Noto Sans, and any
        // other language selects the English name and Roboto.
        String strLanguage = MenuUtils.getCurrentLocale(mContext).getLanguage();

        // An add row clears the name and shows only the add layout. Because row views are
        // recycled, each branch sets the visibility of both layouts.
        if (arrayList.get(position).getBoolShowAddList()){
            //bookmark list layout

            viewHolder.tvListName.setText("");
            viewHolder.ivSelectBookmark.setImageResource(R.drawable.add_list);

            viewHolder.addBookmarkListLayout.setVisibility(View.VISIBLE);
            viewHolder.selectBookmarkLayout.setVisibility(View.GONE);

        }else {

            if (strLanguage.equals("zh")){

                // Falls back to the generic list name when the localized one is empty. For
                // example, with a zh locale, ListNameZh "" and ListName "Favorites", the row shows
                // "Favorites".
                if (arrayList.get(position).getListNameZh().length() > 0){
                    viewHolder.tvListName.setText(arrayList.get(position).getListNameZh());
                }else {
                    viewHolder.tvListName.setText(arrayList.get(position).getListName());
                }

            }else {
                if (arrayList.get(position).getListNameEn().length() > 0){
                    viewHolder.tvListName.setText(arrayList.get(position).getListNameEn());
                }else {
                    viewHolder.tvListName.setText(arrayList.get(position).getListName());
                }
            }

            // The icon mirrors the flag: select_list when bookmarked, otherwise add_list, the same
            // drawable the add row uses.
            if (arrayList.get(position).getBoolBookmark()){
                viewHolder.ivSelectBookmark.setImageResource(R.drawable.select_list);

            }else {
                viewHolder.ivSelectBookmark.setImageResource(R.drawable.add_list);
            }

            viewHolder.addBookmarkListLayout.setVisibility(View.GONE);
            viewHolder.selectBookmarkLayout.setVisibility(View.VISIBLE);


        }



        if (strLanguage.equals("zh")){

            if (tfNotoSansLight != null){
                viewHolder.tvListName.setTypeface(tfNotoSansLight);
            }

        }else {

            if (tfRobotoLight != null){
                viewHolder.tvListName.setTypeface(tfRobotoLight);
            }

        }

        // Rebound on every bind and reads getAdapterPosition at click time, not the bound
        // position, so it acts on the row's current place after insertions.
        viewHolder.ivSelectBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition returns NO_POSITION (-1) while the row is detached or an
                // update is pending, and the range check ignores such clicks.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){

                    if (viewHolder.getAdapterPosition() != 0){

                        // If the default is already on, this entry just toggles and only its own
                        // icon changes. Otherwise both this entry and the default go on, and a
                        // full refresh redraws row 0's icon. Example: [default=false, A=false,
                        // add] with a tap on A gives [true, true, add].
                        if (arrayList.get(0).getBoolBookmark()){
                            if (arrayList.get(viewHolder.getAdapterPosition()).getBoolBookmark()){
                                //already put in the bookmark list
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(false);
                                viewHolder.ivSelectBookmark.setImageResource(R.drawable.add_list);
                            }else {
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                                viewHolder.ivSelectBookmark.setImageResource(R.drawable.select_list);
                            }

                        }else {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                            viewHolder.ivSelectBookmark.setImageResource(R.drawable.select_list);

                            arrayList.get(0).setBoolBookmark(true);
                            mAdapter.notifyDataSetChanged();
                        }



                    }else {
                        //for default bookmark

                        if (arrayList.get(viewHolder.getAdapterPosition()).getBoolBookmark()){
                            // Switching the default off clears every entry, so all icons are
                            // redrawn. Switching it on touches only row 0.
                            for (int a = 0; a < arrayList.size(); a++){
                                arrayList.get(a).setBoolBookmark(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolBookmark(true);
                            viewHolder.ivSelectBookmark.setImageResource(R.drawable.select_list);
                        }


                    }
                }



            }
        });

        viewHolder.addBookmarkListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code 0 is sent before the dialog opens, whatever the dialog later returns.
                if (mListener != null){
                    mListener.returnData(0);
                }

                PopUpMainAddBookmarkListDialogFragment.Listener listener = new PopUpMainAddBookmarkListDialogFragment.Listener() {
                    @Override
                    public void returnData(ParseObject parseObject) {

                        // A null result is reported as code 1. Otherwise the object's "name" fills
                        // all three name fields, so the new row shows the same text in any locale.
                        if (parseObject != null){
                            Bookmark bookmark = new Bookmark();
                            bookmark.setListId(parseObject.getObjectId());

                            if (parseObject.containsKey("name")){
                                bookmark.setListName(parseObject.getString("name"));
                                bookmark.setListNameZh(parseObject.getString("name"));
                                bookmark.setListNameEn(parseObject.getString("name"));
                            }

                            // The new list starts selected, so the default is forced on as well,
                            // and the entry is placed just before the last element. Example:
                            // [default, A, add] of size 3 becomes [default, A, New, add].
                            bookmark.setBoolBookmark(true);
                            arrayList.get(0).setBoolBookmark(true);
                            arrayList.add(arrayList.size()-1, bookmark);

                            mAdapter.notifyDataSetChanged();


                        }else {
                            if (mListener != null){
                                mListener.returnData(1);
                            }
                        }



                    }
                };
                // Passes size()-1, the number of elements before the last one; for the
                // three-element example above that is 2.
                PopUpMainAddBookmarkListDialogFragment popUpMainAddBookmarkListDialogFragment = PopUpMainAddBookmarkListDialogFragment.newInstance(arrayList.size()-1);
                popUpMainAddBookmarkListDialogFragment.setListener(listener);

                // mContext must really be the named activity, or the cast throws
                // ClassCastException.
                if (strActivity.equals("MainPageActivity")){
                    popUpMainAddBookmarkListDialogFragment.show(((MainPageActivity) mContext).getSupportFragmentManager(), "add bookmark list");
                }else if (strActivity.equals("ShopInfoActivity")){
                    popUpMainAddBookmarkListDialogFragment.show(((ShopInfoActivity) mContext).getSupportFragmentManager(), "add bookmark list");
                }else if (strActivity.equals("MealScrollViewActivity")){
                    popUpMainAddBookmarkListDialogFragment.show(((MealScrollViewActivity) mContext).getSupportFragmentManager(), "add bookmark list");
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the four views of fragment_handle_bookmark_item looked up once per row. A bound row
     * shows either selectBookmarkLayout or addBookmarkListLayout, never both.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvListName;
        public ImageView ivSelectBookmark;

        public RelativeLayout selectBookmarkLayout;
        public RelativeLayout addBookmarkListLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            tvListName = itemView.findViewById(R.id.bookmark_list_name_item);
            selectBookmarkLayout = itemView.findViewById(R.id.select_bookmark_layout);
            addBookmarkListLayout = itemView.findViewById(R.id.add_bookmark_list_layout);
            ivSelectBookmark = itemView.findViewById(R.id.select_bookmark_image_item);

        }
    }




}

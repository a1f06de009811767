/*
 * Shows bookmark lists from a shared LinkedList as RecyclerView rows, each with a name picked by
 * the device language and a shop count in parentheses. A click opens the list's detail in
 * BookmarkActivity. A long click opens a menu dialog whose rename and delete choices open further
 * dialogs, and those call the Parse backend to refresh or remove the list. Drag moves swap entries
 * in the same list and, on the first move, switch the host into drag mode; the host later clears
 * boolStartDrag through setBoolStartDrag. The Context passed in must be a BookmarkActivity,
 * because the click, long-click, dialog and drag paths all cast it.
 */
package com.obnovo.menu.ui.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.ItemTouchHelper.ItemTouchHelperAdapter;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Resources mResources;

    private Context mContext;
    /**
     * The caller's list itself, held by reference, so swaps and removals made here also change the
     * host's data.
     */
    LinkedList<Bookmark> arrayList = null;
    /**
     * Either font may be null; onBindViewHolder checks for null and otherwise leaves the row's own
     * typeface in place.
     */
    private Typeface tfNotoSansLight, tfRobotoLight;
    /**
     * Always this adapter; the anonymous Parse callbacks use it to call notifyDataSetChanged.
     */
    private BookmarkListAdapter mAdapter;
    /**
     * True once a row has been dragged; the host's "done" stores the new order and clears it.
     */
    private boolean boolStartDrag = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvListName;
        public TextView tvListNum;
        public View rootView;
        public ViewHolder(View v) {
            super(v);
            tvListName = (TextView) v.findViewById(R.id.bookmark_list_name);
            tvListNum = (TextView) v.findViewById(R.id.bookmark_list_num);
            rootView = v.findViewById(R.id.root_view);
        }
    }

    /**
     * Both fonts are looked up once here through FontCache, by names held in string resources, and
     * not again on every bind.
     */
    public BookmarkListAdapter(Context mContext, LinkedList<Bookmark> arrayList) {
        this.mContext = mContext;
        this.mAdapter=this;
        this.arrayList=arrayList;

        this.mResources = mContext.getResources();
        tfNotoSansLight = FontCache.get(this.mContext.getString(R.string.noto_sans_light), this.mContext);
        tfRobotoLight = FontCache.get(this.mContext.getString(R.string.roboto_light), this.mContext);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BookmarkListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_list_row, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        String language = Locale.getDefault().getLanguage();
        // Only the language code "zh" picks the Chinese name; any other language picks the English
        // one, and an empty localized name falls back to getListName.
        if (language.equals("zh")) {
            if(arrayList.get(position).getListNameZh().length()>0)
                viewHolder.tvListName.setText(arrayList.get(position).getListNameZh());
            else
                viewHolder.tvListName.setText(arrayList.get(position).getListName());
        } else {
            if(arrayList.get(position).getListNameEn().length()>0)
                viewHolder.tvListName.setText(arrayList.get(position).getListNameEn());
            else
                viewHolder.tvListName.setText(arrayList.get(position).getListName());
        }
        // A list with 3 shops shows "(3)".
        viewHolder.tvListNum.setText("("+arrayList.get(position).getShopCount()+")");

        int currentapiVersion = Build.VERSION.SDK_INT;

        // A throwaway TextView measures the count text at 19sp, with 0.05 letter spacing on
        // Lollipop and later, because the real count view may not be measured yet during bind.
        TextView tv_temp = new TextView(mContext);
        tv_temp.setText("("+arrayList.get(position).getShopCount()+")");
        tv_temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)19);
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP){
            tv_temp.setLetterSpacing((float) 0.05);
        }
        // A measure spec of 0 means UNSPECIFIED, so the result is the text's natural one-line
        // width.
        tv_temp.measure(0, 0);
        int tvShopCountWidth = tv_temp.getMeasuredWidth();

        int screenWidth=mContext.getResources().getDisplayMetrics().widthPixels;
        // The name is capped so it leaves room for the count. For example, a 1080px screen, a 90px
        // count and 20dp at density 3 (60px) give a 930px maximum.
        viewHolder.tvListName.setMaxWidth(screenWidth
                - tvShopCountWidth
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float)20,
                mContext.getResources().getDisplayMetrics()
        ));

        // The font follows the same language test as the name, so Chinese names get Noto Sans
        // Light and others get Roboto Light.
        if(language.equals("zh")){// 假如是中文
            if(tfNotoSansLight != null){
                viewHolder.tvListName.setTypeface(tfNotoSansLight);
            }
        }else{
            if(tfRobotoLight != null){
                viewHolder.tvListName.setTypeface(tfRobotoLight);
            }
        }

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time, because it can be -1 (no position) or
                // point past the end after rows were removed since binding.
                if(viewHolder.getAdapterPosition()>=0 && viewHolder.getAdapterPosition()<arrayList.size()) {
                    ((BookmarkActivity) mContext).showBookmarkDetail(arrayList.get(viewHolder.getAdapterPosition()).getListId(), arrayList.get(viewHolder.getAdapterPosition()).getShopCount());
                }
            }
        });

        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(viewHolder.getAdapterPosition()>=0 && viewHolder.getAdapterPosition()<arrayList.size()) {
                    // The default list is recognised by its stored name in English or Chinese. It
                    // cannot be renamed or deleted, so only a toast is shown.
                    if (arrayList.get(viewHolder.getAdapterPosition()).getListName().equals("My Bookmarks") || arrayList.get(viewHolder.getAdapterPosition()).getListName().equals("我的收藏")) {
                        MenuUtils.toast(mContext, mContext.getString(R.string.bookmark_delete_my_bookmark));
                    }else{

                        PopUpBookmarkListDialogFragment.Listener controlBookmarkListListener=new PopUpBookmarkListDialogFragment.Listener() {
                            @Override
                            public void returnData(int result) {
                                // The menu dialog returns 0 for rename and 1 for delete; any other
                                // result does nothing.
                                if(result==0){
                                    PopUpEditBookmarkListDialogFragment.Listener editBookmarkListListener = new PopUpEditBookmarkListDialogFragment.Listener() {
                                        @Override
                                        public void returnData(int result) {
                                            // A result of 0 from the edit dialog starts the
                                            // refresh; the dialog is handed the list id, and the
                                            // name is read back from the server rather than from
                                            // the dialog.
                                            if (result == 0) {
                                                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                                    // The Bookmark object is taken before the async
                                                    // fetch, so the fetched name lands on that object
                                                    // even if the rows reorder meanwhile.
                                                    final Bookmark bookmark = arrayList.get(viewHolder.getAdapterPosition());
                                                    ParseQuery<ParseObject> queryBookmarkList = ParseQuery.getQuery("BookmarkList");
                                                    queryBookmarkList.getInBackground(bookmark.getListId(), new GetCallback<ParseObject>() {
                                                        @Override
                                                        public void done(ParseObject object, ParseException e) {
                                                            if (e == null) {
                                                                // A missing "name" key or a failed fetch leaves the
                                                                // row unchanged.
                                                                if (object.containsKey("name")) {
                                                                    // Updates the renamed bookmark itself, wherever
                                                                    // its row now is.
                                                                    bookmark.setListName(object.getString("name"));
                                                                    // The server holds one name, so it overwrites both
                                                                    // localized names too and the language choice in
                                                                    // onBindViewHolder shows it either way.
                                                                    bookmark.setListNameEn(object.getString("name"));
                                                                    bookmark.setListNameZh(object.getString("name"));
                                                                    mAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    };

                                    if(viewHolder.getAdapterPosition()>=0 && viewHolder.getAdapterPosition()<arrayList.size()) {
                                        // The edit dialog is created only while the row still has
                                        // a valid position, and gets the list's current name and
                                        // id.
                                        PopUpEditBookmarkListDialogFragment popUpEditBookmarkListDialogFragment = PopUpEditBookmarkListDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getListName(), arrayList.get(viewHolder.getAdapterPosition()).getListId());
                                        popUpEditBookmarkListDialogFragment.setListener(editBookmarkListListener);
                                        popUpEditBookmarkListDialogFragment.show(((BookmarkActivity) mContext).getSupportFragmentManager(), "edit bookmark list");
                                    }
                                }else if(result==1){

                                    PopUpDeleteBookmarkListDialgoFragment.Listener deleteBookmarkListListener = new PopUpDeleteBookmarkListDialgoFragment.Listener() {
                                        @Override
                                        public void returnData(int result) {
                                            // The list object is deleted first, and its
                                            // BookmarkDetail entries for the current user only
                                            // after that succeeds. Failures of individual entry
                                            // deletes are ignored.
                                            if (result == 0) {
                                                final Bookmark bookmark = arrayList.get(viewHolder.getAdapterPosition());
                                                ParseQuery<ParseObject> queryBookmarkList = ParseQuery.getQuery("BookmarkList");
                                                // The list is fetched by id first, because
                                                // deleteInBackground needs the ParseObject itself.
                                                queryBookmarkList.getInBackground(bookmark.getListId(), new GetCallback<ParseObject>() {
                                                    @Override
                                                    public void done(ParseObject object, ParseException e) {
                                                        if (e == null) {

                                                            final ParseObject bookmarkList = object;

                                                            bookmarkList.deleteInBackground(new DeleteCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    if (e == null) {
                                                                        // The deleted bookmark is removed only after the
                                                                        // server delete succeeds, wherever its row now is.
                                                                        arrayList.remove(bookmark);
                                                                        mAdapter.notifyDataSetChanged();
                                                                        ParseQuery<ParseObject> queryBookmarkDetail = ParseQuery.getQuery("BookmarkDetail");
                                                                        // Only the detail entries of this list that belong
                                                                        // to the signed-in user are matched.
                                                                        queryBookmarkDetail.whereEqualTo("listId", bookmark.getListId());
                                                                        queryBookmarkDetail.whereEqualTo("user", ParseUser.getCurrentUser());
                                                                        queryBookmarkDetail.findInBackground(new FindCallback<ParseObject>() {
                                                                            @Override
                                                                            public void done(List<ParseObject> objects, ParseException e) {
                                                                                if (e == null) {
                                                                                    // Each entry is deleted with no callback, so the
                                                                                    // loop does not wait for one delete before starting
                                                                                    // the next.
                                                                                    for (int i = 0; i < objects.size(); ++i) {
                                                                                        objects.get(i).deleteInBackground();
                                                                                    }
                                                                                }

                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    };

                                    // The delete dialog shows the list's name so the choice can be
                                    // confirmed.
                                    PopUpDeleteBookmarkListDialgoFragment popUpDeleteBookmarkListDialgoFragment = PopUpDeleteBookmarkListDialgoFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).getListName());
                                    popUpDeleteBookmarkListDialgoFragment.setListener(deleteBookmarkListListener);
                                    popUpDeleteBookmarkListDialgoFragment.show(((BookmarkActivity) mContext).getSupportFragmentManager(), "edit bookmark list");
                                }
                            }
                        };
                        PopUpBookmarkListDialogFragment popUpBookmarkListDialogFragment = new PopUpBookmarkListDialogFragment();
                        popUpBookmarkListDialogFragment.setListener(controlBookmarkListListener);
                        // The menu dialog is shown from the activity's support FragmentManager,
                        // which is why the context must be a BookmarkActivity.
                        popUpBookmarkListDialogFragment.show(((BookmarkActivity) mContext).getSupportFragmentManager(), "bookmark list");
                    }
                }
                // Returning true marks the long click as consumed, so no ordinary click follows
                // when the finger lifts.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so removals made through arrayList must be
        // followed by a notify call.
        return arrayList.size();
    }

    /**
     * The host sets this back to false after saving the order, so the next drag calls setStartDrag
     * again.
     */
    public void setBoolStartDrag(boolean boolStartDrag) {
        this.boolStartDrag = boolStartDrag;
    }

    /**
     * Moves the dragged list one row; the first move puts the host into drag mode, whose "done"
     * saves the shown order as sortIndex.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are rejected with false, and the list is left unchanged.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= arrayList.size() || toPosition >= arrayList.size()) {
            return false;
        }
        // A swap matches a one-row move: moving 0 to 1 in [A, B, C] gives [B, A, C]. A longer move
        // is expected to arrive as a series of such steps.
        Collections.swap(arrayList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Only the first move of a drag notifies the host; later moves only swap.
        if (!boolStartDrag) {
            boolStartDrag = true;
            ((BookmarkActivity) mContext).setStartDrag();
        }
        return true;
    }

    /**
     * Lists are deleted through the delete dialog, so a dismissed row is shown again.
     */
    @Override
    public void onItemDismiss(int position) {
        // Rebinding the row puts a swiped-away row back in place, since nothing was removed from
        // the list.
        notifyItemChanged(position);
    }
}

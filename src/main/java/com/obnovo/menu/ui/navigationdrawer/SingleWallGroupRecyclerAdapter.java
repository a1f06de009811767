/*
 * Shows a list of wall groups, each in its own nested vertical RecyclerView of Wallinfo items
 * driven by a SingleWallGroupItemRecyclerAdapter. Binding a group builds its layout manager and
 * item adapter and stores both on the WallGroupInfo, so the scroll listener and queryMorePhoto
 * reach them later through arrayList. Scrolling an inner list updates the activity's sliding index
 * and top shadow and this row's scroll-up button. The first downward scroll of a group with a meal
 * and more than two photos fetches that meal's photos from Parse, appends unseen ones plus subject
 * and add-photo entries, and refreshes the inner list.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.res.Resources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SingleWallGroupRecyclerAdapter extends RecyclerView.Adapter<SingleWallGroupRecyclerAdapter.ViewHolder>
{
    /**
     * Holds one group's inner list and the scroll-up card, which is shown only once the inner list
     * has been scrolled down to its last item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public RecyclerView recyclerView;
        public CardView btnScrollUp;

        public ViewHolder(View view)
        {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.group_recyclerview);
            btnScrollUp = (CardView) view.findViewById(R.id.scroll_up_button);
        }
    }

    private Context mContext;
    private SingleWallGroupRecyclerAdapter mAdapter;
    /**
     * One-shot pending scroll set by setScrollIndex and consumed when the first group is bound;
     * scrollIndex is an item index inside that group's inner list.
     */
    private boolean boolScrollToCertainIndex = false;
    private int scrollIndex = 0;
    LinkedList<WallGroupInfo> arrayList = null;
    /**
     * One pool shared by every inner RecyclerView, so item views scrolled out of one group can be
     * reused by another group without inflating new ones.
     */
    private RecyclerView.RecycledViewPool mSharedPool =
            new RecyclerView.RecycledViewPool();
    private Resources mResources;

    public SingleWallGroupRecyclerAdapter(Context context, LinkedList<WallGroupInfo> list)
    {
        // The context is later cast to SearchPhotoPageViewActivity in the scroll listener and
        // query callback, so any other Context type throws ClassCastException there.
        mContext = context;
        mAdapter =this;
        arrayList = list;
        mResources = context.getResources();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_group_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        Log.d("MENU", "tag_start_index = reset");
        // A fresh layout manager and item adapter are created on every bind and written back onto
        // the group, replacing earlier ones; the scroll listener and queryMorePhoto read them
        // through arrayList rather than from the view holder.
        arrayList.get(position).linearLayoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        viewHolder.recyclerView.setLayoutManager(arrayList.get(position).linearLayoutManager);
        viewHolder.recyclerView.setRecycledViewPool(mSharedPool);
        arrayList.get(position).singleWallGroupItemRecyclerAdapter =
                new SingleWallGroupItemRecyclerAdapter(mContext, arrayList.get(position).getWallinfoLinkedList());
        viewHolder.recyclerView.setAdapter(arrayList.get(position).singleWallGroupItemRecyclerAdapter);
        arrayList.get(position).singleWallGroupItemRecyclerAdapter.notifyDataSetChanged();
        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        Log.d("MENU", "tag_start_index group = " + arrayList.get(position).singleWallGroupItemRecyclerAdapter.get_tag_start_index()
                + ", position = " + position);

        // Reset on every bind because the holder may be recycled from a group whose button was
        // visible.
        viewHolder.btnScrollUp.setVisibility(View.GONE);

        // Holders are recycled across groups, so listeners from earlier binds must be removed or
        // each bind would stack another listener on the same list.
        viewHolder.recyclerView.clearOnScrollListeners();
        viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int siindex;

                if(dy > 0)
                {
                    ((SearchPhotoPageViewActivity)mContext).showTopShadow();
                }

                // getAdapterPosition is re-read on each event instead of the bind-time position,
                // since rows may have moved; it returns -1 while the holder is not bound, which
                // this range check skips.
                if(viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    ViewHolder temp = viewHolder;
                    arrayList.get(viewHolder.getAdapterPosition()).setScrollDistance(dy);

                    // The group's stored scroll distance is updated with dy first; the shadow is
                    // hidden only when that stored value reads zero afterwards.
                    if(arrayList.get(viewHolder.getAdapterPosition()).getScrollDistance() == 0)
                    {
                        ((SearchPhotoPageViewActivity)mContext).hideTopShadow();
                    }


                    // With two children, the second one counts once its top is within half the
                    // screen height. Example on a 1920 px display: a top of 500 is under 960, so
                    // the index is first visible + 1; a top of 1200 keeps first visible; a top of
                    // 0 also keeps first visible.
                    if(temp.recyclerView.getChildCount() == 2)
                    {
                        // Two items visible: pick the second one once it covers more than half the screen
                        int nTop = 0;

                        if (temp.recyclerView.getChildAt(1) != null)
                            nTop = temp.recyclerView.getChildAt(1).getTop();

                        if (nTop != 0)
                        {
                            if (Math.abs(nTop) < mResources.getDisplayMetrics().heightPixels / 2)
                            {
                                siindex = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition() + 1;
                                ((SearchPhotoPageViewActivity)mContext).showSlidingIndex(siindex);
                            }
                            else
                            {
                                siindex = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition();
                                ((SearchPhotoPageViewActivity)mContext).showSlidingIndex(siindex);
                            }
                        }
                        else
                        {
                            siindex = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition();
                            ((SearchPhotoPageViewActivity)mContext).showSlidingIndex(siindex);
                        }
                    }
                    else if(temp.recyclerView.getChildCount() == 1)
                    {
                        siindex = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition();
                        ((SearchPhotoPageViewActivity)mContext).showSlidingIndex(siindex);
                    }
                    else if(temp.recyclerView.getChildCount() == 3)
                    {
                        siindex = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition() + 1;
                        ((SearchPhotoPageViewActivity)mContext).showSlidingIndex(siindex);
                    }

                    // The button shows only while scrolling down in a group with more than one
                    // item and the last item is on screen. Example: 3 visible children starting at
                    // position 7 of 10 gives 3 + 7 = 10 >= 10, so it becomes visible.
                    if(dy > 0 && arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize() > 1)
                    {
                        int visibleItemCount = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.getChildCount();
                        int totalItemCount = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.getItemCount();
                        int firstVisibleItemPosition = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition();

                        if(visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        {
                            viewHolder.btnScrollUp.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.btnScrollUp.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        viewHolder.btnScrollUp.setVisibility(View.GONE);
                    }

                    // Loads the meal's remaining photos at most once per group: the flag is set
                    // before the call, so further scroll events during or after the query do not
                    // start another one.
                    if(dy > 0 && arrayList.get(viewHolder.getAdapterPosition()).getPhotoCount() > 2
                            && arrayList.get(viewHolder.getAdapterPosition()).getMealObject() != null
                            && !arrayList.get(viewHolder.getAdapterPosition()).isBoolQueryMorePhoto())
                    {
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolQueryMorePhoto(true);
                        queryMorePhoto(viewHolder.getAdapterPosition());
                    }

                }
            }
        });

        // Jumping back to the top hides the button at once; the next downward scroll decides again
        // whether it shows.
        viewHolder.btnScrollUp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                viewHolder.recyclerView.scrollToPosition(0);
                viewHolder.btnScrollUp.setVisibility(View.GONE);
            }
        });

        // Applies the pending scroll only when the first group is bound and the index lies inside
        // its inner list; the flag is cleared only after the scroll, so an out-of-range index
        // stays pending.
        if(position == 0 && boolScrollToCertainIndex && scrollIndex >= 0 && scrollIndex < arrayList.get(0).getWallInfoListSize())
        {
            viewHolder.recyclerView.scrollToPosition(scrollIndex);
            boolScrollToCertainIndex = false;
        }
    }

    /**
     * Runs asynchronously; the position is captured now and only bounds-checked in the callback,
     * and every append happens on the WallGroupInfo at that index followed by one
     * notifyDataSetChanged on its item adapter.
     */
    public void queryMorePhoto(final int position)
    {
        Log.d("MENU", "query more photo");
        // Reads the meal's "photos" relation with the user and restaurant pointers included,
        // oldest first, restricted to the listed keys.
        ParseQuery strParseQuery = arrayList.get(position).getMealObject().getRelation("photos").getQuery();
        strParseQuery.include("user");
        strParseQuery.include("restaurantPointer");
        strParseQuery.orderByAscending("createdAt");
        strParseQuery.selectKeys(Arrays.asList("subject", "user.displayName", "user.profilePictureMedium", "categoryString",
                "userCreatedCategoryString", "restaurantPointer.verified", "image", "video", "restaurant", "photoDescription",
                "likeCount", "commentCount", "favoriteCount", "iOS_photoDescription",
                "photoDescriptionExt", "categoryString_en", "hasServiceFee", "sortIndex"));
        strParseQuery.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> list, ParseException e)
            {
                if(e == null && position >= 0 && position < arrayList.size())
                {
                    ArrayList<String> strSavedId = new ArrayList<>();
                    ArrayList<String> strQueryId = new ArrayList<>();

                    // Collects object ids of photos already in the group so fetched photos already
                    // shown are not added twice; entries without a photo object are skipped.
                    for(int x = 0; x < arrayList.get(position).getWallInfoListSize(); x++)
                    {
                        if(arrayList.get(position).getWallinfoLinkedList().get(x).get_photo_object() != null)
                            strSavedId.add(arrayList.get(position).getWallinfoLinkedList().get(x).get_photo_object().getObjectId());
                    }

                    // Custom ordering is used only if every fetched photo has sortIndex; if any
                    // lacks it the createdAt order from the query is kept.
                    boolean boolAllHaveSortIndex = true;

                    for(int i = 0; i < list.size(); i++)
                    {
                        if(!list.get(i).containsKey("sortIndex"))
                        {
                            boolAllHaveSortIndex = false;
                        }
                    }

                    if(boolAllHaveSortIndex)
                    {
                        // Swap sort ascending by sortIndex. Example: 3,1,2 becomes 1,3,2 on the
                        // first pass (3 > 1 swaps, 1 > 2 does not), then 1,2,3 on the second (3 >
                        // 2 swaps).
                        for(int xx = 0; xx < list.size(); xx++)
                        {
                            ParseObject FirstValeopbject;
                            for(int yy = xx + 1; yy < list.size(); yy++)
                            {
                                if(list.get(xx).getInt("sortIndex") > list.get(yy).getInt("sortIndex"))
                                {
                                    FirstValeopbject = list.get(xx);
                                    list.set(xx, list.get(yy));
                                    list.set(yy, FirstValeopbject);
                                }
                            }
                        }
                    }

                    for(int xx = 0; xx < list.size(); xx++)
                    {
                        strQueryId.add(list.get(xx).getObjectId());
                        if(boolAllHaveSortIndex)
                        {
                            Log.d("MENU", "sortIndex = " + list.get(xx).getInt("sortIndex"));
                        }
                    }

                    // strQueryId was filled in the same order as list, so index i refers to the
                    // same photo in both; only ids missing from strSavedId are turned into views
                    // by the activity and appended.
                    for (int i = 0; i < list.size(); i++)
                    {
                        if(strSavedId.indexOf(strQueryId.get(i)) == -1)
                        {
                            Wallinfo wallinfo;
                            wallinfo = ((SearchPhotoPageViewActivity) mContext).createContentView(list.get(i),
                                    position, arrayList.get(position).getStrMealId());
                            arrayList.get(position).addWallInfo(wallinfo);
                        }
                    }
                }
                else if(e != null)
                {
                    Log.d("MENU", "error = " + e.getMessage());
                }

                // This block and the add-photo block below run even when the query failed, as long
                // as the position is still in range.
                if(position >= 0 && position < arrayList.size())
                {
                    boolean boolSubject = false;
                    String strSubject = "";

                    // Keeps the subject of the last item that has one; a subject entry is appended
                    // only if that text is non-empty.
                    for(int i = 0; i < arrayList.get(position).getWallInfoListSize(); i++)
                    {
                        if (arrayList.get(position).getWallinfoLinkedList().get(i).get_photo_object() != null && arrayList.get(position).getWallinfoLinkedList().get(i).get_photo_object().containsKey("subject")) {
                            strSubject = arrayList.get(position).getWallinfoLinkedList().get(i).get_photo_object().getString("subject");
                            boolSubject = true;
                        }
                    }


                    if (boolSubject && strSubject.length() > 0)
                    {
                        Wallinfo wallinfo = new Wallinfo();
                        wallinfo.setBoolToSubject(true);
                        wallinfo.setStrSubject(strSubject);
                        arrayList.get(position).addWallInfo(wallinfo);
                    }
                }

                ////檢查是不是自己的meal，是的話就加上新增photo的section
                if(position >= 0 && position < arrayList.size() && arrayList.get(position).getStrUserId().equals(ParseUser.getCurrentUser().getObjectId()))
                {
                    Wallinfo wallinfo = new Wallinfo();
                    wallinfo.setBoolAddPhoto(true);
                    wallinfo.set_shop_name(arrayList.get(position).getStrShopName());
                    wallinfo.setStrShopId(arrayList.get(position).getStrShopId());
                    wallinfo.setStrMealID(arrayList.get(position).getStrMealId());
                    arrayList.get(position).addWallInfo(wallinfo);
                }

                // The item adapter is set during binding, so a group that was never bound has none
                // and is not refreshed here.
                if(position >= 0 && position < arrayList.size() && arrayList.get(position).singleWallGroupItemRecyclerAdapter != null)
                    arrayList.get(position).singleWallGroupItemRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only records the target; nothing is scrolled until the first group is next bound, so the
     * caller must trigger a rebind for it to take effect.
     */
    public void setScrollIndex(int scrollStartIndex){
        scrollIndex = scrollStartIndex;
        boolScrollToCertainIndex = true;
    }

    @Override
    public int getItemCount() {
        // One row per group; arrayList comes straight from the constructor argument and is not
        // copied, so the caller's later changes to it show up here.
        return arrayList.size();
    }
}

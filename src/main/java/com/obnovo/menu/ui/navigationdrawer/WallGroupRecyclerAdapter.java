/*
 * Shows a vertical list of meal groups, where each row is either a tutorial card or a nested
 * vertical list built from that group's Wallinfo list. Binding creates a new LinearLayoutManager
 * and WallGroupItemRecyclerAdapter for the group and stores both on its WallGroupInfo, so the
 * scroll listener and queryMorePhoto can later read the visible position and refresh that nested
 * list. While the nested list scrolls, the listener reports the current item to the hosting
 * MainPageActivity for its sliding index and top shadow, and shows a scroll-up button at the end.
 * On a downward scroll of a group with more than two photos, it starts queryMorePhoto once per
 * group flag. The query appends photos not yet listed, then a subject row, then an add-photo row
 * for the owner. The context must be a MainPageActivity, because the listeners and the callback
 * cast it.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class WallGroupRecyclerAdapter extends
        RecyclerView.Adapter<WallGroupRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private Resources mResources;

    /**
     * Held by reference from the constructor argument, so the caller and this adapter share one
     * list, and adapter positions index straight into it.
     */
    LinkedList<WallGroupInfo> arrayList = null;

    private WallGroupRecyclerAdapter mAdapter;

    //font
    private Typeface tfNotoSansMedium;

    //shared pool for the nested recycler views
    private RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();


    public WallGroupRecyclerAdapter(Context context, LinkedList<WallGroupInfo> al) {
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = al;
        mResources = mContext.getResources();

        // Loaded once per adapter and reused for the intro title and start text on every bind.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                         int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_group_view, viewGroup, false);
        return new ViewHolder(view);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {


        // Intro rows hide the nested list and scroll-up button. Intro count 0 shows the start
        // card, with the user's display name appended to the title when the user has one, and 1
        // shows the post tutorial. For any other count neither branch runs, so the texts and the
        // two layouts keep whatever an earlier bind of this recycled holder set.
        if (arrayList.get(i).isBoolIntro()) {
            viewHolder.introLayout.setVisibility(View.VISIBLE);
            viewHolder.btnScrollUp.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.GONE);

            if (arrayList.get(i).getIntroCount() == 0) {
                viewHolder.introStartLayout.setVisibility(View.VISIBLE);
                viewHolder.tvIntroTitle.setText(mContext.getString(R.string.tutorial_intro_title));
                if (ParseUser.getCurrentUser().containsKey("displayName")) {
                    viewHolder.tvIntroTitle.append(ParseUser.getCurrentUser().getString("displayName"));
                }
                viewHolder.tvIntroTitle.setTypeface(tfNotoSansMedium);

                viewHolder.tvIntroContent.setText(mContext.getString(R.string.tutorial_intro_content));
                viewHolder.postTutorialLayout.setVisibility(View.GONE);
            } else if (arrayList.get(i).getIntroCount() == 1) {
                viewHolder.introStartLayout.setVisibility(View.GONE);
                viewHolder.tvIntroTitle.setText(mContext.getString(R.string.tutorial_post_title));
                viewHolder.tvIntroTitle.setTypeface(tfNotoSansMedium);

                viewHolder.tvIntroContent.setText(mContext.getString(R.string.tutorial_post_content));
                viewHolder.postTutorialLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Normal rows show only the nested list, and the scroll-up button waits for the scroll
            // listener to reveal it.
            viewHolder.introLayout.setVisibility(View.GONE);
            viewHolder.btnScrollUp.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        }

        viewHolder.tvIntroStart.setTypeface(tfNotoSansMedium);

        // A fresh manager on each bind is stored on the group so that the scroll listener reads
        // findFirstVisibleItemPosition from the manager actually attached to this view.
        arrayList.get(i).linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(arrayList.get(i).linearLayoutManager);

        // One pool for all nested lists lets item views scrolled out of one group be reused by
        // another.
        viewHolder.recyclerView.setRecycledViewPool(mSharedPool);

        // The item adapter is also stored on the group so that queryMorePhoto can notify it after
        // appending rows.
        arrayList.get(i).wallGroupItemRecyclerAdapter = new WallGroupItemRecyclerAdapter(mContext, arrayList.get(i).getWallinfoLinkedList());
        viewHolder.recyclerView.setAdapter(arrayList.get(i).wallGroupItemRecyclerAdapter);
        arrayList.get(i).wallGroupItemRecyclerAdapter.notifyDataSetChanged();
        ((SimpleItemAnimator) viewHolder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        viewHolder.btnScrollUp.setVisibility(View.GONE);

        viewHolder.introStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainPageActivity) mContext).navToRecommendFollow();
            }
        });

        // Holders are rebound for other positions, so old listeners are removed first. Without
        // this, each bind would stack another listener and every scroll would run the logic
        // several times.
        viewHolder.recyclerView.clearOnScrollListeners();
        viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down shows the activity's top shadow, and the group's scroll distance
                // decides below when to hide it.
                if (dy > 0) {
                    ((MainPageActivity) mContext).showTopShadow();
                }

                // getAdapterPosition returns -1 while the holder is unbound or pending a layout
                // change, and the list may have shrunk, so every lookup below is guarded.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    arrayList.get(viewHolder.getAdapterPosition()).setScrollDistance(dy);

                    if (arrayList.get(viewHolder.getAdapterPosition()).getScrollDistance() == 0) {
                        ((MainPageActivity) mContext).hideTopShadow();
                    }

                    // The sliding index is chosen from how many children are laid out. With 3
                    // children it reports first visible plus one. With 1 child it reports first
                    // visible. With 2 children it uses the second child's top: if that is non-zero
                    // and within half the screen height (for example, top 700 on a 1920-pixel
                    // screen, under 960), the second item counts as current; otherwise the first
                    // does. Other child counts report nothing.
                    if (viewHolder.recyclerView.getChildCount() == 2) {

                        int topRecyclerTab;
                        if (viewHolder.recyclerView.getChildAt(1) != null) {
                            topRecyclerTab = viewHolder.recyclerView.getChildAt(1).getTop();
                        } else {
                            topRecyclerTab = 0;
                        }

                        if (topRecyclerTab != 0) {
                            if (Math.abs(topRecyclerTab) < mResources.getDisplayMetrics().heightPixels / 2) {
                                ((MainPageActivity) mContext).showSlidingIndex(arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition() + 1);
                            } else {
                                ((MainPageActivity) mContext).showSlidingIndex(arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition());
                            }
                        } else {
                            ((MainPageActivity) mContext).showSlidingIndex(arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition());
                        }

                    } else if (viewHolder.recyclerView.getChildCount() == 1) {
                        ((MainPageActivity) mContext).showSlidingIndex(arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition());
                    } else if (viewHolder.recyclerView.getChildCount() == 3) {
                        ((MainPageActivity) mContext).showSlidingIndex(arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition() + 1);
                    }

                    // The button appears when laid-out children plus first visible position reach
                    // the item count, meaning the last item is on screen. For example, 3 children
                    // with first visible 5 and 8 items gives 8 >= 8. Upward scrolls and groups
                    // with at most one row hide it.
                    if (dy > 0&&arrayList.get(viewHolder.getAdapterPosition()).getWallInfoListSize() > 1) {

                        int totalItemCount = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.getChildCount();
                        int itemCount = arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.getItemCount();

                        if (totalItemCount + arrayList.get(viewHolder.getAdapterPosition()).linearLayoutManager.findFirstVisibleItemPosition() >= itemCount ) {
                            viewHolder.btnScrollUp.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.btnScrollUp.setVisibility(View.GONE);
                        }

                    } else {
                        viewHolder.btnScrollUp.setVisibility(View.GONE);
                    }


                    // Extra photos are fetched only for groups with a meal object and more than
                    // two photos, and only on downward scrolls.
                    if (dy > 0&&arrayList.get(viewHolder.getAdapterPosition()).getPhotoCount() > 2&&arrayList.get(viewHolder.getAdapterPosition()).getMealObject() != null) {

                        if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolQueryMorePhoto()) {
                            // The flag is set before the query starts, so scroll events arriving
                            // while it is pending do not issue duplicate queries. Nothing in this
                            // adapter clears it.
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolQueryMorePhoto(true);

                            //start query photo here

                            queryMorePhoto(viewHolder.getAdapterPosition());
                        }
                    }

                }

            }
        });

        viewHolder.btnScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the first row without animation and hides the button at once, rather
                // than waiting for the next scroll event.
                viewHolder.recyclerView.scrollToPosition(0);
                viewHolder.btnScrollUp.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fetches every photo in the group's meal "photos" relation, oldest first, with user and
     * restaurant pointers included and only the listed keys loaded. It then merges the results
     * into the group's Wallinfo list in the background callback.
     */
    public void queryMorePhoto(final int position) {

        Log.d("MENU", "query more photo");
        ParseQuery<ParseObject> photoQuery = arrayList.get(position).getMealObject().getRelation("photos").getQuery();
        photoQuery.include("user");
        photoQuery.include("restaurantPointer");
        photoQuery.orderByAscending("createdAt");
        photoQuery.selectKeys(Arrays.asList("subject", "user.displayName", "user.profilePictureMedium", "categoryString", "userCreatedCategoryString", "restaurantPointer.verified", "image", "video", "restaurant", "photoDescription", "likeCount", "commentCount", "favoriteCount", "iOS_photoDescription", "photoDescriptionExt", "categoryString_en", "hasServiceFee", "sortIndex"));

        photoQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> photoObjects, ParseException e) {
                // The position was captured when the query started, and the list may have shrunk
                // since, so a stale index is dropped before any access.
                if (position < 0 || position >= arrayList.size()) {
                    return;
                }
                if (e == null) {
                    //object ids of the photos already shown, to skip duplicates
                    ArrayList<String> arrayOldObjectIDString = new ArrayList<String>();
                    ArrayList<String> arrayNewObjectIDString = new ArrayList<String>();

                    // Collects the object ids already shown. Rows without a photo object, such as
                    // subject or add-photo rows, are skipped.
                    for (int j = 0; j < arrayList.get(position).getWallInfoListSize(); j++) {
                        if (arrayList.get(position).getWallinfoLinkedList().get(j).get_photo_object() != null) {
                            arrayOldObjectIDString.add(arrayList.get(position).getWallinfoLinkedList().get(j).get_photo_object().getObjectId());
                        }
                    }

                    // Reordering by sortIndex happens only if every returned photo has one;
                    // otherwise the createdAt order from the query is kept. An empty result leaves
                    // the flag true, but the loops do nothing.
                    boolean boolSort = true;

                    for (int j = 0; j < photoObjects.size(); j++) {
                        if (!photoObjects.get(j).containsKey("sortIndex")) {
                            boolSort = false;
                        }
                    }

                    if (boolSort == true) {
                        // A pairwise exchange sort puts sortIndex in ascending order, and equal
                        // values are never swapped. For example, [3,1,2] becomes [1,3,2] after
                        // comparing 3 with 1, then [1,2,3] after comparing 3 with 2.
                        for (int a = 0; a < photoObjects.size(); a++) {
                            for (int b = a + 1; b < photoObjects.size(); b++) {
                                if (photoObjects.get(a).getInt("sortIndex") > photoObjects.get(b).getInt("sortIndex")) {
                                    ParseObject tmp = photoObjects.get(a);
                                    photoObjects.set(a, photoObjects.get(b));
                                    photoObjects.set(b, tmp);
                                }
                            }
                        }
                    }

                    for (int j = 0; j < photoObjects.size(); j++) {
                        if (boolSort) {
                            Log.d("MENU", "sortIndex = " + photoObjects.get(j).getInt("sortIndex"));
                        }
                        arrayNewObjectIDString.add(photoObjects.get(j).getObjectId());
                    }

                    // The id list is parallel to photoObjects, so index j matches in both. Only
                    // photos whose id was not shown before get a row from the activity, appended
                    // in sorted order.
                    for (int j = 0; j < photoObjects.size(); j++) {
                        if (arrayOldObjectIDString.indexOf(arrayNewObjectIDString.get(j)) == -1) {
                            //the photo is new item
                            Wallinfo newWallInfo = ((MainPageActivity) mContext).createContentView(photoObjects.get(j), position, arrayList.get(position).getStrMealId());

                            arrayList.get(position).addWallInfo(newWallInfo);
                        }

                    }

                } else {
                    Log.d("MENU", "error = " + e.getMessage());
                }

                //need to check the subject
                if (position >= 0&&position < arrayList.size()) {
                    // This runs even when the query failed. The subject comes from the last row
                    // whose photo has a "subject" key, and a subject row is appended only if that
                    // text is non-empty.
                    boolean boolSubject = false;
                    String subjectString = "";
                    for (int j = 0; j < arrayList.get(position).getWallInfoListSize(); j++) {

                        ParseObject photoObject = arrayList.get(position).getWallinfoLinkedList().get(j).get_photo_object();
                        if (photoObject != null) {
                            if (photoObject.containsKey("subject")) {
                                subjectString = photoObject.getString("subject");
                                boolSubject = true;
                            }
                        }
                    }

                    if (boolSubject&&subjectString.length() > 0) {
                        Wallinfo newSubject = new Wallinfo();
                        newSubject.setBoolToSubject(true);
                        newSubject.setStrSubject(subjectString);
                        arrayList.get(position).addWallInfo(newSubject);
                    }

                }

                // An add-photo row carrying the shop and meal ids is appended only when the
                // current user owns the group.
                if (position >= 0 && position < arrayList.size() && arrayList.get(position).getStrUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    Wallinfo newAddPhoto = new Wallinfo();
                    newAddPhoto.setBoolAddPhoto(true);
                    newAddPhoto.set_shop_name(arrayList.get(position).getStrShopName());
                    newAddPhoto.setStrShopId(arrayList.get(position).getStrShopId());
                    newAddPhoto.setStrMealID(arrayList.get(position).getStrMealId());
                    arrayList.get(position).addWallInfo(newAddPhoto);
                }

                // The nested adapter exists only once the row has been bound, so the refresh is
                // skipped otherwise.
                if (arrayList.get(position).wallGroupItemRecyclerAdapter != null) {
                    arrayList.get(position).wallGroupItemRecyclerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public CardView btnScrollUp;

        public RelativeLayout introLayout;
        public TextView tvIntroTitle;
        public TextView tvIntroContent;
        public TextView tvIntroStart;
        public RelativeLayout introStartLayout;
        public RelativeLayout postTutorialLayout;

        /**
         * Views are looked up once per holder here, so onBindViewHolder does no findViewById
         * calls.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            recyclerView = (RecyclerView) itemLayoutView.findViewById(R.id.group_recyclerview);
            btnScrollUp = (CardView) itemLayoutView.findViewById(R.id.scroll_up_button);
            introLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.intro_layout);
            tvIntroTitle = (TextView) itemLayoutView.findViewById(R.id.intro_title);
            tvIntroContent = (TextView) itemLayoutView.findViewById(R.id.intro_content);
            tvIntroStart = (TextView) itemLayoutView.findViewById(R.id.intro_start_text);
            introStartLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.intro_start_layout);
            postTutorialLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.post_tutorial_layout);

        }

    }


}

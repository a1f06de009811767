/*
 * Loads the dishes of one restaurant from Parse and shows them in a vertical list, or a no-dish
 * message when none can be shown. setView gets the restaurant from the host activity's "shop_id"
 * extra, reads its dish groups, and starts one photo query per named group. Each photo callback
 * fills that group's ShopDish and marks its slot in shopDishCheckList. checkShowShopDish runs
 * after every photo callback but acts only once all slots are true: it sorts dishes by photo
 * count, tries to give the first three rows distinct cover photos, and refreshes the adapter.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.LinkedList;
import java.util.List;

public class ShopDishFragment extends Fragment {

    /**
     * Set in onAttach, which the framework calls before onCreateView, where the adapter and layout
     * manager are built with it.
     */
    public Context mContext;
    public TextView tvNoDish;

    public RecyclerView mRecyclerView;
    /**
     * Holds one entry per dish group with a non-empty name, in query order until checkShowShopDish
     * reorders it. It is passed to the adapter while still empty, and the callbacks then fill and
     * reorder this same list object.
     */
    public LinkedList<ShopDish> shopDishList = new LinkedList<>();
    /**
     * Holds one flag per returned dish group, including skipped unnamed ones, so a group's loop
     * index is also its slot here. false means its photo query is still pending; true means it
     * finished, failed or was skipped.
     */
    public LinkedList<Boolean> shopDishCheckList = new LinkedList<>();
    public ShopDishRecyclerAdapter shopDishRecyclerAdapter;

    /**
     * The Restaurant row fetched in setView; the dish group, dish and photo queries all filter on
     * it.
     */
    public ParseObject restaurantObject;
    public String strShopID;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_shop_dish, container, false);

        tvNoDish = view.findViewById(R.id.tv_no_dish);

        mRecyclerView = view.findViewById(R.id.rv_shop_dish);
        shopDishRecyclerAdapter = new ShopDishRecyclerAdapter(mContext, shopDishList, true, false);
        LinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(shopDishRecyclerAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Loading starts only after the views are found, because every callback path writes to
        // tvNoDish or mRecyclerView.
        setView();

        return view;
    }

    /**
     * Runs three levels of background queries: the restaurant by ID, then its dish groups, then
     * one photo query per named group. A failure at either of the first two levels shows the
     * no-dish message instead of the list.
     */
    public final void setView(){
        strShopID = getActivity().getIntent().getStringExtra("shop_id");

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Restaurant");
        query.getInBackground(strShopID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null){
                    restaurantObject = object;

                    ParseQuery<ParseObject> dishQueryGroup = ParseQuery.getQuery("DishesGroup");
                    dishQueryGroup.whereEqualTo("restaurant", restaurantObject);
                    // Groups come back most-counted first, limited to rows that have a name and a
                    // count above zero, at most 1000 per call.
                    dishQueryGroup.orderByDescending("count");
                    dishQueryGroup.whereExists("name");
                    dishQueryGroup.whereGreaterThan("count", 0);
                    dishQueryGroup.setLimit(1000);
                    dishQueryGroup.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> dishesGroupList, ParseException e) {
                            if (e == null){
                                // Both lists are cleared together so that slot positions in
                                // shopDishCheckList line up with the new group list.
                                shopDishList.clear();
                                shopDishCheckList.clear();
                                for (int i = 0 ; i < dishesGroupList.size() ; i++){
                                    // A group whose name is empty gets no ShopDish and no photo
                                    // query; the else branch marks its slot true at once so it
                                    // never holds back completion.
                                    if (dishesGroupList.get(i).containsKey("name") && dishesGroupList.get(i).getString("name").length() > 0){
                                        // Captures i for the photo callback, which runs after the
                                        // loop has moved on. It indexes shopDishCheckList, not
                                        // shopDishList, because skipped groups leave no entry in
                                        // shopDishList.
                                        final int tempIndex = i;
                                        shopDishCheckList.add(false);

                                        final ShopDish shopDish = new ShopDish();
                                        shopDish.setStrDishName(dishesGroupList.get(i).getString("name"));
                                        shopDish.setDishCount(dishesGroupList.get(i).getInt("count"));

                                        if(dishesGroupList.get(i).containsKey("price")){
                                            // The price is stored as text; for example a price of
                                            // 120 becomes "120". Without a price field the setter
                                            // is not called.
                                            shopDish.setDishPrice("" + dishesGroupList.get(i).getNumber("price"));
                                        }

                                        if (dishesGroupList.get(i).containsKey("currency")){
                                            shopDish.setStrCurrency(dishesGroupList.get(i).getString("currency"));
                                        }
                                        shopDishList.add(shopDish);

                                        // Photos are matched through Dishes rows of this
                                        // restaurant whose name equals the group name, so a group
                                        // gathers photos from every dish row that shares its name.
                                        ParseQuery<ParseObject> dishQuery = ParseQuery.getQuery("Dishes");
                                        dishQuery.whereEqualTo("restaurantPtr", restaurantObject);
                                        dishQuery.whereEqualTo("name", dishesGroupList.get(i).getString("name"));

                                        ParseQuery<ParseObject> photoQuery = ParseQuery.getQuery("Photo");
                                        photoQuery.whereMatchesQuery("dishes", dishQuery);
                                        // The most-liked photo comes first, and index 0 of the
                                        // result supplies the cover below.
                                        photoQuery.orderByDescending("likeCount");
                                        photoQuery.findInBackground(new FindCallback<ParseObject>() {
                                            @Override
                                            public void done(List<ParseObject> photoList, ParseException e) {
                                                if(e == null){
                                                    for (int x = 0 ; x < photoList.size() ; x++){

                                                        // Only photos with an image enter the ID, URL and
                                                        // video lists. All three are appended together, so
                                                        // index k in each refers to the same photo.
                                                        if (photoList.get(x).containsKey("image")){
                                                            shopDish.addPhotoID(photoList.get(x).getObjectId(), false);

                                                            ParseFile shopPhotoImageFile = (ParseFile) photoList.get(x).get("image");

                                                            shopDish.addPhotoUrl(shopPhotoImageFile.getUrl(), false);

                                                            if (photoList.get(x).containsKey("video")){
                                                                shopDish.addPhotoVideo(true);
                                                            }else {
                                                                shopDish.addPhotoVideo(false);
                                                            }
                                                        }
                                                    }

                                                    // The cover is the most-liked photo, and only if
                                                    // that photo has an image; otherwise no cover URL is
                                                    // set here.
                                                    if (photoList.size() > 0 && photoList.get(0).containsKey("image")){
                                                        ParseFile shopPhotoImageFile = (ParseFile) photoList.get(0).get("image");
                                                        shopDish.setStrPhotoUrl(shopPhotoImageFile.getUrl());
                                                    }

                                                    if (photoList.size() > 0 && photoList.get(0).containsKey("video")){
                                                        shopDish.setBoolVideo(true);
                                                    }

                                                    // The count includes photos without an image, so it
                                                    // can be larger than the size of the ID list.
                                                    shopDish.setPhotoCount(photoList.size());
                                                    // 代表此筆資料已fetch home photo結束
                                                    shopDishCheckList.set(tempIndex, true);
                                                    checkShowShopDish();
                                                }else {
                                                    // A failed photo query still marks its slot done, so
                                                    // one failure cannot stop the list from appearing.
                                                    // That dish gets no photos and no photo count from
                                                    // this call.
                                                    shopDishCheckList.set(tempIndex, true);
                                                    checkShowShopDish();
                                                }
                                            }
                                        });
                                    }else {
                                        shopDishCheckList.add(true);
                                    }
                                }
                                // When every group was skipped, no photo callback will ever call
                                // checkShowShopDish, so the empty state is shown here instead.
                                if (shopDishList.size() == 0){
                                    tvNoDish.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }else {
                                tvNoDish.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    });
                }else {
                    tvNoDish.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns without change while any slot is still false. Once all are true, it reorders
     * shopDishList and, for rows 1 and 2, replaces a cover that repeats the cover of a row above.
     * It then refreshes the adapter. Because every photo callback calls it, the work is done by
     * the call that follows the last pending slot turning true.
     */
    public final void checkShowShopDish(){
        boolean isComplete = true;
        for (int x = 0 ; x < shopDishCheckList.size() ; x++){
            if (shopDishCheckList.get(x) != true){
                isComplete = false;
                break;
            }
        }
        if (isComplete){
            if (shopDishList.size() > 0){

                // 先按照photo count做排序
                for (int i = 0 ; i < shopDishList.size() ; i++){
                    // Exchange sort into descending photo count: each pass leaves the largest
                    // remaining count at i. For example, counts [2, 5, 3] become [5, 2, 3] at i=0,
                    // then [5, 3, 2] at i=1. Equal counts keep no guaranteed order.
                    for (int x = i + 1; x < shopDishList.size() ; x++){
                        if (shopDishList.get(i).getPhotoCount() < shopDishList.get(x).getPhotoCount()){
                            ShopDish tempShopDish = shopDishList.get(x);
                            shopDishList.set(x, shopDishList.get(i));
                            shopDishList.set(i, tempShopDish);
                        }
                    }
                }
                /*
                 * 處理前三名的照片不能重複
                 */
                // 如果只有一種食物就不用跑多餘的迴圈
                if (shopDishList.size() > 1){
                    // 檢查前三
                    for (int y = 1 ; y < shopDishList.size() && y <= 2 ; y++){
                        // Only rows 1 and 2 are checked, each against every row above it by cover
                        // URL. duplicateIndex becomes y on the first match and otherwise stays -1.
                        int duplicateIndex = -1;
                        for (int x = 0 ; x < y ; x++){
                            if (shopDishList.get(y).getStrPhotoUrl().equals(shopDishList.get(x).getStrPhotoUrl())){
                                duplicateIndex = y;
                                break;
                            }
                        }
                        if (duplicateIndex != -1){
                            // 有重複照片，要找出同樣數量照片當中有沒有照片不重複的來交換，沒有就掉超出count邊界來交換
                            boolean isChange = false;

                            // When more than one photo is stored, the code first tries another
                            // photo of the same dish as its new cover.
                            if (shopDishList.get(duplicateIndex).getPhotoID().size() > 1){
                                // Index 0 holds the current clashing cover, so the search starts
                                // at 1.
                                for (int i = 1 ; i < shopDishList.get(duplicateIndex).getPhotoID().size() ; i++){
                                    // 先找到這項dish的其他照片
                                    String tempPotoID = shopDishList.get(duplicateIndex).getPhotoID().get(i);
                                    boolean isDuplicatePhotoID = false;
                                    for (int b = 0 ; b < y ; b++){
                                        // Compared against the first photo ID of earlier rows.
                                        // That ID is their cover only because a chosen replacement
                                        // is moved to index 0 below. A row whose photos have no
                                        // image holds no ID.
                                        if (!shopDishList.get(b).getPhotoID().isEmpty() && tempPotoID.equals(shopDishList.get(b).getPhotoID().get(0))){
                                            isDuplicatePhotoID = true;
                                            break;
                                        }
                                    }
                                    // 找處理前三照片之下，排名index照片不重複的來，交換上去
                                    if (!isDuplicatePhotoID){
                                        // The chosen photo becomes the cover and is swapped with
                                        // index 0 in all three parallel lists. This keeps them
                                        // aligned and keeps the cover first. For example, IDs [a,
                                        // b, c] with b chosen become [b, a, c].
                                        isChange = true;
                                        // 將此張照片放到裝排行好的陣列裡面
                                        shopDishList.get(duplicateIndex).setStrPhotoUrl(shopDishList.get(duplicateIndex).getPhotoUrl().get(i));
                                        shopDishList.get(duplicateIndex).setBoolVideo(shopDishList.get(duplicateIndex).getPhotoVideo().get(i));
                                        String tempUrl = shopDishList.get(duplicateIndex).getPhotoUrl().get(i);
                                        shopDishList.get(duplicateIndex).getPhotoUrl().set(i, shopDishList.get(duplicateIndex).getPhotoUrl().get(0));
                                        shopDishList.get(duplicateIndex).getPhotoUrl().set(0, tempUrl);
                                        String tempObjectID = shopDishList.get(duplicateIndex).getPhotoID().get(i);
                                        shopDishList.get(duplicateIndex).getPhotoID().set(i, shopDishList.get(duplicateIndex).getPhotoID().get(0));
                                        shopDishList.get(duplicateIndex).getPhotoID().set(0, tempObjectID);
                                        boolean tempVideo = shopDishList.get(duplicateIndex).getPhotoVideo().get(i);
                                        shopDishList.get(duplicateIndex).getPhotoVideo().set(i, shopDishList.get(duplicateIndex).getPhotoVideo().get(0));
                                        shopDishList.get(duplicateIndex).getPhotoVideo().set(0, tempVideo);

                                        break;
                                    }
                                }
                                // 尋找超越前三名count邊界照片不重複的來，交換上去
                                if (!isChange){
                                    // None of its own photos worked, so rows below are scanned for
                                    // one with the same dish count whose cover matches none of the
                                    // rows above duplicateIndex. The first such row is swapped
                                    // into place. The scan stops at the first row whose dish count
                                    // differs, and if none qualifies the duplicate stays.
                                    for (int x = duplicateIndex + 1 ; x < shopDishList.size() ; x++){
                                        // 沒有東西可以替換這張照片
                                        if (shopDishList.get(x).getDishCount() != shopDishList.get(duplicateIndex).getDishCount()){
                                            break;
                                        }

                                        // A value of -1 after the inner loop means row x's cover
                                        // matches none of the rows above duplicateIndex, so row x
                                        // can take that place.
                                        int noneDuplicateIndex = -1;
                                        for (int i = 0 ; i < duplicateIndex ; i++){
                                            if (shopDishList.get(x).getStrPhotoUrl().equals(shopDishList.get(i).getStrPhotoUrl())){
                                                noneDuplicateIndex = x;
                                                break;
                                            }
                                        }
                                        // The swap moves the clashing row down to x, which can
                                        // leave rows out of photo-count order.
                                        if (noneDuplicateIndex == -1){
                                            ShopDish tempShopDish = shopDishList.get(x);
                                            shopDishList.set(x, shopDishList.get(duplicateIndex));
                                            shopDishList.set(duplicateIndex, tempShopDish);
                                            break;
                                        }
                                    }
                                }
                            }else {
                                // 只有一張照片，往後找第一個照片不重複的來交換
                                for (int x = duplicateIndex + 1 ; x < shopDishList.size() ; x++){
                                    // With at most one stored photo there is no other cover to
                                    // try, so every row below is scanned with no dish-count limit.
                                    // The first row whose cover is not used above is swapped in;
                                    // if none qualifies, the duplicate stays.
                                    int noneDuplicateIndex = -1;
                                    for (int i = 0 ; i < duplicateIndex ; i++){
                                        if (shopDishList.get(i).getStrPhotoUrl().equals(shopDishList.get(x).getStrPhotoUrl())){
                                            noneDuplicateIndex = x;
                                            break;
                                        }
                                    }
                                    if (noneDuplicateIndex == -1){
                                        ShopDish tempShopDish = shopDishList.get(x);
                                        shopDishList.set(x, shopDishList.get(duplicateIndex));
                                        shopDishList.set(duplicateIndex, tempShopDish);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // No notify call is made while groups and photos are added, so this single call
                // shows the whole load at once.
                shopDishRecyclerAdapter.notifyDataSetChanged();
            }else {
                tvNoDish.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }


}

package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads a grid of meal thumbnails in one of two ways, chosen by the host activity's intent. With a
 * "photo_id" list, it fetches exactly those meals and shows them in the order of that list.
 * Without one, it first fetches the restaurant named by "shop_id", then all of its meals, newest
 * first. Both paths keep only meals with a photoCount above 0, map each meal to a ThumbnailPhoto,
 * and append it to thumbnailList. That list is the one the grid adapter was given, so results
 * appear once notifyDataSetChanged runs. A failed query leaves the grid empty and shows no error.
 */
public class ShopPhotoFragment extends Fragment {
    public Context mContext;

    public GridView mGridView;
    public ShopPhotoThumbnailAdapter mAdapter;

    /**
     * The same list instance is handed to ShopPhotoThumbnailAdapter, so rows added here become
     * visible only after notifyDataSetChanged.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();


    public String str_shop_id;
    public ArrayList<String> array_photo_id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context kept here is used to build the adapter in initListView.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.partial_shop_photo_gridview, container, false);
        mGridView = view.findViewById(R.id.gridview_shop_photo);

        // The adapter must exist before setView starts its queries, because their callbacks add to
        // thumbnailList and refresh mAdapter.
        initListView();

        setView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void initListView() {

        // onCreateView can run again for the same fragment instance, and clearing first keeps rows
        // from an earlier view from being shown twice.
        thumbnailList.clear();

        mGridView.setNumColumns(3);
        mAdapter = new ShopPhotoThumbnailAdapter(mContext, thumbnailList);
        mGridView.setAdapter(mAdapter);
    }

    public final void setView() {

        // A non-null photo id list selects the by-id path; otherwise the shop id drives a
        // restaurant-then-meals lookup.
        array_photo_id = getActivity().getIntent().getStringArrayListExtra("photo_id");
        str_shop_id = getActivity().getIntent().getStringExtra("shop_id");

        if (array_photo_id != null) {
            final ParseQuery<ParseObject> mealQuery = ParseQuery.getQuery("Meals");
            // Only the listed meals are fetched, newest first, with the first photo included so
            // its image and video keys can be read.
            mealQuery.whereContainedIn("objectId", array_photo_id);
            mealQuery.orderByDescending("createdAt");
            mealQuery.include("firstPhoto");
            mealQuery.whereGreaterThan("photoCount", 0);
            // Caps the result at 1000 meals; any requested ids beyond what comes back simply leave
            // empty slots.
            mealQuery.setLimit(1000);
            mealQuery.selectKeys(Arrays.asList("photoCount", "firstPhoto.image", "firstPhoto.video", "favorLevel", "mealID"));
            mealQuery.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> mealList, ParseException e) {
                    if (e == null) {

                        // Slots so results can be put back in the requested id order
                        ThumbnailPhoto[] slots = new ThumbnailPhoto[array_photo_id.size()];

                        // A result is placed at its position in the requested id list. Requested
                        // meals that were not returned leave their slot empty, and empty slots are
                        // skipped when the rows are added.
                        for (int u = 0; u < mealList.size(); u++) {
                            // indexOf returns -1 for an id not in the request, and with duplicate
                            // ids in the request only the first occurrence's slot is filled. For
                            // example, request [a, b, c] with results [c, a] gives slots [a, null,
                            // c], shown as a then c.
                            int index = array_photo_id.indexOf(mealList.get(u).getObjectId());
                            if (index >= 0 && index < slots.length) {
                                ThumbnailPhoto mPhoto = new ThumbnailPhoto();
                                mPhoto.set_photo_id(mealList.get(u).getObjectId());

                                if (mealList.get(u).containsKey("favorLevel")) {
                                    // Only a favorLevel of exactly 4 sets the recommend flag;
                                    // other values, or a missing key, leave it unset.
                                    if (mealList.get(u).getInt("favorLevel") == 4) {
                                        mPhoto.setBoolRecommend(true);
                                    }
                                }

                                if (mealList.get(u).containsKey("firstPhoto")) {
                                    ParseObject firstPhoto = mealList.get(u).getParseObject("firstPhoto");
                                    if (firstPhoto.containsKey("image")) {
                                        // The image field is read as a ParseFile, and its URL
                                        // becomes the thumbnail source.
                                        ParseFile image = (ParseFile) firstPhoto.get("image");
                                        mPhoto.set_photo_url(image.getUrl());
                                    }

                                    // The mere presence of a "video" key marks the thumbnail as a
                                    // video, whatever its value.
                                    if (firstPhoto.containsKey("video")) {
                                        mPhoto.setBoolVideo(true);
                                    }
                                }

                                if (mealList.get(u).containsKey("mealID")) {
                                    mPhoto.setStrMealID(mealList.get(u).getString("mealID"));
                                }

                                if (mealList.get(u).containsKey("photoCount")) {
                                    mPhoto.setMealPhotoCount(mealList.get(u).getInt("photoCount"));
                                }

                                slots[index] = mPhoto;

                            }
                        }

                        // Slots are walked in request order, so the grid follows the order of the
                        // "photo_id" list, not the server's createdAt order.
                        for (ThumbnailPhoto slot : slots) {
                            if (slot != null) {
                                thumbnailList.add(slot);
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                    }
                }
            });
        } else {
            // The meals query filters on the restaurant object itself, so the restaurant has to be
            // fetched first; if that fetch fails, no meals are requested.
            ParseQuery<ParseObject> restaurantQuery = ParseQuery.getQuery("Restaurant");
            restaurantQuery.selectKeys(Collections.singletonList("name"));
            restaurantQuery.getInBackground(str_shop_id, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {

                        final ParseQuery<ParseObject> mealQuery = ParseQuery.getQuery("Meals");
                        mealQuery.whereEqualTo("restaurant", object);
                        mealQuery.orderByDescending("createdAt");
                        mealQuery.include("firstPhoto");
                        mealQuery.whereGreaterThan("photoCount", 0);
                        mealQuery.setLimit(1000);

                        mealQuery.selectKeys(Arrays.asList("photoCount", "firstPhoto.image", "firstPhoto.video", "favorLevel", "mealID"));
                        mealQuery.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> mealList, ParseException e) {
                                if (e == null) {

                                    // Rows are appended in the order the server returns them,
                                    // newest first, with the same field mapping as the by-id path.
                                    for (int u = 0; u < mealList.size(); u ++) {
                                        ThumbnailPhoto mPhoto = new ThumbnailPhoto();
                                        mPhoto.set_photo_id(mealList.get(u).getObjectId());

                                        if (mealList.get(u).containsKey("favorLevel")) {
                                            if (mealList.get(u).getInt("favorLevel") == 4) {
                                                mPhoto.setBoolRecommend(true);
                                            }
                                        }

                                        if (mealList.get(u).containsKey("firstPhoto")) {
                                            ParseObject firstPhoto = mealList.get(u).getParseObject("firstPhoto");
                                            if (firstPhoto.containsKey("image")) {
                                                ParseFile image = (ParseFile) firstPhoto.get("image");
                                                mPhoto.set_photo_url(image.getUrl());
                                            }

                                            if (firstPhoto.containsKey("video")) {
                                                mPhoto.setBoolVideo(true);
                                            }
                                        }

                                        if (mealList.get(u).containsKey("mealID")) {
                                            mPhoto.setStrMealID(mealList.get(u).getString("mealID"));
                                        }

                                        if (mealList.get(u).containsKey("photoCount")) {
                                            mPhoto.setMealPhotoCount(mealList.get(u).getInt("photoCount"));
                                        }

                                        thumbnailList.add(mPhoto);
                                    }
                                    // A single refresh after all rows are added updates the grid
                                    // once per load.
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}

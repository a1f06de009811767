/*
 * Shows the photos filed under one subject as a three-column grid. The subject arrives as the
 * "str_subject" intent extra. onCreate reads it before initActionBar uses it as the title and
 * initListView hands it to the adapter. setPhoto then queries the Parse class "OfficialSubjects"
 * in the background. Its callback appends entries to thumbnailList, the same list object the
 * adapter holds, and then calls notifyDataSetChanged. So initListView must run before setPhoto, or
 * the callback would find mAdapter null.
 */
package com.obnovo.menu.ui.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NotificationSubjectActivity extends MenuBaseActivity{
    /**
     * Replaced in onCreate by the intent extra, which is null when the intent does not carry
     * "str_subject".
     */
    public String strSubject= "";

    public Activity activity;

    public RecyclerView mGridView;
    public TextView mTitle;
    public Toolbar mToolbar;
    public NotificationSubjectAdapter mAdapter;
    /**
     * Shared by reference with NotificationSubjectAdapter, so entries added here appear in the
     * grid once the adapter is notified.
     */
    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();

    public TextView tvNoPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_subject);
        // Must follow setContentView so that mGridView, mToolbar and tvNoPhoto can be found in the
        // inflated layout.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        activity = this;

        strSubject = getIntent().getStringExtra("str_subject");

        initActionBar();

        thumbnailList.clear();

        initListView();

        setPhoto();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){

            // The toolbar's up arrow, enabled in initActionBar, acts like the back button.
            case android.R.id.home:
                onBackPressed();

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    public final void initActionBar(){

        // The toolbar's built-in title is blanked below, so this custom-font text view is the only
        // title shown.
        mTitle = (TextView) mToolbar.findViewById(R.id.text_view_with_custom_font);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("");

        mTitle.setText(strSubject);

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_nav_back));
    }

    public final void initListView(){

        // Three columns per row, matching the adapter's cell height of screen_width / 3.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mAdapter = new NotificationSubjectAdapter(activity, thumbnailList, strSubject);
        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.setAdapter(mAdapter);


    }

    public final void setPhoto(){

        ParseQuery<ParseObject> getSubjectQuery = ParseQuery.getQuery("OfficialSubjects");
        getSubjectQuery.whereEqualTo("subject", strSubject);
        // At most 100 rows are fetched, sorted by their "order" field.
        getSubjectQuery.setLimit(100);
        getSubjectQuery.orderByAscending("order");
        // include fetches the pointed-to photo object in the same response, and selectKeys trims
        // it to the image and video fields that the loop reads.
        getSubjectQuery.include("photo");
        getSubjectQuery.selectKeys(Arrays.asList("photo.image", "photo.video"));
        getSubjectQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> postList, ParseException e) {

                if(e == null){

                    for(int i = 0; i< postList.size(); i++){

                        // Rows without a photo pointer add no grid cell.
                        if(postList.get(i).containsKey("photo")){

                            ParseObject photo = postList.get(i).getParseObject("photo");

                            ThumbnailPhoto thumbnailPhoto = new ThumbnailPhoto();
                            thumbnailPhoto.set_photo_id(photo.getObjectId());

                            // Without an image the URL stays unset, and the adapter then clears
                            // that cell's picture.
                            if(photo.containsKey("image")){
                                ParseFile photoFile = (ParseFile) photo.get("image");
                                String _photoUrl = photoFile.getUrl();

                                thumbnailPhoto.set_photo_url(_photoUrl);
                            }

                            // Only the key's presence matters; the video file itself is not read
                            // here.
                            if(photo.containsKey("video")){
                                thumbnailPhoto.setBoolVideo(true);
                            }

                            thumbnailList.add(thumbnailPhoto);
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    // Keyed to the number of rows, not of cells: three rows that all lack a photo
                    // leave the grid visible with no cells.
                    if(postList.size() == 0){
                        tvNoPhoto.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.GONE);
                    }

                }else{
                    // Any query error shows the empty-state label in place of the grid.
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}

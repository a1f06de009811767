/*
 * Lets the user pick photos and videos from the device's media store in a grid headed by a camera
 * tile, then passes the picks to a posting screen or back to the caller. Once read permission is
 * granted, queryPhotoLollipop fills galleryPhotoList and galleryFolderList. changeShowFolder
 * copies one folder's items into showList, which the grid adapter displays. addSelectPhoto and
 * removeSelectPhoto keep selectPhotoList, the badge numbers on showList items and selectPhotoNum
 * in step. Results from MultiPostActivity or EditMultiPostActivity are reconciled against
 * MenuUtils' shared multi-photo list, so the selections and their order match what was kept there.
 */
package com.obnovo.menu.ui.addphoto;

import android.Manifest;
import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.multipost.EditMultiPostActivity;
import com.obnovo.menu.ui.multipost.MultiPostActivity;
import com.obnovo.menu.ui.photocategory.Photo;
import com.obnovo.menu.utils.CameraIntentUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectPhotoActivity extends MenuBaseActivity {
    public Toolbar mToolbar;
    public GridView gridView;
    public TextView selectDoneBtn;
    public TextView tvNotChoose;
    public RelativeLayout promotePostLayout;
    /**
     * Grid adapter built over showList in onCreate; every change to showList is followed by
     * notifyDataSetChanged on it.
     */
    public MultiSelectPhotoAdapter mAdapter;

    public Activity activity;
    public ArrayAdapter<String> galleryFolderAdapter;
    public Spinner gallerySpinner;
    /**
     * Folder names for the spinner. Index 0 is strFolderDefault, added in onCreate. After it comes
     * one entry per media bucket in the order first seen, with a null bucket name stored as an
     * empty string.
     */
    public ArrayList<String> galleryFolderList = new ArrayList<>();
    /**
     * Every image and video found in the media store, newest modified first; a capture found later
     * is inserted at index 0.
     */
    public ArrayList<Photo> galleryPhotoList = new ArrayList<>();
    /**
     * URLs gathered alongside galleryPhotoList: a content URI for an image, the file path for a
     * video.
     */
    public ArrayList<String> photoUriList = new ArrayList<>();
    /**
     * Items the grid shows for the current folder. Index 0 is the camera tile added by
     * changeShowFolder, so real media start at index 1.
     */
    public LinkedList<Photo> showList = new LinkedList<>();

    /**
     * Spinner label meaning no folder filter; changeShowFolder compares against it to decide
     * whether to show every item.
     */
    public String strFolderDefault = "All";

    /**
     * Last badge number handed out. It equals the selection count while addSelectPhoto and
     * removeSelectPhoto keep the numbers as 1..n without gaps.
     */
    public int selectPhotoNum = 0;
    /**
     * Current selections in badge order. Each entry's selectPosition is an index into showList and
     * must be shifted whenever an item is inserted ahead of it.
     */
    public ArrayList<SelectPhoto> selectPhotoList = new ArrayList<>();

    /**
     * Read from the launching intent; when true, the done button returns the picks as this
     * activity's result instead of opening another screen.
     */
    public boolean boolFromEditMultiPost = false;
    /**
     * Read from the launching intent; together with a non-empty strMealID it makes the done button
     * open EditMultiPostActivity.
     */
    public boolean boolMealAddPhoto = false;
    public String strMealID = "";
    /**
     * Separate from boolMealAddPhoto. It is set when MultiPostActivity returns RESULT_OK and
     * cleared by navToMultiPost, and while selections remain it makes the back key reopen
     * MultiPostActivity.
     */
    public boolean isBoolMealAddPhoto = false;
    public boolean isCameraGranted = false;
    public boolean isReadExImageGranted = false;
    /**
     * On API 33 and above, media reads need READ_MEDIA_IMAGES and READ_MEDIA_VIDEO instead of
     * READ_EXTERNAL_STORAGE.
     */
    public boolean versionOverT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    public ActivityResultLauncher<String[]> mPermissionResultLauncher;
    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; it receives the outcome of the camera launched by navToCameraView.
     */
    public ActivityResultLauncher<Intent> cameraLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            CameraIntentUtil.sharePhotoForOtherApp(Uri.fromFile(CameraIntentUtil.image), getApplicationContext()); //分享照片到相簿
                            // Looks up the new file's path in the media store so the capture is
                            // inserted at the head of the grid and selected.
                            queryPhotoLollipopWithUri(CameraIntentUtil.currentPhotoPath);
                        } else {
                            // On cancel or failure, deletes the file that was created before the
                            // camera launched; the returned flag is not acted on.
                            Boolean.valueOf(CameraIntentUtil.image.delete()).toString();
                        }
                    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife must bind the views right after the layout is set, because initActionBar and
        // the code below read mToolbar, gridView and the other bound fields.
        setContentView(2131558472);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColorBlack(this);

        activity = this;
        initActionBar();

        // Added before any bucket name, so index 0 stays the unfiltered choice that the permission
        // callback shows.
        galleryFolderList.add(strFolderDefault);

        boolFromEditMultiPost = getIntent().getBooleanExtra("bool_from_edit_multi_photo", false);
        boolMealAddPhoto = getIntent().getBooleanExtra("bool_meal_add_photo", false);
        // Null when the extra is missing; the done button checks for null and empty before using
        // it.
        strMealID = getIntent().getStringExtra("meal_id");

        // The callback acts only when the read permission was part of the request. A request for
        // CAMERA alone leaves the gallery as requestPermission already loaded it.
        mPermissionResultLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    if (result.containsKey(versionOverT ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        isReadExImageGranted = result.get(versionOverT ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
                        // If granted, the media store is loaded and the All folder is shown; if
                        // denied, the picker has nothing to list and the activity closes.
                        if (isReadExImageGranted) {
                            queryPhotoLollipop();
                            changeShowFolder(galleryFolderList.get(0), true);
                        }else {
                            finish();
                        }
                    }
                });
        // Must come after the launcher above is registered, because requestPermission may launch
        // it.
        requestPermission();

        if (AppPreferencesHelper.getPrefBoolPromotePost()) {
            promotePostLayout.setVisibility(View.VISIBLE);
        } else {
            promotePostLayout.setVisibility(View.GONE);
        }

        galleryFolderAdapter = new ArrayAdapter<>(this, 2131558757, galleryFolderList);
        gallerySpinner.setAdapter(galleryFolderAdapter);
        galleryFolderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Tints the spinner background dark grey (RGB 51, 51, 51); SRC_ATOP changes only the
        // pixels the drawable already draws.
        gallerySpinner.getBackground().setColorFilter(Color.argb(255, 51, 51, 51), PorterDuff.Mode.SRC_ATOP);

        gallerySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resizes the spinner to fit the chosen folder name. The name is measured in a
                // throwaway TextView at 20sp with unlimited space.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gallerySpinner.getLayoutParams();

                TextView textview = new TextView(activity);
                textview.setText(galleryFolderList.get(position) + "");
                textview.setAllCaps(false);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                textview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Adds 50dp, converted to pixels and rounded, as room beyond the text. At density
                // 2.0 with a 120px name: 120 + (int)(100 + 0.5) = 220px.
                int width = textview.getMeasuredWidth() + (int) ((50 * activity.getResources().getDisplayMetrics().density) + 0.5f);
                lp.width = width;
                gallerySpinner.setLayoutParams(lp);

                // Choosing a folder rebuilds showList and drops all current selections.
                changeShowFolder(galleryFolderList.get(position), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mAdapter = new MultiSelectPhotoAdapter(this, showList);
        gridView.setAdapter(mAdapter);

        selectDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selections the tap does nothing.
                if (selectPhotoList.size() > 0) {
                    if (boolFromEditMultiPost) {
                        // Builds three parallel lists with one slot per selection in badge order.
                        // A photo puts its URL in photoURLList and an empty string in
                        // videoURLList, a video does the reverse, and boolVideoList records which.
                        // For example, selections [photo A, video B] give [A, ""], ["", B] and
                        // [false, true].
                        ArrayList<String> photoURLList = new ArrayList<>();
                        ArrayList<Boolean> boolVideoList = new ArrayList<>();
                        ArrayList<String> videoURLList = new ArrayList<>();

                        for (int i = 0 ; i < selectPhotoList.size() ; i++){
                            if (selectPhotoList.get(i).isBoolVideo()) {
                                boolVideoList.add(true);
                                photoURLList.add("");
                                videoURLList.add(selectPhotoList.get(i).getStrUrl());
                            } else {
                                boolVideoList.add(false);
                                photoURLList.add(selectPhotoList.get(i).getStrUrl());
                                videoURLList.add("");
                            }
                        }

                        Intent intent = new Intent();
                        intent.putExtra("post_num", selectPhotoList.size());
                        intent.putExtra("photo_url_list", photoURLList);
                        intent.putExtra("video_url_list", videoURLList);
                        intent.putExtra("bool_video_list", boolVideoList);

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (boolMealAddPhoto) {
                        // Without a meal id the tap does nothing.
                        if (strMealID != null && strMealID.length() > 0) {
                            navToEditMultiPost();
                        }
                    } else {
                        navToMultiPost();
                    }
                }
            }
        });
    }

    public final void initActionBar(){
        // The spinner lives inside the toolbar layout, so it is found there rather than bound by
        // ButterKnife; the title is blanked so the spinner stands in its place.
        gallerySpinner = (Spinner) mToolbar.findViewById(com.obnovo.menu.R.id.gallery_spinner);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(2131231087));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The navigation button goes through onBackPressed, so it follows the same rule as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed(){
        // If selections remain after a successful MultiPostActivity return, back reopens
        // MultiPostActivity with them; otherwise the activity closes normally.
        if (selectPhotoList.size() > 0) {
            if (isBoolMealAddPhoto) {
                navToMultiPost();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // MultiPostActivity returned. Its item list in MenuUtils may have dropped or reordered
            // picks, so selectPhotoList is made to match it.
            case 201: {
                if (resultCode == RESULT_OK) {
                    isBoolMealAddPhoto = true;

                    // Collects URLs of the kept items, skipping entries flagged as add-photo
                    // placeholders. A video contributes its video URL, which is what SelectPhoto
                    // stores for videos.
                    ArrayList<String> currentPhotosUrl = new ArrayList<>();
                    for (int i = 0 ; i < MenuUtils.getMultiPhotoList().size() ; i++) {
                        if (!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto()) {
                            if (MenuUtils.getMultiPhotoList().get(i).isBoolVideo()) {
                                currentPhotosUrl.add(MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                                System.out.println("current url = " + MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                            } else {
                                currentPhotosUrl.add(MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                                System.out.println("current url = " + MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                            }
                        }
                    }

                    ArrayList<String> currentSelectPhotoUrl = new ArrayList<>();
                    for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                        currentSelectPhotoUrl.add(selectPhotoList.get(i).getStrUrl());
                    }

                    // Walks backward so that removals, which shrink selectPhotoList, do not shift
                    // entries not yet visited. Each selection whose URL is no longer kept is
                    // unselected through removeSelectPhoto.
                    for (int i = currentSelectPhotoUrl.size() - 1 ; i >= 0 ; i--) {
                        if (currentPhotosUrl.indexOf(currentSelectPhotoUrl.get(i)) == -1) {
                            removeSelectPhoto(selectPhotoList.get(i).getStrUrl());
                        }
                    }

                    // Rebuilt because the removals changed which URL sits at each index.
                    currentSelectPhotoUrl.clear();
                    for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                        currentSelectPhotoUrl.add(selectPhotoList.get(i).getStrUrl());
                    }

                    // Renumbers from 1 in the order of currentPhotosUrl and swaps selectPhotoList
                    // into that order. With kept [B, A] and selections [A, B]: at i=0, B is found
                    // at 1, gets number 1, and the list becomes [B, A]; at i=1, A is found at 1
                    // and gets number 2.
                    selectPhotoNum = 0;
                    for (int i = 0 ; i < currentPhotosUrl.size() ; i++) {
                        int position = currentSelectPhotoUrl.indexOf(currentPhotosUrl.get(i));

                        if (position != -1) {
                            selectPhotoNum = selectPhotoNum + 1;
                            // The grid item is marked through the selection's showList index, so
                            // the badges in the grid match the new numbers.
                            showList.get(selectPhotoList.get(position).getSelectPosition()).setBoolSelected(true);
                            showList.get(selectPhotoList.get(position).getSelectPosition()).setSelectNum(selectPhotoNum);

                            selectPhotoList.get(position).setSelectNum(selectPhotoNum);

                            if (position != i) {
                                Collections.swap(selectPhotoList, i, position);
                                Collections.swap(currentSelectPhotoUrl, i, position);
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                    // Logs the final order for inspection.
                    for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                        if (selectPhotoList.get(i).isBoolVideo()) {
                            System.out.println("final select url = " + showList.get(selectPhotoList.get(i).getSelectPosition()).getStrVideoUrl());
                        } else {
                            System.out.println("final select url = " + showList.get(selectPhotoList.get(i).getSelectPosition()).getUrl());
                        }
                    }

                    // Done-button visibility follows the reconciled count.
                    setTextDoneBtn();
                }
                break;
            }

            // EditMultiPostActivity returned. A done flag closes this screen through
            // onBackPressed; otherwise the picks are reconciled as for code 201.
            case 301: {
                if (resultCode == RESULT_OK) {
                    if (intent.getBooleanExtra("bool_edit_multi_post_done", false)) {
                        onBackPressed();
                    } else {
                        ArrayList<String> currentPhotosUrl = new ArrayList<>();
                        for (int i = 0 ; i < MenuUtils.getMultiPhotoList().size() ; i++) {
                            // Also skips entries marked as existing objects, so only items that
                            // came from this picker are compared with the selections.
                            if (!MenuUtils.getMultiPhotoList().get(i).isBoolAddPhoto() && !MenuUtils.getMultiPhotoList().get(i).isBoolExistObject()) {
                                if (MenuUtils.getMultiPhotoList().get(i).isBoolVideo()) {
                                    currentPhotosUrl.add(MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                                    System.out.println("current url = " + MenuUtils.getMultiPhotoList().get(i).getStrVideoUrl());
                                } else {
                                    currentPhotosUrl.add(MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                                    System.out.println("current url = " + MenuUtils.getMultiPhotoList().get(i).getStrPhotoUrl());
                                }
                            }
                        }

                        ArrayList<String> currentSelectPhotoUrl = new ArrayList<>();
                        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                            currentSelectPhotoUrl.add(selectPhotoList.get(i).getStrUrl());
                        }

                        for (int i = currentSelectPhotoUrl.size() - 1 ; i >= 0 ; i--) {
                            if (currentPhotosUrl.indexOf(currentSelectPhotoUrl.get(i)) == -1) {
                                removeSelectPhoto(selectPhotoList.get(i).getStrUrl());
                            }
                        }

                        currentSelectPhotoUrl.clear();
                        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                            currentSelectPhotoUrl.add(selectPhotoList.get(i).getStrUrl());
                        }

                        selectPhotoNum = 0;
                        for (int i = 0 ; i < currentPhotosUrl.size() ; i++) {
                            int position = currentSelectPhotoUrl.indexOf(currentPhotosUrl.get(i));

                            if (position != -1) {
                                selectPhotoNum = selectPhotoNum + 1;
                                showList.get(selectPhotoList.get(position).getSelectPosition()).setBoolSelected(true);
                                showList.get(selectPhotoList.get(position).getSelectPosition()).setSelectNum(selectPhotoNum);

                                selectPhotoList.get(position).setSelectNum(selectPhotoNum);

                                if (position != i) {
                                    Collections.swap(selectPhotoList, i, position);
                                    Collections.swap(currentSelectPhotoUrl, i, position);
                                }
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                            // Reads the video flag from the grid item instead of the selection;
                            // addSelectPhoto sets both from the same item.
                            if (showList.get(selectPhotoList.get(i).getSelectPosition()).isBoolPhotoVideo()) {
                                System.out.println("final select url = " + showList.get(selectPhotoList.get(i).getSelectPosition()).getStrVideoUrl());
                            } else {
                                System.out.println("final select url = " + showList.get(selectPhotoList.get(i).getSelectPosition()).getUrl());
                            }
                        }

                        setTextDoneBtn();
                    }
                }
                break;
            }

            // Codes 2 through 5 pass a child screen's three parallel lists unchanged to this
            // activity's caller and close this activity.
            case 2: {
                if (resultCode == RESULT_OK) {

                    ArrayList<String> photoURLList = intent.getStringArrayListExtra("photo_url_list");
                    ArrayList<String> strVideoUrlList = intent.getStringArrayListExtra("video_url_list");
                    ArrayList<Boolean> boolVideoList = (ArrayList<Boolean>) intent.getSerializableExtra("bool_video_list");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_url_list", photoURLList);
                    returnIntent.putExtra("video_url_list", strVideoUrlList);
                    returnIntent.putExtra("bool_video_list", boolVideoList);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;
            }

            // Same relay as code 2.
            case 3:
                if (resultCode == RESULT_OK) {

                    ArrayList<String> photoURLList = intent.getStringArrayListExtra("photo_url_list");
                    ArrayList<String> strVideoUrlList = intent.getStringArrayListExtra("video_url_list");
                    ArrayList<Boolean> boolVideoList = (ArrayList<Boolean>) intent.getSerializableExtra("bool_video_list");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_url_list", photoURLList);
                    returnIntent.putExtra("video_url_list", strVideoUrlList);
                    returnIntent.putExtra("bool_video_list", boolVideoList);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;
            // Same relay as code 2.
            case 4:
                if (resultCode == RESULT_OK) {

                    ArrayList<String> photoURLList = intent.getStringArrayListExtra("photo_url_list");
                    ArrayList<String> strVideoUrlList = intent.getStringArrayListExtra("video_url_list");
                    ArrayList<Boolean> boolVideoList = (ArrayList<Boolean>) intent.getSerializableExtra("bool_video_list");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_url_list", photoURLList);
                    returnIntent.putExtra("video_url_list", strVideoUrlList);
                    returnIntent.putExtra("bool_video_list", boolVideoList);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;
            // Same relay as code 2.
            case 5:
                if (resultCode == RESULT_OK) {

                    ArrayList<String> photoURLList = intent.getStringArrayListExtra("photo_url_list");
                    ArrayList<String> strVideoUrlList = intent.getStringArrayListExtra("video_url_list");
                    ArrayList<Boolean> boolVideoList = (ArrayList<Boolean>) intent.getSerializableExtra("bool_video_list");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("photo_url_list", photoURLList);
                    returnIntent.putExtra("video_url_list", strVideoUrlList);
                    returnIntent.putExtra("bool_video_list", boolVideoList);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                break;
            case 6: {
                // take photo
                if (resultCode == RESULT_OK) {
                    // A capture screen reports either a photo URL or, when take_photo is false, a
                    // video URL. Either one is looked up in the media store so the new item is
                    // inserted and selected.
                    if (intent.getBooleanExtra("take_photo", false)) {

                        // get take photo photo url
                        String strCurrentPhotoUrl = intent.getStringExtra("photo_url");
                        System.out.println("take photo uri = " + strCurrentPhotoUrl);
                        queryPhotoLollipopWithUri(strCurrentPhotoUrl);
                    } else {
                        String strCurrentPhotoUrl = intent.getStringExtra("video_url");
                        System.out.println("take photo uri = " + strCurrentPhotoUrl);
                        queryPhotoLollipopWithUri(strCurrentPhotoUrl);
                    }
                }
                break;
            }

            // Same handling as code 6.
            case 7: {
                // take photo
                if (resultCode == RESULT_OK) {
                    if (intent.getBooleanExtra("take_photo", false)) {

                        // get take photo photo url
                        String strCurrentPhotoUrl = intent.getStringExtra("photo_url");
                        System.out.println("take photo uri = " + strCurrentPhotoUrl);
                        queryPhotoLollipopWithUri(strCurrentPhotoUrl);
                    } else {
                        String strCurrentPhotoUrl = intent.getStringExtra("video_url");
                        System.out.println("take photo uri = " + strCurrentPhotoUrl);
                        queryPhotoLollipopWithUri(strCurrentPhotoUrl);
                    }
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    // loads all images and videos of the media store into the gallery and folder lists
    public final void queryPhotoLollipop() {
        final String[] image_projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA
        };

        // Queries the combined Files table on external storage, limited to images and videos,
        // newest modified first.
        Uri images = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        final CursorLoader cursorLoader = new CursorLoader(
                this,
                images,
                image_projection,
                selection,
                null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

        // loadInBackground is called directly, so the query runs on the calling thread; from
        // onCreate and the permission callback, that is the main thread.
        Cursor cursor = cursorLoader.loadInBackground();
        // Per-bucket records. albumIds keeps the bucket ids in the same order as galleryAlbum, so
        // indexOf on one finds the record in the other.
        ArrayList<Album> galleryAlbum = new ArrayList<>();
        ArrayList<String> albumIds = new ArrayList<>();
        galleryAlbum.clear();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // MEDIA_TYPE is read as a string and parsed; the selection limits it to the image
                // or video type.
                String type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                if (Integer.valueOf(type) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    Album album = new Album();
                    Photo photo = new Photo();

                    album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));

                    int position = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    if (cursor.getString(position) != null) {
                        photo.setFolder(cursor.getString(position));
                    } else {
                        photo.setFolder("");
                    }

                    // An image's URL is a content URI built from its _ID, e.g. id 42 gives the
                    // images external content URI with "/42" appended.
                    int imageID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);

                    photo.setCreateDate(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    photo.setUrl(imageUri.toString());

                    photoUriList.add(imageUri.toString());
                    galleryPhotoList.add(photo);

                    // The first item from a bucket adds the bucket name to the spinner list once;
                    // later items from the same bucket only raise that album's count.
                    if (!albumIds.contains(album.id)) {
                        position = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                        album.name = cursor.getString(position);
                        if (cursor.getString(position) != null) {
                            galleryFolderList.add(cursor.getString(position));
                        } else {
                            galleryFolderList.add("");
                        }
                        album.coverID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                        galleryAlbum.add(album);
                        albumIds.add(album.id);

                    } else
                        galleryAlbum.get(albumIds.indexOf(album.id)).count++;
                } else if (Integer.valueOf(type) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Album album = new Album();
                    Photo photo = new Photo();
                    photo.setBoolPhotoVideo(true);

                    album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                    int position = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    if (cursor.getString(position) != null) {
                        photo.setFolder(cursor.getString(position));
                    } else {
                        photo.setFolder("");
                    }

                    // A video's file path from DATA serves as its grid URL, as its video URL and
                    // as its photoUriList entry.
                    photo.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));

                    String strUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                    photo.setStrVideoUrl(strUrl);
                    photoUriList.add(strUrl);

                    // Duration is kept in whole seconds, truncated: 61500 ms becomes 61.
                    long lengthInMilliSeconds = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    photo.setVideoDuration((int) (lengthInMilliSeconds / 1000));

                    photo.setCreateDate(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    galleryPhotoList.add(photo);

                    if (!albumIds.contains(album.id)) {
                        position = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        album.name = cursor.getString(position);
                        if (cursor.getString(position) != null) {
                            galleryFolderList.add(cursor.getString(position));
                        } else {
                            galleryFolderList.add("");
                        }
                        album.coverID = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        galleryAlbum.add(album);
                        albumIds.add(album.id);
                    } else
                        galleryAlbum.get(albumIds.indexOf(album.id)).count++;
                }
            }
            cursor.close();
        }
    }

    /**
     * Scans the media store for the row matching a freshly captured file and adds it to the top of
     * the grid as a new selection.
     */
    public final void queryPhotoLollipopWithUri(String strUri) {
        final String[] image_projection = {MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA};

        Uri images = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

        final CursorLoader cursorLoader = new CursorLoader(
                this,
                images,
                image_projection,
                selection,
                null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                if (Integer.valueOf(type) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    Album album = new Album();
                    Photo photo = new Photo();

                    album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    int position = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    if (cursor.getString(position) != null) {
                        photo.setFolder(cursor.getString(position));
                    } else {
                        photo.setFolder("");
                    }

                    int imageID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageID);

                    photo.setCreateDate(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    photo.setUrl(imageUri.toString());

                    String strCameraPhotoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // An image matches by its content URI or its file path, so a caller may pass
                    // either form.
                    if (imageUri.toString().equals(strUri) || strCameraPhotoUrl.equals(strUri)) {
                        System.out.println("take photo get uri " + imageUri.toString() + ", " + strCameraPhotoUrl);
                        // update select position
                        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                            selectPhotoList.get(i).setSelectPosition(selectPhotoList.get(i).getSelectPosition()+1);
                        }

                        photoUriList.add(imageUri.toString());
                        galleryPhotoList.add(0, photo);
                        // Placed at index 1, right after the camera tile; the item also goes to
                        // the front of galleryPhotoList, so it leads the All view after a folder
                        // change.
                        showList.add(1, photo);

                        // Selects the new item, and addSelectPhoto gives it the next badge number.
                        addSelectPhoto(1);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (Integer.valueOf(type) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Album album = new Album();
                    Photo photo = new Photo();
                    photo.setBoolPhotoVideo(true);

                    album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    int position = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    if (cursor.getString(position) != null) {
                        photo.setFolder(cursor.getString(position));
                    } else {
                        photo.setFolder("");
                    }

                    String strVideoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    photo.setUrl(strVideoUrl);

                    String strUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    photo.setStrVideoUrl(strUrl);

                    long lengthInMilliSeconds = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    photo.setVideoDuration((int) (lengthInMilliSeconds / 1000));

                    photo.setCreateDate(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

                    // A video matches only by its file path.
                    if (strUrl.equals(strUri)) {
                        galleryPhotoList.add(0, photo);
                        showList.add(1, photo);
                        photoUriList.add(strVideoUrl);

                        // Only one video may be selected. If one is already chosen, the new video
                        // is shown but not selected and the notice appears. Positions are shifted
                        // in both branches because the item is inserted either way.
                        int selectVideoNum = 0;
                        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                            if (selectPhotoList.get(i).isBoolVideo()) {
                                selectVideoNum++;
                            }
                        }

                        if (selectVideoNum >= 1) {
                            for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                                selectPhotoList.get(i).setSelectPosition(selectPhotoList.get(i).getSelectPosition()+1);
                            }
                            showTextNotChoose();
                        } else {
                            for (int i = 0 ; i < selectPhotoList.size() ; i++) {
                                selectPhotoList.get(i).setSelectPosition(selectPhotoList.get(i).getSelectPosition()+1);
                            }
                            addSelectPhoto(1);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Rebuilds showList for one folder and clears every selection, because their selectPosition
     * indexes would not survive the rebuild.
     */
    public final void changeShowFolder(String strFolder, boolean boolChangeFolder) {
        selectPhotoNum = 0;
        selectPhotoList.clear();
        showList.clear();

        if (selectPhotoList.size() == 0) {
            selectDoneBtn.setVisibility(View.GONE);
        } else {
            selectDoneBtn.setVisibility(View.VISIBLE);
        }

        // Index 0 is the capture tile, flagged by setBoolCapture.
        Photo cameraPhoto = new Photo();
        cameraPhoto.setBoolCapture(true);
        showList.add(cameraPhoto);

        // Folders match by exact string equality with the item's bucket name; items with a null
        // bucket name were stored with an empty string.
        if (strFolder.equals(strFolderDefault)) {
            for (int i = 0; i < galleryPhotoList.size(); i++) {
                galleryPhotoList.get(i).setBoolSelected(false);
                showList.add(galleryPhotoList.get(i));
            }
        } else {
            for (int i = 0; i < galleryPhotoList.size(); i++) {
                if (galleryPhotoList.get(i).getFolder().equals(strFolder)) {
                    galleryPhotoList.get(i).setBoolSelected(false);
                    showList.add(galleryPhotoList.get(i));
                }
            }
        }

        System.out.println("folder size = " + showList.size());
        if (boolChangeFolder) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is an index into showList, where index 0 is the camera tile.
     */
    public void addSelectPhoto(int position) {
        int selectVideoNum = 0;
        for (int i = 0 ; i < selectPhotoList.size() ; i++) {
            if (selectPhotoList.get(i).isBoolVideo()) {
                selectVideoNum++;
            }
        }

        // Only one video is allowed. A second video is refused with the notice, while photos can
        // still be added.
        if (selectVideoNum >= 1 && showList.get(position).isBoolPhotoVideo()) {
            showTextNotChoose();
        } else {
            System.out.println("add position = " + position);
            // The item takes the next badge number: with two already selected, selectPhotoNum goes
            // from 2 to 3 and the item shows 3.
            selectPhotoNum++;

            // set grid photo selectNum
            showList.get(position).setBoolSelected(true);
            showList.get(position).setSelectNum(selectPhotoNum);

            // add to selectPhotoList
            SelectPhoto selectPhoto = new SelectPhoto();

            selectPhoto.setSelectNum(selectPhotoNum);
            // Stores the grid index so later renumbering can reach the grid item; an insertion
            // before it must shift this value.
            selectPhoto.setSelectPosition(position);

            // A video is identified by its video URL and a photo by its URL. removeSelectPhoto and
            // the result reconciliation match on the same choice.
            if (showList.get(position).isBoolPhotoVideo()) {
                selectPhoto.setBoolVideo(true);
                selectPhoto.setStrUrl(showList.get(position).getStrVideoUrl());
            } else {
                selectPhoto.setStrUrl(showList.get(position).getUrl());
            }

            selectPhotoList.add(selectPhoto);
            mAdapter.notifyDataSetChanged();
            setTextDoneBtn();
        }
    }

    /**
     * Unselects the item whose URL matches and closes the gap in the badge numbers.
     */
    public void removeSelectPhoto(String strUrl) {
        int removePosition = -1;
        // The first match in showList wins. A video is compared by its video URL and a photo by
        // getUrl, mirroring what addSelectPhoto stored.
        for (int i = 0; i < showList.size(); i++) {
            if (showList.get(i).isBoolPhotoVideo() && showList.get(i).getStrVideoUrl().equals(strUrl)) {
                removePosition = i;
                break;
            } else if (!showList.get(i).isBoolPhotoVideo() && showList.get(i).getUrl().equals(strUrl)) {
                removePosition = i;
                break;
            }
        }

        if (removePosition != -1) {
            System.out.println("remove position = " + removePosition);

            // The grid item's badge number identifies its selection entry, since numbers are
            // unique among selections.
            int removeNum = showList.get(removePosition).getSelectNum();
            System.out.println("remove num = " + removeNum);

            int actualRemovePosition = -1;
            // Each selection numbered above the removed one moves down by one, in both the
            // selection and its grid item: removing 2 from 1, 2, 3 leaves 1, 2, with the old 3 now
            // 2.
            for (int i = 0; i < selectPhotoList.size(); i++) {
                if (selectPhotoList.get(i).getSelectNum() > removeNum) {
                    System.out.println("set num = " +
                            selectPhotoList.get(i).getSelectPosition() + ", " +
                            selectPhotoList.get(i).getSelectNum() + " , " +
                            (selectPhotoList.get(i).getSelectNum() - 1));
                    selectPhotoList.get(i).setSelectNum(selectPhotoList.get(i).getSelectNum() - 1);

                    int actualPosition = selectPhotoList.get(i).getSelectPosition();
                    showList.get(actualPosition).setSelectNum(selectPhotoList.get(i).getSelectNum());
                } else if (selectPhotoList.get(i).getSelectNum() == removeNum) {
                    actualRemovePosition = i;
                }
            }

            // A selection is dropped and the counter lowered only when some selection carried that
            // number; otherwise nothing changes except the refresh.
            if (actualRemovePosition != -1) {
                showList.get(removePosition).setBoolSelected(false);
                showList.get(removePosition).setSelectNum(0);

                selectPhotoList.remove(actualRemovePosition);
                selectPhotoNum = selectPhotoNum - 1;
            }

            mAdapter.notifyDataSetChanged();
            setTextDoneBtn();
        }
    }

    public final void navToMultiPost() {
        // Cleared here and set again only when MultiPostActivity returns RESULT_OK; while set,
        // onBackPressed reopens that screen.
        isBoolMealAddPhoto = false;

        // Resets these stored preferences before MultiPostActivity starts.
        AppPreferencesHelper.setPrefAddRestaurant("");
        AppPreferencesHelper.setPrefBoolPhotoLocation(false);

        ArrayList<String> photoURLList = new ArrayList<>();
        ArrayList<Boolean> boolVideoList = new ArrayList<>();
        ArrayList<String> videoURLList = new ArrayList<>();

        // Same parallel-list layout as the done button's result.
        for (int i = 0; i < selectPhotoList.size(); i++) {
            if (selectPhotoList.get(i).isBoolVideo()) {
                boolVideoList.add(true);
                photoURLList.add("");
                videoURLList.add(selectPhotoList.get(i).getStrUrl());
            } else {
                boolVideoList.add(false);
                photoURLList.add(selectPhotoList.get(i).getStrUrl());
                videoURLList.add("");
            }
        }

        Intent intent = new Intent(this, MultiPostActivity.class);
        intent.putExtra("post_num", selectPhotoList.size());
        intent.putExtra("photo_url_list", photoURLList);
        intent.putExtra("video_url_list", videoURLList);
        intent.putExtra("bool_video_list", boolVideoList);

        // Code 201 sends the result to the reconciliation in onActivityResult.
        startActivityForResult(intent, 201);
    }

    public final void navToEditMultiPost() {
        AppPreferencesHelper.setPrefBoolShopAddPhoto(false);
        AppPreferencesHelper.setPrefAddShop(false);
        AppPreferencesHelper.setPrefAddRestaurant("");
        AppPreferencesHelper.setPrefAddByGoogle(false);

        // Empties MenuUtils' shared list of deleted photo objects before the edit screen starts.
        MenuUtils.clearDeletePhotoObjects();

        ArrayList<String> photoURLList = new ArrayList<>();
        ArrayList<Boolean> boolVideoList = new ArrayList<>();
        ArrayList<String> videoURLList = new ArrayList<>();

        for (int i = 0; i < selectPhotoList.size(); i++) {
            if (selectPhotoList.get(i).isBoolVideo()) {
                boolVideoList.add(true);
                photoURLList.add("");
                videoURLList.add(selectPhotoList.get(i).getStrUrl());
            } else {
                boolVideoList.add(false);
                photoURLList.add(selectPhotoList.get(i).getStrUrl());
                videoURLList.add("");
            }
        }

        Intent intent = new Intent(activity, EditMultiPostActivity.class);
        intent.putExtra("meal_id", strMealID);
        intent.putExtra("photo_url_list", photoURLList);
        intent.putExtra("video_url_list", videoURLList);
        intent.putExtra("bool_video_list", boolVideoList);

        // Code 301 sends the result to onActivityResult, where a done flag closes this screen.
        startActivityForResult(intent, 301);
    }

    /**
     * Per-bucket record filled by the media query: id is the bucket id, coverID is the _ID of the
     * first item seen, and count rises for each later item.
     */
    public class Album {
        public String id;
        public int count = 0;
        public String name;
        public Long coverID;
    }

    public final void showTextNotChoose(){
        // Shows the notice for the length of the fade animation, then hides it again in
        // onAnimationEnd.
        Animation fadeIn = AnimationUtils.loadAnimation(activity , 2130772014);
        tvNotChoose.setVisibility(View.VISIBLE);
        tvNotChoose.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvNotChoose.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public final void setTextDoneBtn(){
        // The done button shows only while at least one item is selected.
        if(selectPhotoList.size() == 0){
            selectDoneBtn.setVisibility(View.GONE);
        }else{
            selectDoneBtn.setVisibility(View.VISIBLE);
        }
    }

    public void navToCameraView() {
        // Launches the system camera to write into a file prepared in advance; the result arrives
        // in cameraLauncher.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing on a device without any camera.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {

            // Create the File where the photo should go.
            File photoFile = null;
            try {
                photoFile = CameraIntentUtil.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // If the file could not be created, the camera is not launched.
            if (photoFile != null) {
                // FileProvider.getUriForFile throws IllegalArgumentException unless this authority
                // and the file's directory are configured in a provider declaration.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.example.android.fileprovider", photoFile));
                cameraLauncher.launch(takePictureIntent);
            }
        }
    }

    public final void requestPermission(){
        // Records the current grants, then requests only the missing permissions in a single
        // dialog.
        isCameraGranted = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
        isReadExImageGranted = ContextCompat.checkSelfPermission(this,versionOverT? Manifest.permission.READ_MEDIA_IMAGES: Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
        List<String> permissonRequest = new ArrayList<>();
        if(!isCameraGranted){
            permissonRequest.add(Manifest.permission.CAMERA);
        }
        if (!isReadExImageGranted){
            // On API 33 and above, video read access is requested together with image access,
            // since the gallery lists videos too.
            if(versionOverT) {
                permissonRequest.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissonRequest.add(Manifest.permission.READ_MEDIA_VIDEO);
            }else {
                permissonRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }else{
            // With read access already granted, the gallery loads now, because the permission
            // callback will not act for it.
            queryPhotoLollipop();
        }
        // Launches only when at least one permission is missing.
        if(!permissonRequest.isEmpty()) {
            mPermissionResultLauncher.launch(permissonRequest.toArray(new String[permissonRequest.size()]));
        }
    }
}

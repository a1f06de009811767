/*
 * Lets the user crop one photo from a shared multi-photo list to a chosen aspect ratio, then
 * writes the cropped bitmap back into that list. onCreate binds the views and sizes the layouts
 * from the screen width. It then loads the photo named by the "photo_position" extra, shrinking it
 * under a texture-size cap, and hands it to an ImageCropView. A ratio spinner resizes the crop
 * frame and briefly shows a preview overlay with masking blocks. A delayed task hides that overlay
 * after 1000 ms and restores the crop grid. The Done view in the toolbar stores the cropped image
 * at the same list index and finishes with RESULT_OK.
 */
package com.obnovo.menu.ui.multipost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.NDSpinner;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.util.ArrayList;

/**
 * The active ratio lives in widthRatio, heightRatio and cropRatioIndex. onCreate initializes them
 * and the spinner listener updates them.
 */
public class MultiPhotoCropActivity extends MenuBaseActivity{

    /**
     * All injected fields are assigned directly by the injector class in this package during
     * ButterKnife.inject in onCreate, so they are null until that call.
     */
    @InjectView(R.id.create_menu_crop_toolbar)
    public Toolbar mToolbar;
    @InjectView(R.id.create_menu_crop_imageview)
    public ImageCropView imageCropView;
    @InjectView(R.id.create_menu_crop_framelayout)
    public FrameLayout cropFrameLayout;
    @InjectView(R.id.create_menu_crop_layout)
    public RelativeLayout cropLayout;
    @InjectView(R.id.create_menu_crop_root_layout)
    public RelativeLayout cropRootLayout;
    @InjectView(R.id.create_menu_crop_iv_filter)
    public ImageView ivFilter;
    @InjectView(R.id.create_menu_crop_iv_rotate)
    public ImageView ivRotate;
    @InjectView(R.id.create_menu_crop_ratio_spinner)
    public NDSpinner cropRatioSpinner;
    @InjectView(R.id.create_menu_crop_filter_layout)
    public RelativeLayout filterLayout;
    @InjectView(R.id.create_menu_crop_rotate_layout)
    public RelativeLayout rotateLayout;
    @InjectView(R.id.create_menu_pcrop_review_layout)
    public RelativeLayout previewLayout;
    @InjectView(R.id.create_menu_pcrop_review_top)
    public View previewBlockTop;
    @InjectView(R.id.create_menu_pcrop_review_bottom)
    public View previewBlockBottom;
    @InjectView(R.id.create_menu_pcrop_review_left)
    public View previewBlockLeft;
    @InjectView(R.id.create_menu_pcrop_review_right)
    public View previewBlockRight;

    /**
     * Looked up inside the toolbar by initActionBar rather than injected, so it is null until
     * initActionBar runs.
     */
    public TextView tvDone;
    public Activity activity;
    /**
     * Labels are added in the same order as the CROP_RATIO_ constants, so a spinner position
     * equals the matching constant.
     */
    public ArrayList<String> cropRatioList = new ArrayList<String>();
    public ArrayAdapter<String> cropRatioAdapter;
    /**
     * Width and height parts of the active ratio. Both start at 1, so the crop frame and the
     * ImageCropView begin square.
     */
    public int widthRatio = 1;
    public int heightRatio = 1;
    /**
     * Index of the ratio last applied. It starts at CROP_RATIO_1_1, so a first selection of
     * position 0 matches no branch in the listener and changes nothing.
     */
    public int cropRatioIndex = 0;
    /**
     * Side length in pixels into which the non-square crop frames are fitted: the screen width
     * minus 46 dp, computed in onCreate.
     */
    public int cropLayoutWidth = 0;

    /**
     * The photo being cropped, possibly a scaled-down copy of the list entry's bitmap.
     */
    public Bitmap mBitmap;

    /**
     * Spinner positions for each ratio. They must stay in step with the order of the
     * cropRatioList.add calls in onCreate.
     */
    public static int CROP_RATIO_1_1 = 0;
    public static int CROP_RATIO_4_3 = 1;
    public static int CROP_RATIO_3_4 = 2;
    public static int CROP_RATIO_16_9 = 3;
    public static int CROP_RATIO_9_16 = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_photo_crop);
        // Injection has to come before initActionBar and every layout call below, because they all
        // dereference the injected fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;
        // Must run after inject because it reads mToolbar. It also assigns tvDone, whose click
        // listener is set at the end of onCreate.
        initActionBar();

        // spinner part
        cropRatioList.add("1:1");
        cropRatioList.add("4:3");
        cropRatioList.add("3:4");
        cropRatioList.add("16:9");
        cropRatioList.add("9:16");

        // The outer crop area spans the screen width and is 50 dp taller than it is wide. For
        // example, a 1080 px screen at density 3 gives 1080 by 1230 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().widthPixels + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        cropLayout.setLayoutParams(params);

        // widthRatio and heightRatio are still 1 here, so the frame is a screen-width square. The
        // 1:1 spinner case later restores this same size.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
        params2.width = getResources().getDisplayMetrics().widthPixels * widthRatio / heightRatio;
        params2.height = getResources().getDisplayMetrics().widthPixels;
        cropFrameLayout.setLayoutParams(params2);

        // cropRootLayout is fixed to a screen-width square, and no later ratio change resizes it.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) cropRootLayout.getLayoutParams();
        params4.width = getResources().getDisplayMetrics().widthPixels;
        params4.height = getResources().getDisplayMetrics().widthPixels;
        cropRootLayout.setLayoutParams(params4);

        // The filter and rotate areas each take a third of the screen width. Integer division
        // drops any remainder, so 1080 px gives 360 px each.
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) filterLayout.getLayoutParams();
        params5.width = getResources().getDisplayMetrics().widthPixels / 3;
        filterLayout.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) rotateLayout.getLayoutParams();
        params6.width = getResources().getDisplayMetrics().widthPixels / 3;
        rotateLayout.setLayoutParams(params6);

        //aspect ratio
        imageCropView.setAspectRatio(widthRatio, heightRatio);
        imageCropView.setCropToPadding(false);

        // The closed spinner uses R.layout.spinner_item, while the dropdown rows use the
        // platform's simple dropdown layout set on the next line.
        cropRatioAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cropRatioList);
        cropRatioSpinner.setAdapter(cropRatioAdapter);
        cropRatioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Tints the spinner background drawable an opaque dark gray. SRC_ATOP keeps the drawable's
        // shape and replaces its color.
        cropRatioSpinner.getBackground().setColorFilter(Color.argb(255, 51, 51, 51), PorterDuff.Mode.SRC_ATOP);

        // For example, 1080 px at density 3 gives 1080 - 138 = 942 px. Every non-square frame,
        // preview and block size below derives from this value, not from the full width.
        cropLayoutWidth = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());

        // Each of the first five branches also checks that the chosen position differs from
        // cropRatioIndex. When the spinner reports the ratio already applied, control falls to the
        // later branches, which skip resizing and only replay the preview. Position 0 with the
        // index already 0 matches no branch at all.
        cropRatioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Going back to 1:1 restores the frame to the full screen-width square from
                // onCreate and resets the crop view's ratio. It does not show the preview overlay
                // or change the grid modes.
                if(position == CROP_RATIO_1_1 && cropRatioIndex != CROP_RATIO_1_1){
                    cropRatioIndex = CROP_RATIO_1_1;
                    widthRatio = 1;
                    heightRatio = 1;
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                    params2.width = getResources().getDisplayMetrics().widthPixels * widthRatio / heightRatio;
                    params2.height = getResources().getDisplayMetrics().widthPixels;
                    cropFrameLayout.setLayoutParams(params2);
                    // The crop view's ratio is updated together with the frame in every branch
                    // that changes cropRatioIndex.
                    imageCropView.setAspectRatio(widthRatio,heightRatio);
                }else if(position == CROP_RATIO_3_4 && cropRatioIndex != CROP_RATIO_3_4){

                    // Portrait ratio: the frame keeps cropLayoutWidth as its height and narrows
                    // its width. With 942, the width is 942 * 3 / 4 = 706; multiplying before
                    // dividing means integer division truncates only once.
                    cropRatioIndex = CROP_RATIO_3_4;
                    widthRatio = 3;
                    heightRatio = 4;

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                    params2.width = cropLayoutWidth * widthRatio / heightRatio;
                    params2.height = cropLayoutWidth;
                    cropFrameLayout.setLayoutParams(params2);

                    // previewLayout gets the same size as the crop frame, so the overlay covers
                    // the frame exactly.
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    params3.width = cropLayoutWidth * widthRatio / heightRatio;
                    params3.height = cropLayoutWidth;
                    previewLayout.setLayoutParams(params3);

                    // The top and bottom blocks each take half of what remains of the square. With
                    // 942 and 706, each is (942 - 706) / 2 = 118 px high and cropLayoutWidth wide.
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) previewBlockTop.getLayoutParams();
                    params4.width = cropLayoutWidth;
                    params4.height = (cropLayoutWidth - cropLayoutWidth * widthRatio / heightRatio) / 2;
                    previewBlockTop.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) previewBlockBottom.getLayoutParams();
                    params5.width = cropLayoutWidth;
                    params5.height = (cropLayoutWidth - cropLayoutWidth * widthRatio / heightRatio) / 2;
                    previewBlockBottom.setLayoutParams(params5);

                    imageCropView.setAspectRatio(widthRatio,heightRatio);

                    // Portrait ratios show only the top and bottom blocks. Left and right are
                    // hidden so that none remain from an earlier landscape choice.
                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    // Both grid modes drop to 0 while the overlay is visible and return to 1 when
                    // the delayed task runs.
                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    // new Handler() binds to the calling thread's looper, here the UI thread.
                    // After 1000 ms the task posts two view updates instead of changing the views
                    // directly. Each selection schedules its own task.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Hides the overlay, ending the one-second preview.
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    // Sets both grid modes back to 1 once the overlay has been
                                    // hidden.
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });


                        }
                    }, 1000);

                }else if(position == CROP_RATIO_4_3 && cropRatioIndex != CROP_RATIO_4_3){

                    // Landscape ratio: the frame keeps cropLayoutWidth as its width and shortens
                    // its height. With 942, the height is 942 * 3 / 4 = 706.
                    cropRatioIndex = CROP_RATIO_4_3;
                    widthRatio = 4;
                    heightRatio = 3;

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                    params2.width = cropLayoutWidth;
                    params2.height = cropLayoutWidth * heightRatio / widthRatio;
                    cropFrameLayout.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    params3.width = cropLayoutWidth;
                    params3.height = cropLayoutWidth * heightRatio / widthRatio;
                    previewLayout.setLayoutParams(params3);

                    // Landscape ratios size the left and right blocks instead. Each is (942 - 706)
                    // / 2 = 118 px wide and cropLayoutWidth tall.
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) previewBlockLeft.getLayoutParams();
                    params4.width = (cropLayoutWidth - cropLayoutWidth * heightRatio / widthRatio) / 2;
                    params4.height = cropLayoutWidth;
                    previewBlockLeft.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) previewBlockRight.getLayoutParams();
                    params5.width = (cropLayoutWidth - cropLayoutWidth * heightRatio / widthRatio) / 2;
                    params5.height = cropLayoutWidth;
                    previewBlockRight.setLayoutParams(params5);

                    imageCropView.setAspectRatio(widthRatio,heightRatio);

                    // Shows only the left and right blocks and hides any top and bottom blocks
                    // left from a portrait choice.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    // Same one-second preview sequence as in the 3:4 case.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }else if(position == CROP_RATIO_9_16 && cropRatioIndex != CROP_RATIO_9_16){

                    // With 942, 9:16 gives a frame width of 942 * 9 / 16 = 529 px (8478 / 16,
                    // truncated) and a height of 942.
                    cropRatioIndex = CROP_RATIO_9_16;
                    widthRatio = 9;
                    heightRatio = 16;

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                    params2.width = cropLayoutWidth * widthRatio / heightRatio;
                    params2.height = cropLayoutWidth;
                    cropFrameLayout.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    params3.width = cropLayoutWidth * widthRatio / heightRatio;
                    params3.height = cropLayoutWidth;
                    previewLayout.setLayoutParams(params3);

                    // Each block is (942 - 529) / 2 = 206 px high; the odd remainder of 413 loses
                    // one pixel to integer division.
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) previewBlockTop.getLayoutParams();
                    params4.width = cropLayoutWidth;
                    params4.height = (cropLayoutWidth - cropLayoutWidth * widthRatio / heightRatio) / 2;
                    previewBlockTop.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) previewBlockBottom.getLayoutParams();
                    params5.width = cropLayoutWidth;
                    params5.height = (cropLayoutWidth - cropLayoutWidth * widthRatio / heightRatio) / 2;
                    previewBlockBottom.setLayoutParams(params5);

                    imageCropView.setAspectRatio(widthRatio,heightRatio);
                    // Same portrait visibility as 3:4: top and bottom blocks only.
                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }else if(position == CROP_RATIO_16_9 && cropRatioIndex != CROP_RATIO_16_9){

                    // With 942, 16:9 gives a frame 942 px wide and 942 * 9 / 16 = 529 px high.
                    cropRatioIndex = CROP_RATIO_16_9;
                    widthRatio = 16;
                    heightRatio = 9;

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cropFrameLayout.getLayoutParams();
                    params2.width = cropLayoutWidth;
                    params2.height = cropLayoutWidth * heightRatio / widthRatio;
                    cropFrameLayout.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    params3.width = cropLayoutWidth;
                    params3.height = cropLayoutWidth * heightRatio / widthRatio;
                    previewLayout.setLayoutParams(params3);

                    // The left and right blocks are each (942 - 529) / 2 = 206 px wide.
                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) previewBlockLeft.getLayoutParams();
                    params4.width = (cropLayoutWidth - cropLayoutWidth * heightRatio / widthRatio) / 2;
                    params4.height = cropLayoutWidth;
                    previewBlockLeft.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) previewBlockRight.getLayoutParams();
                    params5.width = (cropLayoutWidth - cropLayoutWidth * heightRatio / widthRatio) / 2;
                    params5.height = cropLayoutWidth;
                    previewBlockRight.setLayoutParams(params5);

                    imageCropView.setAspectRatio(widthRatio,heightRatio);

                    // Same landscape visibility as 4:3: left and right blocks only.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_3_4){

                    // Reached only when the spinner reports the 3:4 ratio that is already applied.
                    // Sizes stay as previously set; only block visibility, the overlay and the
                    // one-second grid sequence are replayed.
                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_4_3){

                    // Re-selecting 4:3 replays the landscape preview with the left and right
                    // blocks.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });


                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_9_16){

                    // Re-selecting 9:16 replays the portrait preview with the top and bottom
                    // blocks, as for 3:4.
                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });


                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_16_9){

                    // Re-selecting 16:9 replays the landscape preview with the left and right
                    // blocks, as for 4:3.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }

            }
            // When the spinner reports no selection, the preview for the current ratio is replayed
            // exactly as on re-selection. A 1:1 index matches no branch, so nothing happens.
            @Override
            public void onNothingSelected(AdapterView<?> parent){
                if(cropRatioIndex == CROP_RATIO_3_4){

                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_4_3){

                    // Same replay as for a 4:3 re-selection.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });


                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_9_16){

                    // Same replay as for a 9:16 re-selection.
                    previewBlockTop.setVisibility(View.VISIBLE);
                    previewBlockBottom.setVisibility(View.VISIBLE);
                    previewBlockLeft.setVisibility(View.GONE);
                    previewBlockRight.setVisibility(View.GONE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });


                        }
                    }, 1000);

                }else if(cropRatioIndex == CROP_RATIO_16_9){

                    // Same replay as for a 16:9 re-selection.
                    previewBlockTop.setVisibility(View.GONE);
                    previewBlockBottom.setVisibility(View.GONE);
                    previewBlockLeft.setVisibility(View.VISIBLE);
                    previewBlockRight.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.VISIBLE);

                    imageCropView.setGridInnerMode(0);
                    imageCropView.setGridOuterMode(0);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            previewLayout.post(new Runnable() {
                                public void run() {
                                    previewLayout.setVisibility(View.GONE);
                                }
                            });
                            imageCropView.post(new Runnable() {
                                public void run() {
                                    imageCropView.setGridInnerMode(1);
                                    imageCropView.setGridOuterMode(1);                                        }
                            });
                        }
                    }, 1000);

                }
            }


        });

        // Index of the photo in MenuUtils.getMultiPhotoList(). The default -1 means the extra was
        // missing; the activity then finishes without loading a bitmap. finish does not leave
        // onCreate, so the Done listener below is still set.
        final int photoPosition = getIntent().getIntExtra("photo_position", -1);
        if(photoPosition == -1){
            finish();
        }
        else{

            // 외부로부터 넘어온 사진 처리
            mBitmap = MenuUtils.getMultiPhotoList().get(photoPosition).getBitmap();
            // The cap is the GL texture limit, never more than 2048.
            int maxImageSize = getMaxImageSize();

            // The longer side decides the scale. For example, 4000 x 3000 with a 2048 cap gives a
            // ratio of 4000 / 2048 = 1.953125, so the copy is 2048 x 1536 and keeps its
            // proportions.
            int actualSize = Math.max(mBitmap.getWidth(), mBitmap.getHeight());
            if (actualSize > maxImageSize) {
                double ratio = ((double) actualSize) / maxImageSize;
                int tmpWidth = (int)(mBitmap.getWidth() / ratio);
                int tmpHeight = (int)(mBitmap.getHeight() / ratio);
                // Only mBitmap is reassigned here. The list entry is not updated until Done stores
                // the crop.
                mBitmap = Bitmap.createScaledBitmap(mBitmap, tmpWidth, tmpHeight, true);
            }

            imageCropView.setImageBitmap(mBitmap);

        }

        // tvDone comes from initActionBar, which must therefore have run before this point.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The crop is read from the view at click time, using whatever ratio and position
                // the user last set.
                Bitmap resultCroped = imageCropView.getCroppedImage();
                // The listener captures the final photoPosition, so the crop overwrites the same
                // list entry that was loaded.
                MultiPostPhoto newMenuPhoto = MenuUtils.getMultiPhotoList().get(photoPosition);
                newMenuPhoto.setBitmap(resultCroped);
                // The result intent carries no extras. The caller gets the crop through the shared
                // list entry, and RESULT_OK signals that the entry changed.
                Intent applyIntent = new Intent();
                setResult(RESULT_OK, applyIntent);
                finish();

            }
        });

    }

    /**
     * Finds the Done view inside the toolbar and installs the toolbar as the action bar with an up
     * arrow and an empty title. It also replaces the navigation icon.
     */
    public final void initActionBar(){

        tvDone = (TextView) mToolbar.findViewById(R.id.tv_create_crop_done);

        //set toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_action_bar_back));

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Returns the GL texture limit capped at 2048. A limit of 0 means the query gave no value, and
     * 2048 is used instead. For example, a reported 4096 yields 2048, and 1024 yields 1024.
     */
    private int getMaxImageSize() {
        int textureLimit = getMaxTextureSize();
        if (textureLimit == 0) {
            return 2048;
        } else {
            return Math.min(textureLimit, 2048);
        }
    }

    /**
     * Queries GL_MAX_TEXTURE_SIZE into a one-element array. If the call writes nothing, the
     * array's Java default of 0 is returned, which getMaxImageSize treats as no known limit.
     */
    private int getMaxTextureSize() {
        // The OpenGL texture size is the maximum size that can be drawn in an ImageView
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

}

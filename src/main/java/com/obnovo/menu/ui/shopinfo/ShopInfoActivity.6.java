package com.obnovo.menu.ui.shopinfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.InjectView;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.parse.ParseObject;
import com.parse.ParseUser;
import java.util.ArrayList;

public class ShopInfoActivity extends MenuBaseActivity implements OnMapReadyCallback {

    private Activity activity;

    private ParseObject restaurantObject;
    private ShopPeriodsRecyclerAdapter shopPeriodsRecyclerAdapter;
    private double shop_lat = 0.0;
    private double shop_long = 0.0;

    private ArrayList<String> mealObjectIDArray = new ArrayList<String>();
    private String strShopName = "", strShopPhoneNumber = "", strShopAddress = "";

    private boolean boolPeriodExpand = false;
    private boolean boolPeriodAnimation = false, boolRangeFeeAnimation = false;
    private int rangeFeeSingleHeight = 0, rangeFeeTotalHeight = 0;
    private int periodsSingleHeight = 0, periodsTotalHeight = 0;

    @InjectView(R.id.period_expand_icon)
    ImageView ivPeriodExpand;
    @InjectView(R.id.shop_periods_recyclerview)
    RecyclerView periodsRecyclerView;
    @InjectView(R.id.periods_all_open_layout)
    RelativeLayout shopOpenAllTimeLayout;
    @InjectView(R.id.shop_range_fee_detail)
    TextView tvShopRangeFeeDetail;

    private void expandPeriodAnimation() {

        // This guard stops a second animation from starting while one is running. The flag is
        // cleared only in onAnimationEnd, so a tap during the animation does nothing.
        if (!boolPeriodAnimation) {

            boolPeriodAnimation = true;

            ivPeriodExpand.setImageResource(R.drawable.img_expand_shop_info_arrow);
            ivPeriodExpand.setRotation(180.0F);

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height grows linearly from the single-row height to the full height.
                    // With 150 and 600 px, an interpolatedTime of 0.5 gives 150 + 450 * 0.5 = 375
                    // px.
                    periodsRecyclerView.getLayoutParams().height = (int) (periodsSingleHeight +
                            (periodsTotalHeight - periodsSingleHeight) * interpolatedTime);
                    periodsRecyclerView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Returning true tells the framework this animation changes layout bounds,
                    // because each frame rewrites the height.
                    return true;
                }
            };
            // The duration is the height change in dp, taken as milliseconds, so the panel moves
            // at about one dp per millisecond. For example, 600 px total, 150 px single and
            // density 3.0 give (600 - 150) / 3 = 150 ms. If the total is smaller than the single
            // height, the result is negative and 100 ms is used instead.
            int duration = (int) ((periodsTotalHeight - periodsSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            periodsRecyclerView.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Bold is turned off while the height changes and turned back on at the end.
                    // The list is shown in place of the all-open layout before it starts growing.
                    shopPeriodsRecyclerAdapter.setShowBold(false);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();

                    shopOpenAllTimeLayout.setVisibility(View.GONE);
                    periodsRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolPeriodAnimation = false;
                    // boolPeriodExpand changes only when the animation ends. While an expand is
                    // running, handlePeriodsLayout still chooses expand, and the guard above turns
                    // that into no-op.
                    boolPeriodExpand = true;

                    shopPeriodsRecyclerAdapter.setShowBold(true);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void hidePeriodAnimation() {

        if (!boolPeriodAnimation) {

            boolPeriodAnimation = true;

            ivPeriodExpand.setImageResource(R.drawable.img_expand_shop_info_arrow);
            ivPeriodExpand.setRotation(0.0F);

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // This runs the same linear step in reverse, from the full height down to the
                    // single-row height.
                    periodsRecyclerView.getLayoutParams().height = (int) (periodsTotalHeight -
                            (periodsTotalHeight - periodsSingleHeight) * interpolatedTime);
                    periodsRecyclerView.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((periodsTotalHeight - periodsSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            periodsRecyclerView.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    shopPeriodsRecyclerAdapter.setShowBold(false);

                    shopPeriodsRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolPeriodAnimation = false;

                    boolPeriodExpand = false;

                    // The all-open layout comes back, and the list is hidden, only after the
                    // collapse has reached the single-row height.
                    shopOpenAllTimeLayout.setVisibility(View.VISIBLE);
                    periodsRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void expandRangeAnimation() {

        if (!boolRangeFeeAnimation) {

            boolRangeFeeAnimation = true;

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    tvShopRangeFeeDetail.getLayoutParams().height = (int) (rangeFeeSingleHeight +
                            (rangeFeeTotalHeight - rangeFeeSingleHeight) * interpolatedTime);
                    tvShopRangeFeeDetail.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((rangeFeeTotalHeight - rangeFeeSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            tvShopRangeFeeDetail.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The text becomes multi-line with no ellipsis before it grows, so the extra
                    // lines can fill the added height.
                    tvShopRangeFeeDetail.setSingleLine(false);
                    tvShopRangeFeeDetail.setEllipsize(null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolRangeFeeAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void hideRangeFeeAnimation() {

        if (!boolRangeFeeAnimation) {

            boolRangeFeeAnimation = true;

            Animation panelExpandAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    tvShopRangeFeeDetail.getLayoutParams().height = (int) (rangeFeeTotalHeight -
                            (rangeFeeTotalHeight - rangeFeeSingleHeight) * interpolatedTime);
                    tvShopRangeFeeDetail.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            int duration = (int) ((rangeFeeTotalHeight - rangeFeeSingleHeight) / getResources().getDisplayMetrics().density);
            if (duration < 0) duration = 100;
            panelExpandAnimation.setDuration(duration);
            tvShopRangeFeeDetail.startAnimation(panelExpandAnimation);

            panelExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Single-line mode and the end ellipsis are restored only after the shrink
                    // ends, so the text stays readable while the height is still large.
                    tvShopRangeFeeDetail.setSingleLine(true);
                    tvShopRangeFeeDetail.setEllipsize(TextUtils.TruncateAt.END);
                    tvShopRangeFeeDetail.requestLayout();

                    boolRangeFeeAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * This toggles between the two period states; the animation methods ignore the call while one
     * is running.
     */
    public void handlePeriodsLayout() {

        if (boolPeriodExpand) hidePeriodAnimation();
        else expandPeriodAnimation();
    }

    private int callPhoneNum = 0;
    private void handleCallPhone() {

        // This counts every call, including ones that only end in a report.
        callPhoneNum++;

        // A number counts as usable only if it contains at least one digit. Otherwise a Report is
        // saved in the background and the user only sees a toast. The report is still saved when
        // restaurantObject is null, just without the restaurant field.
        if (strShopPhoneNumber == null || strShopPhoneNumber.length() <= 0 || !strShopPhoneNumber.matches(".*\\d+.*")) {
            // handle shop without phone number

            final ParseObject reportObject = new ParseObject("Report");
            reportObject.put("user", ParseUser.getCurrentUser());
            reportObject.put("type", "restaurant");
            if (restaurantObject != null) reportObject.put("restaurant", restaurantObject);
            reportObject.put("title", "android 請求餐廳電話 over");
            reportObject.saveInBackground();

            MenuUtils.toast(activity, getString(R.string.shop_info_updating));
        } else {
            // handle shop with phone number
            if (ContextCompat.checkSelfPermission(ShopInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                // Request code 201 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ShopInfoActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        201);
            } else {

                callPhoneByIntent();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denied request, or a cancelled one that gives an empty result array, closes this
        // activity.
        switch (requestCode) {
            case 201: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callPhoneByIntent();
                } else {

                    finish();
                }
            }
        }
    }

    private void callPhoneByIntent() {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(getString(R.string.shop_info_call_phone))
                .setMessage(getString(R.string.shop_info_call_phone_message))
                .setPositiveButton(getString(R.string.shop_info_call_phone_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The value 1 is passed for call taps, 2 for map taps and 0 for photo
                        // taps.
                        callShopStatics(1);

                        // Every non-digit is removed, including a leading "+". For example, "(02)
                        // 1234-5678" becomes "tel:0212345678".
                        String callPhoneNumber = "tel:" + strShopPhoneNumber.replaceAll("[^\\d]", "");
                        // ACTION_CALL places the call without the dialer's own confirmation and
                        // needs CALL_PHONE. This dialog is the only confirmation step.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(callPhoneNumber));
                        startActivity(callIntent);
                    }
                })
                .setNegativeButton(getString(R.string.shop_info_call_phone_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        // getButton returns the buttons only after show(), so all button styling has to come after
        // the show call.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_gold));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gold));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);

        alertDialog.setCanceledOnTouchOutside(true);

        // Built-in views are found by their "android:id" resource names. Below API 21 the title
        // divider is recolored as well; both branches style the title and message the same way.
        if (Build.VERSION.SDK_INT < 21) {

            // generated title
            TextView txtTitle = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            txtTitle.setTextColor(Color.rgb(26, 26, 26));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtTitle.setTypeface(null, Typeface.NORMAL);

            // generated message
            TextView txtMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            txtMessage.setTextColor(Color.rgb(26, 26, 26));
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMessage.setTypeface(null, Typeface.NORMAL);

            View dialogTitleDivider = alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            dialogTitleDivider.setBackgroundColor(Color.rgb(26, 26, 26));
        } else {
            // generated title
            TextView txtTitle = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            txtTitle.setTextColor(Color.rgb(26, 26, 26));
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txtTitle.setTypeface(null, Typeface.NORMAL);

            // generated message
            TextView txtMessage = (TextView) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            txtMessage.setTextColor(Color.rgb(26, 26, 26));
            txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtMessage.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void handleMap() {

        if (strShopAddress != null && strShopAddress.length() > 0) {

            callShopStatics(2);

            // An address alone is not enough to open the map. The restaurant also needs a
            // "location" key, or only a toast is shown.
            if (restaurantObject.containsKey("location")) {

                Intent shopMap = new Intent(activity, ShopMapActivity.class);
                shopMap.putExtra("lat", shop_lat);
                shopMap.putExtra("lng", shop_long);
                shopMap.putExtra("shop_name", strShopName);
                shopMap.putExtra("shop_address", strShopAddress);
                startActivity(shopMap);
            } else {

                MenuUtils.toast(getApplicationContext(),"查無此位置");
            }
        } else {

            // A missing address is handled like a missing phone number: a background Report is
            // saved, and a toast is shown.
            final ParseObject reportObject = new ParseObject("Report");
            reportObject.put("user", ParseUser.getCurrentUser());
            reportObject.put("type", "restaurant");
            if (restaurantObject != null) reportObject.put("restaurant", restaurantObject);
            reportObject.put("title", "android 請求餐廳地址 over");

            reportObject.saveInBackground();

            MenuUtils.toast(activity, getString(R.string.shop_info_updating));
        }
    }

    public void navToShopPhoto(int pos) {

        callShopStatics(0);

        // The shop id is passed on from this activity's own intent. pos becomes the starting page
        // of the photo pager.
        String strShopID = getIntent().getStringExtra("shop_id");
        Intent shopPhotoIntent = new Intent(activity, ShopPhotoActivity.class);
        shopPhotoIntent.putStringArrayListExtra("photo_id", mealObjectIDArray);
        shopPhotoIntent.putExtra("shop_id", strShopID);
        shopPhotoIntent.putExtra("pager_index", pos);
        startActivity(shopPhotoIntent);
    }
}

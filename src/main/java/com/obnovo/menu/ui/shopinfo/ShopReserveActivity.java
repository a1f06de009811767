/*
 * Shows a shop's booking screen, where the user picks a day, a party size and a time before moving
 * on to a confirmation screen. The first onResume starts ShopInfoTask with the shop name from the
 * intent. Its result fills the party-size lists and starts ShopBookingDayTask, whose result fills
 * the day lists and starts ShopBookingTimeTask. Later day or size picks rerun only the time
 * request. The current index fields point into parallel label and value lists and are
 * range-checked before a confirmation intent is built. Scrolling past the cover area slides a
 * second toolbar down from above the screen, and scrolling back slides it away.
 */
package com.obnovo.menu.ui.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.Booking.BookingNotesActivity;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.userinfo.ShopCheckReserveActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.ObservableScrollView;
import com.obnovo.menu.ui.post.ScrollViewListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopReserveActivity extends MenuBaseActivity {

    /**
     * Application context, used in ShopInfoTask to build the off-screen TextViews that measure the
     * note.
     */
    private Context mContext;
    /**
     * Analytics tracker, which sends one screen view on every onResume.
     */
    private Tracker tracker;

    /**
     * Parses the timestamps in the times response. It is created in onCreate, so it is null before
     * that.
     */
    private SimpleDateFormat format;
    /**
     * Parses the yyyy/MM/dd strings in the dates response into Calendar fields for the day labels.
     */
    private SimpleDateFormat dayFormat;

    @InjectView(R.id.back_arrow)
    ImageView ivBackArrow;

    @InjectView(R.id.cover_photo)
    ImageView ivCover;

    @InjectView(R.id.welcome_title)
    TextView tvWelcomeTitle;

    @InjectView(R.id.booking_next)
    TextView tvBookingNext;

    /**
     * Shop name from the intent's "shop_booking_name" extra. It is the only input to the first
     * request, and nothing loads when it is null or empty.
     */
    private String strBookingShopName = "";
    /**
     * Shop id taken from the info response. It is the key for the day and time requests and is
     * passed on to the confirmation screen.
     */
    private String strShopID = "";
    private String strShopCoverUrl = "";
    private String strShopName = "";
    /**
     * Value of the intent's "shop_id" extra. This class only forwards it to the confirmation
     * screen as "shop_parse_id".
     */
    private String strShopParseID = "";
    private String strShopNote = "";
    private String strShopBranch = "";

    /**
     * Defaults replaced by min_attendance and max_attendance. The size lists get max - min + 1
     * entries, so 2 to 6 gives 5 choices.
     */
    private int shopMinBookingNum = 1;
    private int shopMaxBookingNum = 10;
    /**
     * Stays -1 until the info response arrives. Only a positive value shows the max booking day
     * label.
     */
    private int maxBookingDay = -1;

    /**
     * Makes the shop info load only on the first onResume, so coming back from another screen
     * keeps the loaded lists.
     */
    private boolean boolResume = false;

    /**
     * Raw date strings exactly as the server sends them; these are what go into requests and
     * intents. Index i matches index i of shopBookingShowDayList, which holds the label shown for
     * that date.
     */
    private LinkedList<String> shopBookingDayList = new LinkedList<>();
    private ArrayList<String> shopBookingShowDayList = new ArrayList<>();
    /**
     * Party-size labels such as "3" followed by the unit string. Index i matches
     * shopBookingNumValueList, which holds the integer actually sent.
     */
    private ArrayList<String> shopBookingNumList = new ArrayList<>();
    private ArrayList<Integer> shopBookingNumValueList = new ArrayList<>();
    /**
     * Times shown as HH:mm. Index i matches shopBookingTimeFormatList, which keeps the raw
     * timestamp the label came from.
     */
    private ArrayList<String> shopBookingTimeList = new ArrayList<>();
    private ArrayList<String> shopBookingTimeFormatList = new ArrayList<>();

    @InjectView(R.id.shop_booking_day_layout)
    RelativeLayout dayChooseLayout;

    @InjectView(R.id.shop_booking_num_layout)
    RelativeLayout numChooseLayout;

    @InjectView(R.id.time_picker_layout)
    RelativeLayout timeChooseLayout;

    @InjectView(R.id.toolbar_animate_layout)
    RelativeLayout toolbarAnimateLayout;

    @InjectView(R.id.shop_scroll_view)
    ShopScrollView shopScrollView;

    @InjectView(R.id.top_shadow)
    View viewTopShadow;

    @InjectView(R.id.back_animate_arrow)
    ImageView ivBackAnimateArrow;

    /**
     * Selected positions in the size, day and time lists. They start at 0, and the size and time
     * indexes go back to 0 whenever their lists are rebuilt.
     */
    private int currentNumIndex = 0;
    private int currentDayIndex = 0;
    private int currentTimeIndex = 0;

    @InjectView(R.id.shop_booking_next_layout)
    RelativeLayout bookingNextLayout;

    @InjectView(R.id.day_picker)
    TextView tvDayPicker;

    @InjectView(R.id.num_picker)
    TextView tvNumPicker;

    @InjectView(R.id.time_picker)
    TextView tvTimePicker;

    @InjectView(R.id.shop_info_shop_name)
    TextView tvShopName;

    @InjectView(R.id.shop_info_max_booking_day)
    TextView tvMaxBookingDay;

    @InjectView(R.id.shop_info_note)
    TextView tvShopNotes;

    @InjectView(R.id.shop_info_note_more)
    TextView tvMoreNotes;

    @InjectView(R.id.no_times_text)
    TextView tvNoTimes;

    /**
     * True when the note measures at least five single-line heights tall. It lets a tap on the
     * note itself open the full notes.
     */
    private boolean boolMoreNotes = false;

    private Typeface tfNotoSansMedium;

    /**
     * True while the slide-in toolbar is shown. It flips before each animation starts, so only the
     * first scroll event past the threshold starts a slide. onResume also reads it to restore the
     * shadow and system UI flags.
     */
    private boolean boolChangeToolbarLayout = false;

    /**
     * Sets up views, fonts, date formats and offsets that depend on the status bar, and wires the
     * click and scroll listeners. No network request starts here; the first load waits for
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_reserve);
        // Must come right after setContentView and before any @InjectView field is touched, or
        // those fields are still null.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        mContext = getApplicationContext();
        tracker = ((MenuApplication) getApplication())
                .getDefaultTracker();

        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium), getApplicationContext());
        tvMoreNotes.setTypeface(tfNotoSansMedium);
        tvShopName.setTypeface(tfNotoSansMedium);
        tvBookingNext.setTypeface(tfNotoSansMedium);
        tvNoTimes.setTypeface(tfNotoSansMedium);
        tvDayPicker.setTypeface(tfNotoSansMedium);
        tvNumPicker.setTypeface(tfNotoSansMedium);
        tvTimePicker.setTypeface(tfNotoSansMedium);

        // Neither format is given a Locale or TimeZone, so both parse with the device defaults.
        // The hours and minutes shown later are therefore in the device's zone.
        format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ" );
        dayFormat = new SimpleDateFormat( "yyyy/MM/dd" );

        strShopParseID = getIntent().getStringExtra("shop_id");

        tvWelcomeTitle.setTypeface(FontCache.get(getString(R.string.noto_sans_medium), getApplicationContext()));

        strBookingShopName = getIntent().getStringExtra("shop_booking_name");

        // Starts from 25dp converted to pixels as a fallback, which is 75 px at a density of 3.0.
        // The platform's "status_bar_height" dimen replaces it when getIdentifier finds that
        // resource; getIdentifier returns 0 when it does not.
        int statusBarHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Makes the shadow view exactly as tall as the status bar, so it fills that strip when it
        // is visible.
        RelativeLayout.LayoutParams viewTopShadowParams = (RelativeLayout.LayoutParams)viewTopShadow.getLayoutParams();
        viewTopShadowParams.height = statusBarHeight;
        viewTopShadow.setLayoutParams(viewTopShadowParams);

        // Pushes both back arrows down by the status bar height so they sit just below the bar
        // instead of under it.
        ViewGroup.MarginLayoutParams paramsBack = (ViewGroup.MarginLayoutParams) ivBackArrow.getLayoutParams();
        paramsBack.leftMargin = 0;
        paramsBack.topMargin = statusBarHeight;
        paramsBack.rightMargin = 0;
        paramsBack.bottomMargin = 0;
        ivBackArrow.setLayoutParams(paramsBack);

        ViewGroup.MarginLayoutParams paramsBackAnimate = (ViewGroup.MarginLayoutParams) ivBackAnimateArrow.getLayoutParams();
        paramsBackAnimate.leftMargin = 0;
        paramsBackAnimate.topMargin = statusBarHeight;
        paramsBackAnimate.rightMargin = 0;
        paramsBackAnimate.bottomMargin = 0;
        ivBackAnimateArrow.setLayoutParams(paramsBackAnimate);

        // Hides the slide-in toolbar above the screen by a negative top margin of status bar plus
        // action bar height. With 75 px and 168 px, that is -243. The scroll animation then moves
        // it between this value and 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = -1*(statusBarHeight+getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
        params.rightMargin = 0;
        params.bottomMargin = 0;
        toolbarAnimateLayout.setLayoutParams(params);

        // The next button uses the private no-argument navToCheckReserve, which sends the raw
        // timestamp of the selected time.
        bookingNextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navToCheckReserve();
            }
        });

        tvMoreNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                navToBookingNotes();
            }
        });

        // Tapping the note text opens the full notes only when the note was measured as too long.
        // A short note ignores the tap.
        tvShopNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(boolMoreNotes) {

                    navToBookingNotes();
                }
            }
        });

        // Opens the day dialog only after the day labels have loaded. On a valid pick it updates
        // the label and re-requests times for the new day with the current party size. The size is
        // sent as its integer value, not as the label.
        dayChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shopBookingShowDayList.size()>0) {

                    PopUpBookingDayPickerDialogFragment.Listener listener = new PopUpBookingDayPickerDialogFragment.Listener() {
                        @Override
                        public void returnData(int value) {

                            // The returned index is checked against the raw day list. An
                            // out-of-range value leaves both the selection and the label
                            // unchanged.
                            if (value >= 0 && value < shopBookingDayList.size()) {

                                currentDayIndex = value;
                                tvDayPicker.setText(shopBookingShowDayList.get(currentDayIndex));

                                String strBookingNum = String.valueOf(shopBookingNumValueList.get(currentNumIndex));

                                new ShopBookingTimeTask().execute(strShopID, shopBookingDayList.get(currentDayIndex), strBookingNum);
                            }
                        }
                    };

                    PopUpBookingDayPickerDialogFragment popUpBookingDayPickerDialogFragment = PopUpBookingDayPickerDialogFragment.newInstance(shopBookingShowDayList, currentDayIndex);
                    popUpBookingDayPickerDialogFragment.setListener(listener);
                    popUpBookingDayPickerDialogFragment.show(getSupportFragmentManager(), "day picker");
                }
            }
        });

        // Same flow as the day picker, for party size. The pick is accepted only if the current
        // day index is also valid, because the follow-up time request needs a raw day string.
        numChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shopBookingNumList .size()>0) {

                    PopUpBookingNumPickerDialogFragment.Listener listener = new PopUpBookingNumPickerDialogFragment.Listener() {
                        @Override
                        public void returnData(int value) {

                            if (value >= 0 && value < shopBookingNumList.size() && currentDayIndex>=0 && currentDayIndex<shopBookingDayList.size()) {

                                currentNumIndex = value;
                                tvNumPicker.setText(shopBookingNumList.get(currentNumIndex));

                                String strBookingNum = String.valueOf(shopBookingNumValueList.get(currentNumIndex));

                                new ShopBookingTimeTask().execute(strShopID, shopBookingDayList.get(currentDayIndex), strBookingNum);
                            }
                        }
                    };

                    PopUpBookingNumPickerDialogFragment popUpBookingNumPickerDialogFragment = PopUpBookingNumPickerDialogFragment.newInstance(shopBookingNumList, currentNumIndex);
                    popUpBookingNumPickerDialogFragment.setListener(listener);
                    popUpBookingNumPickerDialogFragment.show(getSupportFragmentManager(), "num picker");
                }
            }
        });

        // Picking a time only moves the index and label. No request is made, and the choice is
        // read again when the next button builds the intent.
        timeChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(shopBookingTimeList.size()>0) {

                    PopUpBookingTimePickerDialogFragment.Listener listener = new PopUpBookingTimePickerDialogFragment.Listener() {
                        @Override
                        public void returnData(int value) {

                            currentTimeIndex = value;
                            tvTimePicker.setText(shopBookingTimeList.get(currentTimeIndex));
                        }
                    };

                    PopUpBookingTimePickerDialogFragment popUpBookingTimePickerDialogFragment = PopUpBookingTimePickerDialogFragment.newInstance(shopBookingTimeList, currentTimeIndex);
                    popUpBookingTimePickerDialogFragment.setListener(listener);
                    popUpBookingTimePickerDialogFragment.show(getSupportFragmentManager(), "time picker");
                }
            }
        });

        // Reports to shopScrollView through setScroll whether it is scrolled away from the top at
        // all. It then compares y with a threshold to decide whether to slide the toolbar in or
        // out.
        shopScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

                if(y>0) {

                    shopScrollView.setScroll(true);
                }
                else {

                    shopScrollView.setScroll(false);

                }

                // Recomputes the status bar height on every scroll event, in the same way as
                // onCreate.
                int statusBarHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25,
                        getResources().getDisplayMetrics());

                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }

                // The threshold is 240dp minus the status bar and action bar heights. At a density
                // of 3.0 with a 75 px bar and a 168 px action bar, that is 720 - 75 - 168 = 477 px
                // of scroll.
                int height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 240,
                        getResources().getDisplayMetrics());

                // slide the toolbar in once the cover image has scrolled out from under it
                if(y>height-statusBarHeight-getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)) {

                    if(!boolChangeToolbarLayout) {

                        boolChangeToolbarLayout = true;

                        // t runs from 0 to 1, and topMargin = -height + height*t in pixels,
                        // rounded by adding 0.5f before the int cast. It ends at 0. With height
                        // 243 and t = 0.5, that is -121.5 + 0.5, giving -121.
                        Animation a = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime,
                                                               Transformation t) {

                                int statusBarHeight = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 25,
                                        getResources().getDisplayMetrics());

                                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                if (resourceId > 0) {
                                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                                }

                                int height = statusBarHeight+getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
                                params.leftMargin = 0;
                                params.topMargin = (int)(((-1) * height + (height * interpolatedTime)) + 0.5f);
                                params.rightMargin = 0;
                                params.bottomMargin = 0;

                                toolbarAnimateLayout.setLayoutParams(params);

                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        // Slides in over 500 ms. At the start the shadow appears, and the window's
                        // flags are replaced by LAYOUT_FULLSCREEN alone, which drops FULLSCREEN so
                        // the status bar shows above the toolbar.
                        a.setDuration(500);
                        toolbarAnimateLayout.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                                viewTopShadow.setVisibility(View.VISIBLE);
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                }
                else {

                    // Reverse path. The flag clears and FULLSCREEN replaces the flags at once,
                    // while the shadow stays visible until the slide-out finishes.
                    if(boolChangeToolbarLayout) {

                        boolChangeToolbarLayout = false;

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

                        Animation a = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime,
                                                               Transformation t) {

                                int statusBarHeight = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 25,
                                        getResources().getDisplayMetrics());

                                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                if (resourceId > 0) {
                                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                                }

                                int height = statusBarHeight+getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);

                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarAnimateLayout.getLayoutParams();
                                params.leftMargin = 0;
                                // The margin goes from 0 at t = 0 to -height pixels at t = 1,
                                // the reverse of the slide-in.
                                params.topMargin = (int)(((-1) * height * interpolatedTime) + 0.5f);
                                params.rightMargin = 0;
                                params.bottomMargin = 0;
                                toolbarAnimateLayout.setLayoutParams(params);

                            }

                            @Override
                            public boolean willChangeBounds() {
                                return true;
                            }
                        };

                        a.setDuration(500);
                        toolbarAnimateLayout.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // Hides the shadow only once the toolbar has fully left, so the
                                // strip does not go blank while the toolbar is still moving.
                                viewTopShadow.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }


                }

            }
        });

        // Both arrows behave like the system back key. Only one of them is on screen at a time,
        // depending on whether the toolbar has slid in.
        ivBackAnimateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

    }

    /**
     * The action bar's home item also goes back. Every other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {

                onBackPressed();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On the first call only, starts the info request if a shop name was passed. Every call
     * reapplies the shadow visibility and system UI flags that match boolChangeToolbarLayout,
     * restoring the state the scroll listener last set. Every call also sends a screen view.
     */
    @Override
    public void onResume() {

        super.onResume();

        if(boolResume==false) {

            boolResume = true;

            if(strBookingShopName != null && strBookingShopName.length()>0) {

                new ShopInfoTask().execute(strBookingShopName);
            }


        }

        if(boolChangeToolbarLayout) {

            viewTopShadow.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        else {

            viewTopShadow.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        tracker.setScreenName("ShopReserveActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201 is the request code used by both navToCheckReserve methods. RESULT_OK from the
        // confirmation screen closes this screen too, while any other result leaves it open.
        if (requestCode == 201) {

            if(resultCode == RESULT_OK) {

                onBackPressed();
            }
        }

    }

    /**
     * Fetches shop details. In the background, it sends a GET to the shop_reserve_name string
     * resource with the shop name and "&from=menu" appended, as given. On the UI thread, it turns
     * the JSON into fields, lists and labels, then chains the day request.
     */
    private class ShopInfoTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... shopNames) {

            String response = "";
            int resCode = 0;
            Log.d("MENU","shop name = "+shopNames[0]);

            // The connection must open within 3 s and each read must complete within 10 s. A
            // timeout surfaces as an IOException and ends in the empty string returned below.
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            String url = getString(R.string.shop_reserve_name) + shopNames[0]+"&from=menu";
            HttpGet httpGet=new HttpGet(url);

            try {

                HttpResponse httpResponse = httpClient.execute(httpGet);
                resCode = httpResponse.getStatusLine().getStatusCode();
                Log.d("MENU","response code = "+resCode);

                // Headers and the status code are only logged. Neither decides what gets returned.
                Header head[] = httpResponse.getAllHeaders();
                for(int i=0;i<head.length;i++) {

                    Log.d("MENU",head[i].getName() + " " + head[i].getValue());
                }

                // Both branches read the whole body line by line, adding "\n" after each line. A
                // non-200 body still goes to onPostExecute and is parsed there as if it were a
                // success.
                if(resCode == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());
                    return builder.toString();
                }
                else {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();

                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());

                    return builder.toString();
                }


            } catch (ClientProtocolException cpe) {
                Log.d("MENU", "cpe "+cpe.getMessage());
            } catch (IOException ioe) {
                Log.d("MENU", "ioe "+ioe.getMessage());
            } finally {
                // Runs on every path, including the returns inside try, so each request frees its
                // own client.
                httpClient.getConnectionManager().shutdown();
            }

            // Reached only after an exception. Parsing "" in onPostExecute throws a JSONException,
            // so the screen stays unfilled.
            return response;
        }

        /**
         * Runs on the UI thread. Each getString or getInt throws if its key is missing, which
         * skips everything after it. Fields assigned before the missing key keep their new values,
         * and later ones keep their old values.
         */
        protected void onPostExecute(String result) {

            try {

                Log.d("MENU","shop info = "+result);
                JSONObject topObject = new JSONObject(result);
                JSONObject infoObject = topObject.getJSONObject("result");

                strShopID = infoObject.getString("id");
                strShopCoverUrl = infoObject.getString("background_img");
                strShopName = infoObject.getString("display_name");
                maxBookingDay = infoObject.getInt("max_booking_day");
                strShopNote = infoObject.getString("note");
                strShopBranch = infoObject.getString("branch");
                shopMinBookingNum = infoObject.getInt("min_attendance");
                shopMaxBookingNum = infoObject.getInt("max_attendance");

                // Rebuilds both size lists from min to max inclusive. For min 2 and max 4, the
                // values are [2, 3, 4] and the labels are the number plus the unit string. There
                // is no space before the unit in Chinese and a single space otherwise. If min is
                // greater than max, both lists end up empty and the label stays as it was.
                shopBookingNumList.clear();
                shopBookingNumValueList.clear();

                for(int i=shopMinBookingNum;i<=shopMaxBookingNum;i++) {

                    shopBookingNumValueList.add(i);

                    if(Locale.getDefault().getLanguage().equals("zh")) {

                        shopBookingNumList.add(i + getString(R.string.booking_detail_people_unit));

                    }
                    else {

                        shopBookingNumList.add(i + " " + getString(R.string.booking_detail_people_unit));
                    }

                }

                if(shopBookingNumList.size()>0) {

                    // Selects the smallest party size each time the lists are rebuilt.
                    currentNumIndex = 0;
                    tvNumPicker.setText(shopBookingNumList.get(currentNumIndex));
                }

                if( strShopCoverUrl!= null && strShopCoverUrl.length()>0) {

                    Glide
                            .with(getApplicationContext())
                            .load(strShopCoverUrl)
                            .into(ivCover);
                }

                if( strShopName!= null && strShopName.length()>0) {

                    tvShopName.setText(strShopName);
                }

                // The branch goes on a new line under the name. It is still appended when the name
                // is empty, after whatever text the view already holds.
                if( strShopBranch!= null && strShopBranch.length()>0) {

                    tvShopName.append("\n"+strShopBranch);
                }

                // Only a non-empty id starts the day request, and the time request in turn waits
                // on that. Without an id, the screen shows no days or times.
                if(strShopID != null && strShopID.length()>0) {

                    new ShopBookingDayTask().execute(strShopID);
                }

                if(maxBookingDay>0) {

                    tvMaxBookingDay.setText(getString(R.string.shop_booking_max_booking_day_start)+" "+maxBookingDay+" "+getString(R.string.shop_booking_max_booking_day_end) );
                    tvMaxBookingDay.setVisibility(View.VISIBLE);
                }
                else {

                    tvMaxBookingDay.setVisibility(View.GONE);
                }

                // getString returns a JSON null as the text "null", so that text counts as having
                // no note, just like an empty string.
                if(strShopNote != null && strShopNote.length()>0 && (!strShopNote.equals("null"))) {

                    tvShopNotes.setText(strShopNote);
                    tvShopNotes.setVisibility(View.VISIBLE);

                    // measure one line against the whole note to decide whether the "more" link is needed
                    TextView morePeople = new TextView(mContext);
                    SpannableString tempText = new SpannableString("watch more");

                    morePeople.setText(tempText);
                    morePeople.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    morePeople.setSingleLine(true);
                    int textWidth = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 84,
                            mContext.getResources().getDisplayMetrics());

                    morePeople.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - textWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    TextView tempComment = new TextView(mContext);
                    tempComment.setText(strShopNote);
                    tempComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tempComment.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - textWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    // Integer division of the note's height by one line's height. With 50 px
                    // lines, 250 px gives 5 and shows the more link, while 249 px gives 4 and does
                    // not. In effect, five or more lines count as long.
                    if((tempComment.getMeasuredHeight()/morePeople.getMeasuredHeight())>4) {

                        boolMoreNotes = true;
                        tvMoreNotes.setVisibility(View.VISIBLE);

                    }
                    else {

                        boolMoreNotes = false;
                        tvMoreNotes.setVisibility(View.GONE);
                    }

                }
                else {

                    tvShopNotes.setVisibility(View.GONE);
                }

            } catch (JSONException e) {

                Log.d("MENU","json exception = "+e.getMessage());
            }
        }
    }

    /**
     * Fetches the bookable days with a GET to the shop_reserve_day resource plus the shop id.
     * Timeouts, body reading, error handling and connection shutdown match ShopInfoTask.
     */
    private class ShopBookingDayTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... shopIDs) {

            String response = "";
            int resCode = 0;
            Log.d("MENU","shop name = "+shopIDs[0]);

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            String url = getString(R.string.shop_reserve_day) + shopIDs[0];
            HttpGet httpGet=new HttpGet(url);

            try {

                HttpResponse httpResponse = httpClient.execute(httpGet);
                resCode = httpResponse.getStatusLine().getStatusCode();
                Log.d("MENU","response code = "+resCode);

                Header head[] = httpResponse.getAllHeaders();
                for(int i=0;i<head.length;i++) {

                    Log.d("MENU",head[i].getName() + " " + head[i].getValue());
                }

                if(resCode == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());
                    return builder.toString();
                }
                else {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();

                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());

                    return builder.toString();
                }


            } catch (ClientProtocolException cpe) {
                Log.d("MENU", "cpe "+cpe.getMessage());
            } catch (IOException ioe) {
                Log.d("MENU", "ioe "+ioe.getMessage());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        /**
         * Each entry in "dates" appends one raw string and one label, so the two day lists keep
         * the same indexes. A date that dayFormat cannot parse still gets an entry, with an empty
         * label.
         */
        protected void onPostExecute(String result) {

            try {

                Log.d("MENU", "shop booking day = " + result);
                JSONObject topObject = new JSONObject(result);
                JSONArray dateArray = topObject.getJSONArray("dates");

                for (int i = 0; i < dateArray.length(); i++) {

                    shopBookingDayList.add(dateArray.getString(i));
                    String formatDate = "";

                    try {
                        Date dayDate = dayFormat.parse(dateArray.getString(i));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dayDate);

                        // Calendar.MONTH counts from 0, hence the +1. The month and day print
                        // without leading zeros, so a month field of 03 shows as 3. The weekday
                        // name from string resources is added after a space.
                        formatDate = calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+"/"+calendar.get(Calendar.DAY_OF_MONTH);

                        if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_sunday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_monday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_tuesday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_wednesday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_thursday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_friday);
                        }
                        else if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

                            formatDate = formatDate+" "+getString(R.string.booking_detail_saturday);
                        }

                    } catch (ParseException e) {

                        formatDate = "";
                    }

                    shopBookingShowDayList.add(formatDate);
                }

                if(shopBookingShowDayList.size()>0) {

                    // The first day is shown as the default. currentDayIndex is not set here; it
                    // keeps its current value.
                    tvDayPicker.setText(shopBookingShowDayList.get(0));
                }

                // A time request needs both a day and a party size. If the size lists are still
                // empty, no times are requested.
                if(shopBookingDayList.size()>0 && shopBookingNumValueList.size()>0) {

                    String strBookingNum = String.valueOf(shopBookingNumValueList.get(currentNumIndex));

                    new ShopBookingTimeTask().execute(strShopID, shopBookingDayList.get(currentDayIndex), strBookingNum);
                }

            } catch (JSONException e) {

                Log.d("MENU", "json exception = " + e.getMessage());
            }
        }
    }

    /**
     * Fetches the open times. values holds the shop id, the raw day string and the party size, in
     * that order, and they go into the shop_reserve_time URL as the id followed by the "&date="
     * and "&attendance=" parameters. Networking matches the other two tasks.
     */
    private class ShopBookingTimeTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... values) {

            String response = "";
            int resCode = 0;

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            String url = getString(R.string.shop_reserve_time) + values[0]+"&date="+values[1]+"&attendance="+values[2];
            Log.d("MENU","reserve url = "+url);
            HttpGet httpGet=new HttpGet(url);

            try {

                HttpResponse httpResponse = httpClient.execute(httpGet);
                resCode = httpResponse.getStatusLine().getStatusCode();
                Log.d("MENU","response code = "+resCode);

                Header head[] = httpResponse.getAllHeaders();
                for(int i=0;i<head.length;i++) {

                    Log.d("MENU",head[i].getName() + " " + head[i].getValue());
                }

                if(resCode == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());
                    return builder.toString();
                }
                else {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(),"UTF-8"));
                    StringBuilder builder = new StringBuilder();

                    for (String line = null; (line = reader.readLine()) != null;) {
                        builder.append(line).append("\n");
                    }

                    Log.d("MENU", "string : " + builder.toString());

                    return builder.toString();
                }


            } catch (ClientProtocolException cpe) {
                Log.d("MENU", "cpe "+cpe.getMessage());
            } catch (IOException ioe) {
                Log.d("MENU", "ioe "+ioe.getMessage());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        /**
         * Rebuilds both time lists from "times". If the response is not JSON or lacks that key,
         * the exception is caught before the clear, and the previous times stay on screen.
         */
        protected void onPostExecute(String result) {

            try {

                Log.d("MENU", "shop booking time = " + result);
                JSONObject topObject = new JSONObject(result);
                JSONArray dateArray = topObject.getJSONArray("times");

                shopBookingTimeList.clear();
                shopBookingTimeFormatList.clear();
                for (int i = 0; i < dateArray.length(); i++) {

                    String formatTime = "";
                    try {
                        Date timeDate = format.parse(dateArray.getString(i));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(timeDate);

                        // Shows the hour of day and minute in the device's zone, zero-padded to
                        // two digits, so 9 and 5 become "09:05".
                        formatTime = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
                    } catch (ParseException pe) {

                        formatTime = "";
                    }

                    // A timestamp that fails to parse goes into neither list, which keeps the
                    // label list and the raw list aligned.
                    if(formatTime.length()>0) {

                        shopBookingTimeList.add(formatTime);
                        shopBookingTimeFormatList.add(dateArray.getString(i));
                    }
                }

                // With no usable times, the time picker is hidden and the no-times text shows
                // instead. Otherwise the first time is selected and the picker is shown again.
                if(shopBookingTimeList.size() == 0) {

                    timeChooseLayout.setVisibility(View.GONE);
                    tvNoTimes.setVisibility(View.VISIBLE);
                }
                else {

                    currentTimeIndex = 0;
                    tvTimePicker.setText(shopBookingTimeList.get(currentTimeIndex));
                    timeChooseLayout.setVisibility(View.VISIBLE);
                    tvNoTimes.setVisibility(View.GONE);
                }

            } catch (JSONException e) {

                Log.d("MENU", "json exception = " + e.getMessage());
            }
        }
    }

    /**
     * Builds the same confirmation intent as the private overload, but for a time index passed in
     * by the caller. It sends the HH:mm label rather than the raw timestamp, and it checks that
     * index against shopBookingTimeList.
     */
    public void navToCheckReserve(int reserveTimeIndex) {

        if(reserveTimeIndex >= 0 && reserveTimeIndex < shopBookingTimeList.size() && currentDayIndex >=0 && currentDayIndex < shopBookingDayList.size() && currentNumIndex >= 0 && currentNumIndex < shopBookingNumList.size()) {

            Intent intent = new Intent(this, ShopCheckReserveActivity.class);
            intent.putExtra("reserve_day", shopBookingDayList.get(currentDayIndex));
            intent.putExtra("reserve_num", shopBookingNumValueList.get(currentNumIndex));
            intent.putExtra("reserve_time",shopBookingTimeList.get(reserveTimeIndex));
            intent.putExtra("shop_id",strShopID);
            intent.putExtra("shop_parse_id",strShopParseID);
            intent.putExtra("shop_name",strShopName);
            intent.putExtra("shop_branch",strShopBranch);
            startActivityForResult(intent, 201);

        }

    }

    /**
     * Does nothing unless all three indexes fall inside their lists, for example before the times
     * have loaded or when none are open. It sends the raw timestamp, and request code 201 makes
     * onActivityResult close this screen after a confirmed booking.
     */
    private void navToCheckReserve() {

        if(currentTimeIndex >= 0 && currentTimeIndex < shopBookingTimeFormatList.size() && currentDayIndex >=0 && currentDayIndex < shopBookingDayList.size() && currentNumIndex >= 0 && currentNumIndex < shopBookingNumList.size()) {

            Intent intent = new Intent(this, ShopCheckReserveActivity.class);
            intent.putExtra("reserve_day", shopBookingDayList.get(currentDayIndex));
            intent.putExtra("reserve_num", shopBookingNumValueList.get(currentNumIndex));
            intent.putExtra("reserve_time",shopBookingTimeFormatList.get(currentTimeIndex));
            intent.putExtra("shop_id",strShopID);
            intent.putExtra("shop_parse_id",strShopParseID);
            intent.putExtra("shop_name",strShopName);
            intent.putExtra("shop_branch",strShopBranch);
            startActivityForResult(intent, 201);

        }

    }

    /**
     * Opens the notes screen with the full note text. It does not wait for a result.
     */
    private void navToBookingNotes() {

        Intent intent = new Intent(this, BookingNotesActivity.class);
        intent.putExtra("notes", strShopNote);
        startActivity(intent);
    }



}

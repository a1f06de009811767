/*
 * Screen that lets the user pick three days and a search mode, then counts Photo records on the
 * server with Parse. The picked days live in year, month and day fields, which onCreate seeds with
 * today; date-picker dialogs update them and rewrite the button labels. The search button runs
 * queryExploreData, which resets the result counters, turns the picked days into GMT-midnight
 * bounds, and counts Photo objects in the window that belong to users created since the
 * user-create day. showQueryResult renders the counter fields and their ratios into the result
 * text.
 */
package com.obnovo.menu.ui.explore;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ExploreDataActivity extends MenuBaseActivity {


    /**
     * Holds this activity so the anonymous listeners can pass it as the dialog context, since
     * inside them this means the listener; it is set in onCreate before any listener can run.
     */
    private Activity activity;

    //layout
    @InjectView(R.id.toolbar_default_explore_data)
    Toolbar mToolbar;
    /**
     * These fields are filled by the generated injector during ButterKnife.inject and are nulled
     * again by its reset.
     */
    @InjectView(R.id.explore_start_date_text)
    Button tvExploreStartDay;
    @InjectView(R.id.explore_end_date_text)
    Button tvExploreEndDay;
    @InjectView(R.id.user_create_date_text)
    Button btnUserCreateDay;
    @InjectView(R.id.search_button)
    Button btnSearch;
    @InjectView(R.id.search_people_num)
    TextView tvSearchPeopleNum;
    @InjectView(R.id.mode_spinner)
    Spinner modeSpinner;
    @InjectView(R.id.progressbar)
    ProgressBar mProgressbar;


    //date picker dialog
    private DatePickerDialog exploreStartDatePickerDialog;
    private DatePickerDialog exploreEndDatePickerDialog;
    private DatePickerDialog userCreatePickerDialog;

    /**
     * Months here are zero-based Calendar months; labels add 1 when shown. onCreate replaces these
     * starting values with today's date before any use.
     */
    private int explore_start_year = 2017;
    private int explore_start_month = 1;
    private int explore_start_day = 1;

    private int explore_end_year = 2017;
    private int explore_end_month = 1;
    private int explore_end_day = 1;

    private int user_create_year = 2017;
    private int user_create_month = 1;
    private int user_create_day = 1;

    private ArrayAdapter<String> searchModeAdapter;
    private ArrayList<String> searchModeList = new ArrayList<>();

    /**
     * Position in searchModeList of the spinner's current choice.
     */
    private int searchModeIndex = 0;

    /**
     * The counters below are zeroed at the start of each query, and showQueryResult reads them.
     */
    private int totalUserCount = 0;
    private int totalNewUserCount = 0;

    private boolean boolTotalUserQuery = false;
    private boolean boolNewUserQuery = false;
    private boolean boolExploreUserQuery = false;


    private int totalNum = 0;
    private int iosNum = 0;
    private int androidNum = 0;

    private int newUserCount = 0;
    private int newIosNum = 0;
    private int newAndroidNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_data);
        // Injection must come after setContentView so the ids resolve; initActionBar and the
        // listeners below depend on the injected fields.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);
        initActionBar();

        activity = this;

        // All three days start as today in the device's default time zone, so a first search
        // covers today only.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        explore_start_day = c.get(Calendar.DATE);
        explore_start_month = c.get(Calendar.MONTH);
        explore_start_year = c.get(Calendar.YEAR);

        explore_end_day = c.get(Calendar.DATE);
        explore_end_month = c.get(Calendar.MONTH);
        explore_end_year = c.get(Calendar.YEAR);

        user_create_day = c.get(Calendar.DATE);
        user_create_month = c.get(Calendar.MONTH);
        user_create_year = c.get(Calendar.YEAR);

        tvExploreStartDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click and opened at the last chosen day, so
                // reopening it shows the previous pick.
                exploreStartDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker month is zero-based, so month 0 is shown as 1.
                        tvExploreStartDay.setText(year + "/" + (month + 1) + "/" + dayOfMonth);

                        explore_start_year = year;
                        explore_start_month = month;
                        explore_start_day = dayOfMonth;

                    }
                }, explore_start_year, explore_start_month, explore_start_day);

                exploreStartDatePickerDialog.show();
            }
        });

        tvExploreEndDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exploreEndDatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        tvExploreEndDay.setText(year + "/" + (month + 1) + "/" + dayOfMonth );

                        explore_end_year = year;
                        explore_end_month = month;
                        explore_end_day = dayOfMonth;

                    }
                }, explore_end_year, explore_end_month, explore_end_day);

                exploreEndDatePickerDialog.show();
            }
        });

        btnUserCreateDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userCreatePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The suffix means "after", marking this day as a lower bound on when
                        // users were created.
                        btnUserCreateDay.setText(year + "/" + (month + 1) + "/" + dayOfMonth + " 之後");

                        user_create_year = year;
                        user_create_month = month;
                        user_create_day = dayOfMonth;

                    }
                }, user_create_year, user_create_month, user_create_day);

                userCreatePickerDialog.show();
            }
        });

        // The initial labels use the same year/month/day format that the picker callbacks write.
        tvExploreStartDay.setText(explore_start_year + "/" + (explore_start_month + 1) + "/" + explore_start_day);
        tvExploreEndDay.setText(explore_end_year + "/" + (explore_end_month + 1) + "/" + explore_end_day);
        btnUserCreateDay.setText(user_create_year + "/" + (user_create_month + 1) + "/" + user_create_day + " 之後");

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryExploreData();
            }
        });

        // List order fixes the spinner positions that searchModeIndex refers to; position 0 is
        // "All".
        searchModeList.add("All");
        searchModeList.add("photo");
        searchModeList.add("restaurant");
        searchModeList.add("map");
        searchModeList.add("user");
        searchModeList.add("photo | restaurant");
        searchModeList.add("photo | map");
        searchModeList.add("photo | user");
        searchModeList.add("restaurant | map");
        searchModeList.add("restaurant | user");
        searchModeList.add("map | user");
        searchModeList.add("photo | restaurant | map");
        searchModeList.add("photo | restaurant | user");
        searchModeList.add("photo | map | user");
        searchModeList.add("restaurant | map | user");

        // The closed spinner uses the app's own row layout, and the opened list uses the platform
        // dropdown row.
        searchModeAdapter = new ArrayAdapter<String>(this, R.layout.explore_data_spinner, searchModeList);
        searchModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(searchModeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only records the position; when nothing is selected, the previous index is
                // kept.
                searchModeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initActionBar() {
        setSupportActionBar(mToolbar);

        // Shows the up arrow with an empty title; the arrow drawable is then replaced by the app's
        // black back icon.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.img_back_key_black));

    }

    /**
     * The counters and flags are reset first, so results from an earlier search never mix with
     * this one.
     */
    private void queryExploreData(){

        totalUserCount = 0;
        totalNewUserCount = 0;

        boolExploreUserQuery = false;
        boolNewUserQuery = false;
        boolTotalUserQuery = false;

        totalNum = 0;
        iosNum = 0;
        androidNum = 0;

        newUserCount = 0;
        newIosNum = 0;
        newAndroidNum = 0;

        // Each bound is built in GMT, and the time fields are cleared before the picked day is
        // set, so the query uses GMT midnight of that day whatever the device's zone is.
        Calendar exploreStartDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        exploreStartDate.set(Calendar.HOUR_OF_DAY, 0);
        exploreStartDate.set(Calendar.MINUTE, 0);
        exploreStartDate.set(Calendar.SECOND, 0);
        exploreStartDate.set(Calendar.MILLISECOND, 0);
        exploreStartDate.set(Calendar.DATE, explore_start_day);
        exploreStartDate.set(Calendar.MONTH, explore_start_month);
        exploreStartDate.set(Calendar.YEAR, explore_start_year);

        Calendar exploreEndDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        exploreEndDate.set(Calendar.HOUR_OF_DAY, 0);
        exploreEndDate.set(Calendar.MINUTE, 0);
        exploreEndDate.set(Calendar.SECOND, 0);
        exploreEndDate.set(Calendar.MILLISECOND, 0);
        exploreEndDate.set(Calendar.DATE, explore_end_day);
        exploreEndDate.set(Calendar.MONTH, explore_end_month);
        exploreEndDate.set(Calendar.YEAR, explore_end_year);
        // Moving one day past the picked end turns the strict upper bound into "through the end of
        // the end day". For example, an end on day 10 gives a bound of day 11 at 00:00 GMT, and a
        // month's last day rolls over to the next month.
        exploreEndDate.add(Calendar.DATE, 1);

        Calendar userCreateDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        userCreateDate.set(Calendar.HOUR_OF_DAY, 0);
        userCreateDate.set(Calendar.MINUTE, 0);
        userCreateDate.set(Calendar.SECOND, 0);
        userCreateDate.set(Calendar.MILLISECOND, 0);
        userCreateDate.set(Calendar.DATE, user_create_day);
        userCreateDate.set(Calendar.MONTH, user_create_month);
        userCreateDate.set(Calendar.YEAR, user_create_year);

        // Selects users created from the user-create day's midnight through the end of the explore
        // end day.
        ParseQuery<ParseUser> userParseQuery = ParseUser.getQuery();
        userParseQuery.whereGreaterThanOrEqualTo("createdAt", userCreateDate.getTime());
        userParseQuery.whereLessThan("createdAt", exploreEndDate.getTime());
        userParseQuery.setLimit(300000);

        // Counts Photo objects created inside the explore window whose "user" value equals the
        // "objectIdPtr" value of some user matched by userParseQuery.
        ParseQuery<ParseObject> exploreNewUserQuery = ParseQuery.getQuery("Photo");
        exploreNewUserQuery.whereGreaterThanOrEqualTo("createdAt", exploreStartDate.getTime());
        exploreNewUserQuery.whereLessThan("createdAt", exploreEndDate.getTime());
        exploreNewUserQuery.whereMatchesKeyInQuery("user", "objectIdPtr", userParseQuery);
        exploreNewUserQuery.setLimit(300000);

        // The count runs in the background and returns through the callback; the result or the
        // error message is only written to the log.
        exploreNewUserQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, ParseException e) {
                if (e == null){
                    Log.d("MENU", "photo new user create = " + i);
                }
                else{
                    Log.d("MENU", "photo new user error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Hides the progress bar, clears the result text, then appends the raw counts followed by the
     * ratios.
     */
    private void showQueryResult(){

        mProgressbar.setVisibility(View.GONE);

        tvSearchPeopleNum.setText("");
        tvSearchPeopleNum.append("電腦分析:\n\n");

        tvSearchPeopleNum.append("總登入人數: " + totalUserCount + ", 新使用者: " + totalNewUserCount + "\n\n");
        tvSearchPeopleNum.append("total search num = " + totalNum + "\nios num = " + iosNum + "\nandroid num = " + androidNum + "\n\n");
        tvSearchPeopleNum.append("new user search num = " + newUserCount + "\nnew ios num = " + newIosNum + "\nnew android num = " + newAndroidNum + "\n\n");

        // This guard keeps every division below from using a zero denominator (totalUserCount,
        // totalNum or totalNewUserCount). For example, 30 new users out of 120 logged-in users
        // print as 0.25.
        if (totalNewUserCount != 0 && totalNum != 0 && totalUserCount != 0){
            // String.format with no locale uses the device's default locale, so the decimal
            // separator can vary by device.
            tvSearchPeopleNum.append("新使用者登入比例:" + String.format("%.2f", ((float)totalNewUserCount / (float)totalUserCount)) + " (新使用者/總登入人數)\n");
            tvSearchPeopleNum.append("有發文比例:" + String.format("%.2f", ((float)totalNum / (float)totalUserCount)) + " (有搜尋使用者/總登入人數)\n");
            tvSearchPeopleNum.append("有發文新使用者比例:" + String.format("%.2f", ((float)newUserCount / (float)totalUserCount)) + " (新使用者有搜尋/總登入人數)\n");
            tvSearchPeopleNum.append("發文裡新使用者比例:" + String.format("%.2f", ((float)newUserCount / (float)totalNum)) + " (新使用者有搜尋/有搜尋使用者)\n");
            tvSearchPeopleNum.append("新使用者發文比例:" + String.format("%.2f", ((float)newUserCount / (float)totalNewUserCount))+ " (新使用者有搜尋/新使用者)\n");
        }



    }
}

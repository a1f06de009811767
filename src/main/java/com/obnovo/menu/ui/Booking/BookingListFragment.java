/*
 * Loads booking records from the getBookingRecords cloud function and shows them in a RecyclerView
 * as an upcoming section followed by a past section. onCreateView builds the views and measures a
 * one-line reference TextView, then starts the query. onResume runs the query again when a stored
 * reload flag is set, and sets the empty-state text margins by locale. The query callback fills
 * comingList and doneList, then flattens them with header and placeholder rows into bookingList,
 * which is the list the adapter was built with. It then toggles the progress bar, the list and the
 * empty-state layout. All three lists are fields shared by these paths, and the empty-state button
 * requires the host to be BookingListActivity.
 */
package com.obnovo.menu.ui.Booking;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Created as page 0 by BookingPagerAdapter; every onCreateView builds a new adapter over the same
 * bookingList field, so rows already loaded carry over to a recreated view.
 */
public class BookingListFragment extends Fragment {

    /**
     * Host context saved in onAttach; view creation, the cloud callback and the empty-state button
     * all read it, and the button casts it to BookingListActivity.
     */
    private Context mContext;

    private RecyclerView bookingRecyclerView;
    private RelativeLayout noBookingLayout;
    private ProgressBar mProgressbar;
    private CustomLinearLayoutManager bookingLinearLayoutManager;
    private BookingItemRecyclerAdapter bookingAdapter;

    /**
     * Off-screen reference text; its measured height is the one-line height that each shop name is
     * compared against in the query callback.
     */
    private TextView tvWatchMore;

    /**
     * Upcoming confirmed bookings, kept in the order the cloud function returned them.
     */
    private LinkedList<BookingItem> comingList = new LinkedList<BookingItem>();
    /**
     * Past confirmed bookings together with cancelled ones; sorted newest update date first before
     * being copied into bookingList.
     */
    private LinkedList<BookingItem> doneList = new LinkedList<BookingItem>();

    /**
     * Rows the adapter draws: headers, an optional placeholder and the items of the two lists
     * above. It is passed to the adapter once and afterwards only mutated in place, never
     * reassigned.
     */
    private LinkedList<BookingItem> bookingList = new LinkedList<BookingItem>();

    private RelativeLayout noBookingBtn;
    private TextView tvNoBookingText;

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        // Set here so mContext is ready before onCreateView builds views and the layout manager
        // with it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_booking_list, container, false);

        bookingRecyclerView = (RecyclerView) view.findViewById(R.id.reserve_recyclerview);
        noBookingLayout = (RelativeLayout) view.findViewById(R.id.no_booking_layout);
        mProgressbar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        noBookingBtn = (RelativeLayout) view.findViewById(R.id.no_booking_btn);
        tvNoBookingText = (TextView) view.findViewById(R.id.no_booking_text);

        bookingLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        bookingLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A fresh adapter wraps the existing bookingList, so after a view recreation the last
        // loaded rows appear without a new query result.
        bookingAdapter = new BookingItemRecyclerAdapter(mContext, bookingList);

        bookingRecyclerView.setLayoutManager(bookingLinearLayoutManager);
        bookingRecyclerView.setAdapter(bookingAdapter);

        // The spinner stays until the query callback hides it, which happens in both its success
        // and error branches.
        mProgressbar.setVisibility(View.VISIBLE);

        //同場加映定義
        tvWatchMore = new TextView(mContext);
        // Reference row uses the same 20sp size, letter spacing and width limit as the shop-name
        // check in queryBookingHistory, but is forced to one line, so its measured height is one
        // line tall. It has to be measured before the query starts, because the callback reads
        // getMeasuredHeight.
        SpannableString wonderContent = new SpannableString("watch more");
        tvWatchMore.setText(wonderContent);
        tvWatchMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvWatchMore.setSingleLine(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            // Letter spacing is only applied from API 21; older devices measure without it, both
            // here and in the callback, so the comparison stays consistent.
            tvWatchMore.setLetterSpacing(0.05f);
        }
        // Width limit is screen width minus 176dp with AT_MOST, e.g. 1080px at density 3: 1080 -
        // 528 = 552px; the height spec is unbounded so the text takes its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvWatchMore.measure(widthSpec, heightSpec);

        // Runs every time the view is created; a successful result replaces the lists' contents.
        queryBookingHistory();

        // The empty-state button switches to the shop page; the cast throws ClassCastException if
        // the host activity is not BookingListActivity.
        noBookingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((BookingListActivity) mContext).scrollToAvailableShopFragment();
            }
        });

        return view;
    }


    @Override
    public void onResume(){

        super.onResume();

        // Stored preferences are restored before the reload flag below is read.
        Me.restorePrefs(mContext);

        if (Me.getPrefBoolReloadBookingList()){

            // The flag is cleared first so the refresh runs once. The lists are emptied
            // before the new query fills them.
            Me.setPrefBoolReloadBookingList(false);
            comingList.clear();
            doneList.clear();
            bookingList.clear();
            // Hiding both the list and the empty-state layout leaves only the spinner until the
            // callback picks which one to show.
            bookingRecyclerView.setVisibility(View.GONE);
            noBookingLayout.setVisibility(View.GONE);
            mProgressbar.setVisibility(View.VISIBLE);
            // If the flag is already set on the first resume, this runs alongside the query from
            // onCreateView; each successful result clears the lists first, so the last one to
            // return is what remains.
            queryBookingHistory();
        }

        // Chinese locales get wider side margins (78dp) than others (24dp); both use a 150dp top
        // and zero bottom margin. The cast requires the parent to supply MarginLayoutParams.
        if (Locale.getDefault().getLanguage().equals("zh")){

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvNoBookingText.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = 0;

            // Reassigning the mutated params makes the view lay out again with the new margins;
            // editing the object alone would not trigger that.
            tvNoBookingText.setLayoutParams(layoutParams);
        }
        else {

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvNoBookingText.getLayoutParams();
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = 0;

            tvNoBookingText.setLayoutParams(layoutParams);
        }
    }


    /**
     * Fetches the user's booking records from the cloud function and sorts them into upcoming and
     * past. It then builds bookingList with header and placeholder rows and switches the views.
     * Each successful result empties the three lists before refilling them.
     */
    private void queryBookingHistory(){

        // The cloud function is called with an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();

        // The result is typed as a list of ParseObject records; all sorting and view switching
        // happen inside this callback.
        ParseCloud.callFunctionInBackground("getBookingRecords", params, new FunctionCallback<ArrayList<ParseObject>>() {

            @Override
            public void done(ArrayList<ParseObject> arrayList, ParseException e) {

                // Any ParseException goes to the error branch, which leaves the lists and the list
                // visibility as they were.
                if (e == null){

                    // Cleared here so a repeated query replaces the earlier rows rather than
                    // appending to them.
                    comingList.clear();
                    doneList.clear();
                    bookingList.clear();

                    for (int i = 0; i < arrayList.size(); i = i + 1){

                        // Records without ms_status, or with a status other than confirmed or
                        // cancel, are skipped entirely.
                        if (arrayList.get(i).containsKey("ms_status")){

                            String strStatus = arrayList.get(i).getString("ms_status");

                            // Confirmed records without ms_booking_datetime are skipped; with one,
                            // the date decides the section.
                            if (strStatus.equals("confirmed")){

                                if (arrayList.get(i).containsKey("ms_booking_datetime")){

                                    //today date
                                    Date currentDate = new Date();

                                    Date dateBookingTime = arrayList.get(i).getDate("ms_booking_datetime");

                                    // A booking time before now counts as past and is stored with
                                    // status done; a time equal to or after now goes to the coming
                                    // list.
                                    if (currentDate.after(dateBookingTime)){ //done

                                        BookingItem bookingItem = new BookingItem();
                                        bookingItem.setStrBookingObjectID(arrayList.get(i).getObjectId());
                                        bookingItem.setStrBookingStatus("done");
                                        // Past items use updatedAt as both update and create date;
                                        // the coming branch uses createdAt instead.
                                        bookingItem.setUpdateDate(arrayList.get(i).getUpdatedAt());

                                        if (arrayList.get(i).containsKey("ms_booking_datetime")){

                                            bookingItem.setBookingDate(arrayList.get(i).getDate("ms_booking_datetime"));
                                        }

                                        if (arrayList.get(i).containsKey("ms_attendance")){

                                            bookingItem.setBookingNum(arrayList.get(i).getInt("ms_attendance"));
                                        }

                                        if (arrayList.get(i).containsKey("ms_last_name")){

                                            bookingItem.setStrUserName(arrayList.get(i).getString("ms_last_name"));
                                        }

                                        bookingItem.setCreateDate(arrayList.get(i).getUpdatedAt());

                                        if (arrayList.get(i).containsKey("restaurant")){

                                            // Restaurant fields are copied only where containsKey
                                            // finds them; the shop object ID is set whenever the
                                            // restaurant key exists.
                                            ParseObject shopObject = arrayList.get(i).getParseObject("restaurant");

                                            if (shopObject.containsKey("name")){

                                                String shopName = shopObject.getString("name");

                                                if (shopObject.containsKey("branch")){

                                                    // Branch is appended with no separator, e.g. name
                                                    // "Cafe" and branch "East" give "CafeEast"; the
                                                    // branch is also stored on its own further down.
                                                    shopName = shopName + shopObject.getString("branch");
                                                }

                                                bookingItem.setStrShopName(shopName);

                                                String strShopName = bookingItem.getStrShopName();
                                                TextView tvShopName =new TextView(mContext);
                                                SpannableString sString = new SpannableString(strShopName);
                                                tvShopName.setText(sString);
                                                tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                                                    tvShopName.setLetterSpacing(0.05f);
                                                }

                                                int widthSpec = View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
                                                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                tvShopName.measure(widthSpec, heightSpec);

                                                // A height above the one-line reference means the
                                                // name wraps at this width, so the item is flagged
                                                // for smaller text; a name that fits on one line
                                                // keeps the normal size.
                                                if (tvShopName.getMeasuredHeight() > tvWatchMore.getMeasuredHeight()){

                                                    bookingItem.setBoolReduceTextSize(true);
                                                }
                                                else {

                                                    bookingItem.setBoolReduceTextSize(false);
                                                }
                                            }

                                            bookingItem.setStrShopObjectID(shopObject.getObjectId());

                                            if (shopObject.containsKey("logo")){

                                                bookingItem.setStrShopLogoUrl(shopObject.getString("logo"));
                                            }

                                            if (shopObject.containsKey("booking_url")){

                                                bookingItem.setStrBookingUrl(shopObject.getString("booking_url"));
                                            }

                                            if (shopObject.containsKey("PhoneNumber")){

                                                bookingItem.setStrShopPhoneNumber(shopObject.getString("PhoneNumber"));
                                            }

                                            if (shopObject.containsKey("address")){

                                                bookingItem.setStrShopAddr(shopObject.getString("address"));
                                            }

                                            if (shopObject.containsKey("branch")){

                                                bookingItem.setStrShopBranch(shopObject.getString("branch"));
                                            }

                                            if (shopObject.containsKey("ms_name")){

                                                bookingItem.setStrShopBookingName(shopObject.getString("ms_name"));
                                            }

                                        }

                                        // Added unsorted; the sort after the loop orders past
                                        // items and cancellations together.
                                        doneList.add(bookingItem);
                                    }
                                    else{ //coming
                                        BookingItem bookingItem = new BookingItem();
                                        bookingItem.setStrBookingObjectID(arrayList.get(i).getObjectId());
                                        bookingItem.setStrBookingStatus("confirmed");
                                        // Upcoming items use createdAt as both dates and, unlike
                                        // the other branches, also copy ms_memo as the user note.
                                        bookingItem.setUpdateDate(arrayList.get(i).getCreatedAt());

                                        if (arrayList.get(i).containsKey("ms_booking_datetime")){

                                            bookingItem.setBookingDate(arrayList.get(i).getDate("ms_booking_datetime"));
                                        }

                                        if (arrayList.get(i).containsKey("ms_attendance")){

                                            bookingItem.setBookingNum(arrayList.get(i).getInt("ms_attendance"));
                                        }

                                        if (arrayList.get(i).containsKey("ms_last_name")){

                                            bookingItem.setStrUserName(arrayList.get(i).getString("ms_last_name"));
                                        }

                                        if (arrayList.get(i).containsKey("ms_memo")) {

                                            bookingItem.setStrUserNote(arrayList.get(i).getString("ms_memo"));
                                        }

                                        bookingItem.setCreateDate(arrayList.get(i).getCreatedAt());

                                        if (arrayList.get(i).containsKey("restaurant")){

                                            ParseObject shopObject = arrayList.get(i).getParseObject("restaurant");

                                            if (shopObject.containsKey("name")){

                                                String shopName = shopObject.getString("name");

                                                if (shopObject.containsKey("branch")){

                                                    shopName = shopName + shopObject.getString("branch");
                                                }

                                                bookingItem.setStrShopName(shopName);

                                                String strShopName = bookingItem.getStrShopName();
                                                TextView tvShopName =new TextView(mContext);
                                                SpannableString sString = new SpannableString(strShopName);
                                                tvShopName.setText(sString);
                                                tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                                                    tvShopName.setLetterSpacing(0.05f);
                                                }

                                                int widthSpec = View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
                                                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                tvShopName.measure(widthSpec, heightSpec);

                                                // Same one-line height test as in the past branch.
                                                if (tvShopName.getMeasuredHeight() > tvWatchMore.getMeasuredHeight()){

                                                    bookingItem.setBoolReduceTextSize(true);
                                                }
                                                else {

                                                    bookingItem.setBoolReduceTextSize(false);
                                                }
                                            }

                                            bookingItem.setStrShopObjectID(shopObject.getObjectId());

                                            if (shopObject.containsKey("logo")){

                                                bookingItem.setStrShopLogoUrl(shopObject.getString("logo"));
                                            }

                                            if (shopObject.containsKey("booking_url")){

                                                bookingItem.setStrBookingUrl(shopObject.getString("booking_url"));
                                            }

                                            if (shopObject.containsKey("PhoneNumber")){

                                                bookingItem.setStrShopPhoneNumber(shopObject.getString("PhoneNumber"));
                                            }

                                            if (shopObject.containsKey("address")){

                                                bookingItem.setStrShopAddr(shopObject.getString("address"));
                                            }

                                            if (shopObject.containsKey("branch")){

                                                bookingItem.setStrShopBranch(shopObject.getString("branch"));
                                            }

                                            if (shopObject.containsKey("ms_name")){

                                                bookingItem.setStrShopBookingName(shopObject.getString("ms_name"));
                                            }
                                        }

                                        comingList.add(bookingItem);
                                    }
                                }
                            }
                            else if (strStatus.equals("cancel")){ //done
                                BookingItem bookingItem = new BookingItem();
                                bookingItem.setStrBookingObjectID(arrayList.get(i).getObjectId());
                                // Cancelled bookings join the past section whatever their booking
                                // date, with status cancel and updatedAt as both dates.
                                bookingItem.setStrBookingStatus("cancel");
                                bookingItem.setUpdateDate(arrayList.get(i).getUpdatedAt());

                                if (arrayList.get(i).containsKey("ms_booking_datetime")){

                                    bookingItem.setBookingDate(arrayList.get(i).getDate("ms_booking_datetime"));
                                }

                                if (arrayList.get(i).containsKey("ms_attendance")){

                                    bookingItem.setBookingNum(arrayList.get(i).getInt("ms_attendance"));
                                }

                                if (arrayList.get(i).containsKey("ms_last_name")){

                                    bookingItem.setStrUserName(arrayList.get(i).getString("ms_last_name"));
                                }

                                bookingItem.setCreateDate(arrayList.get(i).getUpdatedAt());

                                if (arrayList.get(i).containsKey("restaurant")){

                                    ParseObject shopObject = arrayList.get(i).getParseObject("restaurant");

                                    if (shopObject.containsKey("name")){

                                        String shopName = shopObject.getString("name");

                                        if (shopObject.containsKey("branch")){

                                            shopName = shopName + shopObject.getString("branch");
                                        }

                                        bookingItem.setStrShopName(shopName);

                                        String strShopName = bookingItem.getStrShopName();
                                        TextView tvShopName =new TextView(mContext);
                                        SpannableString sString = new SpannableString(strShopName);
                                        tvShopName.setText(sString);
                                        tvShopName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                                            tvShopName.setLetterSpacing(0.05f);
                                        }

                                        int widthSpec = View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST);
                                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                        tvShopName.measure(widthSpec, heightSpec);

                                        if (tvShopName.getMeasuredHeight() > tvWatchMore.getMeasuredHeight()){

                                            bookingItem.setBoolReduceTextSize(true);
                                        }
                                        else {

                                            bookingItem.setBoolReduceTextSize(false);
                                        }
                                    }

                                    bookingItem.setStrShopObjectID(shopObject.getObjectId());

                                    if (shopObject.containsKey("logo")){

                                        bookingItem.setStrShopLogoUrl(shopObject.getString("logo"));
                                    }

                                    if (shopObject.containsKey("booking_url")){

                                        bookingItem.setStrBookingUrl(shopObject.getString("booking_url"));
                                    }

                                    if (shopObject.containsKey("PhoneNumber")){

                                        bookingItem.setStrShopPhoneNumber(shopObject.getString("PhoneNumber"));
                                    }

                                    if (shopObject.containsKey("address")){

                                        bookingItem.setStrShopAddr(shopObject.getString("address"));
                                    }

                                    if (shopObject.containsKey("branch")){

                                        bookingItem.setStrShopBranch(shopObject.getString("branch"));
                                    }

                                    if (shopObject.containsKey("ms_name")){

                                        bookingItem.setStrShopBookingName(shopObject.getString("ms_name"));
                                    }
                                }

                                doneList.add(bookingItem);
                            }
                        }
                    }

                    // The spinner is hidden on every successful result.
                    mProgressbar.setVisibility(View.GONE);
                    // The empty state depends on the raw record count: if records arrived but all
                    // were skipped, the headers and the no-coming row still show, with an empty
                    // past section.
                    if (arrayList.size() == 0){

                        bookingRecyclerView.setVisibility(View.GONE);
                        noBookingLayout.setVisibility(View.VISIBLE);
                    }
                    else {

                        //coming title
                        BookingItem comingTitle = new BookingItem();
                        // Header and placeholder rows are plain BookingItems carrying only a flag.
                        comingTitle.setBoolComingTitle(true);
                        bookingList.add(comingTitle);

                        // When nothing is upcoming, a single placeholder row follows the coming
                        // header.
                        if (comingList.size() == 0){

                            BookingItem noComingItem = new BookingItem();
                            noComingItem.setBoolShowNoComing(true);
                            bookingList.add(noComingItem);
                        }

                        bookingList.addAll(comingList);

                        //done title
                        BookingItem doneTitle = new BookingItem();
                        doneTitle.setBoolDoneTitle(true);
                        bookingList.add(doneTitle);

                        // Exchange sort: each position i is compared with every later j and
                        // swapped when i is older, giving newest first; e.g. dates 1,3,2 become
                        // 3,1,2 at i=0, then 3,2,1 at i=1. Pairs with a null date are not
                        // compared, so an item with a null update date never moves.
                        for (int i = 0; i < doneList.size(); i = i + 1){

                            for (int j = i+1; j < doneList.size(); j = j + 1){

                                Date createDate1 = doneList.get(i).getUpdateDate();
                                Date createDate2 = doneList.get(j).getUpdateDate();

                                if (createDate1 != null && createDate2 != null){

                                    if (createDate1.before(createDate2)){

                                        BookingItem temp = doneList.get(i);
                                        doneList.set(i, doneList.get(j));
                                        doneList.set(j, temp);
                                    }
                                }
                            }
                        }
                        bookingList.addAll(doneList);

                        // A full data-set refresh redraws every row from the rebuilt bookingList.
                        bookingAdapter.notifyDataSetChanged();
                        bookingRecyclerView.setVisibility(View.VISIBLE);
                        noBookingLayout.setVisibility(View.GONE);
                    }
                }
                else {

                    // On failure the previously shown rows stay; only the spinner is hidden, and a
                    // short error toast appears.
                    Log.d("MENU", "booking list error = " + e.getMessage());
                    mProgressbar.setVisibility(View.GONE);
                    MenuUtils.toast(mContext, "發生錯誤");
                }
            }
        });
    }
}

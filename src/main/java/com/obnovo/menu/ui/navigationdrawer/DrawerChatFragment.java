/*
 * Runs a one-to-one chat screen between the signed-in Parse user and the user whose id arrives in
 * the host activity's "user_id" extra. onCreateView resets the paging state and calls
 * queryChatPerson. Once the partner loads, queryChatHistory fills chatList with the newest 20
 * messages and queryMenuItemStatus applies any saved block or mute setting. While the fragment is
 * resumed, a main-looper Runnable wakes every second and, when a preference flag is set, calls
 * updateChat to append incoming messages newer than queryNewestDate; scrolling near the top calls
 * queryOld for older pages below queryDate. Sending text or a photo, blocking, muting and
 * reporting each save Parse objects and update the shared chatList, which mAdapter renders, with
 * boolIsQuery keeping history loads from overlapping.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.chat.Chat;
import com.obnovo.menu.ui.chat.ChatRecyclerAdapter;
import com.obnovo.menu.ui.chat.UserChatActivity;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.model.BackAwareEditText;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MENUTalkBlockCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Chat screen fragment; every network call goes through the Parse SDK in the background, and
 * results are merged into chatList, the list the adapter displays.
 */
@Deprecated
public class DrawerChatFragment extends Fragment {

    /**
     * Host context stored in onAttach; queryChatPerson casts it to UserChatActivity, so the
     * fragment must be hosted by that activity.
     */
    public Context mContext;
    /**
     * Captured in onCreateOptionsMenu; the block, mute and settings callbacks retitle items
     * through it, so they expect the options menu to exist already.
     */
    public Menu chatMenu;
    /**
     * Polling task that reposts itself on handler every 1000 ms; onResume starts it and onStop
     * removes it.
     */
    public Runnable runnable;
    public Handler handler;
    public Activity activity;
    public FirebaseAnalytics mFirebaseAnalytics;
    public BackAwareEditText etChat;
    public Button btnSend;
    public ImageView ivAddPhoto;
    public RecyclerView recyclerView;
    public RelativeLayout chatTypeLayout, blockedLayout;
    /**
     * Built over the same chatList instance, so every change to chatList must be followed by a
     * notify call on this adapter.
     */
    public ChatRecyclerAdapter mAdapter;
    /**
     * Kept in chronological order: index 0 is the oldest loaded message and the last index the
     * newest, so history pages are inserted at the front and new messages appended at the end.
     */
    public LinkedList<Chat> chatList = new LinkedList<>();
    /**
     * queryDate holds the createdAt of the oldest loaded message and is the exclusive upper bound
     * for queryOld; queryNewestDate holds the createdAt of the newest known message and is the
     * exclusive lower bound for updateChat.
     */
    public Date queryDate, queryNewestDate;
    /**
     * chatToUser stays null until queryChatPerson's callback succeeds, and most actions check for
     * that; defaultReportUser is the official account that report messages are sent to.
     */
    public ParseUser chatToUser, defaultReportUser;
    /**
     * boolIsQuery is true while a history or older-page query is in flight and blocks new paging;
     * boolOldQuery is true while older pages may still exist.
     */
    public boolean boolIsQuery = false, boolOldQuery = false;
    /**
     * Counts qualifying upward scroll events: the first two only raise it, and every later one
     * calls queryOld; it is reset only in onCreateView.
     */
    public int queryOldTime = 0;
    /**
     * Screen density multiplier used to turn dp sizes into pixels, for example 180 dp at density
     * 3.0 gives (int)(540 + 0.5) = 540 px.
     */
    public float scale = 0; //display density
    public TextView tvUnblockText, tvBlockText;
    /**
     * boolBlock decides whether the list and input bar or the blocked panel are shown, and the
     * polling task skips updateChat while it is true; boolMute only selects which way the mute
     * menu item toggles.
     */
    public boolean boolBlock = false, boolMute = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and the click handlers read mContext, and onAttach
        // always runs before onCreateView.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not get onCreateOptionsMenu, chatMenu would stay null
        // and the block and mute handlers would fail when they retitle items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        activity = getActivity();
        // Read once here and used by every image sizing branch below.
        scale = mContext.getResources().getDisplayMetrics().density;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        etChat = view.findViewById(R.id.etChat_fc);
        btnSend = view.findViewById(R.id.btnSend_fc);
        recyclerView = view.findViewById(R.id.recyclerList_fc);
        ivAddPhoto = view.findViewById(R.id.ivPhoto_fc);
        chatTypeLayout = view.findViewById(R.id.chatTypeLayout_fc);
        blockedLayout = view.findViewById(R.id.layoutBlocked_fc);
        tvUnblockText = view.findViewById(R.id.tvUnblockText_fc);
        tvBlockText = view.findViewById(R.id.tvBlockText_fc);

        final CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the field's list itself, so the clear() below empties what the
        // adapter shows as well.
        mAdapter = new ChatRecyclerAdapter(mContext, chatList);
        recyclerView.setAdapter(mAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Image rows are refreshed with notifyItemChanged once their sizes are known, and turning
        // off change animations redraws them in place instead of cross-fading.
        animator.setSupportsChangeAnimations(false);

        // Initial block state comes from the launching intent; queryMenuItemStatus can still
        // switch to the blocked layout later if the server holds a block setting.
        boolBlock = getActivity().getIntent().getBooleanExtra("bool_block", false);
        if (boolBlock) {
            chatTypeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            blockedLayout.setVisibility(View.VISIBLE);
        } else {
            chatTypeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            blockedLayout.setVisibility(View.GONE);
        }

        // Resets list and paging state before the first load so a recreated view starts from an
        // empty conversation instead of adding the history a second time.
        chatList.clear();
        boolIsQuery = false;
        boolOldQuery = false;
        queryDate = null;
        queryOldTime = 0;
        // Starts the asynchronous chain that loads the partner, then the history and the block and
        // mute settings.
        queryChatPerson();

        // Input width is the screen width minus 146 dp, for example 1080 px at density 3.0 gives
        // 1080 - 438 = 642 px.
        int chatWidth = (mContext.getResources().getDisplayMetrics().widthPixels - (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 146, mContext.getResources().getDisplayMetrics())));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etChat.getLayoutParams();
        params.width = chatWidth;
        etChat.setLayoutParams(params);

        float displayDensity = mContext.getResources().getDisplayMetrics().density;
        // Applies only when the screen is wider than 360 dp, for example 1440 px / 3.5 = 411 dp;
        // both block texts then get a fixed 315 dp width.
        if (mContext.getResources().getDisplayMetrics().widthPixels / displayDensity > 360) {
            RelativeLayout.LayoutParams persons = (RelativeLayout.LayoutParams) tvBlockText.getLayoutParams();
            persons.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 315, mContext.getResources().getDisplayMetrics());
            tvBlockText.setLayoutParams(persons);

            RelativeLayout.LayoutParams persons2 = (RelativeLayout.LayoutParams) tvUnblockText.getLayoutParams();
            persons2.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 315, mContext.getResources().getDisplayMetrics());
            tvUnblockText.setLayoutParams(persons2);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard on every tap, even when nothing is sent.
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);

                // Text is trimmed, so input made only of spaces sends nothing; a send also needs a
                // signed-in user and a loaded partner.
                final String savedText = etChat.getText().toString().trim();
                if (savedText.length() > 0 && ParseUser.getCurrentUser() != null && chatToUser != null) {
                    // Clearing the field fires afterTextChanged, which switches the button back to
                    // its disabled look.
                    etChat.setText("");

                    final ParseObject chatObject = new ParseObject("Messages");

                    //Set parse object acl
                    final ParseACL acl = new ParseACL();
                    acl.setReadAccess(ParseUser.getCurrentUser(), true);
                    acl.setReadAccess(chatToUser, true);
                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);

                    chatObject.put("fromUser", ParseUser.getCurrentUser());
                    chatObject.put("message", savedText);
                    chatObject.put("toUser", chatToUser);
                    chatObject.setACL(acl);
                    // The bubble is added locally below without waiting; this callback only moves
                    // the polling bound and scrolls on success, or files a Report object with the
                    // error text on failure.
                    chatObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {

                                //update chatObject createdAt local
                                queryNewestDate = chatObject.getCreatedAt();
                                recyclerView.smoothScrollToPosition(chatList.size() - 1);

                            } else {
                                // Save failures are recorded as a Report row holding the exception
                                // message; no retry is attempted.
                                final ParseObject report = new ParseObject("Report");
                                report.put("title", "android chat error");
                                report.put("description", "error : " + e.getMessage());
                                report.saveInBackground();
                            }
                        }
                    });

                    // Local echo of the sent text, timestamped with device time and marked as the
                    // user's own so it shows right away.
                    Chat newChat = new Chat();
                    newChat.setStrContent(savedText);
                    newChat.setBoolSelf(true);
                    newChat.setDate(new Date());
                    chatList.add(newChat);
                    mAdapter.notifyDataSetChanged();

                }
            }
        });

        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, including spaces, gives the active green style; an empty
                // field gives the disabled style.
                if (s.length() > 0) {
                    btnSend.setBackgroundResource(R.drawable.button_green);
                    btnSend.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    btnSend.setBackgroundResource(R.drawable.button_green_disable);
                    btnSend.setTextColor(Color.argb(128, 51, 51, 51));
                }
            }
        });

        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker; request code 1 is the one onActivityResult checks
                // for.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        //Load more old message during scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Position of the first visible row, used to detect that the user has scrolled
                // near the top.
                int visibleItemIndex = linearLayoutManager.findFirstVisibleItemPosition();

                // Loads older messages only when scrolling up with row 0 or 1 visible, older pages
                // may remain, no query is running and the list is not empty.
                if (dy < 0 && visibleItemIndex < 2 && boolOldQuery && !boolIsQuery && chatList.size() > 0) {
                    // The first two qualifying scroll events only count up; from the third on
                    // every qualifying event calls queryOld, and boolIsQuery keeps a second call
                    // from starting while one is in flight.
                    if (queryOldTime < 2) {
                        queryOldTime++;
                    } else {
                        queryOld();
                    }
                }
            }
        });

        // Tapping the unblock text takes the same unblock path as the block menu item when it is
        // in the blocked state.
        tvUnblockText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (chatToUser != null && ParseUser.getCurrentUser() != null) {

                    // Restores the chat list and input bar right away, before the server-side
                    // setting is removed.
                    boolBlock = false;
                    chatTypeLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    blockedLayout.setVisibility(View.GONE);

                    //update block cache
                    MENUTalkBlockCache.remove(chatToUser.getObjectId());

                    //query block object & delete
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("MenuTalkSettings");
                    query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                    query.whereEqualTo("toUser", chatToUser);
                    query.whereEqualTo("type", "block");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            if (e == null) {
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).deleteInBackground();
                                }
                            }
                        }
                    });

                    //update menu
                    chatMenu.findItem(R.id.item_block_ft).setTitle(mContext.getString(R.string.talk_option_first));

                }

            }
        });

        //查詢新對話runnable
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {

                //call update chat when fragment is available
                if (getActivity() != null && !boolBlock && AppPreferencesHelper.getPrefBoolUpdateChat()) {
                    updateChat();
                }
                // Reposts itself whether or not updateChat ran, so the loop continues until
                // removeCallbacks is called.
                handler.postDelayed(this, 1000);

            }
        };

        // Records one "chat" app event each time the view is created.
        final AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        logger.logEvent("chat");

        //Firebase log
        if (getActivity().getIntent().getBooleanExtra("from_notification", false)) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MENU Talk", "from_notification", ParseUser.getCurrentUser().getObjectId());
        } else if (getActivity().getIntent().getBooleanExtra("from_user_page", false)) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MENU Talk", "from_userPage", ParseUser.getCurrentUser().getObjectId());
        } else if (getActivity().getIntent().getBooleanExtra("from_search_follow", false)) {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MENU Talk", "from_search_follow", ParseUser.getCurrentUser().getObjectId());
        } else {
            MenuUtils.getFirebaseAnalyticsBundle(mContext, "MENU Talk", "from_talkList", ParseUser.getCurrentUser().getObjectId());
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the picker started with request code 1 is handled; the user
        // then confirms before sendPhoto runs with the picked URI.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle("")
                    .setMessage(mContext.getString(R.string.chat_send_photo_dialog))
                    .setPositiveButton(mContext.getString(R.string.dialog_y), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sendPhoto(data.getData());
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.dialog_n), new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Requested before show(), since window features must be set before the dialog's
            // content is created.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

            // Button styling comes after show() because AlertDialog creates its buttons while it
            // is being shown and getButton would return null before that.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.menu_color_4));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, Typeface.NORMAL);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.menu_color_4));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, Typeface.NORMAL);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.setCanceledOnTouchOutside(true);

            // Title and message views are found by their platform ids, looked up by name at run
            // time.
            TextView dialog_title = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
            dialog_title.setTextColor(Color.rgb(26,26,26));
            dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            dialog_title.setTypeface(null, Typeface.NORMAL);
            TextView dialog_msg = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/message", null, null));
            dialog_msg.setTextColor(Color.rgb(26,26,26));
            dialog_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            dialog_msg.setTypeface(null, Typeface.NORMAL);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //Inflate normal or menu brand menu
        String strUserId = getActivity().getIntent().getStringExtra("user_id");
        if (strUserId.equals(mContext.getString(R.string.MENU_official_account_id))) {
            inflater.inflate(R.menu.menu_chat_menu, menu);
        } else {
            inflater.inflate(R.menu.menu_main_chat, menu);
        }

        // Saved so later callbacks can retitle the block and mute items.
        chatMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_block_ft:

                // Blocking needs a loaded partner and a signed-in user and is never applied to the
                // official account; the item toggles on boolBlock.
                if (chatToUser != null && !chatToUser.getObjectId().equals(mContext.getString(R.string.MENU_official_account_id)) && ParseUser.getCurrentUser() != null) {
                    // Unblock branch: shows the chat again, drops the cache entry and deletes the
                    // stored block rows, the same steps as the unblock text.
                    if (boolBlock) {
                        boolBlock = false;
                        chatTypeLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        blockedLayout.setVisibility(View.GONE);

                        //update block cache
                        MENUTalkBlockCache.remove(chatToUser.getObjectId());

                        //query block object & delete
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("MenuTalkSettings");
                        query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                        query.whereEqualTo("toUser", chatToUser);
                        query.whereEqualTo("type", "block");
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {
                                if (e == null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).deleteInBackground();
                                    }
                                }
                            }
                        });

                        //update menu
                        chatMenu.findItem(R.id.item_block_ft).setTitle(mContext.getString(R.string.talk_option_first));

                    } else {
                        // Block branch: hides the list and input bar, caches the partner as
                        // blocked and saves a "block" settings row readable by everyone but
                        // writable only by this user.
                        boolBlock = true;
                        chatTypeLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        blockedLayout.setVisibility(View.VISIBLE);

                        //update block cache
                        MENUTalkBlockCache.put(chatToUser.getObjectId(), chatToUser);

                        //add block object
                        ParseACL parseACL = new ParseACL();
                        parseACL.setPublicReadAccess(true);
                        parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        ParseObject settingObject = new ParseObject("MenuTalkSettings");
                        settingObject.put("fromUser", ParseUser.getCurrentUser());
                        settingObject.put("toUser", chatToUser);
                        settingObject.put("type", "block");
                        settingObject.setACL(parseACL);
                        // Saved without a callback, so the UI shows the blocked state even if this
                        // save fails.
                        settingObject.saveInBackground();

                        //update menu
                        chatMenu.findItem(R.id.item_block_ft).setTitle(mContext.getString(R.string.talk_option_second));
                    }
                }
                // Returns true even when the guard skipped the action, so the item is always
                // treated as handled.
                return true;

            case R.id.item_mute_ft:
                if (chatToUser != null && ParseUser.getCurrentUser() != null) {

                    // Mute toggles on boolMute: unmuting deletes every "mute" row for this pair,
                    // muting saves one new row, and each path retitles the item and shows a toast.
                    if (boolMute) {

                        boolMute = false;

                        //query mute object & delete
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("MenuTalkSettings");
                        query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                        query.whereEqualTo("toUser", chatToUser);
                        query.whereEqualTo("type", "mute");
                        query.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> list, ParseException e) {
                                if (e == null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).deleteInBackground();
                                    }
                                }
                            }
                        });
                        chatMenu.findItem(R.id.item_mute_ft).setTitle(mContext.getString(R.string.talk_mute_first));
                        MenuUtils.toast(mContext, mContext.getString(R.string.talk_mute_unmute));

                    } else {

                        boolMute = true;

                        //add mute setting object
                        ParseACL parseACL = new ParseACL();
                        parseACL.setPublicReadAccess(true);
                        parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        ParseObject settingObject = new ParseObject("MenuTalkSettings");
                        settingObject.put("fromUser", ParseUser.getCurrentUser());
                        settingObject.put("toUser", chatToUser);
                        settingObject.put("type", "mute");
                        settingObject.setACL(parseACL);
                        settingObject.saveInBackground();
                        chatMenu.findItem(R.id.item_mute_ft).setTitle(mContext.getString(R.string.talk_mute_second));
                        MenuUtils.toast(mContext, mContext.getString(R.string.talk_mute_mute));
                    }
                }
                return true;

            case R.id.item_report_ft:
                // Reporting needs the official account loaded as well, because the report is sent
                // to it as a chat message.
                if (chatToUser != null && defaultReportUser != null && ParseUser.getCurrentUser() != null) {
                    final ParseACL acl = new ParseACL();
                    acl.setPublicReadAccess(true);
                    acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                    ParseObject chatObject = new ParseObject("Messages");
                    chatObject.put("fromUser", ParseUser.getCurrentUser());
                    chatObject.put("toUser", defaultReportUser);
                    // Uses the partner's display name when present; without one the two message
                    // parts are joined by a single space.
                    String strUserName = "";
                    if (chatToUser.containsKey("displayName")) {
                        strUserName = chatToUser.getString("displayName");
                    }
                    if (strUserName.length() > 0) {
                        chatObject.put("message", mContext.getString(R.string.talk_report_highlight_first) + " " + strUserName + " " + mContext.getString(R.string.talk_report_highlight_second));
                    } else {
                        chatObject.put("message", mContext.getString(R.string.talk_report_highlight_first) + " " + mContext.getString(R.string.talk_report_highlight_second));
                    }
                    chatObject.saveInBackground();
                    MenuUtils.toast(mContext, mContext.getString(R.string.talk_report_toast));

                    // A separate Report row stores the reported user's object id as its
                    // description, readable by everyone and writable by the reporter.
                    final ParseObject reportObject = new ParseObject("Report");
                    reportObject.put("user", ParseUser.getCurrentUser());
                    reportObject.put("title", "MENU Talk report");
                    reportObject.put("description", chatToUser.getObjectId());
                    reportObject.setACL(acl);
                    reportObject.saveInBackground();
                }

                return true;
        }

        // Items not handled above go to the default fragment handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Removing before posting keeps a single polling chain when onResume runs again, for
        // example after onPause without onStop.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);

        if (getActivity() != null) {
            // Marks the user as in a chat while the fragment is resumed; onStop clears the flag.
            AppPreferencesHelper.setPrefBoolChatting(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops polling once the fragment is no longer visible, so no timed updateChat calls run
        // while stopped.
        handler.removeCallbacks(runnable);

        if (getActivity() != null) {
            AppPreferencesHelper.setPrefBoolChatting(false);
        }

    }

    public final void queryChatPerson() {

        // Without a "user_id" extra the partner is never loaded, chatToUser stays null and the
        // send, block and mute actions stay inert, but the official account is still fetched
        // below.
        String strUserId = getActivity().getIntent().getStringExtra("user_id");
        if (strUserId != null) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            // Fetches only the name and photo fields, which are all the chat screen reads from the
            // partner.
            query.selectKeys(Arrays.asList("displayName", "profilePictureMedium")); //only get name and photo keys
            query.getInBackground(strUserId, new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    if (e == null) {
                        if (parseUser != null) {
                            chatToUser = parseUser;
                            if (chatToUser.containsKey("displayName")) {
                                ((UserChatActivity) mContext).setTitle(chatToUser.getString("displayName"));
                                tvBlockText.setText(mContext.getString(R.string.talk_blocked_first) + " " + chatToUser.getString("displayName") + " " + mContext.getString(R.string.talk_blocked_second));
                            } else {
                                tvBlockText.setText(mContext.getString(R.string.talk_blocked_first) + " " + mContext.getString(R.string.talk_blocked_second));
                            }
                            // History and settings are queried only here, after chatToUser is set,
                            // because both filter on it; nothing is loaded if the fetch fails.
                            queryChatHistory();

                            queryMenuItemStatus(); //Query menu item status
                        }
                    }
                }
            });
        }

        //MENU official account query for report function
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.selectKeys(Arrays.asList("displayName", "profilePictureMedium")); //only get name and photo keys
        query.getInBackground(mContext.getString(R.string.MENU_official_account_id), new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                if (e == null) {
                    if (parseUser != null) {
                        defaultReportUser = parseUser;
                    }
                }
            }
        });
    }

    /**
     * Reads every settings row from this user to the partner and applies it: a "block" row
     * switches to the blocked layout and caches the partner, a "mute" row marks the chat muted;
     * rows without a type, or with any other type, are ignored.
     */
    public final void queryMenuItemStatus() {

        //Query current chat status
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MenuTalkSettings");
        query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        query.whereEqualTo("toUser", chatToUser);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).containsKey("type")) {
                            if (list.get(i).getString("type").equals("block")) {
                                chatMenu.findItem(R.id.item_block_ft).setTitle(mContext.getString(R.string.talk_option_second));

                                boolBlock = true;
                                chatTypeLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                blockedLayout.setVisibility(View.VISIBLE);

                                MENUTalkBlockCache.put(chatToUser.getObjectId(), chatToUser);


                            } else if (list.get(i).getString("type").equals("mute")) {
                                chatMenu.findItem(R.id.item_mute_ft).setTitle(mContext.getString(R.string.talk_mute_second));

                                boolMute = true;
                            }
                        }
                    }
                }
            }
        });

    }

    public final void queryChatHistory() {

        // Marks a load in flight, which holds off scroll paging and, while queryNewestDate is
        // still null, the polling updateChat.
        boolIsQuery = true;

        // Matches messages in both directions between the two users by OR-ing a sent-by-me query
        // with a sent-to-me query.
        final ParseQuery<ParseObject> queryA = ParseQuery.getQuery("Messages");
        queryA.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        queryA.whereEqualTo("toUser", chatToUser);

        final ParseQuery<ParseObject> queryB = ParseQuery.getQuery("Messages");
        queryB.whereEqualTo("fromUser", chatToUser);
        queryB.whereEqualTo("toUser", ParseUser.getCurrentUser());

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(queryA);
        queries.add(queryB);

        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        // Newest first and at most 20 rows, so list index 0 is the newest message and the last
        // index the oldest of this page.
        mainQuery.orderByDescending("createdAt");
        mainQuery.setLimit(20);
        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    //system chat get default
                    if (list.size() == 0 && chatToUser.getObjectId().equals(mContext.getString(R.string.MENU_official_account_id))) {

                        boolOldQuery = false;

                        final ParseObject defaultObject = new ParseObject("Messages");

                        //Set parse object acl
                        ParseACL acl = new ParseACL();
                        acl.setReadAccess(ParseUser.getCurrentUser(), true);
                        acl.setReadAccess(chatToUser, true);
                        acl.setWriteAccess(ParseUser.getCurrentUser(), true);

                        defaultObject.put("fromUser", chatToUser);
                        defaultObject.put("message", mContext.getString(R.string.MENU_talk_default));
                        defaultObject.put("toUser", ParseUser.getCurrentUser());
                        defaultObject.setACL(acl);
                        defaultObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                Chat chat = new Chat();
                                chat.setStrContent(mContext.getString(R.string.MENU_talk_default));
                                chat.setBoolSelf(false);
                                chat.setDate(defaultObject.getCreatedAt());
                                chat.setStrUserId(mContext.getString(R.string.MENU_official_account_id));
                                chatList.add(chat);
                                mAdapter.notifyDataSetChanged();

                                //update chatObject createdAt local
                                queryNewestDate = defaultObject.getCreatedAt();
                                recyclerView.smoothScrollToPosition(chatList.size() - 1);
                            }
                        });
                    }

                    for (int i = 0; i < list.size(); i++) {

                        // Only the newest row sets the polling bound and, if it is flagged unread,
                        // has a cloud function mark it read by its object id.
                        if (i == 0) {
                            queryNewestDate = list.get(i).getCreatedAt();

                            //update unread status in cloud code
                            if (list.get(i).containsKey("unread")) {
                                if (list.get(i).getBoolean("unread")) {

                                    Map<String, String> params = new HashMap<>();
                                    params.put("messageId", list.get(i).getObjectId()); //message parse object Id
                                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_code_update_unread_status), params);
                                }
                            }
                        }

                        // Overwritten for every row, so after the loop it holds the createdAt of
                        // the oldest row on this page, the bound queryOld pages below.
                        queryDate = list.get(i).getCreatedAt();
                        // Text rows and image rows become Chat items; rows with neither field are
                        // skipped but still move queryDate.
                        if (list.get(i).containsKey("message")) {
                            Chat newChat = new Chat();

                            // The partner's avatar URL is attached to every item, the user's own
                            // messages included.
                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    newChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }

                            newChat.setStrContent(list.get(i).getString("message"));

                            // A row counts as the user's own when its fromUser object id matches
                            // the signed-in user's.
                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                newChat.setBoolSelf(true);
                            } else {
                                newChat.setBoolSelf(false);
                            }

                            newChat.setDate(list.get(i).getCreatedAt());

                            // Inserting each row at the front turns the newest-first results into
                            // chronological order: rows m20..m1 end up as m1..m20.
                            chatList.add(0, newChat);
                        } else if (list.get(i).containsKey("image")) {

                            // The image item is added with its URL right away and its display size
                            // is filled in after the file downloads.
                            final ParseFile imageFile = (ParseFile) list.get(i).get("image");

                            final Chat imageChat = new Chat();

                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    imageChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }
                            imageChat.setPhotoURL(imageFile.getUrl());
                            imageChat.setDate(list.get(i).getCreatedAt());

                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                imageChat.setBoolSelf(true);
                            } else {
                                imageChat.setBoolSelf(false);
                            }

                            //Get resized width/height of images
                            imageFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if (e == null && data != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bitmap != null) {
                                            int photoWidth, photoHeight;

                                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 3 == bitmap.getHeight() * 4) {
                                                    photoWidth = (int) (180 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (240 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                }
                                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 4 == bitmap.getHeight() * 3) {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (180 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (240 * scale + 0.5f);
                                                }

                                            } else {
                                                photoWidth = (int) (240 * scale + 0.5f);
                                                photoHeight = (int) (240 * scale + 0.5f);
                                            }

                                            imageChat.setPhotoWidth(photoWidth);
                                            imageChat.setPhotoHeight(photoHeight);

                                            imageChat.setPhotoOriginalWidth(bitmap.getWidth());
                                            imageChat.setPhotoOriginalHeight(bitmap.getHeight());
                                            // The position is looked up when the download finishes
                                            // because later inserts at the front shift the item's
                                            // index.
                                            mAdapter.notifyItemChanged(chatList.indexOf(imageChat));
                                            // The bitmap is only used to measure the image, so it
                                            // is released once its dimensions are stored.
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            });

                            chatList.add(0, imageChat);
                        }
                    }
                    // One full refresh after all rows are inserted, then a scroll to the newest
                    // message.
                    mAdapter.notifyDataSetChanged();

                    if (chatList.size() > 0) {
                        recyclerView.smoothScrollToPosition(chatList.size() - 1);
                    }

                    // A successful page allows older-page loading and ends the in-flight state; on
                    // failure both flags drop, so scroll paging stays off.
                    boolOldQuery = true;
                    boolIsQuery = false;
                } else {
                    boolOldQuery = false;
                    boolIsQuery = false;
                }
            }
        });
    }

    public final void queryOld() {

        // Blocks overlapping page loads until this query's callback runs.
        boolIsQuery = true;

        final ParseQuery<ParseObject> queryA = ParseQuery.getQuery("Messages");
        queryA.whereEqualTo("fromUser", ParseUser.getCurrentUser());
        queryA.whereEqualTo("toUser", chatToUser);

        final ParseQuery<ParseObject> queryB = ParseQuery.getQuery("Messages");
        queryB.whereEqualTo("fromUser", chatToUser);
        queryB.whereEqualTo("toUser", ParseUser.getCurrentUser());

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(queryA);
        queries.add(queryB);

        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("createdAt");
        // Same two-way query as the first load, limited to messages strictly older than the oldest
        // one already shown.
        mainQuery.whereLessThan("createdAt", queryDate);
        mainQuery.setLimit(20);
        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    // An empty page means no older messages remain, which turns off scroll paging.
                    if (list.size() == 0) {
                        boolOldQuery = false;
                    }

                    for (int i = 0; i < list.size(); i++) {

                        // Advances the paging bound to each row in turn, ending at the oldest row
                        // of this page.
                        queryDate = list.get(i).getCreatedAt();

                        if (list.get(i).containsKey("message")) {
                            Chat newChat = new Chat();

                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    newChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }

                            newChat.setStrContent(list.get(i).getString("message"));

                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                newChat.setBoolSelf(true);
                            } else {
                                newChat.setBoolSelf(false);
                            }

                            newChat.setDate(list.get(i).getCreatedAt());

                            // Prepended one by one, so the page ends up before the existing items
                            // in chronological order.
                            chatList.add(0, newChat);
                        } else if (list.get(i).containsKey("image")) {
                            final ParseFile imageFile = (ParseFile) list.get(i).get("image");

                            final Chat imageChat = new Chat();

                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    imageChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }
                            imageChat.setPhotoURL(imageFile.getUrl());
                            imageChat.setDate(list.get(i).getCreatedAt());

                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                imageChat.setBoolSelf(true);
                            } else {
                                imageChat.setBoolSelf(false);
                            }

                            //Get resized width/height of images
                            imageFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if (e == null && data != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bitmap != null) {
                                            int photoWidth, photoHeight;

                                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 3 == bitmap.getHeight() * 4) {
                                                    photoWidth = (int) (180 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (240 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                }
                                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 4 == bitmap.getHeight() * 3) {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (180 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (240 * scale + 0.5f);
                                                }

                                            } else {
                                                photoWidth = (int) (240 * scale + 0.5f);
                                                photoHeight = (int) (240 * scale + 0.5f);
                                            }

                                            imageChat.setPhotoWidth(photoWidth);
                                            imageChat.setPhotoHeight(photoHeight);

                                            imageChat.setPhotoOriginalWidth(bitmap.getWidth());
                                            imageChat.setPhotoOriginalHeight(bitmap.getHeight());
                                            mAdapter.notifyItemChanged(chatList.indexOf(imageChat));
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            });

                            // The image placeholder is inserted at the front now, before its
                            // download completes.
                            chatList.add(0, imageChat);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Jumps to the row that was first before this page, for example after 20 older
                    // rows are prepended the previous first row is at index 20, so the reading
                    // position is kept.
                    recyclerView.scrollToPosition(list.size());
                    boolIsQuery = false;
                } else {
                    boolIsQuery = false;
                }
            }
        });
    }

    /**
     * Polls for new incoming messages only: rows from the partner to the signed-in user, oldest
     * first, after queryNewestDate, at most 20 per call.
     */
    public final void updateChat() {

        // Skipped while the first history page is still loading, because the bound is not known yet.
        if (queryNewestDate == null && boolIsQuery) {
            return;
        }

        final ParseQuery<ParseObject> queryB = ParseQuery.getQuery("Messages");
        queryB.whereEqualTo("fromUser", chatToUser);
        queryB.whereEqualTo("toUser", ParseUser.getCurrentUser());

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(queryB);

        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByAscending("createdAt");
        // With no known newest date the query has no lower bound and returns the first 20 incoming
        // messages of the whole conversation.
        if (queryNewestDate != null) {
            mainQuery.whereGreaterThan("createdAt", queryNewestDate);
        }
        mainQuery.setLimit(20);
        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {

                    if (getActivity() != null) {
                        // Clears the update flag after every successful poll, so the polling task
                        // calls updateChat again only once the flag is set again.
                        AppPreferencesHelper.setPrefBoolUpdateChat(false);
                    }

                    // Nothing new leaves the list and scroll position unchanged.
                    if (list.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < list.size(); i++) {

                        // Results are oldest first here, so the last row is the newest one; it
                        // sets the polling bound and, when flagged unread, is marked read through
                        // the cloud function.
                        if (i == list.size() - 1) {
                            queryNewestDate = list.get(i).getCreatedAt();

                            //update unread status in cloud code
                            if (list.get(i).containsKey("unread")) {
                                if (list.get(i).getBoolean("unread")) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("messageId", list.get(i).getObjectId()); //message parse object Id
                                    ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_code_update_unread_status), params);
                                }
                            }
                        }

                        if (list.get(i).containsKey("message")) {
                            Chat newChat = new Chat();

                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    newChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }

                            newChat.setStrContent(list.get(i).getString("message"));

                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                newChat.setBoolSelf(true);
                            } else {
                                newChat.setBoolSelf(false);
                            }

                            newChat.setDate(list.get(i).getCreatedAt());

                            // New messages are appended at the end, after everything already
                            // shown.
                            chatList.add(newChat);
                        } else if (list.get(i).containsKey("image")) {

                            final ParseFile imageFile = (ParseFile) list.get(i).get("image");

                            final Chat imageChat = new Chat();

                            if (chatToUser.containsKey("profilePictureMedium")) {
                                ParseFile photo = (ParseFile) chatToUser.get("profilePictureMedium");
                                if (photo != null) {
                                    imageChat.setStrFromUserPhotoUrl(photo.getUrl());
                                }
                            }
                            imageChat.setPhotoURL(imageFile.getUrl());
                            imageChat.setDate(list.get(i).getCreatedAt());

                            if (list.get(i).getParseUser("fromUser").getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                imageChat.setBoolSelf(true);
                            } else {
                                imageChat.setBoolSelf(false);
                            }

                            //Get resized width/height of images
                            imageFile.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if (e == null && data != null) {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bitmap != null) {
                                            int photoWidth, photoHeight;

                                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 3 == bitmap.getHeight() * 4) {
                                                    photoWidth = (int) (180 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (240 * scale + 0.5f);
                                                    photoHeight = (int) (135 * scale + 0.5f);
                                                }
                                            } else if (bitmap.getWidth() < bitmap.getHeight()) {
                                                if (bitmap.getWidth() * 4 == bitmap.getHeight() * 3) {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (180 * scale + 0.5f);
                                                } else {
                                                    photoWidth = (int) (135 * scale + 0.5f);
                                                    photoHeight = (int) (240 * scale + 0.5f);
                                                }

                                            } else {
                                                photoWidth = (int) (240 * scale + 0.5f);
                                                photoHeight = (int) (240 * scale + 0.5f);
                                            }

                                            imageChat.setPhotoWidth(photoWidth);
                                            imageChat.setPhotoHeight(photoHeight);

                                            imageChat.setPhotoOriginalWidth(bitmap.getWidth());
                                            imageChat.setPhotoOriginalHeight(bitmap.getHeight());
                                            mAdapter.notifyItemChanged(chatList.indexOf(imageChat));
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            });

                            // The image item is appended right away, before its size is known.
                            chatList.add(imageChat);
                        }
                    }
                    mAdapter.notifyDataSetChanged();

                    if (list.size() > 0) {
                        recyclerView.smoothScrollToPosition(chatList.size() - 1);
                    }
                }
            }
        });
    }

    public final void sendPhoto(final Uri photoUri) {

        // Reads the picked image's EXIF orientation so the uploaded bitmap can be turned upright.
        int exifRotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, activity.getContentResolver(), photoUri));

        try {
            Bitmap selectedImage;
            // The stream is closed by try-with-resources as soon as decoding finishes.
            try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
                selectedImage = BitmapFactory.decodeStream(in);
            }
            Matrix matrix = new Matrix();
            // Rotates the decoded image by the EXIF angle, for example 90 for a photo taken in
            // portrait, with filtering on.
            matrix.postRotate(exifRotation);
            final Bitmap finalBitmap = Bitmap.createBitmap(selectedImage, 0, 0, selectedImage.getWidth(), selectedImage.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the upright image as JPEG at quality 80 for upload.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] byteArray = stream.toByteArray();

            //Create Parse activity photo file
            final ParseFile photoFile = new ParseFile("a_image.jpg", byteArray, "image/jpeg");

            //Save the image file
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        //Create message object
                        final ParseObject chatObject = new ParseObject("Messages");

                        //Set parse object acl
                        final ParseACL acl = new ParseACL();
                        acl.setReadAccess(ParseUser.getCurrentUser(), true);
                        // The partner gets read access only if it has been loaded.
                        if (chatToUser != null) {
                            acl.setReadAccess(chatToUser, true);
                        }
                        acl.setWriteAccess(ParseUser.getCurrentUser(), true);

                        chatObject.put("fromUser", ParseUser.getCurrentUser());
                        chatObject.put("image", photoFile);
                        chatObject.put("toUser", chatToUser);
                        chatObject.setACL(acl);

                        // The local image item is added only after the file upload succeeds, sized
                        // from the rotated bitmap with the same rule as received images, for
                        // example a 3000x4000 portrait shot meets 3000*4 == 4000*3 and becomes
                        // 135x180 dp.
                        final Chat imageChat = new Chat();
                        imageChat.setBoolSelf(true);
                        imageChat.setDate(new Date());
                        int photoWidth, photoHeight;
                        if (finalBitmap.getWidth() > finalBitmap.getHeight()) {
                            if (finalBitmap.getWidth() * 3 == finalBitmap.getHeight() * 4) {
                                photoWidth = (int) (180 * scale + 0.5f);
                                photoHeight = (int) (135 * scale + 0.5f);
                            } else {
                                photoWidth = (int) (240 * scale + 0.5f);
                                photoHeight = (int) (135 * scale + 0.5f);
                            }
                        } else if (finalBitmap.getWidth() < finalBitmap.getHeight()) {
                            if (finalBitmap.getWidth() * 4 == finalBitmap.getHeight() * 3) {
                                photoWidth = (int) (135 * scale + 0.5f);
                                photoHeight = (int) (180 * scale + 0.5f);
                            } else {
                                photoWidth = (int) (135 * scale + 0.5f);
                                photoHeight = (int) (240 * scale + 0.5f);
                            }
                        } else {
                            photoWidth = (int) (240 * scale + 0.5f);
                            photoHeight = (int) (240 * scale + 0.5f);
                        }

                        imageChat.setPhotoWidth(photoWidth);
                        imageChat.setPhotoHeight(photoHeight);
                        // Marked as uploading until the message row is saved; the success callback
                        // clears the mark.
                        imageChat.setBoolUpload(true);
                        imageChat.setPhotoOriginalWidth(finalBitmap.getWidth());
                        imageChat.setPhotoOriginalHeight(finalBitmap.getHeight());
                        chatList.add(imageChat);

                        mAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(chatList.size() - 1);

                        chatObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {

                                    MenuUtils.toast(activity, "上傳成功" );

                                    //update chatObject createdAt local
                                    queryNewestDate = chatObject.getCreatedAt();

                                    // The bitmap is released only after the message save succeeds;
                                    // its dimensions were already copied into the item.
                                    finalBitmap.recycle();
                                    imageChat.setBoolUpload(false);
                                    // Shows the image from the local picker URI rather than the
                                    // uploaded file's URL.
                                    imageChat.setPhotoURL(photoUri.toString());

                                    //Notify chat item changed
                                    mAdapter.notifyDataSetChanged();
                                    recyclerView.smoothScrollToPosition(chatList.size() - 1);

                                } else {
                                    // A failed message save is recorded as a Report row; the local
                                    // item stays in the list marked as uploading.
                                    ParseObject report = new ParseObject("Report");
                                    report.put("title", "android chat error");
                                    report.put("description", "error : " + e.getMessage());
                                    report.saveInBackground();
                                }
                            }
                        });
                    } else {
                        // A failed file upload is recorded as a Report row and no message or local
                        // item is created.
                        ParseObject report = new ParseObject("Report");
                        report.put("title", "android chat save file error");
                        report.put("description", "error : " + e.getMessage());
                        report.saveInBackground();
                    }
                }
            });

            // This toast appears right after the upload starts, before either save callback runs.
            MenuUtils.toast(activity, "上傳中");

        } catch (Exception | OutOfMemoryError e) {
        }
    }

}

/*
 * Runs one chat screen, either a group or a one-to-one conversation, on Parse data: a
 * MessageGroupInfo group, the current user's MessageGroupMembers row for mute and block state, and
 * Messages rows drawn by GroupChatRecyclerAdapter from the shared chatList. onCreate reads the
 * launch extras and calls queryChatGroup, which loads the newest 40 messages through
 * queryChatHistory and then the member state. Once that first page is in, a main-thread handler
 * calls updateChat every second while a shared preference flag is set, and it appends newer
 * messages. Scrolling up near the top pages in older ones through queryOld. Sent text, photos and
 * shared restaurants are shown at once and saved in the background, with their ids recorded so
 * polling skips them. Toolbar menus drive mute, block, report, leave and group edits, mostly
 * through Parse cloud functions.
 */
package com.obnovo.menu.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.data.remote.parse.MenuParseHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.chat.adapter.GroupChatRecyclerAdapter;
import com.obnovo.menu.ui.chat.viewmodel.UserGroupChatViewModel;
import com.obnovo.menu.ui.cropimage.CropUtil;
import com.obnovo.menu.ui.model.BackAwareEditText;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.voucher.VoucherActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All screen state lives in public fields shared by the listeners, the Parse callbacks and the
 * adapter; each place that adds to chatList follows with a notify call on mAdapter, because the
 * adapter draws straight from that list.
 */
public class UserGroupChatActivity extends MenuBaseActivity {

    /**
     * Created by setupViewModel, which onCreate calls before building mAdapter because the adapter
     * is handed this instance; its voucher LiveData drives navigation to VoucherActivity.
     */
    public UserGroupChatViewModel viewModel;
    @InjectView(R.id.toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.btnSend)
    public ImageView btnSend;
    @InjectView(R.id.ivAddPhoto)
    public ImageView ivAddPhoto;
    @InjectView(R.id.ivAddShop)
    public ImageView ivAddShop;
    @InjectView(R.id.etChat)
    public BackAwareEditText etChat;
    @InjectView(R.id.chatTypeLayout)
    public RelativeLayout chatTypeLayout;
    @InjectView(R.id.newFunctionIntroLayout)
    public RelativeLayout newFunctionIntroLayout;
    @InjectView(R.id.blockedLayout)
    public RelativeLayout blockedLayout;
    @InjectView(R.id.tvBlock)
    public TextView tvBlock;
    @InjectView(R.id.tvUnblock)
    public TextView tvUnblock;

    // recycler
    @InjectView(R.id.recyclerview)
    public RecyclerView recyclerView;

    @InjectView(R.id.newMessageCardView)
    public CardView newMessageCardView;

    public GroupChatRecyclerAdapter mAdapter;
    public CustomLinearLayoutManager linearLayoutManager;
    public Activity activity;

    /**
     * boolIsQuery is true while queryChatHistory or queryOld is in flight and blocks further
     * paging. boolOldQuery turns true once history loads and false when an older page comes back
     * empty or the first load fails, which ends upward paging. While boolBlock is true the poll
     * loop skips updateChat.
     */
    public boolean boolGroupChat = false,
            boolBlock = false,
            boolMute = false,
            boolInvite = false,
            boolFromNotification = false,
            boolIsQuery,
            boolOldQuery;

    /**
     * Ordered oldest first: history and older pages are inserted at index 0, while polled and
     * locally sent messages are appended, so the last index is the newest row.
     */
    public final List<Chat> chatList = new ArrayList<>();

    /**
     * Object id of the other user in a one-to-one chat, taken from the launch extras or, on a
     * notification launch, from the member row; the personal menu opens only when it is non-empty.
     */
    public String strChatUserId = "";

    /**
     * Counts the first upward scroll events near the top that are ignored before older pages may
     * load; it rises from 0 to 2 and then stays there, since only onCreate resets it.
     */
    public int queryOldTime = 0;
    /**
     * Display density that turns the dp photo sizes in sendPhoto and handleMessageImage into
     * pixels, e.g. 180 dp at density 2.0 gives (int)(360 + 0.5) = 360 px.
     */
    public float scale = 0;

    public Runnable runnable;
    public Handler handler;

    /**
     * Account loaded in queryChatGroup from the id in a string resource; reports are posted into
     * the conversation this account shares with the current user and are addressed to it.
     */
    public ParseUser defaultReportUser;
    /**
     * Other user of a one-to-one chat, fetched with only displayName and profilePictureMedium; an
     * outgoing message gets it as toUser only when it has loaded and the chat is not a group.
     */
    public ParseUser chatToUser;

    /**
     * groupObject is the MessageGroupInfo that every Messages query filters on and every sent
     * message points to; unless the chat was opened from a notification, it starts as a pointer
     * without data. memberObject is the current user's MessageGroupMembers row from
     * queryMenuItemStatus.
     */
    public ParseObject groupObject, memberObject;

    public String strGroupId = "", strTitle = "", strProfileUrl = "";

    /**
     * queryDate is the creation time of the oldest loaded message and bounds queryOld;
     * queryNewestDate is the newest and bounds updateChat. Both stay null until a page returns
     * rows.
     */
    public Date queryDate, queryNewestDate;

    /**
     * True on API 33 and above, where gallery access is requested as READ_MEDIA_IMAGES instead of
     * READ_EXTERNAL_STORAGE.
     */
    public boolean versionOverT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

    public int memberCount = 0;
    /**
     * Index in chatList of the first message that arrived while the user was away from the bottom,
     * or -1 when no row is flagged; queryOld shifts it by the number of rows it inserts above.
     */
    public int newMessagePosition = -1;
    /**
     * Set by updateChat when a polled batch holds a type 6 message; the method then refetches the
     * group to refresh the header.
     */
    public boolean boolUpdateTitle = false;

    /**
     * Layout snapshot from the previous scroll event, -1 before the first one; the scroll listener
     * compares the current layout against it to set boolResizeScrollBottom.
     */
    public int previousVisibleItemCount = -1;
    public int previousTotalItemCount = -1;
    public int previousPastVisiblesItems = -1;

    public TextView tvTitle;
    public TextView tvMemberCount;
    public ImageView ivMute;
    public RelativeLayout moreLayout;

    /**
     * True when the previous scroll event showed the list ending at its last row and the first
     * visible row has not moved since; the layout listener then scrolls to the newest message when
     * the list's bottom edge moves up.
     */
    public boolean boolResizeScrollBottom = false;
    /**
     * Group thumbnail built by updateGroupInfo from the stored image URI and sent by
     * modifyGroupChatObject; null when no image was picked or it could not be read.
     */
    public ParseFile fileNormal;

    /**
     * Ids of messages this screen sent and already shows, so updateChat does not add them again.
     */
    private final Set<String> sentMessageIds = new HashSet<>();

    /**
     * True once the first history page has loaded.
     */
    private boolean boolHistoryLoaded = false;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Order matters here: views are injected and the view model set up before the adapter is
     * built, initActionBar runs before the state check can show ivMute, and queryChatGroup starts
     * loading before the listeners are attached. The poll runnable is only created here; onResume
     * starts it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_group_chat);
        ButterKnife.inject(this);
        setupViewModel();
        MenuUtils.setStatusBarColor(this);

        activity = this;

        AppPreferencesHelper.setPrefBoolUpdateChatList(true);
        AppPreferencesHelper.setPrefBoolReceiveNewMessage(false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        this.boolGroupChat = this.getIntent().getBooleanExtra("bool_group_chat", true);
        this.memberCount = this.getIntent().getIntExtra("member_count", 0);
        this.strGroupId = this.getIntent().getStringExtra("group_id");
        // This second read is the value kept, so a launch without the extra counts as a one-to-one
        // chat; queryChatGroup and queryNewTitle later switch to group mode when the group has a
        // non-empty name.
        this.boolGroupChat = this.getIntent().getBooleanExtra("bool_group_chat", false);
        this.strChatUserId = this.getIntent().getStringExtra("user_id");
        this.strTitle = this.getIntent().getStringExtra("title");
        this.strProfileUrl = this.getIntent().getStringExtra("profile_url");
        this.boolFromNotification = this.getIntent().getBooleanExtra("from_notification", false);

        // Member state passed by the caller, -1 when absent. The branches below map 0 to
        // boolInvite, 2 to muted, 3 to blocked and 5 to both blocked and muted; any other value
        // leaves all three flags false.
        int intState = this.getIntent().getIntExtra("state", -1);

        this.initActionBar();

        tvBlock.setText("");

        if(intState == 0) {
            this.boolInvite = true;
        } else if(intState == 2) {
            this.boolMute = true;
            ivMute.setVisibility(View.VISIBLE);
        } else if(intState == 3) {
            this.boolBlock = true;
        }  else if(intState == 5) {
            this.boolBlock = true;
            this.boolMute = true;
            ivMute.setVisibility(View.VISIBLE);
        }

        // The blocked banner names the other party using the title extra, and this text replaces
        // the blank set earlier.
        tvBlock.setText(getString(R.string.chat_activity_you_block) + " " + strTitle + " " + getString(R.string.setting_activity_something));

        String strOfficialNotification = this.getIntent().getStringExtra("official_notification");

        // Only the presence of this extra matters; when a user is signed in, the push open is
        // logged to analytics with their id.
        if(strOfficialNotification != null) {

            Log.d("MenuParse", "strOfficialNotification = " + strOfficialNotification);

            if(ParseUser.getCurrentUser() != null) {
                MenuUtils.getFirebaseAnalyticsBundle(activity, "PushOpen", "strOfficialNotification", ParseUser.getCurrentUser().getObjectId());
            }
        }

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("MenuParse", "group id = " + this.strGroupId + ", ");
            // Channels exist only on API 26 and above. The id must match "obnovo_menu_channel_"
            // plus this group id exactly.
            notificationManager.deleteNotificationChannel("obnovo_menu_channel_" + this.strGroupId);
        }


        // Kept for the dp-to-pixel sums in the photo sizing code.
        this.scale = this.getResources().getDisplayMetrics().density;

        // Rows run top to bottom, so the newest message, last in chatList, sits at the bottom.
        linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new GroupChatRecyclerAdapter(activity, viewModel, chatList);

        recyclerView.setAdapter(mAdapter);

        setupNavigationOnVoucherItemClicked();

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Saves the open group id in preferences, or an empty string when no id was passed;
        // onResume and onStop keep it in step with whether this screen is in front.
        if(this.strGroupId != null && this.strGroupId.length() > 0) {

            AppPreferencesHelper.setPrefStrChatGroupId(this.strGroupId);

        } else {

            AppPreferencesHelper.setPrefStrChatGroupId("");
        }

        // A blocked chat hides the composer and the list, shows the unblock banner and does not
        // call updateLastReadDate; queryMenuItemStatus can still switch to this state later, once
        // the member row arrives.
        if(boolBlock) {

            chatTypeLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            blockedLayout.setVisibility(View.VISIBLE);

        } else {

            this.updateLastReadDate();

            chatTypeLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            blockedLayout.setVisibility(View.GONE);
        }

        // Paging state is reset before queryChatGroup, so the scroll listener cannot page until
        // the first history load sets boolOldQuery.
        chatList.clear();

        boolIsQuery = false;
        boolOldQuery = false;

        queryDate = null;
        queryOldTime = 0;

        this.queryChatGroup();

        // The text box is the screen width minus 135 dp; e.g. 1080 px at density 2.0 gives 1080 -
        // 270 = 810 px.
        int etChatSize = (this.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 135, this.getResources().getDisplayMetrics()));

        RelativeLayout.LayoutParams etChatLayoutParam = (RelativeLayout.LayoutParams) etChat.getLayoutParams();

        etChatLayoutParam.width = etChatSize;

        etChat.setLayoutParams(etChatLayoutParam);

        // Sends a text message. The row is shown at once from local data while the Messages object
        // saves in the background, so the list does not wait for the network.
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String strContent = etChat.getText().toString().trim();

                // Whitespace-only input trims to empty and is ignored, as is any tap before a user
                // is signed in or before queryChatGroup has set groupObject.
                if (strContent.length() > 0 && ParseUser.getCurrentUser() != null && groupObject != null) {

                    etChat.setText("");

                    final ParseObject chatObject = new ParseObject("Messages");

                    chatObject.put("fromUser", ParseUser.getCurrentUser());
                    chatObject.put("message", strContent);
                    // Type 1 marks a text message; the loaders send type 1 rows through
                    // handleMessageChat.
                    chatObject.put("type", 1);

                    chatObject.put("groupInfo", groupObject);

                    // Group messages carry no toUser; a one-to-one message gets one only once
                    // chatToUser has loaded.
                    if (boolGroupChat == false && chatToUser != null) {

                        chatObject.put("toUser", chatToUser);
                    }

                    // Anyone can read the message, but only its sender can change it.
                    ParseACL userACL = new ParseACL();

                    userACL.setPublicReadAccess(true);
                    userACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                    chatObject.setACL(userACL);

                    chatObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            if (e == null) {

                                // Recording this message's id keeps the next updateChat from
                                // adding it again, since it is already in the list.
                                sentMessageIds.add(chatObject.getObjectId());

                                // The local row was added before this callback runs, so the last
                                // index already points at it.
                                recyclerView.smoothScrollToPosition(chatList.size() - 1);

                                updateLastReadDate();

                            } else {

                                // Failures are logged and reported to the server through
                                // MenuParseHelper.
                                Log.d("MenuParse", "message error = " + e.getMessage());

                                MenuParseHelper.reportToServer("android chat error", "error : " + e.getMessage());
                            }
                        }
                    });

                    // Local row built to match what handleMessageChat would give for this message:
                    // marked as self, type 1, and stamped with the device time instead of the
                    // server time.
                    Chat newChat = new Chat();

                    newChat.setStrContent(strContent);

                    newChat.setBoolSelf(true);

                    newChat.setMessageType(1);

                    newChat.setDate(new Date());

                    if (ParseUser.getCurrentUser() != null) {

                        if(ParseUser.getCurrentUser().containsKey("profilePictureMedium")) {

                            newChat.setStrFromUserPhotoUrl(ParseUser.getCurrentUser().getParseFile("profilePictureMedium").getUrl());
                        }
                    }

                    chatList.add(newChat);

                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Logs the tap, then either asks for gallery permission with request code 201 or opens the
        // picker straight away with request code 1; onRequestPermissionsResult opens the same
        // picker once permission is granted.
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MenuUtils.getFirebaseAnalyticsBundle(activity, "Message", "SharePhoto", ParseUser.getCurrentUser().getObjectId());

                if (ContextCompat.checkSelfPermission(activity, versionOverT ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(activity, new String[]{ versionOverT ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 201);

                } else {

                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setType("image/*");

                    startActivityForResult(intent, 1);
                }
            }
        });

        // Opens the restaurant picker; the chosen shop comes back to onActivityResult under
        // request code 301.
        ivAddShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MenuUtils.getFirebaseAnalyticsBundle(activity, "Message", "ShareRestaurant", ParseUser.getCurrentUser().getObjectId());

                navToGroupChatAddShop();
            }
        });

        // Three jobs share this listener: it pages in older messages near the top, hides the
        // new-message card once its row is reached, and records whether the list sits at its end
        // for the layout listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                // A negative dy means the user is scrolling toward older messages; paging is
                // considered only when the first visible row is index 0 or 1.
                if (dy < 0 && firstVisibleItemPosition < 2) {

                    if (boolOldQuery && !boolIsQuery && chatList.size() > 0) {

                        // The first two qualifying events only raise queryOldTime, so paging
                        // starts from the third.
                        if (queryOldTime < 2) {

                            queryOldTime++;

                        } else {

                            // totalItemCount holds the first visible position here, so the test is
                            // child count plus first visible below 13; e.g. 8 visible rows
                            // starting at index 1 give 9 and load older messages.
                            int visibleItemCount = linearLayoutManager.getChildCount();
                            int totalItemCount = linearLayoutManager.findFirstVisibleItemPosition();

                            Log.d("MenuParse", "query old " + visibleItemCount + ", " + totalItemCount);

                            if (((visibleItemCount + totalItemCount) < 13)) {

                                queryOld();
                            }
                        }

                    }

                }

                // While scrolling down with the card showing, the card is dismissed once the
                // visible rows pass newMessagePosition; e.g. first visible 40 with 6 children
                // gives 46, which is past a flagged index of 45.
                if(dy > 0) {

                    if(newMessageCardView.getVisibility() == View.VISIBLE) {

                        if(linearLayoutManager.getChildCount() + linearLayoutManager.findFirstVisibleItemPosition() > newMessagePosition) {

                            newMessageCardView.setVisibility(View.GONE);
                            newMessagePosition = -1;
                        }
                    }
                }

                // Detects a list resting at its end: the previous child count plus previous first
                // visible equals the previous item count, and the first visible row has not
                // changed since then.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                Log.d("MenuParse", "chat " + visibleItemCount + ", " + totalItemCount + ", " + pastVisiblesItems);

                // Skipped on the very first event because the previous snapshot is still -1.
                if (previousVisibleItemCount != -1) {
                    if ((previousVisibleItemCount + previousPastVisiblesItems) == previousTotalItemCount) {
                        if (previousPastVisiblesItems == pastVisiblesItems) {
                            boolResizeScrollBottom = true;
                        } else {
                            boolResizeScrollBottom = false;
                        }
                    } else {
                        boolResizeScrollBottom = false;
                    }
                }

                previousVisibleItemCount = visibleItemCount;
                previousTotalItemCount = totalItemCount;
                previousPastVisiblesItems = pastVisiblesItems;
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a layout whose bottom edge moved up reacts, and only if
                // boolResizeScrollBottom showed the list at its end; the newest message is then
                // scrolled back into view.
                if (bottom < oldBottom) {

                    if (boolResizeScrollBottom && chatList.size() > 0) {

                        recyclerView.smoothScrollToPosition(chatList.size() - 1);
                    }
                }
            }
        });

        // Bound to the main looper, so updateChat and the views it touches run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        // Poll loop: each run calls updateChat when the chat is not blocked and the shared update
        // flag is set, then schedules itself again one second later whether or not it polled.
        // onResume starts the loop and onStop removes it.
        this.runnable = new Runnable() {
            public void run() {

                if(activity != null && boolBlock == false && AppPreferencesHelper.getPrefBoolUpdateChat() == true) {

                    updateChat();
                }

                handler.postDelayed(this, 1000);
            }
        };

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("chat");

        // Records where the chat was opened from; the extras are checked in this order and the
        // talk list is the fallback. Each branch reads the current user's id, so a signed-in user
        // is required.
        if(getIntent().getBooleanExtra("from_notification", false) == true) {

            MenuUtils.getFirebaseAnalyticsBundle(activity, "MENU Talk", "from_notification", ParseUser.getCurrentUser().getObjectId());

        } else if(getIntent().getBooleanExtra("from_user_page", false) == true){

            MenuUtils.getFirebaseAnalyticsBundle(activity, "MENU Talk", "from_userPage", ParseUser.getCurrentUser().getObjectId());

        } else if(getIntent().getBooleanExtra("from_search_follow", false) == true) {

            MenuUtils.getFirebaseAnalyticsBundle(activity, "MENU Talk", "from_search_follow", ParseUser.getCurrentUser().getObjectId());

        } else {

            MenuUtils.getFirebaseAnalyticsBundle(activity, "MENU Talk", "from_talkList", ParseUser.getCurrentUser().getObjectId());
        }

        // Swaps the send icon between idle and active. It tests the raw length, so spaces alone
        // show the active icon even though the send handler trims them away.
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.toString().length() == 0) {

                    btnSend.setImageResource(R.drawable.ic_chat_grey);

                } else {

                    btnSend.setImageResource(R.drawable.ic_send_active_btn);
                }
            }
        });

        // Unblocking from the banner does the same as the unblock choice in the personal menu.
        tvUnblock.setTypeface(FontCache.get(getString(R.string.font_name_extra_bold), activity));
        tvUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UnblockPersonal();
            }
        });

        // Tapping the card jumps to the newest message if any row is flagged as new, then hides
        // the card and resets newMessagePosition; the local newMessagePosition only records
        // whether a flagged row was found.
        newMessageCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(chatList.size() > 0) {

                    int newMessagePosition = -1;

                    for(int i = chatList.size() - 1; i >= 0; i --) {

                        if(chatList.get(i).isBoolNewMessage()) {

                            newMessagePosition = i;

                            break;
                        }
                    }

                    if(newMessagePosition != -1) {

                        recyclerView.smoothScrollToPosition(chatList.size() - 1);
                    }

                    UserGroupChatActivity.this.newMessagePosition = -1;

                    newMessageCardView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Must run before mAdapter is built in onCreate, since the adapter and
     * setupNavigationOnVoucherItemClicked both use viewModel.
     */
    public final void setupViewModel() {
        this.viewModel = new ViewModelProvider(this).get(UserGroupChatViewModel.class);
    }

    /**
     * Observes with this activity as lifecycle owner, so voucher taps from the adapter open
     * VoucherActivity only while the activity is at least started.
     */
    public final void setupNavigationOnVoucherItemClicked() {
        viewModel.getLaunchItemFromVoucher().observe(this, voucher -> {
            navToVoucherById((int) voucher);
        });
    }

    public final void navToVoucherById(int voucherId) {
        VoucherActivity.startAsIntent(this, voucherId);
    }

    /**
     * Handles only request code 201 from the photo button; a denial or an empty result does
     * nothing, and a grant opens the same picker with request code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 201: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_PICK);

                    intent.setType("image/*");

                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * When this chat is the only activity in its task, back rebuilds the task around the chat list
     * instead of leaving the app.
     */
    @Override
    public void onBackPressed() {

        if(this.isTaskRoot()) {

            navToGroupChatList();
        } else {

            super.onBackPressed();
            MenuUtils.hideKeyboard(activity);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK drops every activity in the task before the list starts, and finish
     * then ends this instance.
     */
    public final void navToGroupChatList() {

        Intent intent = new Intent(this, UserGroupChatListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Finds the title views inside the toolbar, fills them from the title extra and wires the
     * toolbar actions; it must run before anything touches tvTitle, tvMemberCount, ivMute or
     * moreLayout.
     */
    public final void initActionBar() {

        this.tvTitle = (TextView) this.mToolbar.findViewById(R.id.tvTitle);
        this.tvMemberCount = (TextView) this.mToolbar.findViewById(R.id.tvMemberCount);
        this.ivMute = (ImageView) this.mToolbar.findViewById(R.id.ivMute);
        this.moreLayout = (RelativeLayout) this.mToolbar.findViewById(R.id.moreLayout);

        this.strTitle = this.getIntent().getStringExtra("title");

        // With no title extra, both views keep their layout text.
        if(this.strTitle != null && this.strTitle.length() > 0) {

            // A group shows its member count beside the name, and showStrTitlePadding leaves room
            // for it; a one-to-one chat shows only the name, with no padding.
            if (this.boolGroupChat == true) {

                this.tvMemberCount.setText("(" + this.memberCount + ")");
                this.tvTitle.setText(this.strTitle);
                this.showStrTitlePadding();

            } else {

                this.tvTitle.setPadding(0, 0, 0, 0);
                this.tvTitle.setText(this.strTitle);
            }
        }

        // The toolbar becomes the action bar with an empty title, since tvTitle carries the name,
        // and it shows the back arrow.
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("");
        this.mToolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.ic_navigate_back));

        this.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Groups and one-to-one chats get different menus. Each dialog reports the chosen
                // row as an int, and the current mute and block flags are passed in when it is
                // created.
                if(boolGroupChat) {

                    mFirebaseAnalytics.setCurrentScreen(activity, "PopUpGroupChatMoreDialogFragment", null);

                    PopUpGroupChatMoreDialogFragment.Listener mListener = new PopUpGroupChatMoreDialogFragment.Listener() {

                        @Override
                        public void returnData(int value) {

                            // Group menu choices: 0 edits info, 1 lists members, 2 invites, 3
                            // reports, 4 leaves, 5 unmutes and 6 mutes.
                            if(value == 0) {

                                navToEditGroupInfo();

                            } else if(value == 1) {

                                navToGroupMember();

                            } else if(value == 2) {

                                navToInviteMember();

                            } else if(value == 3) {

                                reportActionForGroup();

                            } else if(value == 4) {

                                handleLeaveGroup();

                            } else if(value == 5) {

                                UnMuteGroup();

                            } else if(value == 6) {

                                MuteGroup();
                            }
                        }
                    };

                    PopUpGroupChatMoreDialogFragment mPopUpGroupChatMoreDialogFragment = PopUpGroupChatMoreDialogFragment.newInstance(boolMute);
                    mPopUpGroupChatMoreDialogFragment.setListener(mListener);
                    mPopUpGroupChatMoreDialogFragment.show(getSupportFragmentManager(), "group chat more dialog");

                } else {

                    // The personal menu opens only once the other user's id is known.
                    if(strChatUserId != null && strChatUserId.length() > 0) {

                        mFirebaseAnalytics.setCurrentScreen(activity, "PopUpPersonalChatMoreDialogFragment", null);

                        PopUpPersonalChatMoreDialogFragment.Listener mListener = new PopUpPersonalChatMoreDialogFragment.Listener() {

                            @Override
                            public void returnData(int value) {

                                // Personal menu choices: 0 reports, 1 unblocks, 2 blocks after
                                // confirmation, 3 unmutes and 4 mutes.
                                if(value == 0) {

                                    reportAction();

                                } else if(value == 1) {

                                    UnblockPersonal();

                                } else if(value == 2) {

                                    CheckBlockSpecificPerson();

                                } else if(value == 3) {

                                    UnMuteGroup();

                                } else if(value == 4) {

                                    MuteGroup();
                                }
                            }
                        };

                        PopUpPersonalChatMoreDialogFragment mPopUpPersonalChatMoreDialogFragment = PopUpPersonalChatMoreDialogFragment.newInstance(boolMute, boolBlock);
                        mPopUpPersonalChatMoreDialogFragment.setListener(mListener);
                        mPopUpPersonalChatMoreDialogFragment.show(getSupportFragmentManager(), "personal chat more dialog");
                    }

                }
            }
        });

        // Tapping the mute icon unmutes at once, without a menu.
        this.ivMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UnMuteGroup();
            }
        });
    }

    /**
     * removeCallbacks runs first so that returning to the screen never leaves two poll chains
     * running; the first poll comes one second later.
     */
    @Override
    public void onResume() {
        super.onResume();

        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);

        if(activity != null) {

            // Only a non-empty group id is written back; otherwise the empty value set by onStop
            // stays.
            AppPreferencesHelper.setPrefBoolChatting(true);

            if(this.strGroupId != null && this.strGroupId.length() > 0) {

                AppPreferencesHelper.setPrefStrChatGroupId(this.strGroupId);
            }
        }
    }

    /**
     * Polling stops while the screen is not visible, and the shared chatting flag and open group
     * id are cleared.
     */
    @Override
    public void onStop() {
        super.onStop();

        // The chatting flag and the open group id are restored in onResume.
        handler.removeCallbacks(runnable);

        if(activity != null) {

            AppPreferencesHelper.setPrefBoolChatting(false);

            AppPreferencesHelper.setPrefStrChatGroupId("");
        }
    }

    /**
     * Three results arrive here: 1 from the gallery picker, 301 from the restaurant picker and 201
     * carrying a new group name. Anything other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {

            if(requestCode == 1) {

                // The picked image is sent only after the user confirms in the preview dialog,
                // which receives the image URI as a string.
                PopUpSharePhotoDialogFragment.Listener mListener = new PopUpSharePhotoDialogFragment.Listener() {

                    @Override
                    public void returnData(int value) {

                        if(value == 0) {

                            sendPhoto(data.getData());
                        }
                    }
                };

                PopUpSharePhotoDialogFragment mPopUpSharePhotoDialogFragment = PopUpSharePhotoDialogFragment.newInstance(data.getData().toString());
                mPopUpSharePhotoDialogFragment.setListener(mListener);
                mPopUpSharePhotoDialogFragment.show(getSupportFragmentManager(), "share photo dialog");

            } else if(requestCode == 301) {

                // Sharing a restaurant follows the text path: a type 2 Messages object saves in
                // the background while a matching local row is appended at once.
                if(data.hasExtra("shop_id")) {

                    final ParseObject chatObject = new ParseObject("Messages");

                    ParseACL userACL = new ParseACL();

                    userACL.setPublicReadAccess(true);
                    userACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                    chatObject.put("fromUser", ParseUser.getCurrentUser());
                    chatObject.put("groupInfo", groupObject);
                    // Only a pointer to the Restaurant is stored; the loaders read its fields
                    // through include.
                    chatObject.put("restaurant", ParseObject.createWithoutData("Restaurant", data.getStringExtra("shop_id")));
                    chatObject.put("type", 2);

                    if(boolGroupChat == false && chatToUser != null) {

                        chatObject.put("toUser", chatToUser);
                    }

                    chatObject.setACL(userACL);

                    chatObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {

                            if(e == null) {

                                sentMessageIds.add(chatObject.getObjectId());

                                recyclerView.smoothScrollToPosition(chatList.size() - 1);

                                updateLastReadDate();

                            } else {

                                Log.d("MenuParse", "message error = " + e.getMessage());

                                MenuParseHelper.reportToServer("android chat error", "error : " + e.getMessage());
                            }
                        }
                    });

                    // The local row is filled from the picker's extras, each of them optional, so
                    // any missing ones keep the Chat defaults.
                    Chat newChat = new Chat();

                    ParseUser chatUser = ParseUser.getCurrentUser();

                    if(chatUser.containsKey("profilePictureMedium")) {

                        ParseFile fileNormal = (ParseFile) chatUser.get("profilePictureMedium");

                        if(fileNormal != null) {

                            newChat.setStrFromUserPhotoUrl(fileNormal.getUrl());
                        }
                    }

                    newChat.setMessageType(2);
                    newChat.setStrShopId(data.getStringExtra("shop_id"));

                    if(data.hasExtra("shop_name")) {

                        newChat.setStrShopName(data.getStringExtra("shop_name"));
                    }

                    if(data.hasExtra("shop_branch")) {
                        newChat.setStrShopBranch(data.getStringExtra("shop_branch"));
                    }
                    if(data.hasExtra("shop_people_come")) {

                        newChat.setShopPeopleCount(data.getIntExtra("shop_people_come", 0));
                    }

                    if(data.hasExtra("shop_photo_come")) {

                        newChat.setShopPhotoCount(data.getIntExtra("shop_photo_come", 0));
                    }

                    if(data.hasExtra("shop_area_level_one")) {

                        newChat.setStrShopAreaLevelOne(data.getStringExtra("shop_area_level_one"));
                    }

                    if(data.hasExtra("shop_area_level_two")) {

                        newChat.setStrShopAreaLevelTwo(data.getStringExtra("shop_area_level_two"));
                    }

                    if(data.hasExtra("shop_photo_url")) {

                        newChat.setStrShopPhotoUrl(data.getStringExtra("shop_photo_url"));
                    }
                    newChat.setBoolSelf(true);

                    newChat.setDate(new Date());

                    if (ParseUser.getCurrentUser() != null) {

                        if(ParseUser.getCurrentUser().containsKey("profilePictureMedium")) {

                            newChat.setStrFromUserPhotoUrl(ParseUser.getCurrentUser().getParseFile("profilePictureMedium").getUrl());
                        }
                    }

                    chatList.add(newChat);

                    mAdapter.notifyDataSetChanged();
                }
            } else if(requestCode == 201) {

                // The returned name replaces strTitle and the toolbar title; for groups the member
                // count and padding are refreshed too.
                if(data.hasExtra("group_name")) {

                    this.strTitle = data.getStringExtra("group_name");
                    String strGroupName = this.strTitle;

                    if (this.boolGroupChat == true) {

                        this.tvMemberCount.setText("(" + this.memberCount + ")");
                        this.tvTitle.setText(this.strTitle);
                        this.showStrTitlePadding();

                    } else {

                        this.tvTitle.setText(strGroupName);
                    }

                }
            }
        }
    }

    /**
     * Cloud call with no callback, so the server result is not checked; UnblockPersonal has
     * already shown the unblocked layout.
     */
    public final void groupChatUnblock() {

        Map<String, String> parm = new HashMap<>();

        parm.put("gid", strGroupId);
        parm.put("state", "unblock");

        ParseCloud.callFunctionInBackground(this.getString(R.string.ParseCloud_updateMessageGroupOtherMemberState), parm);
    }

    /**
     * Starts all remote loading for the chat. With a group id, history and member state load at
     * once from a pointer, or only after the full group has been fetched when the chat was opened
     * from a notification. The report account and, when its id is known, the other user load
     * independently of these.
     */
    public final void queryChatGroup() {

        if(this.strGroupId != null) {

            // A notification launch may lack the member count and the chat kind, so the group is
            // fetched first and its fields decide them.
            if(this.boolFromNotification) {

                ParseQuery<ParseObject> groupQuery = ParseQuery.getQuery("MessageGroupInfo");

                groupQuery.getInBackground(this.strGroupId, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {

                        if (e == null) {

                            groupObject = object;

                            // A group counts as a group chat only when it has memberCount and a
                            // non-empty groupName; otherwise boolGroupChat keeps its launch value.
                            if (groupObject.containsKey("memberCount") && groupObject.containsKey("groupName")) {

                                if (groupObject.getString("groupName").length() > 0) {

                                    boolGroupChat = true;

                                    if (boolGroupChat == true) {

                                        memberCount = groupObject.getInt("memberCount");

                                        tvMemberCount.setText("(" + memberCount + ")");
                                        tvTitle.setText(strTitle);
                                        showStrTitlePadding();

                                    } else {

                                        tvTitle.setPadding(0, 0, 0, 0);
                                        tvTitle.setText(strTitle);
                                    }
                                }
                            }

                            // History and member state load only after the group fetch succeeds;
                            // on failure neither runs, and boolHistoryLoaded stays false, so
                            // updateChat returns on every poll.
                            queryChatHistory();

                            queryMenuItemStatus();
                        }
                    }
                });

            } else {

                // Without a notification the group is used only as a pointer, since the queries
                // need just its id.
                groupObject = ParseObject.createWithoutData("MessageGroupInfo", this.strGroupId);

                queryChatHistory();

                queryMenuItemStatus();
            }
        }

        // The report account is fetched with only its name and picture; defaultReportUser stays
        // null until this fetch returns.
        ParseQuery<ParseUser> queryMenu = ParseUser.getQuery();

        queryMenu.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));

        queryMenu.getInBackground(this.getString(R.string.obnovo_menu_account_id), new GetCallback<ParseUser>() {
            public void done(ParseUser object, ParseException e) {

                if (e == null) {

                    if (object != null) {

                        defaultReportUser = object;
                    }
                }
            }
        });

        // For a one-to-one chat the other user is fetched the same way; queryMenuItemStatus can
        // also supply this user from the member row.
        if(this.strChatUserId != null && strChatUserId.length() > 0) {

            ParseQuery<ParseUser> userQuery = ParseUser.getQuery();

            userQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));

            userQuery.getInBackground(this.strChatUserId, new GetCallback<ParseUser>() {
                public void done(ParseUser object, ParseException e) {

                    if (e == null) {

                        if (object != null) {

                            chatToUser = object;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the current user's membership row in this group and applies its state: 2 mutes, 3
     * blocks and 5 does both, the same codes onCreate reads from the intent. When no row matches,
     * Parse reports an error and nothing changes.
     */
    public final void queryMenuItemStatus() {

        ParseQuery<ParseObject> memberQuery = ParseQuery.getQuery("MessageGroupMembers");

        memberQuery.whereEqualTo("member", ParseUser.getCurrentUser());
        memberQuery.whereEqualTo("groupInfo", groupObject);

        memberQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    memberObject = object;

                    if (memberObject.containsKey("state") == true) {

                        int intState = memberObject.getInt("state");

                        if(intState == 2) {

                            boolMute = true;
                            ivMute.setVisibility(View.VISIBLE);
                        } else if(intState == 3) {

                            boolBlock = true;

                            chatTypeLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            blockedLayout.setVisibility(View.VISIBLE);

                        }  else if(intState == 5) {

                            boolMute = true;
                            ivMute.setVisibility(View.VISIBLE);
                            boolBlock = true;

                            chatTypeLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            blockedLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // On a notification launch, the row's toUser supplies the other user's id, and
                    // chatToUser is filled only if the user fetch has not already set it.
                    if (boolFromNotification == true && memberObject.containsKey("toUser")) {

                        strChatUserId = memberObject.getParseUser("toUser").getObjectId();

                        if (chatToUser == null) {

                            chatToUser = memberObject.getParseUser("toUser");
                        }
                    }
                }
            }
        });
    }


    /**
     * Loads the newest 40 messages, newest first, inserting each at index 0 so chatList ends up
     * oldest first; then it jumps to the bottom and marks history as loaded, so polling and upward
     * paging may start.
     */
    public final void queryChatHistory() {

        boolIsQuery = true;

        ParseQuery<ParseObject> chatQuery = ParseQuery.getQuery("Messages");

        chatQuery.whereEqualTo("groupInfo", groupObject);

        chatQuery.orderByDescending("createdAt");

        chatQuery.include("fromUser");
        chatQuery.include("restaurant");
        chatQuery.include("voucher");

        // Only the fields the handlers read are fetched, including nested fields of the included
        // user, restaurant and voucher.
        chatQuery.selectKeys(Arrays.asList("type", "image", "message", "fromUser.profilePictureMedium", "unread", "restaurant.name", "restaurant.branch", "restaurant.wereHereCount", "restaurant.photoCount", "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.shopPhotoImage", "restaurant.verified", "voucher.name", "voucher.voucher"));

        chatQuery.setLimit(40);

        chatQuery.findInBackground((objects, e) -> {

            if(e == null) {

                for(int i = 0; i < objects.size(); i ++) {

                    ParseObject object = objects.get(i);

                    // The first row is the newest and sets the lower bound for updateChat;
                    // queryDate is overwritten on every row, so it ends at the oldest and bounds
                    // queryOld.
                    if(i == 0) {

                        queryNewestDate = object.getCreatedAt();
                    }

                    queryDate = object.getCreatedAt();

                    Chat newChat = null;

                    // Typed rows are routed by type: 1 text, 2 restaurant, 3, 5 and 6 official, 4
                    // image, 7 legacy voucher, 8 voucher. Unknown types yield null and are
                    // skipped. Untyped rows are judged by which field they hold.
                    if (object.containsKey("type")) {

                        switch (object.getInt("type")) {
                            case 1:
                                newChat = UserGroupChatActivity.this.handleMessageChat(object);
                                break;
                            case 2:
                                newChat = UserGroupChatActivity.this.handleMessageShop(object);
                                break;
                            case 3:
                            case 5:
                            case 6:
                                newChat = UserGroupChatActivity.this.handleMessageOfficial(object);
                                break;
                            case 4:
                                newChat = UserGroupChatActivity.this.handleMessageImage(object);
                                break;
                            case 7:
                                newChat = handleMessageLegacyVoucher(object);
                                break;
                            case 8:
                                newChat = getVoucherOfChatByChatData(object);
                                break;
                            default:
                                break;
                        }

                    } else if(object.containsKey("message")) {

                        newChat = UserGroupChatActivity.this.handleMessageChat(object);

                    } else if(object.containsKey("image")) {

                        newChat = UserGroupChatActivity.this.handleMessageImage(object);

                    } else if(object.containsKey("restaurant")) {

                        newChat = UserGroupChatActivity.this.handleMessageShop(object);
                    }

                    if(newChat != null) {

                        // Inserting at 0 reverses the descending order; e.g. rows C, B, A (newest
                        // first) give C, then B C, then A B C.
                        chatList.add(0, newChat);
                    }
                }

                mAdapter.notifyDataSetChanged();

                if(chatList.size() > 0) {

                    // scrollToPosition jumps without animation, so the first page opens at the
                    // newest message.
                    recyclerView.scrollToPosition(chatList.size() - 1);
                }

                // Set only on success; from now on boolHistoryLoaded lets updateChat run.
                boolOldQuery = true;
                boolIsQuery = false;
                boolHistoryLoaded = true;

                // The feature intro shows once: the preference is set inside the delayed run, then
                // the banner slides down and hides when its animation ends. Blocked chats skip it.
                if(boolBlock == false && AppPreferencesHelper.getPrefBoolShowGroupChatNewFunction() == false) {

                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AppPreferencesHelper.setPrefBoolShowGroupChatNewFunction(true);

                            newFunctionIntroLayout.setVisibility(View.VISIBLE);

                            final Animation mAnimationLoad = AnimationUtils.loadAnimation(activity, R.anim.slide_down);

                            newFunctionIntroLayout.startAnimation(mAnimationLoad);

                            mAnimationLoad.setAnimationListener(new Animation.AnimationListener() {

                                public void onAnimationStart(Animation animation) {

                                }

                                public void onAnimationRepeat(Animation animation) {

                                }

                                public void onAnimationEnd(Animation animation) {

                                    newFunctionIntroLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 1000);
                }

            } else {

                // A failed first load turns off upward paging.
                boolOldQuery = false;
                boolIsQuery = false;
            }
        });
    }

    /**
     * Loads up to 40 messages older than queryDate, inserts them above the current rows, and moves
     * queryDate down to the oldest one loaded. The scroll listener calls it only when no query is
     * running.
     */
    public final void queryOld() {

        boolIsQuery = true;

        ParseQuery<ParseObject> chatQuery = ParseQuery.getQuery("Messages");

        chatQuery.whereEqualTo("groupInfo", groupObject);

        chatQuery.include("fromUser");

        chatQuery.orderByDescending("createdAt");

        // The bound is exclusive, so the oldest row already shown is not loaded again.
        chatQuery.whereLessThan("createdAt", queryDate);

        chatQuery.include("restaurant");
        chatQuery.include("voucher");

        chatQuery.selectKeys(Arrays.asList("type", "image", "message", "fromUser.profilePictureMedium", "unread", "restaurant.name", "restaurant.branch", "restaurant.wereHereCount", "restaurant.photoCount", "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.shopPhotoImage", "restaurant.verified", "voucher.name", "voucher.voucher"));

        chatQuery.setLimit(40);

        chatQuery.findInBackground((objects, e) -> {

            if(e == null) {

                Log.d("MenuParse", "query old size = " + objects.size());

                // An empty page means the start of the conversation was reached, and upward paging
                // stops.
                if(objects.size() == 0) {

                    boolOldQuery = false;
                }

                int insertTime = 0;

                for(int i = 0; i < objects.size(); i ++) {

                    ParseObject object = objects.get(i);

                    queryDate = object.getCreatedAt();

                    Chat newChat = null;

                    if (object.containsKey("type")) {

                        switch (object.getInt("type")) {
                            case 1:
                                newChat = UserGroupChatActivity.this.handleMessageChat(object);
                                break;
                            case 2:
                                newChat = UserGroupChatActivity.this.handleMessageShop(object);
                                break;
                            case 3:
                            case 5:
                            case 6:
                                newChat = UserGroupChatActivity.this.handleMessageOfficial(object);
                                break;
                            case 4:
                                newChat = UserGroupChatActivity.this.handleMessageImage(object);
                                break;
                            case 7:
                                newChat = handleMessageLegacyVoucher(object);
                                break;
                            case 8:
                                newChat = getVoucherOfChatByChatData(object);
                                break;
                            default:
                                break;
                        }
                    } else if(object.containsKey("message")) {

                        newChat = UserGroupChatActivity.this.handleMessageChat(object);

                    } else if(object.containsKey("image")) {

                        newChat = UserGroupChatActivity.this.handleMessageImage(object);

                    } else if(object.containsKey("restaurant")) {

                        newChat = UserGroupChatActivity.this.handleMessageShop(object);
                    }

                    if(newChat != null) {

                        insertTime ++;

                        chatList.add(0, newChat);
                    }
                }

                // The flagged new-message row moves down by the number of rows inserted; e.g. 40
                // rows inserted above index 45 move it to 85.
                if(this.newMessagePosition != -1) {

                    this.newMessagePosition = this.newMessagePosition + insertTime;

                }

                // Notifying only the inserted range keeps the current rows in place; with none
                // inserted, nothing changes.
                mAdapter.notifyItemRangeInserted(0, insertTime);

                boolIsQuery = false;

            } else {

                Log.d("MenuParse", "query old fail " + e.getMessage());

                boolIsQuery = false;
            }
        });
    }

    /**
     * Fetches up to 20 messages newer than queryNewestDate, oldest first, and appends them. If the
     * user was at the bottom, the list follows; otherwise the first new row is flagged and the
     * new-message card is shown. Join, leave and title notices also update the header.
     */
    public final void updateChat() {

        // Polling waits until the first history page has loaded and set the bound.
        if (!boolHistoryLoaded) {

            return;
        }

        ParseQuery<ParseObject> chatQuery = ParseQuery.getQuery("Messages");

        chatQuery.whereEqualTo("groupInfo", groupObject);

        // Ascending order makes appends land in time order and makes the last row the new lower
        // bound.
        chatQuery.orderByAscending("createdAt");

        chatQuery.include("fromUser");
        chatQuery.include("restaurant");
        chatQuery.include("voucher");

        chatQuery.selectKeys(Arrays.asList("type", "image", "message", "fromUser.profilePictureMedium", "unread", "restaurant.name", "restaurant.branch", "restaurant.wereHereCount", "restaurant.photoCount", "restaurant.areaLevelOne", "restaurant.areaLevelTwo", "restaurant.areaLevelThree", "restaurant.shopPhotoImage", "restaurant.verified", "voucher.name", "voucher.voucher"));

        // When history returned no rows the bound is null, and the query takes the oldest 20
        // messages in the group.
        if(queryNewestDate != null) {

            chatQuery.whereGreaterThan("createdAt", queryNewestDate);
        }

        chatQuery.setLimit(20);

        chatQuery.findInBackground((objects, e) -> {

            if (e == null) {

                if (activity != null) {

                    // Clearing the shared flag makes the poll loop skip fetches until the flag is
                    // set true again.
                    AppPreferencesHelper.setPrefBoolUpdateChat(false);
                }

                Log.d("MenuParse", "update chat size = " + objects.size());

                // Read before appending, so it records whether the user was at the end of the old
                // list.
                boolean boolScrollBottom = scrollBottom();

                boolean boolHasMember = false;

                int intTime = 0;

                boolUpdateTitle = false;

                for (int i = 0; i < objects.size(); i++) {

                    ParseObject object = objects.get(i);

                    // The bound advances on the last row even when that row is skipped below as
                    // already shown, so it is not fetched again; handling the last row also calls
                    // updateLastReadDate.
                    if (i == objects.size() - 1) {

                        queryNewestDate = object.getCreatedAt();

                        updateLastReadDate();
                    }

                    // A message this screen sent is already in the list.
                    if (sentMessageIds.remove(object.getObjectId())) {

                        continue;
                    }

                    Chat newChat = null;

                    if (object.containsKey("type")) {

                        switch (object.getInt("type")) {
                            case 1:
                                newChat = UserGroupChatActivity.this.handleMessageChat(object);
                                break;
                            case 2:
                                newChat = UserGroupChatActivity.this.handleMessageShop(object);
                                break;
                            case 3:
                                newChat = UserGroupChatActivity.this.handleMessageOfficial(object);
                                // Type 3 and type 5 rows raise and lower the member count in the
                                // header; e.g. two 3s and one 5 on a count of 4 give 5.
                                memberCount++;
                                boolHasMember = true;
                                break;
                            case 4:
                                newChat = UserGroupChatActivity.this.handleMessageImage(object);
                                break;
                            case 5:
                                newChat = UserGroupChatActivity.this.handleMessageOfficial(object);
                                memberCount--;
                                boolHasMember = true;
                                break;
                            case 6:
                                // Type 6 sets the flag that makes queryNewTitle refetch the group
                                // after the loop.
                                this.boolUpdateTitle = true;
                                newChat = UserGroupChatActivity.this.handleMessageOfficial(object);
                                break;
                            case 7:
                                newChat = handleMessageLegacyVoucher(object);
                                break;
                            case 8:
                                newChat = getVoucherOfChatByChatData(object);
                                break;
                            default:
                                break;
                        }
                    } else if (object.containsKey("message")) {

                        newChat = UserGroupChatActivity.this.handleMessageChat(object);

                    } else if (object.containsKey("image")) {

                        newChat = UserGroupChatActivity.this.handleMessageImage(object);

                    } else if (object.containsKey("restaurant")) {

                        newChat = UserGroupChatActivity.this.handleMessageShop(object);
                    }

                    if (newChat != null) {

                        intTime++;

                        this.chatList.add(newChat);
                    }
                }

                // The header is rebuilt only for groups, and only when a join or leave notice
                // arrived in this batch.
                if(boolHasMember == true && this.boolGroupChat == true) {

                    this.tvMemberCount.setText("(" + this.memberCount + ")");
                    this.tvTitle.setText(this.strTitle);
                    this.showStrTitlePadding();
                }

                if (boolScrollBottom) {

                    mAdapter.notifyDataSetChanged();

                    recyclerView.smoothScrollToPosition(chatList.size() - 1);

                } else {

                    // Only the first batch that arrives while the user is away from the bottom
                    // gets flagged; while the card is visible, later batches are appended
                    // unflagged. E.g. 50 rows plus 3 new make 53, so index 50 is flagged.
                    if(this.newMessageCardView.getVisibility() != View.VISIBLE && intTime > 0) {

                        this.newMessagePosition = this.chatList.size() - intTime;

                        Log.d("MenuParse", "chat list size = " + this.chatList.size() + ", " + (this.chatList.size() - intTime));

                        this.chatList.get(this.chatList.size() - intTime).setBoolNewMessage(true);

                        this.newMessageCardView.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                }

                if(this.boolUpdateTitle) {

                    this.queryNewTitle();
                }

            }

        });

    }

    /**
     * Refetches the group after a type 6 notice, replaces groupObject with the full object, and
     * takes the member count from the server when the group has a non-empty name.
     */
    public final void queryNewTitle() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("MessageGroupInfo");

        query.getInBackground(this.strGroupId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    groupObject = object;

                    if (groupObject.containsKey("memberCount") && groupObject.containsKey("groupName")) {

                        if (groupObject.getString("groupName").length() > 0) {

                            boolGroupChat = true;

                            if (boolGroupChat == true) {

                                memberCount = groupObject.getInt("memberCount");

                                tvMemberCount.setText("(" + memberCount + ")");
                                tvTitle.setText(strTitle);
                                showStrTitlePadding();

                            } else {

                                tvTitle.setPadding(0, 0, 0, 0);
                                tvTitle.setText(strTitle);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True when the last visible row reaches the end of the adapter; e.g. 8 children from index 32
     * in 40 items give 40 >= 40. The child count includes rows that are only partly on screen.
     */
    public final boolean scrollBottom() {

        int visibleItemCount = this.linearLayoutManager.getChildCount();
        int totalItemCount = this.linearLayoutManager.getItemCount();
        int pastVisiblesItems = this.linearLayoutManager.findFirstVisibleItemPosition();

        Log.d("MenuParse", "scrollBottom = " + visibleItemCount + ", " + totalItemCount +  ", " + pastVisiblesItems);

        return ((visibleItemCount + pastVisiblesItems) >= totalItemCount);
    }

    /**
     * Reads the EXIF rotation, decodes and rotates the image, compresses it to JPEG at quality 80,
     * and shows a local uploading row sized for the bubble. The file uploads first, and only then
     * is a type 4 Messages object saved pointing at it; on success the row becomes a normal image
     * row.
     */
    public final void sendPhoto(Uri uri) {

        // The rotation is read from the media URI before decoding, so the stored image is turned
        // upright.
        int imageRotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, activity.getContentResolver(), uri));

        Log.d("MenuParse", "image rotation = " + imageRotation);

        try {

            Bitmap takePictureBitmap;

            try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {

                takePictureBitmap = BitmapFactory.decodeStream(inputStream);
            }

            Matrix matrix = new Matrix();

            matrix.postRotate(imageRotation);

            // createBitmap with a rotating matrix swaps width and height for 90 and 270 degrees;
            // the sizing below uses these rotated dimensions.
            Bitmap rotatedBitmap = Bitmap.createBitmap(takePictureBitmap, 0, 0, takePictureBitmap.getWidth(), takePictureBitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            byte[] byteArray = stream.toByteArray();

            final ParseFile photoFile = new ParseFile("a_image.jpg", byteArray, "image/jpeg");

            final Chat newChat = new Chat();

            newChat.setBoolSelf(true);
            newChat.setDate(new Date());

            int intWidth;
            int intHeight;

            // Bubble size in dp: 4:3 landscape is 180 x 135, other landscape 240 x 135, 3:4
            // portrait 135 x 180, other portrait 135 x 240, square 240 x 240. E.g. 4000 x 3000
            // passes 4000*3 == 3000*4 and gets 180 x 135 dp, or 360 x 270 px at density 2.0.
            if(rotatedBitmap.getWidth() > rotatedBitmap.getHeight()) {

                if(rotatedBitmap.getWidth() * 3 == rotatedBitmap.getHeight() * 4) {

                    intWidth = (int) (180 * this.scale + 0.5f);

                } else {

                    intWidth = (int) (240 * this.scale + 0.5f);
                }

                intHeight = (int) (135 * this.scale + 0.5f);

            } else if(rotatedBitmap.getWidth() < rotatedBitmap.getHeight()) {

                // 3:4 photo
                if(rotatedBitmap.getWidth() * 4 == rotatedBitmap.getHeight() * 3) {

                    intWidth = (int) (135 * this.scale + 0.5f);

                    intHeight = (int) (180 * this.scale + 0.5f);

                } else {

                    intWidth = (int) (135 * this.scale + 0.5f);

                    intHeight = (int) (240 * this.scale + 0.5f);
                }

            } else {

                intWidth = (int) (240 * this.scale + 0.5f);

                intHeight = (int) (240 * this.scale + 0.5f);
            }

            newChat.setPhotoWidth(intWidth);
            newChat.setPhotoHeight(intHeight);
            // boolUpload marks the row as still sending; it is cleared once the message saves.
            newChat.setBoolUpload(true);
            newChat.setPhotoOriginalWidth(rotatedBitmap.getWidth());
            newChat.setPhotoOriginalHeight(rotatedBitmap.getHeight());

            if(ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().containsKey("profilePictureMedium"))  {

                newChat.setStrFromUserPhotoUrl(ParseUser.getCurrentUser().getParseFile("profilePictureMedium").getUrl());
            }

            // The row appears and scrolls into view before any upload begins.
            chatList.add(newChat);

            mAdapter.notifyDataSetChanged();

            recyclerView.smoothScrollToPosition(chatList.size() - 1);

            // Two saves run in sequence, because the file must be stored before a message can
            // reference it; a failure at either step is logged and reported.
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {

                    if(e == null) {

                        final ParseObject chatObject = new ParseObject("Messages");

                        ParseACL userACL = new ParseACL();

                        userACL.setPublicReadAccess(true);
                        userACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        chatObject.put("fromUser", ParseUser.getCurrentUser());
                        chatObject.put("image", photoFile);
                        chatObject.put("groupInfo", groupObject);
                        chatObject.put("type", 4);

                        if(boolGroupChat == false && chatToUser != null) {

                            chatObject.put("toUser", chatToUser);
                        }

                        chatObject.setACL(userACL);

                        chatObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                if(e == null) {

                                    MenuUtils.toast(activity, getString(R.string.chat_send_photo_success));

                                    // Recorded so the poll skips this message; the bitmap is freed
                                    // only after the whole send succeeds.
                                    sentMessageIds.add(chatObject.getObjectId());

                                    rotatedBitmap.recycle();

                                    newChat.setBoolUpload(false);
                                    newChat.setMessageType(4);
                                    // The row keeps showing the local image URI rather than the
                                    // uploaded file's URL.
                                    newChat.setPhotoURL(uri.toString());
                                    mAdapter.notifyDataSetChanged();

                                    updateLastReadDate();

                                } else {

                                    Log.d("MenuParse", "send photo fail = " + e.getMessage() + ", code = " + e.getCode());

                                    MenuParseHelper.reportToServer("android chat error", "send photo fail = " + e.getMessage() + ", code = " + e.getCode());
                                }
                            }
                        });

                    } else {

                        Log.d("MenuParse", "send save photo fail = " + e.getMessage() + ", code = " + e.getCode());

                        MenuParseHelper.reportToServer("android chat save file error", "send photo fail = " + e.getMessage() + ", code = " + e.getCode());
                    }
                }
            });

            // Shown right after the upload is queued, before its result is known.
            MenuUtils.toast(activity, getString(R.string.chat_send_photo_ready));

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * Clears the stored picture URI and name, then opens the settings dialog with the current id,
     * title and picture URL; choice 0 applies the edits through updateGroupInfo, which reads those
     * stored values back.
     */
    public final void navToEditGroupInfo() {

        AppPreferencesHelper.setPrefStrGroupChatProfileUri("");
        AppPreferencesHelper.setPrefStrGroupChatName("");

        PopUpGroupChatSettingDialogFragment.Listener mGroupListener = new PopUpGroupChatSettingDialogFragment.Listener() {

            @Override
            public void returnData(int value) {

                if(value == 0) {

                    updateGroupInfo();
                }
            }
        };

        PopUpGroupChatSettingDialogFragment mPopUpGroupChatSettingDialogFragment = PopUpGroupChatSettingDialogFragment.newInstance(strGroupId, strTitle, strProfileUrl);
        mPopUpGroupChatSettingDialogFragment.setListener(mGroupListener);
        mPopUpGroupChatSettingDialogFragment.show(getSupportFragmentManager(), "group chat setting dialog");
    }

    /**
     * Builds an optional new thumbnail from the stored image URI, then calls
     * modifyGroupChatObject, after the file saves when there is one. Does nothing until
     * groupObject is set.
     */
    public final void updateGroupInfo() {

        if(this.groupObject != null) {

            if(AppPreferencesHelper.getPrefStrGroupChatProfileUri().length() > 0) {

                try {

                    Bitmap takePictureBitmap;

                    try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(AppPreferencesHelper.getPrefStrGroupChatProfileUri()))) {

                        takePictureBitmap = BitmapFactory.decodeStream(inputStream);
                    }

                    int imageRotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(activity, this.getContentResolver(), Uri.parse(AppPreferencesHelper.getPrefStrGroupChatProfileUri())));

                    Matrix matrix = new Matrix();

                    matrix.postRotate(imageRotation);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(takePictureBitmap, 0, 0, takePictureBitmap.getWidth(), takePictureBitmap.getHeight(), matrix, true);

                    // Large images are shrunk: over 2000 px on either side to a quarter, over 1000
                    // px to a half. E.g. 3000 x 2000 becomes 750 x 500, and exactly 2000 x 2000
                    // becomes 1000 x 1000.
                    if(rotatedBitmap.getWidth() > 2000 || rotatedBitmap.getHeight() > 2000) {

                        rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, rotatedBitmap.getWidth()/4, rotatedBitmap.getHeight()/4, true);

                    } else if(rotatedBitmap.getWidth() > 1000 || rotatedBitmap.getHeight() > 1000) {

                        rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, rotatedBitmap.getWidth()/2, rotatedBitmap.getHeight()/2, true);
                    }


                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // Quality 100 keeps full JPEG quality once the size has been cut.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    byte[] byteArray = stream.toByteArray();

                    this.fileNormal = new ParseFile("a_group.jpg", byteArray, "image/jpeg");

                } catch (Exception e) {

                    // If the image cannot be read, the picture change is dropped, but the name
                    // change still goes through.
                    AppPreferencesHelper.setPrefStrGroupChatProfileUri("");

                    this.fileNormal = null;
                }
            } else {

                this.fileNormal = null;
            }

            // If the file upload fails, modifyGroupChatObject is not called, so neither the name
            // change nor the picture change is sent.
            if(this.fileNormal != null) {

                this.fileNormal.saveInBackground(new SaveCallback() {
                    public void done(ParseException e) {

                        if (e == null) {

                            modifyGroupChatObject();
                        }
                    }
                });

            } else {

                this.modifyGroupChatObject();
            }
        }
    }

    /**
     * Maps a text Messages row to a Chat: the sender's avatar, whether the sender is the current
     * user, the sender id, type, text and creation time. The sender comes from the included
     * fromUser, which the queries fetch with only its picture.
     */
    public final Chat handleMessageChat(ParseObject object) {

        Chat newChat = new Chat();

        if(object.containsKey("fromUser")) {

            ParseObject chatUser = object.getParseUser("fromUser");

            if(chatUser.containsKey("profilePictureMedium")) {

                ParseFile fileNormal = (ParseFile) chatUser.get("profilePictureMedium");

                if(fileNormal != null) {

                    newChat.setStrFromUserPhotoUrl(fileNormal.getUrl());
                }
            }

            if(chatUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                newChat.setBoolSelf(true);

            } else {

                newChat.setBoolSelf(false);
            }

            newChat.setStrUserId(chatUser.getObjectId());
        }

        if (object.containsKey("type")) {

            newChat.setMessageType(object.getInt("type"));
        }

        // Read without a containsKey check; untyped rows reach this method only when they hold a
        // message.
        String strContent = object.getString("message");

        newChat.setStrContent(strContent);

        newChat.setDate(object.getCreatedAt());

        return newChat;
    }

    /**
     * Maps a restaurant row; the restaurant must be included, since its fields are read directly.
     */
    public final Chat handleMessageShop(ParseObject object) {

        Chat newChat = new Chat();
        newChat.setDate(object.getCreatedAt());

        if(object.containsKey("fromUser")) {

            ParseObject chatUser = object.getParseUser("fromUser");

            if (chatUser.containsKey("profilePictureMedium")) {

                ParseFile fileNormal = (ParseFile) chatUser.get("profilePictureMedium");

                if (fileNormal != null) {

                    newChat.setStrFromUserPhotoUrl(fileNormal.getUrl());
                }
            }

            if (chatUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                newChat.setBoolSelf(true);

            } else {

                newChat.setBoolSelf(false);
            }

            newChat.setStrUserId(chatUser.getObjectId());
        }

        if (object.containsKey("type")) {

            newChat.setMessageType(object.getInt("type"));
        }

        ParseObject restaurantObject = object.getParseObject("restaurant");

        newChat.setStrShopId(restaurantObject.getObjectId());

        if(restaurantObject.containsKey("name")) {

            newChat.setStrShopName(restaurantObject.getString("name"));
        }
        if(restaurantObject.containsKey("branch")) {
            newChat.setStrShopBranch(restaurantObject.getString("branch"));
        }
        if(restaurantObject.containsKey("wereHereCount")) {

            newChat.setShopPeopleCount(restaurantObject.getInt("wereHereCount"));
        }

        if(restaurantObject.containsKey("photoCount")) {

            newChat.setShopPhotoCount(restaurantObject.getInt("photoCount"));
        }

        // areaLevelOne falls back to areaLevelTwo for the first area slot, while areaLevelThree
        // fills the second slot, so a shop with only levels two and three shows them in that
        // order.
        if(restaurantObject.containsKey("areaLevelOne")) {

            newChat.setStrShopAreaLevelOne(restaurantObject.getString("areaLevelOne"));

        } else {

            if(restaurantObject.containsKey("areaLevelTwo")) {

                newChat.setStrShopAreaLevelOne(restaurantObject.getString("areaLevelTwo"));
            }
        }

        if(restaurantObject.containsKey("areaLevelThree")) {

            newChat.setStrShopAreaLevelTwo(restaurantObject.getString("areaLevelThree"));
        }

        if(restaurantObject.containsKey("shopPhotoImage")) {

            ParseFile shopPhotoImage = restaurantObject.getParseFile("shopPhotoImage");

            newChat.setStrShopPhotoUrl(shopPhotoImage.getUrl());
        }

        if(restaurantObject.containsKey("verified")) {
            newChat.setBoolShopVerified(restaurantObject.getBoolean("verified"));
        }


        return newChat;
    }

    /**
     * Returns the row at once with its photo URL, then downloads the image bytes to size the
     * bubble. The callback fills in the dimensions and refreshes the row by looking up the same
     * Chat in chatList, which finds it once the caller has inserted it.
     */
    public final Chat handleMessageImage(ParseObject object) {

        final ParseFile imageFile = (ParseFile) object.get("image");

        final Chat newChat = new Chat();

        if(object.containsKey("fromUser")) {

            ParseObject chatUser = object.getParseUser("fromUser");

            if (chatUser.containsKey("profilePictureMedium")) {

                ParseFile fileNormal = (ParseFile) chatUser.get("profilePictureMedium");

                if (fileNormal != null) {

                    newChat.setStrFromUserPhotoUrl(fileNormal.getUrl());
                }
            }

            if (chatUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {

                newChat.setBoolSelf(true);

            } else {

                newChat.setBoolSelf(false);
            }

            newChat.setStrUserId(chatUser.getObjectId());
        }

        if (object.containsKey("type")) {

            newChat.setMessageType(object.getInt("type"));
        }

        newChat.setPhotoURL(imageFile.getUrl());

        newChat.setDate(object.getCreatedAt());

        imageFile.getDataInBackground(new GetDataCallback() {
            @Override
            public void done(byte[] data, ParseException e) {

                if(e == null) {

                    if(data != null) {

                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                        if(bitmap != null) {

                            int intWidth, intHeight;

                            if(bitmap.getWidth() > bitmap.getHeight()) {

                                if(bitmap.getWidth() * 3 == bitmap.getHeight() * 4) {

                                    intWidth = (int) (180 * UserGroupChatActivity.this.scale + 0.5f);

                                } else {

                                    intWidth = (int) (240 * UserGroupChatActivity.this.scale + 0.5f);
                                }

                                intHeight = (int) (135 * UserGroupChatActivity.this.scale + 0.5f);

                            } else if(bitmap.getWidth() < bitmap.getHeight()){

                                // 3:4 photo
                                if(bitmap.getWidth() * 4 == bitmap.getHeight() * 3) {

                                    intWidth = (int) (135 * UserGroupChatActivity.this.scale + 0.5f);

                                    intHeight = (int) (180 * UserGroupChatActivity.this.scale + 0.5f);

                                } else {

                                    intWidth = (int) (135 * UserGroupChatActivity.this.scale + 0.5f);

                                    intHeight = (int) (240 * UserGroupChatActivity.this.scale + 0.5f);
                                }

                            } else {

                                intWidth = (int) (240 * UserGroupChatActivity.this.scale + 0.5f);

                                intHeight = (int) (240 * UserGroupChatActivity.this.scale + 0.5f);
                            }

                            newChat.setPhotoWidth(intWidth);
                            newChat.setPhotoHeight(intHeight);

                            newChat.setPhotoOriginalWidth(bitmap.getWidth());
                            newChat.setPhotoOriginalHeight(bitmap.getHeight());

                            mAdapter.notifyItemChanged(chatList.indexOf(newChat));

                            // The decoded bitmap is used only for measuring and is freed right
                            // away.
                            bitmap.recycle();

                        }
                    }
                }
            }
        });

        return newChat;
    }

    /**
     * Official rows of types 3, 5 and 6 carry no sender; their text and image are optional.
     */
    public final Chat handleMessageOfficial(ParseObject object) {

        Chat newChat = new Chat();

        if(object.containsKey("message")) {

            newChat.setStrContent(object.getString("message"));
        }

        newChat.setBoolOfficial(true);

        if(object.containsKey("image")) {

            newChat.setPhotoURL(object.getParseFile("image").getUrl());
        }

        newChat.setDate(object.getCreatedAt());

        if (object.containsKey("type")) {

            newChat.setMessageType(object.getInt("type"));
        }

        return newChat;
    }

    /**
     * Type 7 rows keep only the voucher's object id, on top of the common fields from getBaseChat.
     */
    public final Chat handleMessageLegacyVoucher(ParseObject object) {

        Chat newChat = getBaseChat(object);

        setupLegacyVoucherInChat(object, newChat);

        return newChat;
    }

    /**
     * Leaves the voucher id unset when the key is missing or the pointer is null.
     */
    public final void setupLegacyVoucherInChat(ParseObject object, Chat outputTarget) {

        if(object.containsKey("voucher")) {

            ParseObject voucher = object.getParseObject("voucher");

            if(voucher == null) return;

            outputTarget.setLegacyVoucherID(voucher.getObjectId());
        }
    }

    /**
     * Type 8 rows get the full voucher, parsed from the included voucher object.
     */
    public final Chat getVoucherOfChatByChatData(ParseObject object) {

        Chat newChat = getBaseChat(object);

        setupVoucherInChat(object, newChat);

        return newChat;
    }

    /**
     * Common fields shared by the voucher row types; unlike handleMessageChat, a missing message
     * leaves the content unset.
     */
    public final Chat getBaseChat(ParseObject object) {

        Chat newChat = new Chat();

        if(object.containsKey("fromUser")) {

            ParseUser chatUser = object.getParseUser("fromUser");
            setupChatUserInChat(newChat, chatUser);
        }

        if(object.containsKey("message")) {

            String strContent = object.getString("message");

            newChat.setStrContent(strContent);
        }

        if(object.containsKey("type")) {

            newChat.setMessageType(object.getInt("type"));
        }

        newChat.setDate(object.getCreatedAt());

        return newChat;
    }


    /**
     * A null user leaves the row unchanged; a user without a picture gets an empty avatar URL
     * rather than none.
     */
    public final void setupChatUserInChat(Chat targetChat, @Nullable ParseUser inputUser) {

        if(inputUser == null) return;

        String currentUserId = ParseUser.getCurrentUser().getObjectId();

        targetChat.setBoolSelf(inputUser.getObjectId().equals(currentUserId));

        targetChat.setStrUserId(inputUser.getObjectId());

        ParseFile fileNormal = (ParseFile) inputUser.get("profilePictureMedium");

        String strPhotoURL = "";
        if(fileNormal != null) {
            strPhotoURL = fileNormal.getUrl();
        }

        targetChat.setStrFromUserPhotoUrl(strPhotoURL);
    }

    /**
     * Reads the voucher object's own voucher field as a map and hands it to
     * MenuParseHelper.getVoucher; the cast is unchecked, so that field must hold a map.
     */
    @SuppressWarnings("unchecked")
    public final void setupVoucherInChat(ParseObject object, Chat outputTarget) {
        ParseObject voucherFromServer = object.getParseObject("voucher");
        if(voucherFromServer == null) return;

        outputTarget.setVoucher(MenuParseHelper.getVoucher(
                (HashMap<String, Object>) voucherFromServer.get("voucher")
        ));
    }


    /**
     * Sends the group edit to a cloud function: the name only when it differs from strTitle, and
     * the thumbnail only when one was built. On success with a new name, it polls for the notice
     * and updates the toolbar.
     */
    public final void modifyGroupChatObject() {

        Map<String, Object> parm = new HashMap<>();

        parm.put("groupId", strGroupId);

        // The stored name is compared again in the callback; strTitle has not changed by then, so
        // the same test holds.
        if(strTitle.equals(AppPreferencesHelper.getPrefStrGroupChatName()) == false) {

            parm.put("groupName", AppPreferencesHelper.getPrefStrGroupChatName());
        }

        if(this.fileNormal != null) {

            parm.put("groupThumbnail", this.fileNormal);
        }

        ParseCloud.callFunctionInBackground(this.getString(R.string.ParseCloud_modifyMessageGroupWithGidGroupNameGroupThumbnail), parm, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> object, ParseException e) {

                if (e == null) {

                    if(strTitle.equals(AppPreferencesHelper.getPrefStrGroupChatName()) == false) {

                        updateChat();

                        strTitle = AppPreferencesHelper.getPrefStrGroupChatName();

                        tvMemberCount.setText("(" + memberCount + ")");
                        tvTitle.setText(strTitle);
                        showStrTitlePadding();
                    }

                } else {

                    Log.d("MenuParse", "modify message group fail " + e.getMessage());
                }
            }
        });
    }

    /**
     * Passes only the group id.
     */
    public final void navToGroupMember() {

        Intent intent = new Intent(activity, GroupMemberActivity.class);
        intent.putExtra("group_id", strGroupId);
        startActivity(intent);
    }

    public final void navToInviteMember() {

        Intent intent = new Intent(activity, InviteMemberActivity.class);
        intent.putExtra("group_id", strGroupId);
        startActivity(intent);
    }



    /**
     * Asks for confirmation, then removes just the current user through a cloud function. On
     * success the screen returns RESULT_OK with leave_group_id and closes; on failure it stays
     * open and logs.
     */
    public final void handleLeaveGroup() {

        PopUpLeaveGroupChatDialogFragment.Listener mListener = new PopUpLeaveGroupChatDialogFragment.Listener() {

            @Override
            public void returnData(int value) {

                if(value == 0) {

                    List<String> users = new ArrayList<>();
                    users.add(ParseUser.getCurrentUser().getObjectId());

                    Map<String, Object> parm = new HashMap<>();

                    parm.put("gid", strGroupId);
                    parm.put("userList", users);

                    ParseCloud.callFunctionInBackground(getString(R.string.ParseCloud_removeMessageGroupMember), parm, new FunctionCallback<Object>() {
                        public void done(Object object, ParseException e) {

                            if (e == null) {

                                Intent intent = new Intent();

                                intent.putExtra("leave_group_id", strGroupId);

                                UserGroupChatActivity.this.setResult(Activity.RESULT_OK, intent);

                                finish();

                            } else {

                                Log.d("MenuParse", "remove group member error = " + e.getMessage());

                            }
                        }
                    });

                }
            }
        };

        PopUpLeaveGroupChatDialogFragment mPopUpLeaveGroupChatDialogFragment = PopUpLeaveGroupChatDialogFragment.newInstance(strTitle);
        mPopUpLeaveGroupChatDialogFragment.setListener(mListener);
        mPopUpLeaveGroupChatDialogFragment.show(this.getSupportFragmentManager(), "check leave group chat dialog");
    }

    /**
     * Mute and unmute change the flag and icon at once and send the state without waiting for the
     * result; the toast shows regardless.
     */
    public final void MuteGroup() {

        this.boolMute = true;

        Map<String, String> parm = new HashMap<>();

        parm.put("gid", strGroupId);
        parm.put("state", "mute");

        ParseCloud.callFunctionInBackground(this.getString(R.string.ParseCloud_updateMessageGroupOtherMemberState), parm);

        MenuUtils.toast(activity, getString(R.string.chat_activity_muted));

        ivMute.setVisibility(View.VISIBLE);
    }

    public final void UnMuteGroup() {

        this.boolMute = false;

        Map<String, String> parm = new HashMap<>();

        parm.put("gid", strGroupId);
        parm.put("state", "unmute");

        ParseCloud.callFunctionInBackground(this.getString(R.string.ParseCloud_updateMessageGroupOtherMemberState), parm);

        MenuUtils.toast(activity, getString(R.string.chat_activity_muted_unmute));

        ivMute.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation, naming the other party by its title, before blocking.
     */
    public final void CheckBlockSpecificPerson() {

        PopUpBlockPersonalDialogFragment.Listener mBlockListener = new PopUpBlockPersonalDialogFragment.Listener() {

            @Override
            public void returnData(int value) {

                if(value == 0) {

                    BlockSpecificPerson();
                }

            }
        };

        PopUpBlockPersonalDialogFragment mPopUpBlockPersonalDialogFragment = PopUpBlockPersonalDialogFragment.newInstance(strTitle);
        mPopUpBlockPersonalDialogFragment.setListener(mBlockListener);
        mPopUpBlockPersonalDialogFragment.show(this.getSupportFragmentManager(), "block person dialog");

    }

    /**
     * Shows the blocked layout at once, and the poll loop stops fetching while boolBlock is true.
     */
    public final void BlockSpecificPerson() {

        this.boolBlock = true;

        chatTypeLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        blockedLayout.setVisibility(View.VISIBLE);

        Map<String, String> parm = new HashMap<>();

        parm.put("gid", strGroupId);
        parm.put("state", "block");

        ParseCloud.callFunctionInBackground(this.getString(R.string.ParseCloud_updateMessageGroupOtherMemberState), parm);

    }

    /**
     * Restores the chat views; history already loaded stays in chatList.
     */
    public final void UnblockPersonal() {

        this.boolBlock = false;

        chatTypeLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        blockedLayout.setVisibility(View.GONE);

        groupChatUnblock();

    }

    /**
     * Posts a report into the official conversation, then sends the group id with
     * reportWithReadWriteAclToServer.
     */
    public final void reportActionForGroup() {

        sendMessageToOfficialAccount(getString(R.string.chat_activity_report, strTitle));

        MenuParseHelper.reportWithReadWriteAclToServer("MENU Talk report", strGroupId);
    }

    public final void reportAction() {

        // The report text is empty when the other user or their displayName is not loaded.
        sendMessageToOfficialAccount(
                chatToUser != null && chatToUser.containsKey("displayName") ?
                        getString(R.string.chat_activity_report, chatToUser.getString("displayName"))
                        : ""
        );

        // The other user's id goes with the report whether or not their name loaded.
        MenuParseHelper.reportToServer("MENU Talk report", strChatUserId);
    }

    /**
     * Finds the conversation between the current user and defaultReportUser, then posts the
     * message there; any error from the lookup ends it without posting.
     */
    public final void sendMessageToOfficialAccount(String message) {
        runMenuGroupIdFetchingAction((parseObject, e) -> {
            if(MenuParseHelper.withException(e)) return;

            ParseObject groupInfo = parseObject.getParseObject("groupInfo");

            setupMessageAndShowReportToast(message, groupInfo);
        });
    }

    /**
     * A type 1 text addressed to defaultReportUser in that group, saved without a callback; the
     * success toast shows before the save finishes.
     */
    public final void setupMessageAndShowReportToast(String message, ParseObject groupInfo) {
        ParseObject report = new ParseObject("Messages");

        report.put("fromUser", ParseUser.getCurrentUser());
        report.put("toUser", defaultReportUser);
        report.put("type", 1);
        report.put("groupInfo", groupInfo);
        report.put("message", message);

        report.saveInBackground();

        MenuUtils.toast(activity, getString(R.string.chat_activity_report_success));
    }

    /**
     * Matches the current user's membership row whose toUser is defaultReportUser and which has a
     * group; the first match is used.
     */
    public final void runMenuGroupIdFetchingAction(GetCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("MessageGroupMembers");

        query.whereEqualTo("member", ParseUser.getCurrentUser());
        query.whereEqualTo("toUser", defaultReportUser);
        query.whereExists("groupInfo");

        query.getFirstInBackground(callback);
    }

    /**
     * The chosen shop returns to onActivityResult under request code 301.
     */
    public final void navToGroupChatAddShop() {

        Intent intent = new Intent(activity, GroupChatShareShopActivity.class);
        startActivityForResult(intent, 301);
    }

    /**
     * Called on open when not blocked, after each successful send, and when a poll returns rows.
     */
    public final void updateLastReadDate() {

        MenuUtils.updateGroupChatLastReadDate(activity, this.strGroupId);
    }

    /**
     * Right padding on the title leaves room for the member count: 35 dp from 10 members up,
     * otherwise 25 dp. E.g. 12 members at density 3.0 gives 105 px.
     */
    public final void showStrTitlePadding() {

        if(this.memberCount >= 10) {

            this.tvTitle.setPadding(0, 0, (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 35, this.getResources().getDisplayMetrics()), 0);

        } else {

            this.tvTitle.setPadding(0, 0, (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 25, this.getResources().getDisplayMetrics()), 0);
        }
    }
}

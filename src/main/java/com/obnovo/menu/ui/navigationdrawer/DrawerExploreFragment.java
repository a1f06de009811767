package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obnovo.menu.ui.explore.ExploreMapFragment;
import com.obnovo.menu.ui.explore.ExplorePhotoFragment;
import com.obnovo.menu.ui.explore.ExploreShopFragment;
import com.obnovo.menu.ui.explore.ExploreShopPromoteSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.ExploreUserFragment;
import com.obnovo.menu.ui.explore.KeywordSearchRecyclerAdapter;
import com.obnovo.menu.ui.explore.MapScrollRecyclerAdapter;
import com.obnovo.menu.ui.explore.PromoteSearch;
import com.obnovo.menu.ui.explore.SearchItem;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.photoview.ThumbnailPhoto;
import com.obnovo.menu.ui.shopinfo.Shop;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.parse.ParseGeoPoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrawerExploreFragment extends Fragment {
    public View mProgressBarBackground;
    public ProgressBar mProgressbar;

    public Context mContext;
    public RelativeLayout mapIconLayout;
    public RelativeLayout listIconLayout;
    public RelativeLayout photoIconLayout;
    public RelativeLayout userIconLayout;
    public RelativeLayout orderLayout;

    public RelativeLayout broadcastLayout;
    public RelativeLayout exploreHeadLayout;
    public RelativeLayout keywordSearchLayout;
    public RelativeLayout promoteSearchLayout;
    public RelativeLayout searchTextLayout;
    public View headEmptyView;

    public ImageView ivListIcon;
    public ImageView ivMapIcon;
    public ImageView ivPhotoIcon;
    public ImageView ivUserIcon;
    public ImageView ivSearchClose;

    public TextView tvOrder;
    public TextView tvSearchText;

    public TextSwitcher tvBroadcast;
    public RecyclerViewPager mViewPager;
    public MapScrollRecyclerAdapter mAdapter;

    public FragmentManager fragmentManager;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The four explore fragments are built together with this fragment, so they exist before any
     * lifecycle callback runs.
     */
    public ExplorePhotoFragment explorePhotoFragment = new ExplorePhotoFragment();
    public ExploreMapFragment exploreMapFragment = new ExploreMapFragment();
    public ExploreShopFragment exploreShopFragment = new ExploreShopFragment();
    public ExploreUserFragment exploreUserFragment = new ExploreUserFragment();

    public RecyclerView mPromoteRecyclerView;

    public boolean boolTypeIsShop = false;
    public boolean boolShowMap = false;

    public ParseGeoPoint userGeoPoint;

    public int SEARCH_MODE_PHOTO = 0;
    public int SEARCH_MODE_LIST = 1;
    public int SEARCH_MODE_MAP = 2;
    public int SEARCH_MODE_USER = 3;

    /**
     * Explore starts in photo mode. The mode values are 0 to 3, as set by the constants above.
     */
    public int searchModeIndex = SEARCH_MODE_PHOTO;

    public int listModeOrder = 0;

    public int exploreHeadHeight = 0;
    public boolean boolHeadAnimation = false;
    public Date headAnimationDate;

    public String strSearchHint = "";
    public String strPhotoSearchPosition = "";

    public ExploreShopPromoteSearchRecyclerAdapter exploreShopPromoteSearchRecyclerAdapter;

    public FusedLocationProviderClient mFusedLocationClient;

    public Handler broadcastHandler;

    public int headHeight = 107;
    public int headHeightOriginal = 107;

    public int photoSkip = 0;
    public int photoSearchSkip = 0;

    public LinkedList<ThumbnailPhoto> thumbnailList = new LinkedList<>();
    public LinkedList<String> thumbnailIDList = new LinkedList<>();
    public LinkedList<Shop> shopList = new LinkedList<>();
    public LinkedList<ThumbnailPhoto> mapThumbnailList = new LinkedList<>();
    public LinkedList<String> shopIDList = new LinkedList<>();
    public int shopQuerySkip = 0;
    public LinkedList<ThumbnailPhoto> thumbnailSearchList = new LinkedList<>();

    public LinkedList<Follow> userList = new LinkedList<>();
    public LinkedList<Follow> userTotalList = new LinkedList<>();

    public Date firstQueryPhotoDate;
    public Date firstQueryShopDate;
    public Date firstQueryUserDate;
    public boolean boolQueryFirstPhoto = false;
    public boolean boolQueryFirstShop = false;
    public boolean boolQueryFirstUser = false;
    public boolean boolShopQueryOld = true;
    public boolean boolPhotoQueryOld = true;

    public boolean boolResume = false;

    public boolean boolShowProgressbar = true;

    public boolean boolBroadCast = false;

    public ArrayList<String> broadcastArrayList = new ArrayList<>();
    public ArrayList<String> broadcastPhotoIDList = new ArrayList<>();
    public ArrayList<String> broadcastMealIDList = new ArrayList<>();

    public int broadcastIndex = 0;

    public int animationTime = 200;

    public boolean hasReceivedSearchContent = false;
    public String strNotificationSearchContent = "";
    public String strNotificationSearchLocation = "";
    public float notificationSearchLat = 0.0F;
    public float notificationSearchLng = 0.0F;
    public int notificationSearchLowerRange = 0;
    public int notificationSearchUpperRange = 0;

    public LinkedList<PromoteSearch> promoteSearchItemList = new LinkedList<>();

    public boolean boolFirstQueryBroadcast = true;

    public List<String> arrayPriceSuggestion;

    public LinkedList<SearchItem> keywordItemList = new LinkedList<>();

    public boolean boolShowKeywordSearch = false;

    public RecyclerView mKeywordRecyclerView;
    public KeywordSearchRecyclerAdapter keywordSearchRecyclerAdapter;

    // Builds the single-line white text views shown by the broadcast switcher
    public ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            // The factory uses mContext, so it only works after onAttach has stored the context.
            TextView textView = new TextView(mContext);
            // The size is given in sp, so the broadcast text follows the user's font-scale
            // setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setSingleLine(true);
            // Ellipsizing at the end works together with the single-line setting, so long messages
            // are cut with a trailing ellipsis instead of wrapping.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            return textView;
        }
    };

    // Cycles through the broadcast messages every six seconds
    public Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            // The index moves before it is read, so the first tick shows entry 1, not entry 0.
            // With 3 messages the index runs 1, 2, 0, 1. With one message it stays at 0.
            // broadcastArrayList must hold at least one entry before this runs, because get(0) is
            // reached even when the list is empty.
            broadcastIndex++;
            if (broadcastIndex >= broadcastArrayList.size()) {
                broadcastIndex = 0;
            }
            // The text change goes through the switcher's own message queue, so it runs on the
            // thread that owns the view, whatever looper broadcastHandler uses.
            tvBroadcast.post(new Runnable() {
                @Override
                public void run() {
                    // broadcastIndex is read when the posted task runs, not when it is posted, so
                    // a later change to the index in between is what gets shown.
                    tvBroadcast.setText(broadcastArrayList.get(broadcastIndex));
                }
            });
            // The task reschedules itself, so the cycle never stops on its own. It keeps going
            // until it is removed from broadcastHandler.
            broadcastHandler.postDelayed(this, 6000L);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is kept from onAttach onward. onCreate and the broadcast view factory both
        // read it.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        // onCreate always follows onAttach, so mContext is already set here.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

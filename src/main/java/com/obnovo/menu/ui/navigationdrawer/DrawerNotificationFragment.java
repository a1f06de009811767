package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.notification.NotificationPagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

public class DrawerNotificationFragment extends Fragment{

    public NotificationPagerAdapter mAdapter;
    public ViewPager mViewPager;

    public RelativeLayout userNotificationTabLayout;
    public RelativeLayout systemNotificationTabLayout;
    public RelativeLayout bookingNotificationTabLayout;

    public TextView tvUserTabTitle;
    public TextView tvSystemTabTitle;
    public TextView tvBookingTabTitle;

    public RoundedImageView ivMentionSystemNotification;
    public RoundedImageView ivMentionBookingNotification;

    public Context mContext;
    public int currentPagerIndex = 0;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView;
        rootView = inflater.inflate(R.layout.fragment_notification_swipe, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        userNotificationTabLayout = rootView.findViewById(R.id.fragment_notification_user_tab_layout);
        systemNotificationTabLayout = rootView.findViewById(R.id.fragment_notification_system_tab_layout);
        bookingNotificationTabLayout = rootView.findViewById(R.id.fragment_notification_booking_tab_layout);

        tvUserTabTitle =(TextView) rootView.findViewById(R.id.fragment_notification_user_tab_title);
        tvSystemTabTitle =(TextView) rootView.findViewById(R.id.fragment_notification_system_tab_title);
        tvBookingTabTitle =(TextView) rootView.findViewById(R.id.fragment_notification_booking_tab_title);

        ivMentionSystemNotification = rootView.findViewById(R.id.fragment_notification_system_mention_iv);
        ivMentionBookingNotification = rootView.findViewById(R.id.fragment_notification_booking_mention_iv);

        if(AppPreferencesHelper.getPrefBoolMentionSystemNotification()){
            ivMentionSystemNotification.setVisibility(View.VISIBLE);
        }else{
            ivMentionSystemNotification.setVisibility(View.GONE);
        }
        if(AppPreferencesHelper.getPrefBoolMentionBookingNotification()){
            ivMentionBookingNotification.setVisibility(View.VISIBLE);
        }else{
            ivMentionBookingNotification.setVisibility(View.GONE);
        }

        // Each tab takes half the screen width
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userNotificationTabLayout.getLayoutParams();
        layoutParams.width = width/2;
        userNotificationTabLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) systemNotificationTabLayout.getLayoutParams();
        layoutParams2.width = width/2;
        systemNotificationTabLayout.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) bookingNotificationTabLayout.getLayoutParams();
        layoutParams3.width = width/2;
        bookingNotificationTabLayout.setLayoutParams(layoutParams3);
        bookingNotificationTabLayout.setVisibility(View.GONE);

        mAdapter = new NotificationPagerAdapter(this.getFragmentManager(), getActivity());

        mViewPager = (ViewPager) rootView.findViewById(R.id.notification_pager);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPagerIndex = position;
                if(position == 0){

                    tvUserTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvSystemTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvBookingTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                }else if(position == 1){

                    if(ivMentionSystemNotification.getVisibility() == View.VISIBLE){
                        AppPreferencesHelper.setPrefBoolMentionSystemNotification(false);
                        ivMentionSystemNotification.setVisibility(View.GONE);
                    }

                    tvSystemTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvUserTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvBookingTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));

                }else if(position == 2){

                    if(ivMentionBookingNotification.getVisibility() == View.VISIBLE){
                        AppPreferencesHelper.setPrefBoolMentionBookingNotification(false);
                        ivMentionBookingNotification.setVisibility(View.GONE);
                    }

                    tvBookingTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvSystemTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvUserTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){

                    if(getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationUserFragment", null);
                    }
                }else if(position == 1){

                    if(getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationSystemFragment", null);
                    }

                }else if(position == 2){

                    if(getActivity() != null) {
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationBookingFragment", null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        userNotificationTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currentPagerIndex != 0) {
                    tvUserTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvSystemTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvBookingTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));

                    mViewPager.setCurrentItem(0, true);
                }

            }
        });
        systemNotificationTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currentPagerIndex != 1) {

                    if(ivMentionSystemNotification.getVisibility() == View.VISIBLE){
                        AppPreferencesHelper.setPrefBoolMentionSystemNotification(false);
                        ivMentionSystemNotification.setVisibility(View.GONE);
                    }
                    tvSystemTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvUserTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvBookingTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));

                    mViewPager.setCurrentItem(1, true);
                }
            }
        });

        bookingNotificationTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currentPagerIndex != 2) {

                    if(ivMentionBookingNotification.getVisibility() == View.VISIBLE){
                        AppPreferencesHelper.setPrefBoolMentionBookingNotification(false);
                        ivMentionBookingNotification.setVisibility(View.GONE);
                    }

                    tvBookingTabTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrayC4B));
                    tvSystemTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));
                    tvUserTabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_60));

                    mViewPager.setCurrentItem(2, true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationFragment", null);
        }
    }
}

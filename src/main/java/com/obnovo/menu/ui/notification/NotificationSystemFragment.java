/*
 * Shows official notifications in a list. When the view is created, it clears the shared list,
 * attaches a new adapter over that list and starts a background Parse query. The query fetches up
 * to 1000 OfficialNotifications records whose startDate is already past, newest first, including
 * the linked photo. The callback turns each record into a MENUNotification appended to the list
 * the adapter holds, refreshes the adapter, and switches between the list and an empty-state
 * label.
 */
package com.obnovo.menu.ui.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NotificationSystemFragment extends Fragment {

    public Context mContext;
    public ListView mNotificationListView;
    public TextView tvNoNotification;
    /**
     * Shared by reference with the adapter; the query callback fills it, and every onCreateView
     * empties it.
     */
    public LinkedList<MENUNotification> mNotificationList = new LinkedList<MENUNotification>();
    public NotificationSystemAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_notification_system, container, false);

        mNotificationListView = (ListView) rootView.findViewById(R.id.lvNotificationSystem);
        tvNoNotification = (TextView) rootView.findViewById(R.id.tvNoNotification);

        // Clearing before the adapter is built keeps items from an earlier view out of the new
        // one.
        mNotificationList.clear();

        initListView();

        getNotification();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void initListView() {
        // Uses the hosting activity as context and hands the adapter this fragment's own list, so
        // appends here become visible to it.
        mAdapter = new NotificationSystemAdapter(getActivity(), mNotificationList);
        mNotificationListView.setAdapter(mAdapter);
    }

    private void getNotification() {
        Date curDate = new Date();

        ParseQuery<ParseObject> notificationQuery = new ParseQuery<ParseObject>("OfficialNotifications");
        notificationQuery.whereLessThan("startDate", curDate);
        notificationQuery.orderByDescending("startDate");
        notificationQuery.setLimit(1000);
        notificationQuery.include("photo");
        notificationQuery.selectKeys(Arrays.asList(
                "type",
                "coverPhoto",
                "subject",
                "title",
                "startDate",
                "photo.image"));
        // Captures the adapter that is current when the query starts, so the callback can tell
        // whether a newer view has replaced it.
        final NotificationSystemAdapter adapter = mAdapter;
        notificationQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // A result for an earlier view must not be added to the list of the current one.
                if (adapter != mAdapter) return;
                // On error nothing changes, so the list and the empty label keep the visibility
                // the layout gave them.
                if (e == null) {
                    for (int i = 0; i < list.size(); i++) {
                        MENUNotification notification = new MENUNotification();
                        // The title becomes the row's name and startDate its age date; a record
                        // without startDate leaves the date null, and the adapter then shows no
                        // age.
                        notification.setUserName(list.get(i).getString("title"));
                        if (list.get(i).containsKey("startDate")) {
                            notification.setActivityCreateDate(list.get(i).getDate("startDate"));
                        }
                        // A linked photo supplies both the object id used to open the photo viewer
                        // and, when it has an image, the URL the adapter shows when there is no
                        // cover photo.
                        if (list.get(i).containsKey("photo")) {
                            notification.setActivityObjectID(list.get(i).getParseObject("photo").getObjectId());

                            ParseObject photo = list.get(i).getParseObject("photo");
                            if (photo.containsKey("image"))
                                notification.setPhotoUrl(photo.getParseFile("image").getUrl());
                        }
                        notification.setStrNotificationID(list.get(i).getObjectId());
                        if (list.get(i).containsKey("subject"))
                            notification.setStrSubject(list.get(i).getString("subject"));

                        // The cover flag is set both ways, because the adapter chooses between the
                        // cover URL and the photo URL from it alone.
                        if (list.get(i).containsKey("coverPhoto")) {
                            notification.setBoolCoverPhoto(true);
                            notification.setStrCoverPhotoUrl(list.get(i).getParseFile("coverPhoto").getUrl());
                        } else {
                            notification.setBoolCoverPhoto(false);
                        }

                        if (list.get(i).containsKey("type"))
                            notification.setNotificationType(list.get(i).getString("type"));

                        mNotificationList.add(notification);
                    }

                    // Appending to the list does not redraw anything; this call makes the adapter
                    // rebuild its rows.
                    mAdapter.notifyDataSetChanged();

                    // The empty label depends on this response's size, not on the list's total.
                    if (list.size() == 0) {
                        tvNoNotification.setVisibility(View.VISIBLE);
                        mNotificationListView.setVisibility(View.GONE);
                    } else {
                        tvNoNotification.setVisibility(View.GONE);
                        mNotificationListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}

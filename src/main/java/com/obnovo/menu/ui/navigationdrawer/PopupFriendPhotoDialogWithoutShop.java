/*
 * Shows a small untitled popup of photo actions in the bottom-end corner of the screen and sends
 * the tapped action to a caller-supplied Listener as a fixed integer code before closing. It
 * inflates its own layout and has no option that sends code 0; the codes it can send are 1, 4, 5,
 * 8, 9, 10 and 11. The host calls setListener before showing it. onAttach stores the Context, and
 * onCreateView reads a string array to decide whether three extra options appear, wires the
 * options and places the window. onResume then sets width and background.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

public class PopupFriendPhotoDialogWithoutShop extends DialogFragment {

    /**
     * Receives the action code. When it is null, a tap only closes the dialog.
     */
    public Listener mListener;
    /**
     * Set in onAttach, which runs before onCreateView reads resources through it.
     */
    public Context mContext;

    /**
     * The index is one of the codes sent by the option handlers below.
     */
    public interface Listener {
        public void returnData(int index);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before the dialog's content is added after this method returns; a later
        // feature request throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.popup_friend_photo_dialog_without_shop, container, false);

        TextView tvChangeIntro = (TextView) v.findViewById(R.id.tv_friend_photo_change_intro);
        TextView tvPushStation = (TextView) v.findViewById(R.id.tv_friend_photo_push_station);
        TextView tvGotoShop = (TextView) v.findViewById(R.id.tv_friend_photo_goto_shop);
        
        // The current user's object id must equal one of these entries exactly for the extra
        // options to show.
        List<String> testList = Arrays.asList(mContext.getResources().getStringArray(R.array.testdata));

        // Extra options are shown only to users listed in the test data array
        if ((ParseUser.getCurrentUser() != null) && (testList != null) && (testList.indexOf(ParseUser.getCurrentUser().getObjectId()) != -1)) {
            tvChangeIntro.setVisibility(View.VISIBLE);
            tvPushStation.setVisibility(View.VISIBLE);
            tvGotoShop.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the rows from the layout entirely, so the popup is shorter for users
            // not in the array.
            tvChangeIntro.setVisibility(View.GONE);
            tvPushStation.setVisibility(View.GONE);
            tvGotoShop.setVisibility(View.GONE);
        }

        // Codes 9, 10 and 11 come from these three options, which can be tapped only when they are
        // visible.
        tvChangeIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(9);
                }
                // Called after the listener so the callback runs before the dialog closes.
                getDialog().dismiss();
            }
        });

        tvPushStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(10);
                }
                getDialog().dismiss();
            }
        });

        tvGotoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(11);
                }
                getDialog().dismiss();
            }
        });

        // Code 1 here matches the rating option's code in the dialog that has a shop option, so
        // one listener can serve both.
        TextView changeRating = (TextView) v.findViewById(R.id.tv_change_rating);
        changeRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(1);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        TextView changeAlbum = (TextView) v.findViewById(R.id.tv_change_album);
        changeAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(4);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        TextView cleanRating = (TextView) v.findViewById(R.id.tv_clean_rating);
        cleanRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(5);
                }
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        TextView deletePhoto = (TextView) v.findViewById(R.id.tv_delete_photo);
        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(8);
                }
                getDialog().dismiss();
            }
        });

        // END follows layout direction, so in right-to-left layouts the popup sits at the
        // bottom-left.
        int gravity = Gravity.END|Gravity.BOTTOM;
        getDialog().getWindow().setGravity(gravity);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Fractions of the screen size: 0.05 on a 1920 px tall screen keeps the popup 96 px above
        // the bottom.
        params.horizontalMargin = 0.05f;
        params.verticalMargin = 0.05f;
        getDialog().getWindow().setAttributes(params);

        return  v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // A transparent background shows only the layout's own drawing instead of the default
            // dialog frame.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // 220 dp becomes pixels through the display density, for example 660 px at density
            // 3.0. Height follows the content.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            220,
                            getResources().getDisplayMetrics()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Shows a small untitled popup of photo actions in the bottom-end corner of the screen and passes
 * the tapped action to a caller-supplied Listener as a fixed integer code before closing. The host
 * calls setListener before showing it. onAttach stores the Context, and onCreateView inflates the
 * layout, checks the signed-in Parse user to decide whether three extra options appear, wires
 * every option and places the window. onResume then sets the window's width and background. Each
 * option always sends the same code, so the listener tells actions apart only by number.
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

public class PopupFriendPhotoDialog extends DialogFragment {

    /**
     * Receives the action code. It may stay null, in which case a tap only closes the dialog.
     */
    public Listener mListener;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the string array is
     * read there.
     */
    public Context mContext;

    /**
     * The index is one of the codes sent by the option handlers below: 0, 1, 4, 5, 8, 9, 10 or 11.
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
        // Must run before the dialog's content is added, which happens after this method returns;
        // requesting a window feature after content is set throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.popup_friend_photo_dialog, container, false);

        TextView tvChangeIntro = (TextView) v.findViewById(R.id.tv_friend_photo_change_intro);
        TextView tvPushStation = (TextView) v.findViewById(R.id.tv_friend_photo_push_station);
        TextView tvGotoShop = (TextView) v.findViewById(R.id.tv_friend_photo_goto_shop);

        // Matching is an exact string comparison of the current user's object id with each entry
        // of this array.
        List<String> testList = Arrays.asList(mContext.getResources().getStringArray(R.array.testdata));

        // Extra options are shown only to users listed in the test data array
        if ((ParseUser.getCurrentUser() != null) && (testList != null) && (testList.indexOf(ParseUser.getCurrentUser().getObjectId()) != -1)) {
            tvChangeIntro.setVisibility(View.VISIBLE);
            tvPushStation.setVisibility(View.VISIBLE);
            tvGotoShop.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so hidden options take no space and the popup shrinks to
            // the remaining rows.
            tvChangeIntro.setVisibility(View.GONE);
            tvPushStation.setVisibility(View.GONE);
            tvGotoShop.setVisibility(View.GONE);
        }

        // Codes 9, 10 and 11 can only arrive from these three options, which are clickable only
        // when shown to listed users.
        tvChangeIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(9);
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still on screen.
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

        TextView editText = (TextView) v.findViewById(R.id.tv_edit_photo);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(0);
                }
                getDialog().dismiss();
            }
        });

        TextView changeRating = (TextView) v.findViewById(R.id.tv_change_rating);
        changeRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(1);
                }
                getDialog().dismiss();
            }
        });

        TextView changeAlbum = (TextView) v.findViewById(R.id.tv_change_album);
        changeAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(4);
                }
                getDialog().dismiss();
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

        // END rather than RIGHT, so the popup moves to the bottom-left corner in right-to-left
        // layouts.
        int gravity = Gravity.END|Gravity.BOTTOM;
        getDialog().getWindow().setGravity(gravity);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // These margins are fractions of the screen size. For example, 0.05 on a 1080 px wide
        // screen keeps the popup 54 px from the end edge, and the vertical value does the same
        // from the bottom.
        params.horizontalMargin = 0.05f;
        params.verticalMargin = 0.05f;
        getDialog().getWindow().setAttributes(params);

        return  v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // A transparent window background means only the inflated layout's own background
            // shows, not the default dialog frame.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Width is fixed at 220 dp converted to pixels, for example 440 px at density 2.0, and
            // height wraps the options. It is applied in onResume, once the dialog window is
            // showing.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            220,
                            getResources().getDisplayMetrics()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

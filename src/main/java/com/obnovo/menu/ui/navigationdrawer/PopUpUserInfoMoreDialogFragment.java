/*
 * Shows a full-width bottom sheet with four square shortcut tiles, each sized to a quarter of the
 * screen width. The sheet slides up from below when it opens. Each tile reports its own action
 * code to the listener and dismisses. The find-friend tile also clears a stored flag that controls
 * its red dot. onStart, onCreateView and onResume all adjust the window, so the final size comes
 * from onResume: full width, and a quarter of the width plus 35 dp in height.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.makeramen.roundedimageview.RoundedImageView;

public class PopUpUserInfoMoreDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Bottom gravity and full width are set on the window attributes. The transparent drawable
        // lets the layout's own background show instead of the default dialog frame.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.layout_popup_userinfo_more, container, false);

        // Integer division, so a 1080-pixel-wide screen gives tiles of 270 by 270 pixels. Each of
        // the four tiles below gets this same square size.
        int itemWidth = mContext.getResources().getDisplayMetrics().widthPixels / 4;

        RelativeLayout rlPhotos = rootView.findViewById(R.id.rl_popup_user_info_more_photos);
        RelativeLayout.LayoutParams paramsRlPhotos = (RelativeLayout.LayoutParams) rlPhotos.getLayoutParams();
        paramsRlPhotos.width = itemWidth;
        paramsRlPhotos.height = itemWidth;
        rlPhotos.setLayoutParams(paramsRlPhotos);

        RelativeLayout rlList = rootView.findViewById(R.id.rl_popup_user_info_more_list);
        RelativeLayout.LayoutParams paramsRlList = (RelativeLayout.LayoutParams) rlList.getLayoutParams();
        paramsRlList.width = itemWidth;
        paramsRlList.height = itemWidth;
        rlList.setLayoutParams(paramsRlList);

        RelativeLayout rlRank = rootView.findViewById(R.id.rl_popup_user_info_more_rank);
        RelativeLayout.LayoutParams paramsRlRank = (RelativeLayout.LayoutParams) rlRank.getLayoutParams();
        paramsRlRank.width = itemWidth;
        paramsRlRank.height = itemWidth;
        rlRank.setLayoutParams(paramsRlRank);

        RelativeLayout rlFindFoodie = rootView.findViewById(R.id.rl_popup_user_info_more_find_friend);
        RelativeLayout.LayoutParams paramsFindFoodie = (RelativeLayout.LayoutParams) rlFindFoodie.getLayoutParams();
        paramsFindFoodie.width = itemWidth;
        paramsFindFoodie.height = itemWidth;
        rlFindFoodie.setLayoutParams(paramsFindFoodie);

        // A dot on the find-friend tile, shown while the stored add-friend flag is true.
        final RoundedImageView ivFindFoodieRedPot = rootView.findViewById(R.id.vi_popup_user_info_read_pot);

        RelativeLayout rlPhotosItem = rootView.findViewById(R.id.rl_popup_user_info_more_photos_item);
        rlPhotosItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photos tile reports 0, the list tile 1, the rank tile 3 and the find-friend
                // tile 4.
                if (mListener != null) mListener.returnData(0);

                getDialog().dismiss();
            }
        });

        RelativeLayout rlListItem = rootView.findViewById(R.id.rl_popup_user_info_more_list_item);
        rlListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.returnData(1);

                getDialog().dismiss();
            }
        });

        RelativeLayout rlRankItem = rootView.findViewById(R.id.rl_popup_user_info_more_rank_item);
        rlRankItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.returnData(3);

                getDialog().dismiss();
            }
        });

        RelativeLayout rlFindFoodieItem = rootView.findViewById(R.id.rl_popup_user_info_more_find_friend_item);
        rlFindFoodieItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is cleared before reporting, so the dot stays hidden the next time the
                // sheet opens.
                AppPreferencesHelper.setPrefDrawerShowAddFriendMessage(false);
                ivFindFoodieRedPot.setVisibility(View.GONE);

                if (mListener != null) mListener.returnData(4);

                getDialog().dismiss();
            }
        });

        // The dot's starting visibility comes from the preference at each view creation.
        if (AppPreferencesHelper.getPrefDrawerShowAddFriendMessage()) {
            ivFindFoodieRedPot.setVisibility(View.VISIBLE);
        } else {
            ivFindFoodieRedPot.setVisibility(View.GONE);
        }

        // The Y offset runs from 1.0 to 0.0 of the view's own height, so the sheet slides up from
        // just below into place. Fill-after keeps it at its end position once the 400 ms animation
        // finishes.
        Animation animate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animate.setDuration(400);
        animate.setFillAfter(true);
        animate.setFillEnabled(true);

        rootView.startAnimation(animate);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // The height is one tile plus 35 dp. At 1080 pixels wide and density 3.0 that is 270 +
            // 105 = 375 pixels.
            int fragmentHeight = mContext.getResources().getDisplayMetrics().widthPixels / 4 + (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    35,
                    mContext.getResources().getDisplayMetrics()
            );


            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, fragmentHeight);
        }
    }

    /**
     * Receives the tile's action code: 0, 1, 3 or 4.
     */
    public interface Listener {
        void returnData(int action);
    }
}

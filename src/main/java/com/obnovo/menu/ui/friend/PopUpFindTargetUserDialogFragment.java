/*
 * Shows a dialog of three key images and a title giving the number of keys found, with the newest
 * key fading in. newInstance puts the count into the fragment arguments and onCreate reads it
 * back. onCreateView then sets the texts and key images from it, and onResume sizes the window and
 * plays the fade. A tap on the friend text closes the dialog.
 */
package com.obnovo.menu.ui.friend;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpFindTargetUserDialogFragment extends DialogFragment {

    public int completeCount = 0;
    public Context mContext;
    public ImageView ivKeyOne;
    public ImageView ivKeyTwo;
    public ImageView ivKeyThree;

    /**
     * Passing the count through arguments instead of a constructor lets it survive when the system
     * recreates the fragment through the no-argument constructor.
     */
    public static PopUpFindTargetUserDialogFragment newInstance(int completeCount) {

        PopUpFindTargetUserDialogFragment dialog = new PopUpFindTargetUserDialogFragment();

        Bundle b = new Bundle();
        b.putInt("count", completeCount);
        dialog.setArguments(b);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for onCreateView, which needs a context to fetch the custom font.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the count stays 0, so no key is shown as completed.
        if(getArguments() != null && getArguments().containsKey("count")) {

            completeCount = getArguments().getInt("count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title feature has to be requested before the dialog's content is set, so this runs
        // before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.find_target_user_dialog, container, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_user_achievement_title);
        TextView tvKeysTitle = (TextView) rootView.findViewById(R.id.tv_user_achievement_keys_title);
        TextView tvFriend = (TextView) rootView.findViewById(R.id.tv_friend);
        ivKeyOne = (ImageView) rootView.findViewById(R.id.iv_key_one);
        ivKeyTwo = (ImageView) rootView.findViewById(R.id.iv_key_two);
        ivKeyThree = (ImageView) rootView.findViewById(R.id.iv_key_three);

        Typeface customFont = FontCache.get(mContext.getString(R.string.custom_font_notosans_medium), mContext);
        // If the font cannot be loaded, both views keep the layout's typeface.
        if(customFont != null) {
            tvTitle.setTypeface(customFont);
            tvFriend.setTypeface(customFont);
        }

        // Only counts 0, 1 and 2 are handled; any other value, such as 3, leaves the layout's own
        // text and key images. For a count of 1, the first key is shown as completed and the other
        // two as uncompleted.
        if(completeCount == 0) {

            tvTitle.setText("找到 0 把鑰匙！");
            tvKeysTitle.setText("再找到 3 把就能打開寶箱");

            ivKeyOne.setImageResource(R.drawable.uncompleted_key);
            ivKeyTwo.setImageResource(R.drawable.uncompleted_key);
            ivKeyThree.setImageResource(R.drawable.uncompleted_key);
        } else if (completeCount == 1) {

            tvTitle.setText("找到 1 把鑰匙！");
            tvKeysTitle.setText("再找到 2 把就能打開寶箱");

            ivKeyOne.setImageResource(R.drawable.completed_key);
            ivKeyTwo.setImageResource(R.drawable.uncompleted_key);
            ivKeyThree.setImageResource(R.drawable.uncompleted_key);
        } else if (completeCount == 2) {

            tvTitle.setText("找到 2 把鑰匙！");
            tvKeysTitle.setText("差 1 把鑰匙就能打開寶箱");

            ivKeyOne.setImageResource(R.drawable.completed_key);
            ivKeyTwo.setImageResource(R.drawable.completed_key);
            ivKeyThree.setImageResource(R.drawable.uncompleted_key);
        }

        tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getDialog() can return null, so it is checked before dismissing.
                if(getDialog() != null) {

                    getDialog().dismiss();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {

            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame. The fixed 330 by 514dp size is set here, after the window exists, so
            // the default size does not replace it.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 514, getResources().getDisplayMetrics()));
        }

        // fade in the most recently found key
        if(completeCount == 0){

        } else if(completeCount == 1) {

            // Fades from fully transparent to opaque over one second, and fillAfter keeps the key
            // opaque afterwards. Because this runs in onResume, the fade replays each time the
            // dialog resumes.
            final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setFillAfter(true);
            animation.setDuration(1000);

            ivKeyOne.startAnimation(animation);
        } else if(completeCount == 2){

            final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setFillAfter(true);
            animation.setDuration(1000);

            // With two keys found, only the second key fades in; the first already shows as
            // completed without animation.
            ivKeyTwo.startAnimation(animation);
        }
    }
}

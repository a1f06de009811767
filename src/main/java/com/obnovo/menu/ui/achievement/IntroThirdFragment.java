/*
 * Last intro page: sets its text and styles the start button. A tap disables the button, shows a
 * progress bar and asks UserAchievementActivity to hide the intro. Nothing in this fragment hides
 * the progress bar or enables the button again.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;

public class IntroThirdFragment extends Fragment {

    public Context mContext;

    public ProgressBar mProgressbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_achi_intro_third, container, false);

        // Kept as a field so the click handler can reveal it.
        mProgressbar = (ProgressBar)view.findViewById(R.id.intro_progressBar);

        TextView tvContent = view.findViewById(R.id.tv_intro_content);
        tvContent.setText("展開美食冒險吧！\n加入MENU美食城\n完成其他任務來獲得棒果能源\n成為朋友中最懂吃的人！");

        TextView tvNext = view.findViewById(2131363768);
        // Gets the typeface through FontCache by the font name held in string resources.
        tvNext.setTypeface(FontCache.get(mContext.getString(R.string.Quicksand_Bold), mContext));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turned off first so a second tap cannot call hideAchievementIntro again while it
                // is running.
                tvNext.setClickable(false);
                mProgressbar.setVisibility(View.VISIBLE);
                ((UserAchievementActivity)mContext).hideAchievementIntro();
            }
        });

        return view;
    }
}

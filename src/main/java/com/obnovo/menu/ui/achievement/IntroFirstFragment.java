/*
 * First intro page: inflates the shared intro layout, sets its text, and makes the next arrow ask
 * UserAchievementActivity to move the intro pager to index 1.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovo.menu.R;

public class IntroFirstFragment extends Fragment {
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because the click handler casts it to UserAchievementActivity; hosting this
        // fragment in any other activity makes the tap throw ClassCastException.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Uses the layout shared with the second page, keeping the layout's own image because none
        // is set here.
        View view = inflater.inflate(R.layout.fragment_achi_intro_common, container, false);

        TextView tvContent = view.findViewById(R.id.tv_intro_content);
        tvContent.setText("美食城裡我們依靠分享和互動\n來獲得「棒果」能源\n每完成一次任務都能獲得棒果\n幫助美食城變得更好！");

        ImageView ivNext = view.findViewById(R.id.iv_intro_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserAchievementActivity)mContext).setIntroPagerIndex(1);
            }
        });

        return view;
    }
}

/*
 * Second intro page: reuses the shared intro layout with its own text and image, and makes the
 * next arrow ask UserAchievementActivity to move the pager to index 2, the last page.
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

public class IntroSecondFragment extends Fragment {

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_achi_intro_common, container, false);

        TextView tvContent = view.findViewById(R.id.tv_intro_content);
        tvContent.setText("棒果能驅散受業配文、地雷店\n吸引而來的怪獸\n讓其他美食客探險得更安心\n讓用心的店家更容易被看見！");

        ImageView ivBg = view.findViewById(R.id.iv_intro_content);
        // Replaces the default image of the shared layout; the first page leaves it as is.
        ivBg.setImageResource(R.drawable.achi_intro_page_2);

        ImageView ivNext = view.findViewById(R.id.iv_intro_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserAchievementActivity)mContext).setIntroPagerIndex(2);
            }
        });

        return view;
    }
}

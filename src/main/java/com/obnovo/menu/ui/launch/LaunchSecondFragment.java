/*
 * Second onboarding page. It uses the same layout and locale-based letter spacing as the first
 * page, with its own image and text. The next arrow requires the host to be MENUValueActivity,
 * because the attached Context is cast to that class.
 */
package com.obnovo.menu.ui.launch;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.menu.R;

import java.util.Locale;

public class LaunchSecondFragment extends Fragment {

    private Context mContext;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Set in onAttach, which runs before onCreateView, so the click handler below always has
        // the host context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View rootView = inflater.inflate(R.layout.fragment_launch_pager, container, false);

        ImageView title = (ImageView)rootView.findViewById(R.id.text_title);
        title.setImageResource(R.drawable.img_onboarding_02);

        ImageView next_page = (ImageView)rootView.findViewById(R.id.next_page);

        TextView content = (TextView) rootView.findViewById(R.id.text_content);
        content.setText(getString(R.string.menu_second_value));

        //設定內文字距
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Zh locales get 0.2 em letter spacing and other locales get 0.1 em. The call only
            // runs on API 21 or later.
            if(Locale.getDefault().getLanguage().equals("zh"))
                content.setLetterSpacing(0.2f);
            else
                content.setLetterSpacing(0.1f);

        }

        next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //將fragment往下挪
                MENUValueActivity activity = (MENUValueActivity) mContext;
                // Sends index 1, so moveNextPage scrolls to page 1 + 1 = 2, the last page.
                activity.moveNextPage(1);
            }
        });

        return rootView;
    }
}

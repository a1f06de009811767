/*
 * Final onboarding page. It shows the third image and text with the same locale-based letter
 * spacing, and hides the next arrow because no page follows. It never talks to the host activity,
 * so it keeps no Context.
 */
package com.obnovo.menu.ui.launch;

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

public class LaunchThirdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View rootView = inflater.inflate(R.layout.fragment_launch_pager, container, false);

        ImageView title = (ImageView)rootView.findViewById(R.id.text_title);
        title.setImageResource(R.drawable.img_onboarding_03);

        ImageView next_page = (ImageView)rootView.findViewById(R.id.next_page);
        // GONE removes the arrow from layout entirely. From this page the user leaves through the
        // activity's start button.
        next_page.setVisibility(View.GONE);

        TextView content = (TextView) rootView.findViewById(R.id.text_content);
        content.setText(getString(R.string.menu_third_value));

        //設定內文字距
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Letter spacing is 0.2 em for Chinese and 0.1 em otherwise, applied only on Lollipop
            // and later.
            if(Locale.getDefault().getLanguage().equals("zh"))
                content.setLetterSpacing(0.2f);
            else
                content.setLetterSpacing(0.1f);

        }

        return rootView;
    }
}

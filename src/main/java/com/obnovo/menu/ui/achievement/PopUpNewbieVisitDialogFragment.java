/*
 * Shows a mission description in a fixed-size dialog with two tappable areas. Each area closes the
 * dialog and starts FriendAccountActivity with a user object id read from a string resource. The
 * content travels in the arguments bundle set by newInstance and is read back in onCreate.
 * onAttach stores the context that the later steps use for fonts, strings and starting activities.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.model.FontCache;

public class PopUpNewbieVisitDialogFragment extends DialogFragment {

    public Context mContext;
    /**
     * Replaced in onCreate with the value stored under "str_content".
     */
    public String strContent = "";

    /**
     * Putting the content in the arguments bundle instead of a constructor lets the fragment
     * manager recreate the dialog with the same text.
     */
    public static PopUpNewbieVisitDialogFragment newInstance(String strContent) {

        PopUpNewbieVisitDialogFragment popUpNewbieVisitDialogFragment = new PopUpNewbieVisitDialogFragment();

        Bundle args = new Bundle();
        args.putString("str_content", strContent);
        popUpNewbieVisitDialogFragment.setArguments(args);

        return popUpNewbieVisitDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored here because onAttach runs before onCreate and onCreateView, which both use this
        // context.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was made through newInstance or given
        // arguments some other way.
        strContent = getArguments().getString("str_content");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Requesting no title before the content view is installed removes the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_newbie_activity, container, false);

        TextView tvTitle = view.findViewById(R.id.mission_title);
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));

        TextView tvContent = view.findViewById(R.id.mission_content);
        tvContent.setText(strContent);

        FrameLayout flTaiwan = view.findViewById(R.id.root_taiwan);
        FrameLayout flNews = view.findViewById(R.id.root_news);

        TextView tvAction = view.findViewById(R.id.go_taiwan);
        tvAction.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));

        TextView tvAction2 = view.findViewById(R.id.go_news);
        // Only the second action's label is set in code. The first keeps the text from the layout
        // and only gets the global font.
        tvAction2.setText("活動消息\n&MENU嚴選美食");

        flNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before navigating. The null check covers a fragment that
                // is not currently shown as a dialog.
                if (getDialog() != null) {

                    getDialog().dismiss();
                }

                navToMENUNews();
            }
        });

        flTaiwan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getDialog() != null) {

                    getDialog().dismiss();
                }

                navToMENUTaiwan();
            }
        });

        return view;
    }

    /**
     * Both navigation methods open the same activity and differ only in the string resource used
     * as the user object id.
     */
    public final void navToMENUTaiwan() {

        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", mContext.getString(R.string.menu_taiwan));
        mContext.startActivity(intent);
    }

    public final void navToMENUNews() {

        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", mContext.getString(R.string.mission_news));
        mContext.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {

            // The transparent window background lets the layout's own background shape show. The
            // size is converted from dp, so at a density of 2.0 the window is 628 by 980 px. It is
            // set on every resume, when the dialog window exists.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, height);
        }
    }
}

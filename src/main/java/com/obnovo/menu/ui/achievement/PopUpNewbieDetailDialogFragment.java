/*
 * Shows a newbie-task detail dialog with the given title and content, plus a fixed description, a
 * tutorial icon and an action button, all chosen by type. Only the "follow" type shows the action
 * button, which dismisses the dialog and opens RecommendFollowActivity. The arguments pass through
 * a Bundle to onCreate and then to onCreateView. onResume sizes the window, and onDismiss tells
 * the host activity only for the "bookmark" type.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.recommendfollow.RecommendFollowActivity;

public class PopUpNewbieDetailDialogFragment extends DialogFragment{

    public Context mContext;
    public String strContent = "";
    public String strType = "";
    public String strTitle = "";

    /**
     * The arguments are stored in a Bundle so that onCreate can restore them after re-creation.
     */
    public static PopUpNewbieDetailDialogFragment newInstance(String str_content, String str_type, String str_title){
        PopUpNewbieDetailDialogFragment fragment = new PopUpNewbieDetailDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("str_content", str_content);
        bundle.putString("str_type", str_type);
        bundle.putString("str_title", str_title);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public PopUpNewbieDetailDialogFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context loads fonts and is used to start the follow-recommendation screen.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strContent = getArguments().getString("str_content");
        strType = getArguments().getString("str_type");
        strTitle = getArguments().getString("str_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.pop_up_newbie_detail_dialog_fragment, container, false);

        ImageView ivIcon = view.findViewById(R.id.iv_newbie_icon);
        TextView tvDescription = view.findViewById(R.id.tv_newbie_detail_description);
        TextView tvContent = view.findViewById(R.id.tv_get_new_upgrade_title_content);
        TextView tvTitle = view.findViewById(R.id.tv_get_new_upgrade_title);
        TextView tvAction = view.findViewById(R.id.tv_action_btn);

        tvContent.setText(strContent);
        tvTitle.setText(strTitle);
        // The button text is fixed because only the follow task shows the button.
        tvAction.setText("去尋找夥伴");

        // Each known type sets its own description, icon and button visibility. An unknown or null
        // type clears the icon, hides the button and leaves the description as the layout sets it.
        if(strType != null){

            if(strType.equals("follow")){
                tvDescription.setText("看看近期的美食客名單就能完成任務！");
                ivIcon.setImageResource(R.drawable.tutorial_follow);
                tvAction.setVisibility(View.VISIBLE);
            }else if(strType != null && strType.equals("bookmark")){
                tvDescription.setText("收藏一張美食客分享就能完成任務！");
                ivIcon.setImageResource(R.drawable.tutorial_bookmark_pin);
                tvAction.setVisibility(View.GONE);
            }else if(strType != null && strType.equals("search")){
                tvDescription.setText("到探索頁輸入任意關鍵字，如「台北 甜點」就能完成任務！");
                ivIcon.setImageResource(R.drawable.tutorial_search);
                tvAction.setVisibility(View.GONE);
            }else{
                // Passing a null bitmap clears any image the layout gave the icon.
                ivIcon.setImageBitmap(null);
                tvAction.setVisibility(View.GONE);
            }

        }else{
            ivIcon.setImageBitmap(null);
            tvAction.setVisibility(View.GONE);
        }

        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));
        tvAction.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));
        tvDescription.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and then the follow-recommendation screen is opened
                // through the stored context.
                if(getDialog() != null){
                    getDialog().dismiss();
                }

                navToRecommendFollow();
            }
        });


        return view;
    }

    /**
     * Starts RecommendFollowActivity from the attached context, which must be set, so this runs
     * only after onAttach.
     */
    public final void navToRecommendFollow(){

        Intent intent = new Intent(mContext,RecommendFollowActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getDialog() != null){
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The window is sized to 314×490 dp, converted to pixels with the screen density, over
            // a transparent background.
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490, getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only the bookmark task forwards the dismissal, and only to a host activity that
        // implements the listener; other types end silently.
        if(strType != null && strType.equals("bookmark")){
            // let the host activity react to the dismissal
            final FragmentActivity activity = getActivity();
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        }
    }
}

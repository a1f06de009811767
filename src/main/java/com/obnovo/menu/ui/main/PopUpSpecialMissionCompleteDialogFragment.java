/*
 * Shows a mission-completion dialog whose text and image are loaded from the server by object id.
 * newInstance bundles the id and a mission type, and onCreate reads both and switches the host
 * activity's window to full screen. onCreateView inflates the layout, blanks the text, adjusts
 * margins and button visibility by type, and then starts an asynchronous fetch of the Achieve
 * record. The fetch fills the title, description, points and badge image, and adds a rotating star
 * for type 1. onResume sizes the window by type, confirm reports 1 to the Listener, and onDismiss
 * passes the dismissal on to the activity when it listens for it.
 */
package com.obnovo.menu.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class PopUpSpecialMissionCompleteDialogFragment extends DialogFragment {

    public Context mContext;
    public Listener mListener;

    /**
     * onCreate gives no default, so this is null when the bundle lacks the key, and it is passed
     * straight to the fetch.
     */
    public String strID = "";
    /**
     * Type 0 and any value other than 1 behave the same in both the layout and the window size,
     * while 1 hides the confirm button, shifts views and adds the star.
     */
    public int missionType = 0;

    /**
     * The views are kept in fields, not locals, because the fetch callback writes to them after
     * onCreateView has returned.
     */
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvBonuts;
    public ImageView ivBadge;
    public ImageView ivStar;

    public RelativeLayout bonutsLayout;

    public void setListener(Listener listener){
        mListener = listener;
    }

    public static PopUpSpecialMissionCompleteDialogFragment newInstance(String strID, int type){
        PopUpSpecialMissionCompleteDialogFragment fragmentDemo = new PopUpSpecialMissionCompleteDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_id", strID);
        args.putInt("mission_type", type);
        fragmentDemo.setArguments(args);
        return fragmentDemo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        strID = getArguments().getString("str_id");
        // getInt returns 0 when the key is missing, which selects the default layout.
        missionType = getArguments().getInt("mission_type");

        // for hidding bar at pop up
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_pop_up_special_mission_complete, container, false);

        tvTitle = (TextView) v.findViewById(R.id.tv_pop_up_tag_detail_title);
        tvContent = (TextView) v.findViewById(R.id.tv_pop_up_sign_up_shared_list_content);
        tvBonuts = (TextView) v.findViewById(R.id.tv_pop_up_bonuts);
        ivBadge = (ImageView) v.findViewById(R.id.iv_pop_up_badge);
        ivStar = (ImageView) v.findViewById(R.id.iv_pop_up_star);
        bonutsLayout = (RelativeLayout) v.findViewById(R.id.bonuts_layout);

        // Cleared so that nothing shows in these views until the fetch fills them.
        tvContent.setText("");
        tvTitle.setText("");

        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_pop_up_confirm);

        // Type 0 and the final else both keep the confirm button, and only type 1 removes it, so
        // the type 1 dialog has no button that reports 1 to the listener.
        if (missionType == 0){
            tvConfirm.setVisibility(View.VISIBLE);
        }else if (missionType == 1){
            // Each margin value is converted from dp to pixels for the current density, so 31 dp
            // at density 3.0 becomes 93 px. The params are then set again so the new margins take
            // effect.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
            int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31, mContext.getResources().getDisplayMetrics());
            int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 134, mContext.getResources().getDisplayMetrics());
            int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31, mContext.getResources().getDisplayMetrics());
            int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            marginLayoutParams.setMargins(marginLeft, marginRight, marginTop, marginBottom);
            tvContent.setLayoutParams(marginLayoutParams);

            ViewGroup.MarginLayoutParams marginLayoutParamsStar = (ViewGroup.MarginLayoutParams) ivStar.getLayoutParams();
            int marginLeftStar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginRightStar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, mContext.getResources().getDisplayMetrics());
            int marginTopStar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginBottomStar = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            marginLayoutParamsStar.setMargins(marginLeftStar, marginRightStar, marginTopStar, marginBottomStar);
            ivStar.setLayoutParams(marginLayoutParamsStar);

            ViewGroup.MarginLayoutParams marginLayoutParamsBadge = (ViewGroup.MarginLayoutParams) ivBadge.getLayoutParams();
            int marginLeftBadge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginRightBadge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, mContext.getResources().getDisplayMetrics());
            int marginTopBadge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginBottomBadge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            marginLayoutParamsBadge.setMargins(marginLeftBadge, marginRightBadge, marginTopBadge, marginBottomBadge);
            ivBadge.setLayoutParams(marginLayoutParamsBadge);

            // Only the last value is nonzero, so the points block gets a 70 dp bottom margin and
            // no other margin.
            ViewGroup.MarginLayoutParams marginLayoutParamsBounts = (ViewGroup.MarginLayoutParams) bonutsLayout.getLayoutParams();
            int marginLeftBonuts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginRightBonuts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginTopBonuts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, mContext.getResources().getDisplayMetrics());
            int marginBottomBonuts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, mContext.getResources().getDisplayMetrics());
            marginLayoutParamsBounts.setMargins(marginLeftBonuts, marginRightBonuts, marginTopBonuts, marginBottomBonuts);
            bonutsLayout.setLayoutParams(marginLayoutParamsBounts);

            tvConfirm.setVisibility(View.GONE);
        }else {
            tvConfirm.setVisibility(View.VISIBLE);
        }

        // The label is set for every type, even when the button is hidden.
        tvConfirm.setText(mContext.getString(R.string.btn_ok));

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // 1 is the only code this dialog sends to its listener.
                    mListener.returnData(1);
                }

                if (PopUpSpecialMissionCompleteDialogFragment.this.getDialog() != null){
                    PopUpSpecialMissionCompleteDialogFragment.this.getDialog().dismiss();
                }
            }
        });

        tvConfirm.setTypeface(FontCache.get(mContext.getString(R.string.font_poppins_medium), mContext));
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_poppins_medium), mContext));
        tvBonuts.setTypeface(FontCache.get(mContext.getString(R.string.font_poppins_medium), mContext));

        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Achieve");
        // This runs asynchronously, after the view has been returned. Fields are filled only on
        // success, only while the dialog is still in its activity, and only for keys the record
        // actually has.
        query2.getInBackground(strID, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && isAdded()){

                    if (object.containsKey("achieveDisplayname")){
                        tvTitle.setText(object.getString("achieveDisplayname"));
                    }

                    if (object.containsKey("achieveDescription")){
                        tvContent.setText(object.getString("achieveDescription"));
                    }

                    if (object.containsKey("points")){
                        // A record with points 50 shows "+50" followed by the bonuts string
                        // resource.
                        tvBonuts.setText("+" + object.getInt("points")
                                + mContext.getString(R.string.bonuts));
                    }

                    if (object.containsKey("missionImage")){
                        // Glide loads the file's URL into the badge view asynchronously, tied to
                        // mContext.
                        ParseFile photoFile = object.getParseFile("missionImage");
                        Glide.with(mContext).load(photoFile.getUrl()).into(ivBadge);
                    }

                    // The star shows only after a successful fetch, so if the fetch fails a type 1
                    // dialog shows no star.
                    if (missionType == 1){
                        ivStar.setVisibility(View.VISIBLE);
                        Animation animRotate = AnimationUtils.loadAnimation(mContext,
                                R.anim.rotate);
                        // setFillAfter keeps the last rotation frame when the animation ends
                        // instead of snapping back.
                        animRotate.setFillAfter(true);
                        ivStar.setAnimation(animRotate);
                        animRotate.start();
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getDialog() != null){
            // Only the height depends on the type: 520 dp for type 1 and 500 dp otherwise, with
            // 314 dp width in every branch. At density 2.0 this is 628 by 1040 px or 628 by 1000
            // px.
            if (missionType == 0){
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()); //314 is final canvas width
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()); //500 is final canvas height
                getDialog().getWindow().setLayout(width, height);
            }else if (missionType == 1){
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()); //314 is final canvas width
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 520, getResources().getDisplayMetrics()); //520 is final canvas height
                getDialog().getWindow().setLayout(width, height);
            }else {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()); //314 is final canvas width
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()); //500 is final canvas height
                getDialog().getWindow().setLayout(width, height);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // The call is passed on only when the host activity implements OnDismissListener, so the
        // activity can react without keeping a reference to this fragment.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

    public interface Listener{
        void returnData(int type);
    }
}

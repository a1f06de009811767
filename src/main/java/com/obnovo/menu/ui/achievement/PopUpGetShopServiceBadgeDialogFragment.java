/*
 * Shows a badge dialog in the same layout as the upgrade-title dialog, but every value comes from
 * the caller: title, content, bonus count and an icon URL. There are no Parse lookups. The factory
 * stores the arguments in a Bundle, onCreate reads them and onCreateView fills the views, hides
 * the level label and loads the icon with Picasso. When that load succeeds the star is revealed
 * and animated. onResume gives the window a fixed size and a transparent background.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PopUpGetShopServiceBadgeDialogFragment extends DialogFragment{

    public String strContent = "";
    public String strTitle = "";
    public String strUrl = "";

    public TextView tvLevelBtn, tvContent, tvTitle;
    public ImageView ivUpgradeIcon, ivStar;
    public Context mContext;

    public boolean boolResume = false;

    /**
     * This is the bonus count shown in the bonus label; getInt yields 0 when the key is absent.
     */
    public int bongo;

    /**
     * The arguments travel in a Bundle so a re-created fragment can restore them in onCreate, and
     * the keys must match on both sides.
     */
    public static PopUpGetShopServiceBadgeDialogFragment newInstance(String str_content, String str_title, int bongo_num, String str_url){
        PopUpGetShopServiceBadgeDialogFragment fragment = new PopUpGetShopServiceBadgeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("str_content", str_content);
        bundle.putString("str_title", str_title);
        bundle.putInt("bongo_num", bongo_num);
        bundle.putString("str_url", str_url);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public PopUpGetShopServiceBadgeDialogFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        bongo = getArguments().getInt("bongo_num");
        strUrl = getArguments().getString("str_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title bar is removed before the dialog gets its content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.get_new_upgrade_title_dialog_fragment, container, false);

        tvLevelBtn = view.findViewById(R.id.tv_level_title_btn);
        tvContent = view.findViewById(R.id.tv_get_new_upgrade_title_content);
        tvTitle = view.findViewById(R.id.tv_get_new_upgrade_title);
        ivUpgradeIcon = view.findViewById(R.id.iv_get_new_upgrade_icon);
        ivStar = view.findViewById(R.id.iv_star);

        if(strTitle != null && strTitle.length() > 0){
            tvTitle.setText(strTitle);
        }else{
            tvTitle.setText("");
        }

        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));

        if(strContent != null && strContent.length() > 0){
            tvContent.setText(strContent);
        }else{
            tvContent.setText("");
        }
        // The shared layout has a level label, but this badge has no level, so GONE removes the
        // label along with its space.
        tvLevelBtn.setText("");
        tvLevelBtn.setVisibility(View.GONE);


        TextView tvBonus = view.findViewById(R.id.tv_get_bongo_num);
        // The label is built from the count, so 25 gives "+ 25" followed by the fixed suffix.
        tvBonus.setText("+ " + bongo + "個棒果");
        tvBonus.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));

        // The icon comes straight from the caller's URL. The star shows and animates only in
        // onSuccess, so a failed load leaves it hidden.
        Picasso.with(mContext).load(strUrl).into(ivUpgradeIcon, new Callback() {
            @Override
            public void onSuccess() {
                ivStar.setVisibility(View.VISIBLE);
                Animation star_anime = AnimationUtils.loadAnimation(mContext, R.anim.star_anime);
                star_anime.setFillAfter(true);
                ivStar.setAnimation(star_anime);
                star_anime.start();
            }

            @Override
            public void onError() {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolResume = true;

        if(getDialog() != null){
            // The window uses the same 314×506 dp size as the upgrade-title dialog, converted to
            // pixels with the screen density.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 506, getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;

    }
}

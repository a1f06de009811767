/*
 * Shows a dialog for a newly reached level title: the title, the content, a label that joins the
 * title and level, a fixed bonus line and an icon. The factory packs its arguments into a Bundle,
 * onCreate reads them back and onCreateView binds them to the views. At level 0 the icon is a
 * bundled drawable chosen by type. At higher levels it is the "img" file of the first matching
 * Parse "LevelTable" row, loaded with Picasso, and the star is revealed once that image arrives.
 * onResume sizes the window and fetches a missing description by title, with boolResume (true
 * between onResume and onStop) gating the late text update.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.DialogInterface;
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
import androidx.fragment.app.FragmentActivity;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PopUpGetNewUpgradeTitleDialogFragment extends DialogFragment{

    public String strContent = "";
    public String strTitle = "";
    public String strType = "";
    public int currentLevel = 0;

    public TextView tvLevelBtn, tvContent, tvTitle;
    public ImageView ivUpgradeIcon, ivStar;
    public Context mContext;

    public boolean boolResume = false;

    /**
     * Arguments go into the Bundle so they survive re-creation of the fragment, and the keys must
     * match those read in onCreate.
     */
    public static PopUpGetNewUpgradeTitleDialogFragment newInstance(String str_content, String str_title, int level, String str_type){
        PopUpGetNewUpgradeTitleDialogFragment fragment = new PopUpGetNewUpgradeTitleDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("str_content", str_content);
        bundle.putString("str_title", str_title);
        bundle.putInt("level", level);
        bundle.putString("str_type", str_type);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, and it
     * restores the state from the arguments Bundle rather than from constructor parameters.
     */
    public PopUpGetNewUpgradeTitleDialogFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for fonts, Picasso and animation loading, and onAttach runs before
        // onCreateView, so it is set by the time the views are built.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built through newInstance; getString returns null for a
        // missing key, and the title and content checks below allow for that.
        strContent = getArguments().getString("str_content");
        strTitle = getArguments().getString("str_title");
        currentLevel = getArguments().getInt("level");
        strType = getArguments().getString("str_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The title bar is removed before the dialog receives its content view, so the layout
        // fills the whole window.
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
        // This is built by string concatenation, so a title "Foodie" at level 3 gives "Foodie
        // Lv.3".
        tvLevelBtn.setText(strTitle + " Lv." + currentLevel);


        // At level 0 nothing is fetched: each type has an "upgrade…" spelling and a plain spelling
        // that map to the same drawable. Any other type keeps the layout's default image, and the
        // star stays hidden.
        if(currentLevel == 0){

            if(strType.equals("upgradeCheckIn")){
                ivUpgradeIcon.setImageResource(R.drawable.get_checkin);
            }else if(strType.equals("upgradeBookmark")){
                ivUpgradeIcon.setImageResource(R.drawable.get_bookmark);
            }else if(strType.equals("upgradeFollow")){
                ivUpgradeIcon.setImageResource(R.drawable.get_follow);
            }else if(strType.equals("upgradeComment")){
                ivUpgradeIcon.setImageResource(R.drawable.get_comment);
            }else if(strType.equals("upgradeLike")){
                ivUpgradeIcon.setImageResource(R.drawable.get_like);
            }else if(strType.equals("bookmark")){
                ivUpgradeIcon.setImageResource(R.drawable.get_bookmark);
            }else if(strType.equals("follow")){
                ivUpgradeIcon.setImageResource(R.drawable.get_follow);
            }else if(strType.equals("comment")){
                ivUpgradeIcon.setImageResource(R.drawable.get_comment);
            }else if(strType.equals("like")){
                ivUpgradeIcon.setImageResource(R.drawable.get_like);
            }else if(strType.equals("checkin")){
                ivUpgradeIcon.setImageResource(R.drawable.get_checkin);
            }

        }else{
            // Nonzero levels look up the icon in the LevelTable rows that match both the level and
            // the type.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
            query.whereEqualTo("level", currentLevel);


            // The table stores plain type names, so "upgradeCheckIn" is queried as "checkin",
            // while any other value is passed through unchanged.
            if(strType.equals("upgradeLike")){
                query.whereEqualTo("type", "like");
            }else if(strType.equals("upgradeComment")){
                query.whereEqualTo("type", "comment");
            }else if(strType.equals("upgradeFollow")){
                query.whereEqualTo("type", "follow");
            }else if(strType.equals("upgradeBookmark")){
                query.whereEqualTo("type", "bookmark");
            }else if(strType.equals("upgradeCheckIn")){
                query.whereEqualTo("type", "checkin");
            }else{
                query.whereEqualTo("type", strType);
            }

            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // When no row matches, e is non-null. When the row has no "img", the icon
                    // keeps its layout default and the star is not shown.
                    if(e == null && object.containsKey("img")){
                        ParseFile parseFile = object.getParseFile("img");

                        Picasso.with(mContext).load(parseFile.getUrl()).into(ivUpgradeIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The star appears only after the fetched image has loaded, and
                                // setFillAfter keeps it at the animation's final frame.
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
                    }
                }
            });

        }

        TextView tvBonus = view.findViewById(R.id.tv_get_bongo_num);
        // The bonus text is the same for every level and type, unlike the shop badge dialog, which
        // builds it from an argument.
        tvBonus.setText("+ 10個棒果");
        tvBonus.setTypeface(FontCache.get(mContext.getString(R.string.font_bold), mContext));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The description callback below checks this flag, so tvContent is updated only while the
        // dialog is resumed.
        boolResume = true;

        if(getDialog() != null){
            // The window is re-sized on each resume to 314×506 dp, converted with the screen
            // density; at density 2.0 this gives 628×1012 px. The transparent background lets the
            // layout's own shape show.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 506, getResources().getDisplayMetrics()));
        }

        if(strTitle != null && strTitle.length() > 0){
            tvTitle.setText(strTitle);

            // A description is fetched by title only when none was passed in.
            if(strContent != null && strContent.length() > 0){
                tvContent.setText(strContent);
            }else{
                ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                query.whereEqualTo("title", strTitle);
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if(e == null && object.containsKey("description")){
                            // The fetched text is kept in strContent even when the dialog is no
                            // longer resumed, so the next onResume finds it non-empty and shows it
                            // without querying again.
                            strContent = object.getString("description");
                            if(boolResume){
                                tvContent.setText(strContent);
                            }
                        }
                    }
                });
            }
        }else{
            tvTitle.setText("");
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here stops a late description result from writing to the views after
        // the dialog has stopped.
        boolResume = false;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // let the host activity react to the dismissal
        final FragmentActivity activity = getActivity();
        // The dismissal is forwarded only when the host activity implements the listener; other
        // hosts get no notification.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}

/*
 * Shows a dialog for a level-up: a title, description text, a "title Lv.N" label and an icon.
 * newInstance stores content, title, level and type in the arguments, and onCreate copies them
 * into fields. onCreateView fills the texts and, for level 0, picks a bundled drawable by type;
 * for any other level it fetches the matching LevelTable row in the background and loads its "img"
 * file into the icon with Picasso. onResume sizes the window and, when the content is empty,
 * fetches a description by title, writing it to the view only while the boolResume flag, set in
 * onResume and cleared in onStop, is true.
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
import com.squareup.picasso.Picasso;

public class PopUpFriendUpgradeDialogFragment extends DialogFragment {

    public Context mContext;
    /**
     * Kept as fields because onResume and the background callbacks write to these views after
     * onCreateView has returned.
     */
    public TextView tvLevelBtn, tvContent, tvTitle;
    public ImageView ivUpgradeIcon;
    public String strContent = "", strTitle = "", strType = "";
    public int currentLevel = 0;

    /**
     * True between onResume and onStop; the description callback checks it, so a reply that
     * arrives while the dialog is stopped only updates strContent and leaves the view alone.
     */
    public boolean boolResume = false;

    public static PopUpFriendUpgradeDialogFragment newInstance(String strContenttemp, String strTitletemp, int currentLeveltemp, String typetemp) {
        PopUpFriendUpgradeDialogFragment fragment = new PopUpFriendUpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_content", strContenttemp);
        args.putString("str_title", strTitletemp);
        args.putInt("level", currentLeveltemp);
        args.putString("str_type", typetemp);
        fragment.setArguments(args);
        return fragment;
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
        currentLevel = getArguments().getInt("level");
        strType = getArguments().getString("str_type");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.popup_recommend_friend_get_achieve, container, false);

        tvLevelBtn = (TextView)rootView.findViewById(R.id.tv_friend_achieve_title);
        tvContent = (TextView)rootView.findViewById(R.id.create_text_content);
        tvTitle = (TextView) rootView.findViewById(R.id.create_score_detail_title);
        ivUpgradeIcon = (ImageView)rootView.findViewById(R.id.iv_friend_achieve_icon);

        // A null or an empty title both end in an empty TextView; onResume repeats this check each
        // time the dialog comes back.
        if (strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle);
        } else {
            tvTitle.setText("");
        }

        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.thin_font), mContext));

        if (strContent != null && strContent.length() > 0) {
            tvContent.setText(strContent);
        } else {
            tvContent.setText("");
        }

        // Built from the raw fields, so a title "Gold" at level 3 reads "Gold Lv.3", and a null
        // title gives "null Lv.3" by Java string concatenation.
        tvLevelBtn.setText(strTitle + " Lv." + currentLevel);

        // Level 0 needs no network: the "upgrade" and the plain spelling of each type map to the
        // same bundled drawable, and a type outside these ten leaves whatever image the layout
        // set.
        if (currentLevel == 0) {
            if (strType.equals("upgradeCheckIn")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_checkin);
            } else if (strType.equals("upgradeBookmark")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_bookmark);
            } else if (strType.equals("upgradeFollow")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_follow);
            } else if (strType.equals("upgradeComment")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_comment);
            } else if (strType.equals("upgradeLike")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_like);
            } else if (strType.equals("bookmark")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_bookmark);
            } else if (strType.equals("follow")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_follow);
            } else if (strType.equals("comment")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_comment);
            } else if (strType.equals("like")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_like);
            } else if (strType.equals("checkin")) {
                ivUpgradeIcon.setImageResource(R.drawable.daily_type_checkin);
            }
        } else {
            // The query matches on level and on a type name without the "upgrade" prefix; for
            // example level 3 with "upgradeCheckIn" asks for level 3 and type "checkin", while any
            // other type, such as "like", is passed as it stands.
            ParseQuery<ParseObject> q = ParseQuery.getQuery("LevelTable");
            q.whereEqualTo("level", currentLevel);

            if (strType.equals("upgradeLike")) {
                q.whereEqualTo("type", "like");
            } else if (strType.equals("upgradeComment")) {
                q.whereEqualTo("type", "comment");
            } else if (strType.equals("upgradeFollow")) {
                q.whereEqualTo("type", "follow");
            } else if (strType.equals("upgradeBookmark")) {
                q.whereEqualTo("type", "bookmark");
            } else if (strType.equals("upgradeCheckIn")) {
                q.whereEqualTo("type", "checkin");
            } else {
                q.whereEqualTo("type", strType);
            }

            // The callback runs once the background fetch ends; on any error, including no
            // matching row, or when the row has no "img", the icon keeps the layout's image.
            q.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        if (object.containsKey("img")) {
                            ParseFile image = object.getParseFile("img");
                            //load image
                            Picasso.with(mContext)
                                    .load(image.getUrl())
                                    .into(ivUpgradeIcon);
                        }
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolResume = true;
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 506, getResources().getDisplayMetrics()));
        }

        // When the description is empty it is fetched from the first LevelTable row with this
        // title; once stored in strContent, a later resume takes the first branch and sets it
        // without a new query.
        if (strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle);
            if (strContent != null && strContent.length() > 0) {
                tvContent.setText(strContent);
            } else {
                ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                query.whereEqualTo("title", strTitle);
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            if (object.containsKey("description")) {
                                strContent = object.getString("description");
                                if (boolResume) {
                                    tvContent.setText(strContent);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Clearing the flag here pairs with onResume, so the description callback only writes to the
     * view while the dialog is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        boolResume = false;
    }

    /**
     * The superclass handles the dismissal first; the activity is then told only if it implements
     * OnDismissListener, and other hosts get no call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}

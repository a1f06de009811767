/*
 * newInstance stores the rated user's id, onCreate reads it, and onCreateView wires Confirm to
 * build a score row pointing at that user and save it in the background. Confirm is disabled while
 * the save is pending and enabled again only on failure. The dialog closes only after the save
 * succeeds, so a failed save leaves it open with the stars still set. No listener is involved;
 * results show only as toasts.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * The official account's rating of a photo a user sent into its chat: the stars chosen are
 * added to that user's bongo as a UserScores row (type "rating"). Confirm saves and dismisses;
 * Cancel only dismisses.
 */
public class PopUpRatingAddBongoDialogFragment extends DialogFragment{

    /**
     * Object id of the rated user; read from the arguments in onCreate.
     */
    public String strUserId = "";
    public Context mContext;

    /**
     * Required: onCreate reads the arguments without a null check.
     */
    public static PopUpRatingAddBongoDialogFragment newInstance(String strUserId){

        PopUpRatingAddBongoDialogFragment pop = new PopUpRatingAddBongoDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_user_id", strUserId);
        pop.setArguments(args);
        return pop;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        strUserId = getArguments().getString("str_user_id");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_rating_add_bongo, container, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_rating_add_bongo_title);
        // Final so the click listener can read the chosen stars when Confirm is tapped.
        final RatingBar ratingBar = (RatingBar)view.findViewById(R.id.rating_bar_add_bongo);
        final TextView tvConfirm = (TextView)view.findViewById(R.id.tv_rating_add_bongo_confirm);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_rating_add_bongo_cancel);

        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvTitle.setTypeface(type);
        tvConfirm.setTypeface(type);
        tvCancel.setTypeface(type);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast drops any fraction: 3.5 stars become 3 points, and 0.5 becomes 0, which
                // the check below refuses.
                final int points = (int) ratingBar.getRating();

                // No stars, no bongo.
                if (points <= 0) {
                    MenuUtils.toast(mContext, mContext.getString(R.string.rating_add_bongo_no_star));
                    return;
                }

                // Disabled before the save so repeated taps cannot queue several rows for one
                // rating.
                tvConfirm.setEnabled(false);

                ParseObject score = new ParseObject("UserScores");
                // A pointer built from the id alone; the user is not fetched first.
                score.put("user", ParseUser.createWithoutData(ParseUser.class, strUserId));
                score.put("points", points);
                score.put("type", "rating");
                score.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if (e == null) {
                            // The toast reports the saved whole number, for example 3 for three
                            // stars.
                            MenuUtils.toast(mContext, String.format(mContext.getString(R.string.rating_add_bongo_done), points));
                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }
                        } else {
                            // Enabled again so the same rating can be sent again; the dialog stays
                            // open.
                            tvConfirm.setEnabled(true);
                            MenuUtils.toast(mContext, mContext.getString(R.string.rating_add_bongo_fail));
                        }
                    }
                });
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null)
        {
            return;
        }
        // Runs on every resume once the dialog's window exists; without a dialog there is no
        // window to change.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

/*
 * Shows a fixed-size dialog for the achievement named Newbie, with the user's point total, the
 * achievement image and its description. The layout is built in onCreateView, and then two
 * background Parse queries fill it in: one reads the current user's points from UserLevelData, the
 * other reads the image and the text from Achieve. The confirm button dismisses the dialog. When
 * the bool_nav argument was true and a listener was set, it first sends index 0 to that listener.
 * onDismiss then passes the dismissal on to the host activity if it listens.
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

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;

public class PopUpTurnToResidentsDialogFragment extends DialogFragment {

    public Context mContext;
    public ImageView ivCertification;
    public TextView tvContent;
    public boolean boolNav = false;
    /**
     * Set through setListener rather than the arguments, so the caller must set it after creation;
     * while it is null, the confirm tap only dismisses.
     */
    public Listener mListener;

    public interface Listener { void returnData(int index); }
    public void setListener(Listener listener) { mListener = listener; }

    public static PopUpTurnToResidentsDialogFragment newInstance(boolean boolNav) {

        PopUpTurnToResidentsDialogFragment fragment = new PopUpTurnToResidentsDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("bool_nav", boolNav);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Read once here; the confirm handler built in onCreateView checks only the stored field.
        boolNav = getArguments().getBoolean("bool_nav");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_fragment_pop_up_turn_to_residents, container, false);

        ivCertification = (ImageView) rootView.findViewById(R.id.dialog_fragment_turn_to_residents_pic);

        tvContent = (TextView) rootView.findViewById(R.id.dialog_fragment_turn_to_residents_content);

        TextView tvConfirm = (TextView) rootView.findViewById(R.id.dialog_fragment_accept_connect_friend_accept);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Index 0 is sent only in the nav case; in either case the dialog closes
                // afterwards.
                if (boolNav && mListener != null) {
                    mListener.returnData(0);
                }

                getDialog().dismiss();
            }
        });

        TextView tvTitle = (TextView) rootView.findViewById(R.id.dialog_fragment_turn_to_residents_title);
        final TextView tvBonuts = (TextView) rootView.findViewById(R.id.dialog_fragment_turn_to_residents_point);
        tvBonuts.setTypeface(FontCache.get(mContext.getString(R.string.pingfang_extralight), mContext));

        tvConfirm.setTypeface(FontCache.get(mContext.getString(R.string.pingfang_extralight), mContext));
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.pingfang_extralight), mContext));    
        
        // Only the bongo key is fetched, and a value of 120 shows as 120 followed by the
        // bonuspoint string. If the query fails or the row has no bongo field, this code leaves
        // the points text as it is.
        ParseQuery pointQuery = ParseQuery.getQuery("UserLevelData");
        pointQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        pointQuery.selectKeys(Collections.singletonList("bongo"));
        pointQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null) {

                    if (object.containsKey("bongo")) {

                        tvBonuts.setText(object.getInt("bongo") + mContext.getString(R.string.bonuspoint));
                    }
                }
            }
        });

        // Both the image and the description come from the Achieve row named Newbie. Each is
        // applied only if its field exists, and only while the dialog is still in its activity.
        ParseQuery achiveQuery = ParseQuery.getQuery("Achieve");
        achiveQuery.whereEqualTo("achieveName", "Newbie");
        achiveQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {

                if (e == null && isAdded()) {

                    if (object.containsKey("missionImage")) {

                        ParseFile parseFile = object.getParseFile("missionImage");

                        Glide.with(mContext)
                                .load(parseFile.getUrl())
                                .into(ivCertification);
                    }

                    if (object.containsKey("achieveDescription")) {

                        tvContent.setText(object.getString("achieveDescription"));
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // Fixed at 314 by 500 dp, converted to pixels for this screen; at a density of 3.0
            // that is 942 by 1500 pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    314, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    500, getResources().getDisplayMetrics());

            getDialog().getWindow().setLayout(width, height);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host activity hears of the dismissal only if it implements OnDismissListener.
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }

}

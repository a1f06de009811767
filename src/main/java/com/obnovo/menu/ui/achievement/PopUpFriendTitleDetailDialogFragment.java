/*
 * Shows a full-screen dialog with a transparent background that holds a title, a description and
 * an optional image, all passed in as fragment arguments by newInstance. onCreateView reads the
 * arguments and fills the views. onResume sets the title again, and when a title is present but no
 * description, it fetches the first "LevelTable" row whose "title" matches and shows that row's
 * "description". Tapping the dialog's view dismisses it.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

public class PopUpFriendTitleDetailDialogFragment extends DialogFragment {

    private Context mContext;

    private RelativeLayout rootLayout;

    private String strObjectID;
    private boolean boolGetCerti;
    private String strContent;
    private String strPhotoUrl;
    private String strTitle;

    private TextView tvTitle;
    private TextView tvContent;

    private boolean boolResume = false;

    /**
     * The values go into the argument Bundle rather than fields, so they are still there if the
     * system recreates the fragment.
     */
    public static PopUpFriendTitleDetailDialogFragment newInstance(String str_certification_object_id, boolean bool_get_certi, String str_title, String str_content, String str_photo_url) {
        PopUpFriendTitleDetailDialogFragment popUpFriendTitleDetailDialogFragment = new PopUpFriendTitleDetailDialogFragment();

        Bundle args = new Bundle();
        args.putString("str_certification_object_id", str_certification_object_id);
        args.putBoolean("bool_get_certi", bool_get_certi);
        args.putString("str_content", str_content);
        args.putString("str_photo_url", str_photo_url);
        args.putString("str_title", str_title);
        popUpFriendTitleDetailDialogFragment.setArguments(args);

        return popUpFriendTitleDetailDialogFragment;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Kept for Picasso in onCreateView, which runs after onAttach, so the context is set by
        // then.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        super.onCreateView(inflater, container, savedInstanceState);

        View view;

        // The title feature has to be dropped before the dialog's content is installed, which
        // DialogFragment does only after onCreateView returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_popup_friend_title_detail, container, false);

        strObjectID = getArguments().getString("str_certification_object_id");
        boolGetCerti = getArguments().getBoolean("bool_get_certi", false);
        strContent = getArguments().getString("str_content");
        strPhotoUrl = getArguments().getString("str_photo_url");
        strTitle = getArguments().getString("str_title");

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_view);

        ImageView ivImage = (ImageView) view.findViewById(R.id.certification_detail_image);
        tvTitle = (TextView) view.findViewById(R.id.certification_detail_title);
        tvContent = (TextView) view.findViewById(R.id.certification_detail_content);

        // The background drawable is applied only for a non-empty title. A null or "" title shows
        // empty text with the default background.
        if(strTitle != null && strTitle.length() > 0) {
            tvTitle.setText("" + strTitle);
            tvTitle.setBackgroundResource(R.drawable.achieve_title_background);
        } else {
            tvTitle.setText("");
        }

        if(strContent != null) {
            tvContent.setText("" + strContent);
        } else {
            tvContent.setText("");
        }

        // A null or empty URL clears the image instead of starting a load.
        if(strPhotoUrl != null && strPhotoUrl.length() > 0) {
            Picasso.with(mContext).load(strPhotoUrl).into(ivImage);
        } else {
            ivImage.setImageBitmap(null);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolResume = true;

        if ( getDialog() != null) {

            // The transparent window background lets only the layout draw, and sizing the window
            // to the display's pixel width and height makes the dialog cover the screen.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            getDialog().getWindow().setLayout(width, height);

        }

        if(strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle);

            if(strContent != null && strContent.length() > 0 ) {
                tvContent.setText(strContent);
            } else {
                // The description is looked up only when none was passed in. Any query error, such
                // as no matching row, leaves the text unchanged.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                query.whereEqualTo("title", strTitle);
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if(e == null) {
                            if(object.containsKey("description")){
                                // Storing the fetched text means a later onResume on the same view
                                // finds strContent non-empty and skips the query.
                                strContent = object.getString("description");

                                // The result arrives asynchronously, so it is written to the view
                                // only while the dialog is between onResume and onStop.
                                if(boolResume)
                                    tvContent.setText(strContent);
                            }
                        }
                    }
                });
            }
        } else {
            tvTitle.setText("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Results that arrive after the dialog stops are still saved in strContent but are not
        // written to the view.
        boolResume = false;
    }
}

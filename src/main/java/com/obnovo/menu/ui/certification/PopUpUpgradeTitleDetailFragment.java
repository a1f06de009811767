/*
 * Shows a dialog with the title given to newInstance and a description fetched from the Parse
 * class "LevelTable" for the row whose "title" matches. newInstance stores the title in the
 * fragment arguments. onCreateView reads it back, sets fonts, shows the title and starts a
 * background query that fills in the description when it returns. Tapping anywhere closes the
 * dialog, and onResume stretches the transparent window over the whole display.
 */
package com.obnovo.menu.ui.certification;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class PopUpUpgradeTitleDetailFragment extends DialogFragment {
    /**
     * Set in onAttach, which runs before onCreateView, so the font lookups there can use it.
     */
    private Context mContext;
    private RelativeLayout rootLayout;

    private String strObjectContent;
    private String strObjectTitle;

    public PopUpUpgradeTitleDetailFragment() {
    }

    /**
     * onCreateView reads the title from the "str_title" argument, so this factory is the only
     * place that title gets supplied.
     */
    public static PopUpUpgradeTitleDetailFragment newInstance(String title) {
        PopUpUpgradeTitleDetailFragment frag = new PopUpUpgradeTitleDetailFragment();

        Bundle args = new Bundle();
        args.putString("str_title", title);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_popup_certification_detail, container, false);

        // Falls back to an empty string, in which case the title view keeps its layout text.
        strObjectTitle = getArguments().getString("str_title", "");

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_view);
        final ImageView iv_image = (ImageView) rootView.findViewById(R.id.certification_detail_image);
        TextView tv_certi_title = (TextView) rootView.findViewById(R.id.certification_detail_title);
        final TextView tv_certi_content = (TextView) rootView.findViewById(R.id.certification_detail_content);

        tv_certi_title.setTypeface(FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));
        tv_certi_content.setTypeface(FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

        if(strObjectTitle != null && strObjectTitle.length() > 0){
            tv_certi_title.setText(strObjectTitle);
        }

        // When the query fails, e is non-null and the callback leaves both the content text and
        // the image unchanged.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
        query.whereEqualTo("title", strObjectTitle);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if(e == null){
                    // The content is set only when the row has a "description" key, and a null
                    // value shows as empty text.
                    if(object.containsKey("description")){
                        strObjectContent = object.getString("description");
                        if(strObjectContent != null){
                            tv_certi_content.setText("" + strObjectContent);
                        }else{
                            tv_certi_content.setText("");
                        }
                    }
                    // The result can come back after the fragment has left its activity, and
                    // getResources is only usable while it is attached. The image is the same
                    // placeholder whatever the row contains.
                    if(getActivity() != null){
                        iv_image.setImageDrawable(getResources().getDrawable(R.drawable.img_ach_unknow));
                    }
                }
            }
        });


        // A tap on any part of the root view closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            // By onResume the dialog window exists, so the layout can be sized here. For example,
            // a 1080x1920 display gives a 1080x1920 window, and the transparent background lets
            // only the layout show.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            getDialog().getWindow().setLayout(width, height);
        }

    }
}

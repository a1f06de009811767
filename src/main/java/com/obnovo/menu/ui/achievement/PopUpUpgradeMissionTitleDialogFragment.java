/*
 * Shows a dialog about upgrading a title, built from two string resources with the title in black
 * between them. It also loads the level range from LevelTable rows whose title matches, in a
 * background query. The title and type come from the arguments under "str_title" and "str_type".
 * The query callback fills two TextViews kept as fields after onCreateView has returned. The
 * action button passes state 1 to an optional listener and then dismisses the dialog.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Collections;
import java.util.List;

public class PopUpUpgradeMissionTitleDialogFragment extends DialogFragment {

    public Context mContext;
    /**
     * Held as fields so the asynchronous query callback can write to them after the view has been
     * built.
     */
    public TextView tvLevelStart, tvLevelEnd;
    public String strTitle = "";
    public String strType = "";

    /**
     * Optional: when no listener is set, the action button only dismisses the dialog.
     */
    public void setListener(PopUpUpgradeMissionTitleDialogFragment.Listener listener){

        mListener = listener;
    }

    public interface Listener {

        /**
         * The only state passed in this class is 1, from the action button.
         */
        public void returnData(int state);
    }

    public PopUpUpgradeMissionTitleDialogFragment.Listener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must be set before the fragment is created, because getArguments is
        // read without a null check.
        strTitle = getArguments().getString("str_title");
        strType = getArguments().getString("str_type");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_upgrade_mission_title, container, false);

        TextView tvContent = view.findViewById(R.id.mission_content);
        // Order matters here: setText supplies the first part and the two append calls add the
        // title and then the second part.
        tvContent.setText(mContext.getString(R.string.upgrade_dialog_non_color));

        if (strTitle != null && strTitle.length() > 0) {

            SpannableString spannableString = new SpannableString(strTitle);
            // SPAN_EXCLUSIVE_EXCLUSIVE limits the black color to the title's own characters, so
            // the text appended after it keeps the default color. A null or empty title is
            // skipped, which leaves the two resource parts joined directly.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.append(spannableString);
        }

        tvContent.append(mContext.getString(R.string.upgrade_dialog_non_color_2));

        TextView tvAction = view.findViewById(R.id.go_store);
        TextView tvTitle = view.findViewById(R.id.mission_title);
        tvLevelStart = view.findViewById(R.id.level_start);
        tvLevelEnd = view.findViewById(R.id.level_end);

        tvAction.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));
        tvLevelStart.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));
        tvLevelEnd.setTypeface(FontCache.get(mContext.getString(R.string.font_name_global), mContext));

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {

                    mListener.returnData(1);
                }

                getDialog().dismiss();
            }
        });

        // Fetches up to 100 LevelTable rows with this title, highest level first, and asks only
        // for the "level" key.
        ParseQuery parseQuery2 = ParseQuery.getQuery("LevelTable");
        parseQuery2.whereEqualTo("title", strTitle);
        parseQuery2.orderByDescending("level");
        parseQuery2.setLimit(100);
        parseQuery2.selectKeys(Collections.singletonList("level"));
        parseQuery2.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                // On an error or an empty result the level views keep whatever text the layout
                // gave them.
                if (e == null) {

                    if (objects.size() > 0) {

                        // Because the rows are sorted in descending order, the last row holds the
                        // lowest level. For levels 5, 4 and 3 the start view shows "Lv.3".
                        if (objects.get(objects.size() - 1).containsKey("level")) {

                            tvLevelStart.setText("Lv." + objects.get(objects.size() - 1).getInt("level"));
                        }

                        if (objects.get(0).containsKey("level")) {

                            // The end view shows the highest level plus one. For levels 5, 4 and 3
                            // it shows "Lv.6" followed by the fixed suffix.
                            tvLevelEnd.setText("Lv." + (objects.get(0).getInt("level") + 1) + " 頭銜升等");
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {

            // The window background and size are set each time the dialog resumes, as in the visit
            // dialog, but with a height of 500 dp.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, height);
        }
    }
}

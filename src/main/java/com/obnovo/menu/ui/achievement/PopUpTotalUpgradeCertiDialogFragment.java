/*
 * Shows a full-screen dialog for a certification upgrade, with the top badge and title at its head
 * and a list of the other upgraded certifications below. newInstance puts the URL, the title,
 * three parallel lists and a self flag into the arguments. onAttach reads them back, and
 * onCreateView builds Certification items from them and hands those to
 * PopUpTotalUpgradeCertiRecyclerAdapter. Tapping the menu bar dismisses the dialog, and onDismiss
 * passes the dismissal on to the host activity when it listens for it.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedList;

public class PopUpTotalUpgradeCertiDialogFragment extends DialogFragment {

    public Context mContext;

    /**
     * Filled from the arguments in onAttach; the empty defaults last only until then.
     */
    public String strTopUpgradeUrl = "", strTopUpgradeTitle = "";
    /**
     * The title, type and level lists are parallel: entry i in each describes the same
     * certification.
     */
    public ArrayList<String> titleArray = new ArrayList<>();
    public ArrayList <String> typeArray = new ArrayList<>();
    public ArrayList <Integer> levelArray = new ArrayList<>();
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Passed to the adapter, where it picks which activity a row tap is forwarded to.
     */
    public boolean boolSelfUpgrade = false;

    public ScrollView scrollView;

    public static PopUpTotalUpgradeCertiDialogFragment newInstance(String strTopUpgradeUrl, String strTopUpgradeTitle, ArrayList<String> titleArray, ArrayList<Integer> levelArray, ArrayList<String> typeArray, boolean boolSelfUpgrade) {

        PopUpTotalUpgradeCertiDialogFragment fragment = new PopUpTotalUpgradeCertiDialogFragment();

        Bundle args = new Bundle();
        args.putString("top_upgrade_url", strTopUpgradeUrl);
        args.putString("top_upgrade_title", strTopUpgradeTitle);
        args.putStringArrayList("title_array", titleArray);
        args.putStringArrayList("type_array", typeArray);
        args.putIntegerArrayList("level_array", levelArray);
        args.putBoolean("bool_self", boolSelfUpgrade);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, before onCreate and onCreateView run, so the fields are ready
        // when the views are built.
        strTopUpgradeUrl = getArguments().getString("top_upgrade_url");
        strTopUpgradeTitle = getArguments().getString("top_upgrade_title");
        titleArray = getArguments().getStringArrayList("title_array");
        typeArray = getArguments().getStringArrayList("type_array");
        levelArray = getArguments().getIntegerArrayList("level_array");
        boolSelfUpgrade = getArguments().getBoolean("bool_self");

        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_fragment_pop_up_upgrade_certi, container, false);

        // Kept in a field because onResume uses it to report the screen; onCreateView runs before
        // onResume, so it is set by then.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        ImageView ivTopCertiBadge = (ImageView) rootView.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_pic);

        RelativeLayout menu_bar_upgrade_certi_dialog = (RelativeLayout) rootView.findViewById(R.id.dialog_fragment_upgrade_certi_menu_bar_layout);
        menu_bar_upgrade_certi_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check skips dismissal when no dialog is attached to the fragment.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_scrollview);

        // A null or empty URL leaves the badge image untouched.
        if (strTopUpgradeUrl != null && strTopUpgradeUrl.length() > 0) {
            Glide.with(mContext).load(strTopUpgradeUrl).into(ivTopCertiBadge);
        }

        TextView tvTopTitle = (TextView) rootView.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_level_title);
        if (strTopUpgradeTitle != null && strTopUpgradeTitle.length() > 0) {
            tvTopTitle.setText(strTopUpgradeTitle);
        } else {
            tvTopTitle.setText("");
        }

        // intCounter counts every non-empty title, including the top one, while the list takes
        // only the others. For the titles A, B and an empty string with A on top, the counter ends
        // at 2 and the list holds just B.
        LinkedList<Certification> certiList = new LinkedList<Certification>();
        int intCounter = 0;

        RelativeLayout rlSectionTitle = (RelativeLayout) rootView.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_section_title_layout);

        // The same index reads the level and type lists, so they need at least as many entries as
        // the title list.
        for (int i = 0; i < titleArray.size(); i++) {

            if (titleArray.get(i) != null && titleArray.get(i).length() > 0) {

                intCounter = intCounter + 1;

                // A title equal to the top title is left out because it is already shown at the
                // head; every duplicate of it is left out too.
                if (!titleArray.get(i).equals(strTopUpgradeTitle)) {
                    Certification certi = new Certification();
                    certi.setBoolLevelCerti(true);
                    certi.setLevel(levelArray.get(i));
                    certi.setStrLevelTitle(titleArray.get(i));
                    certi.setStrType(typeArray.get(i));
                    certiList.add(certi);
                }
            }
        }

        // The section header shows only when more than one non-empty title exists, so a single
        // upgrade gets no header.
        if (intCounter > 1) {

            rlSectionTitle.setVisibility(View.VISIBLE);
        } else {
            rlSectionTitle.setVisibility(View.GONE);
        }

        RecyclerView rvCertiList = (RecyclerView) rootView.findViewById(R.id.dialog_fragment_pop_up_upgrade_certi_certi_recyclerview);

        LinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvCertiList.setLayoutManager(mLayoutManager);

        PopUpTotalUpgradeCertiRecyclerAdapter mAdapter = new PopUpTotalUpgradeCertiRecyclerAdapter(mContext, certiList, boolSelfUpgrade);
        rvCertiList.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // Posted with a 100 ms delay so that the scroll to the top runs after the list has been
        // laid out inside the scroll view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {

                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 100L);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int width;
            int height;

            // The window is sized to the whole display in pixels, so the dialog covers the screen.
            width = getResources().getDisplayMetrics().widthPixels;
            height = getResources().getDisplayMetrics().heightPixels;

            getDialog().getWindow().setLayout(width, height);
        }

        if (getActivity() != null) {

            // The screen is reported only while the fragment has an activity, since
            // setCurrentScreen takes one.
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "PopUpTotalUpgradeCertiDialogFragment", null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host activity is told of the dismissal only if it implements OnDismissListener;
        // other hosts are skipped.
        final FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }
}

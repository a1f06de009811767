/*
 * newInstance puts the group info and group name into the arguments bundle, onCreate copies them
 * into fields, and onCreateView fills the title and content from those fields. A null or empty
 * value falls back to a plain string resource. Because the values travel in the arguments, they
 * are still there when the system recreates the fragment.
 */
package com.obnovo.menu.ui.mainwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

/**
 * Dialog telling the user that a comment campaign gave them a voucher. groupName names the
 * voucher (its group) and groupInfo tells about it; either may be empty, and the dialog then shows
 * its general text in that place. OK closes it.
 */
public class PopUpGetVoucherDialogFragment extends DialogFragment {

    /**
     * These "" defaults are overwritten in onCreate, possibly with null when a key is absent, so
     * onCreateView checks for null as well as empty.
     */
    public String strGroupInfo = "";
    public String strGroupName = "";

    public static PopUpGetVoucherDialogFragment newInstance(String groupInfo, String groupName) {
        PopUpGetVoucherDialogFragment myFragment = new PopUpGetVoucherDialogFragment();

        Bundle args = new Bundle();
        args.putString("str_group_info", groupInfo);
        args.putString("str_group_name", groupName);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This expects the fragment to have been built through newInstance, which is what sets
        // these arguments.
        strGroupInfo = getArguments().getString("str_group_info");
        strGroupName = getArguments().getString("str_group_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.popup_get_voucher_dialog, container, false);

        TextView tvTitle = rootView.findViewById(R.id.tv_get_voucher_title);
        TextView tvContent = rootView.findViewById(R.id.tv_get_voucher_content);
        TextView tvOk = rootView.findViewById(R.id.tv_get_voucher_ok);

        // A name such as "Lunch club" is formatted into the title resource. A null or "" name uses
        // the title without a name.
        if (strGroupName != null && strGroupName.length() > 0) {
            tvTitle.setText(getString(R.string.get_voucher_title_with_name, strGroupName));
        } else {
            tvTitle.setText(R.string.get_voucher_title);
        }

        // Non-empty group info is shown as-is in place of the general content text.
        if (strGroupInfo != null && strGroupInfo.length() > 0) {
            tvContent.setText(strGroupInfo);
        } else {
            tvContent.setText(R.string.get_voucher_content);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog. No result is reported to the host.
                dismiss();
            }
        });

        return rootView;
    }
}

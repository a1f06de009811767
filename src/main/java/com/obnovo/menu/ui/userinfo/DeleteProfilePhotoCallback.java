/*
 * Save callback for deleting the profile photo: it toasts success or a no-connection message,
 * dismisses the dialog, then asks the host MainPageActivity to refresh the profile, skipping UI
 * steps once the dialog has lost its activity.
 */
package com.obnovo.menu.ui.userinfo;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseException;
import com.parse.SaveCallback;

class DeleteProfilePhotoCallback implements SaveCallback {

    /**
     * Must be set before the save completes, because done reads this dialog's activity, context
     * and window without a null check on the field itself.
     */
    public PopUpPhotoDialog dialog;

    @Override
    public void done(ParseException e) {
        if (e == null) {
            if (dialog.getActivity() != null) {
                MenuUtils.toast(dialog.mContext, dialog.getString(R.string.delete_profile_photo_text));
            }
        } else {
            if (dialog.getActivity() != null) {
                MenuUtils.toast(dialog.mContext, dialog.getString(R.string.network_no_connect));
            }
        }

        if (dialog.getDialog() != null) {
            dialog.getDialog().dismiss();
        }
        if (dialog.getActivity() != null) {
            ((MainPageActivity) dialog.mContext).updateProfile();
        }
    }
}

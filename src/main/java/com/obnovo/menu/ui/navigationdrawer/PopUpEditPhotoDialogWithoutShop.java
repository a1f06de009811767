package com.obnovo.menu.ui.navigationdrawer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;

/**
 * The own-photo menu for a meal without a shop: the same codes as PopUpEditPhotoDialog, without
 * 6 (open the shop) and 7 (rate the meal): 0 edit the post, 2 delete the photo, 3 share its link,
 * 5 copy its link. The dialog closes after a click. For a video the delete
 * option reads "delete video".
 */
public class PopUpEditPhotoDialogWithoutShop extends DialogFragment {

    public Listener mListener;

    public interface Listener {
        public void returnData(int index);
    }

    public static PopUpEditPhotoDialogWithoutShop newInstance(boolean boolVideo) {
        PopUpEditPhotoDialogWithoutShop dialog = new PopUpEditPhotoDialogWithoutShop();
        Bundle args = new Bundle();
        args.putBoolean("bool_video", boolVideo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * May stay null; a click then only closes the dialog.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.popup_edit_photo_dialog_without_shop, container, false);

        boolean boolVideo = getArguments() != null && getArguments().getBoolean("bool_video", false);
        TextView tvDelete = (TextView) v.findViewById(R.id.tv_delete_photo);
        tvDelete.setText(boolVideo ? R.string.popup_edit_photo_delete_video : R.string.popup_edit_photo_delete_photo);

        setOption(v, R.id.tv_edit_photo, 0);
        setOption(v, R.id.tv_delete_photo, 2);
        setOption(v, R.id.tv_share_photo_link, 3);
        setOption(v, R.id.tv_copy_photo_link, 5);

        // Anchored at the bottom end, 5% of the screen in from the side and the bottom.
        getDialog().getWindow().setGravity(Gravity.END | Gravity.BOTTOM);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.horizontalMargin = 0.05f;
        params.verticalMargin = 0.05f;
        getDialog().getWindow().setAttributes(params);

        return v;
    }

    private void setOption(View root, int viewId, final int code) {
        root.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(code);
                }
                // The wall's listener dismisses the dialog itself; the meal page's does not.
                if (getDialog() != null && getDialog().isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * A transparent window, 220 dp wide, as high as the options.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().getWindow().setLayout((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Shows one photo in a borderless, transparent, full-screen dialog where it can be zoomed,
 * starting fitted to the screen. newInstance stores a URL, an adjust flag and a list position in
 * the arguments, and onCreateView reads them back to pick the image source. Tapping the close icon
 * or the root view dismisses the dialog.
 */
package com.obnovo.menu.ui.multipost;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.MenuUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PopUpPostPhotoDialogFragment extends DialogFragment {
    private Context mContext;

    /**
     * Build instances here so the values live in the arguments bundle, which the framework keeps
     * when it recreates the fragment; the keys must match those read in onCreateView.
     */
    public static PopUpPostPhotoDialogFragment newInstance(String photoFile, boolean adjust, int position) {
        PopUpPostPhotoDialogFragment f = new PopUpPostPhotoDialogFragment();

        Bundle args = new Bundle();
        args.putString("photo_url", photoFile);
        args.putBoolean("photo_adjust", adjust);
        args.putInt("photo_position", position);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for Glide in onCreateView, which runs after attach.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Removes the title bar; this has to be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_popup_photo_scale, container, false);

        ImageView ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        ImageViewTouch photo = (ImageViewTouch) rootView.findViewById(R.id.iv_photo);
        photo.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        String photoUrl = getArguments().getString("photo_url", "");
        boolean adjust = getArguments().getBoolean("photo_adjust", false);
        // With no arguments the URL is empty and the position is -1, so the code falls through to
        // a blank image.
        int position = getArguments().getInt("photo_position", -1);

        // Adjusted photos come from the in-memory multi photo list, others are loaded by URL
        if (adjust) {
            // For example, position 3 with three photos in the list gives a blank image instead of
            // an index error.
            if (position >= 0 && position < MenuUtils.getMultiPhotoList().size()) {
                photo.setImageBitmap(MenuUtils.getMultiPhotoList().get(position).getBitmap());
            } else {
                photo.setImageBitmap(null);
            }
        } else if (photoUrl != null && photoUrl.length() > 0) {
            Glide.with(mContext)
                    .load(photoUrl)
                    .into(photo);
        } else {
            photo.setImageBitmap(null);
        }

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
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // MATCH_PARENT on both axes makes the window fill the screen, and the transparent
            // background leaves only the layout visible.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }
}

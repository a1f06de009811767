/*
 * Previews a photo in a fixed-size dialog and lets the user send or cancel it. newInstance stores
 * the photo URI in the arguments, onCreate copies it into strPhotoUri, and onCreateView loads it
 * with Glide using the Context kept by onAttach. Send reports 0 to the listener before dismissing,
 * and cancel only dismisses. onResume makes the window transparent and sizes it to 230 by 340 dp.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.joooonho.SelectableRoundedImageView;

public class PopUpSharePhotoDialogFragment extends DialogFragment {

    /**
     * May be null, and send then only dismisses. It is not kept in the arguments, so a recreated
     * instance has none until setListener is called again.
     */
    public Listener mListener;
    public String strPhotoUri = "";
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * Use this so that onCreate finds arguments, which it reads without a null check. The URI then
     * survives recreation of the fragment.
     */
    public static PopUpSharePhotoDialogFragment newInstance(String strPhotoUri){

        PopUpSharePhotoDialogFragment pop = new PopUpSharePhotoDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_photo_uri", strPhotoUri);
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

        // This is null if null was passed to newInstance, a case the check in onCreateView
        // handles.
        strPhotoUri = getArguments().getString("str_photo_uri");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_dialog_share_photo, container, false);

        SelectableRoundedImageView ivMessage = (SelectableRoundedImageView) view.findViewById(R.id.iv_message_dialog_photo);
        // A null or empty URI skips the load and leaves the image view as the layout defines it.
        // Unlike the shop card, there is no fallback drawable here.
        if(strPhotoUri != null && strPhotoUri.length() > 0){
            Glide.with(mContext).load(strPhotoUri).into(ivMessage);
        }

        TextView tvSend = (TextView)view.findViewById(R.id.tv_photo_share_dialog_send);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_group_chat_room_cancel);

        // Only the send and cancel labels get the Lato face.
        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvSend.setTypeface(type);
        tvCancel.setTypeface(type);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is told before the dismiss, so it runs while the dialog is still
                // showing.
                if(mListener != null){
                    mListener.returnData(0);
                }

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

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // At density 2.0 the window is 460 by 680 px, and the cast truncates any fractions.
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics());
        int dialogHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, getResources().getDisplayMetrics());

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

}

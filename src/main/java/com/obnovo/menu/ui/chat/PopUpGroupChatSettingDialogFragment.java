/*
 * onCreate copies the optional arguments into fields, onCreateView fills the name box from them
 * and calls showGroupPhoto, and the photo tap opens the picker as a child dialog whose callback
 * calls showGroupPhoto again. Preferences carry data both ways: the picker leaves a picture uri
 * there and Confirm leaves the name there, so AppPreferencesHelper has to be initialised before
 * this runs, which MenuBaseActivity does in onCreate. onResume stretches the window to full width
 * each time it resumes.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.FontCache;

/**
 * Name and picture of a group chat, for a new group (plain constructor) or an existing one
 * (newInstance with its id, name and picture url). The picture is picked through
 * PopUpSelectPhotoDialogFragment, which stores its uri in preferences. Confirm stores the typed
 * name in preferences and reports 0; Cancel reports 1. Both then dismiss; the caller reads the
 * two preferences.
 */
public class PopUpGroupChatSettingDialogFragment extends DialogFragment{

    public Listener mListener;
    /**
     * Empty strings mean a new group; strProfileUrl is also cleared when the picker goes back to
     * the default picture.
     */
    public String strGroupId = "", strGroupName = "", strProfileUrl = "";
    public Context mContext;
    /**
     * A field rather than a local because showGroupPhoto, called again from the picker callback,
     * draws into it.
     */
    public ImageView ivGroupPhoto;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    public static PopUpGroupChatSettingDialogFragment newInstance(String strGroupId, String strGroupName, String strProfileUrl){

        PopUpGroupChatSettingDialogFragment pop = new PopUpGroupChatSettingDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_group_id", strGroupId);
        args.putString("str_group_name", strGroupName);
        args.putString("str_profile_url", strProfileUrl);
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

        // A new group has no arguments.
        if (getArguments() != null) {
            // The second argument is returned when the key is absent or holds null, so these
            // fields stay non-null.
            strGroupId = getArguments().getString("str_group_id", "");
            strGroupName = getArguments().getString("str_group_name", "");
            strProfileUrl = getArguments().getString("str_profile_url", "");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_group_chat_setting, container, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_group_chat_setting_title);
        final EditText etGroupName = (EditText)view.findViewById(R.id.et_group_chat_setting_name);
        ivGroupPhoto = (ImageView)view.findViewById(R.id.iv_group_chat_setting_photo);
        TextView tvConfirm = (TextView)view.findViewById(R.id.tv_group_chat_setting_confirm);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_group_chat_setting_cancel);

        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvTitle.setTypeface(type);
        etGroupName.setTypeface(type);
        tvConfirm.setTypeface(type);
        tvCancel.setTypeface(type);

        // This holds after onCreate's defaults; a new group gets an empty box.
        if (strGroupName != null) {
            etGroupName.setText(strGroupName);
        }
        showGroupPhoto();

        ivGroupPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh picker for each tap, shown in the child fragment manager so it belongs
                // to this dialog rather than to the activity.
                PopUpSelectPhotoDialogFragment selectPhotoDialog = new PopUpSelectPhotoDialogFragment();
                selectPhotoDialog.setListener(new PopUpSelectPhotoDialogFragment.Listener() {
                    @Override
                    public void returnData(int returnCode) {
                        // 0 stored a new picture, 1 went back to the default one.
                        if (returnCode == 1) {
                            strProfileUrl = "";
                        }
                        // Redraws from preferences and the url; after code 1 the group's current
                        // url no longer counts, so what shows depends on whether a picked uri is
                        // still stored.
                        showGroupPhoto();
                    }
                });
                selectPhotoDialog.show(getChildFragmentManager(), "select group photo dialog");
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed before storing, so a name of only spaces is stored as an empty string;
                // the caller reads it after code 0.
                AppPreferencesHelper.setPrefStrGroupChatName(etGroupName.getText().toString().trim());

                if(mListener != null){
                    mListener.returnData(0);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel reports 1 but leaves any picked uri in preferences; the caller decides
                // what to do with it.
                if(mListener != null){
                    mListener.returnData(1);
                }

                if(getDialog() != null){
                    getDialog().dismiss();
                }
            }
        });

        return view;
    }

    /**
     * A picked picture (its uri in preferences) wins over the group's current one; with neither
     * the default group icon shows.
     */
    public final void showGroupPhoto() {

        // Uses mContext, so the fragment must be attached; it is called from onCreateView and from
        // the picker callback.
        String strPickedUri = AppPreferencesHelper.getPrefStrGroupChatProfileUri();

        if (strPickedUri != null && strPickedUri.length() > 0) {
            // The picked picture is kept as uri text and parsed back, while the group url below is
            // given to Glide as a plain string.
            Glide.with(mContext).load(Uri.parse(strPickedUri)).into(ivGroupPhoto);
        } else if (strProfileUrl != null && strProfileUrl.length() > 0) {
            Glide.with(mContext).load(strProfileUrl).into(ivGroupPhoto);
        } else {
            ivGroupPhoto.setImageResource(R.drawable.round_blank_profilenm);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null)
        {
            return;
        }
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // MATCH_PARENT width overrides the dialog theme's default width; repeated on each resume
        // like the background.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * newInstance stores the group id in the arguments, onCreate reads it, and onCreateView first
 * fills the title with a fixed string, then fetches the group row in the background and overwrites
 * title and body when it arrives. The buttons do not wait for that fetch; a tap before it returns
 * still reports its code. The context saved in onAttach supplies strings, the font and the format
 * pattern. onResume clears the window background.
 */
package com.obnovo.menu.ui.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Asks whether to join a group chat the user was invited to. The group's name and member count
 * are read from its MessageGroupInfo row. Join reports 0 and Decline reports 1, then both
 * dismiss.
 */
public class PopUpCheckJoinGroupChatDialogFragment extends DialogFragment{

    public Listener mListener;
    /**
     * Object id of the MessageGroupInfo row; empty until onCreate reads the argument.
     */
    public String strGroupId = "";
    public Context mContext;

    public interface Listener{
        void returnData(int index);
    }

    public void setListener(Listener reference){
        mListener = reference;
    }

    /**
     * The only way to pass the id: onCreate reads the arguments without checking for null.
     */
    public static PopUpCheckJoinGroupChatDialogFragment newInstance(String strGroupId){

        PopUpCheckJoinGroupChatDialogFragment pop = new PopUpCheckJoinGroupChatDialogFragment();
        Bundle args = new Bundle();
        args.putString("str_group_id", strGroupId);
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

        strGroupId = getArguments().getString("str_group_id");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_popup_check_join_group_chat, container, false);

        // Final because the fetch callback writes to them after this method has returned.
        final TextView tvTitle = (TextView)view.findViewById(R.id.tv_check_join_group_chat_title);
        final TextView tvContent = (TextView)view.findViewById(R.id.tv_check_join_group_chat_content);
        TextView tvJoin = (TextView)view.findViewById(R.id.tv_check_join_group_chat_join);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_check_join_group_chat_cancel);

        Typeface type = FontCache.get(mContext.getString(R.string.lato_regular), mContext);
        tvTitle.setTypeface(type);
        tvJoin.setTypeface(type);
        tvCancel.setTypeface(type);

        // Shown until the fetch succeeds, and kept when it fails or the row has no groupName.
        tvTitle.setText(mContext.getString(R.string.group_chat_check_join_title));

        ParseQuery<ParseObject> query = ParseQuery.getQuery("MessageGroupInfo");
        // getInBackground looks the row up by its object id and calls done with either the row or
        // an error.
        query.getInBackground(strGroupId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject groupInfo, ParseException e) {
                // The dialog may be gone by the time the group arrives.
                if (e == null && groupInfo != null && isAdded()) {
                    if (groupInfo.containsKey("groupName")) {
                        tvTitle.setText(groupInfo.getString("groupName"));
                    }
                    if (groupInfo.containsKey("memberCount")) {
                        // getInt gives the stored count, for example 5, which String.format puts
                        // into the body pattern; without memberCount the body keeps the layout's
                        // text.
                        tvContent.setText(String.format(mContext.getString(R.string.group_chat_check_join_content), groupInfo.getInt("memberCount")));
                    }
                }
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

                // Decline also reports, unlike the cancel buttons of the other dialogs here, so
                // the caller learns of a refusal as well as a join.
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

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null)
        {
            return;
        }
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

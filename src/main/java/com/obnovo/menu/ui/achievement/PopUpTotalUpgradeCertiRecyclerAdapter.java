/*
 * Lists upgraded certifications as rows, each with a title, a level and a type icon, for the
 * upgrade dialog. The dialog builds the LinkedList and passes it in with a self flag.
 * onBindViewHolder writes the title, then sets the icon either from a bundled drawable at level 0
 * or from an image URL found by a background Parse query for any other level. A row tap casts the
 * context to one of two activities, chosen by the flag, and asks it to close the dialog.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class PopUpTotalUpgradeCertiRecyclerAdapter extends RecyclerView.Adapter<PopUpTotalUpgradeCertiRecyclerAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Read by position on every bind and by getItemCount; the adapter adds or removes nothing and
     * only stores a photo URL on its items.
     */
    public LinkedList<Certification> arrayList;
    public PopUpTotalUpgradeCertiRecyclerAdapter mAdapter;
    public Resources mResources;
    /**
     * True means the context is a MainPageActivity and false a FriendAccountActivity; the row tap
     * casts the context to match.
     */
    public boolean boolSelfUpgrade = false;

    public PopUpTotalUpgradeCertiRecyclerAdapter(Context mContext, LinkedList<Certification> arrayList, boolean boolSelfUpgrade){

        this.mContext = mContext;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
        this.boolSelfUpgrade = boolSelfUpgrade;
    }

    @Override
    public PopUpTotalUpgradeCertiRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_up_upgrade_certi_layout, parent, false);

        ViewHolder vh = new ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // A title of Foo at level 3 shows as Foo Lv.3.
        viewHolder.tvTitle.setText(arrayList.get(position).getStrLevelTitle() + " Lv." + arrayList.get(position).getLevel());

        // Cancels any Picasso load still aimed at this recycled icon, so an image for an earlier
        // row cannot land after the new one is set.
        Picasso.with(mContext).cancelRequest(viewHolder.ivType);

        // Level 0 uses bundled drawables and needs no query. A type outside the five listed leaves
        // whatever icon the view already holds, and the type must be non-null here because equals
        // is called on it.
        if (arrayList.get(position).getLevel() == 0) {
            if (arrayList.get(position).getStrType().equals("checkin")) {

                viewHolder.ivType.setImageResource(R.drawable.achievement_checkin_level0_logo);
            } else if (arrayList.get(position).getStrType().equals("bookmark")) {

                viewHolder.ivType.setImageResource(R.drawable.achievement_bookmark_level0_logo);
            } else if (arrayList.get(position).getStrType().equals("follow")) {

                viewHolder.ivType.setImageResource(R.drawable.achievement_following_level0_logo);
            } else if (arrayList.get(position).getStrType().equals("comment")) {

                viewHolder.ivType.setImageResource(R.drawable.achievement_comment_level0_logo);
            } else if (arrayList.get(position).getStrType().equals("like")) {

                viewHolder.ivType.setImageResource(R.drawable.achievement_like_level0_logo);
            }
        } else {

            // Captured so the callback can compare it by identity with the item the holder shows
            // when the query returns.
            final Certification certification = arrayList.get(position);
            // Looks up the first LevelTable row matching this level and type; on an error, or when
            // the row has no img field, the icon is left as it is.
            ParseQuery levelTableQuery = ParseQuery.getQuery("LevelTable");
            levelTableQuery.whereEqualTo("level", arrayList.get(position).getLevel());
            levelTableQuery.whereEqualTo("type", arrayList.get(position).getStrType());
            levelTableQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    if (e == null) {

                        if (object.containsKey("img")) {

                            ParseFile parseFile = object.getParseFile("img");

                            // The query finishes later, and by then the holder may be detached or
                            // rebound. getAdapterPosition() then gives -1 or a new index, so the icon
                            // is shown only while the holder still shows the queried item.
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()
                                    && arrayList.get(viewHolder.getAdapterPosition()) == certification) {

                                Picasso.with(mContext)
                                        .load(parseFile.getUrl())
                                        .into(viewHolder.ivType);
                            }

                            // The URL is stored on the item even when the holder has moved on, so
                            // the item keeps it whatever the row now shows.
                            certification.setStrAchiPhotoUrl(parseFile.getUrl());
                        }
                    }
                }
            });
        }

        // A new listener is set on each bind, replacing the one left from the holder's last item.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast relies on the context matching the flag; the dialog passes the context
                // it received in onAttach.
                if (boolSelfUpgrade) {

                    ((MainPageActivity) mContext).dismissPopUpUpgradeCertiDialogFragment();
                } else {

                    ((FriendAccountActivity) mContext).dismissPopUpUpgradeCertiDialogFragment();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the three views of one row, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivType;
        public TextView tvTitle;
        public RelativeLayout rootView;

        public ViewHolder(View v) {
            super(v);

            ivType = (ImageView) v.findViewById(R.id.dialog_fragment_upgrade_certi_item_type);
            tvTitle = (TextView) v.findViewById(R.id.dialog_fragment_upgrade_certi_item_title);
            rootView = (RelativeLayout) v.findViewById(R.id.dialog_fragment_upgrade_certi_item_root);
        }
    }
}

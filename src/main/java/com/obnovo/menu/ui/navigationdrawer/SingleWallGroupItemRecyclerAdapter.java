/*
 * Binds a list of Wallinfo posts into feed rows for a host SearchPhotoPageViewActivity; the
 * context must be that activity, because many listeners and callbacks cast to it. Each row is an
 * add-photo tile, a to-subject tile or a full post. A full post's caption is either collapsed to a
 * line budget or expanded with a like summary, comments and a comment box. Binding reads per-row
 * flags on the Wallinfo and lazily starts Parse queries for the user's like and bookmark state,
 * the liker names and the first comments; their callbacks write back into the same Wallinfo and
 * call notifyItemChanged, so the row is bound again with the new data. Mention typing in any
 * comment box shares the adapter-wide fields bool_start_tag, tag_start_index and str_search with
 * the host's following lists, and a later bind inserts the chosen tag. The more button records
 * current_index, and updateStatic then refetches that photo, rebuilds its caption and line counts,
 * and refreshes its counts.
 */
package com.obnovo.menu.ui.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.addphoto.MultiSelectPhotoActivity;
import com.obnovo.menu.ui.DoubleClick.DoubleClick;
import com.obnovo.menu.ui.DoubleClick.DoubleClickListener;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.notification.NotificationSubjectActivity;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.model.BackAwareEditText;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.CustomTypefaceSpan;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.post.BookmarkListActivity;
import com.obnovo.menu.ui.post.Comment;
import com.obnovo.menu.ui.post.LikeListActivity;
import com.obnovo.menu.ui.post.SinglePageCommentRecyclerAdapter;
import com.obnovo.menu.ui.post.Tag;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleWallGroupItemRecyclerAdapter extends RecyclerView.Adapter<SingleWallGroupItemRecyclerAdapter.ViewHolder> {
    /**
     * The rows on screen, held by reference to the list given to the constructor. Every listener
     * and Parse callback re-reads it by position, so it must stay the same list the RecyclerView
     * is showing; getItemCount reports its size.
     */
    LinkedList<Wallinfo> arrayList = null;
    /**
     * Points to this adapter itself, so anonymous click listeners and Parse callbacks can call
     * notifyItemChanged and notifyDataSetChanged on it directly.
     */
    private SingleWallGroupItemRecyclerAdapter mAdapter;
    private Context mContext;
    private Resources mResources;
    /**
     * True while the user is typing a mention after an '@' in a comment box. It is cleared when
     * the cursor moves to or before the '@', when the text is emptied, when a server user search
     * fails, or when a picked tag is inserted during bind. Because it is one field for the whole
     * adapter, only one mention can be in progress across all rows at a time.
     */
    private boolean bool_start_tag = false;
    /**
     * Offset of the '@' that started the current mention in the comment text. The text watcher
     * sets it, the tag insertion in onBindViewHolder reads it, and the host reaches it through
     * get_tag_start_index and setTagStartIndex. Example: typing "hi @" leaves the cursor at 4, so
     * this becomes 3.
     */
    private int tag_start_index = 0;
    /**
     * Lowercased text typed between the '@' and the cursor. A server search callback compares the
     * query it captured against this value and drops its results when the user has typed on since
     * the request.
     */
    private String str_search;
    /**
     * Position of the row whose more button was tapped last; updateStatic reloads this row when
     * the host calls it.
     */
    private int current_index = 0;

    /**
     * These four lists are read once from string-array resources in the constructor. Arrays.asList
     * returns fixed-size lists backed by those arrays.
     */
    private List<String> array_per_upload;
    private List<String> array_currency_upload;
    private List<String> array_per_show;
    private List<String> array_currency_show;

    /**
     * Medium typeface, fetched once through FontCache and applied on each bind to the add-photo
     * label, the like and bookmark summaries and the show-more-comments label.
     */
    private Typeface tfNotoSansMedium;

    /**
     * Stores the context, resources and row list, loads the string arrays and caches the medium
     * typeface. The context must be a SearchPhotoPageViewActivity, because binding and many click
     * handlers cast it without checking.
     */
    public SingleWallGroupItemRecyclerAdapter(Context context, LinkedList<Wallinfo> mList) {
        mContext = context;
        mAdapter = this;
        arrayList = mList;
        mResources = mContext.getResources();

        Log.d("MENU", "tag_start_index init");
        // Per-unit and currency strings in two forms, one set for upload and one for display, all
        // taken from resources for the device's current locale.
        array_per_upload = Arrays.asList(mResources.getStringArray(R.array.per_array_upload));
        array_currency_upload = Arrays.asList(mResources.getStringArray(R.array.currency_array_upload));
        array_per_show = Arrays.asList(mResources.getStringArray(R.array.per_array));
        array_currency_show = Arrays.asList(mResources.getStringArray(R.array.currency_array));

        // FontCache is keyed by the font name held in a string resource, so the same Typeface
        // instance can be reused instead of being loaded again.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);

    }

    /**
     * Inflates content_group_item_view for every row, with attachToRoot false so the RecyclerView
     * attaches it itself. There is a single view type, so the add-photo, to-subject and post modes
     * share one layout, and onBindViewHolder shows or hides its sections.
     */
    @Override
    public SingleWallGroupItemRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_group_item_view, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Rebuilds the row from its Wallinfo, because holders are recycled and may still carry the
     * previous row's views. Click listeners read getAdapterPosition when they fire rather than the
     * bound position, so they follow the row after inserts or removals; each one checks the range
     * because that call returns -1 for a detached holder. Query callbacks started here mutate the
     * Wallinfo and rebind the row, so this method runs many times per row and relies on flags to
     * avoid repeating work.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        int top_margin;
        // Final copy of the bound position, handed to the comment adapter built further down.
        final int index = position;

        viewHolder.tvAddPhoto.setTypeface(tfNotoSansMedium);

        // Tile mode precedence: add-photo wins over to-subject, and only rows with neither flag
        // show the photo section. Exactly one of the three sections is left visible.
        if (arrayList.get(position).isBoolAddPhoto()){
            viewHolder.wallPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.GONE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.VISIBLE);
        }
        else if (arrayList.get(position).isBoolToSubject()){
            viewHolder.wallPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.VISIBLE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.GONE);
        }
        else {
            viewHolder.wallPhotoLayout.setVisibility(View.VISIBLE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.GONE);
        }

        // Extra bottom space is shown only under the last row, and only when there is more than
        // one row. Example: with 3 rows, position 2 gets it; a one-row list never does.
        if (position == arrayList.size() - 1 && arrayList.size() > 1){
            viewHolder.viewBottomEmpty.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.viewBottomEmpty.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

        // The photo is sized from the screen width: width = widthPixels * 13 / 15 and height =
        // that width minus 36dp. Example: a 1080 px wide screen at density 3 gives 936 px wide and
        // 936 - 108 = 828 px high. Integer division truncates the 13/15 step.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivPhoto.getLayoutParams();
        layoutParams.height = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, displayMetrics) ;
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15;
        viewHolder.ivPhoto.setLayoutParams(layoutParams);

        // The video icon layout gets the same size as the photo, so it lines up over the image
        // when the row is a video.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) viewHolder.wallVideoLayout.getLayoutParams();
        layoutParams2.height = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, displayMetrics) ;
        layoutParams2.width = mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15;
        viewHolder.wallVideoLayout.setLayoutParams(layoutParams2);

        // Glide loads the URI with a placeholder while it fetches. With no URI, the bitmap is
        // cleared so a recycled holder does not keep showing the previous row's photo.
        if (arrayList.get(position).get_photo_uri() != null && arrayList.get(position).get_photo_uri().length() > 0){
            Glide.with(mContext)
                    .load(arrayList.get(position).get_photo_uri())
                    .placeholder(R.drawable.img_load_default)
                    .into(viewHolder.ivPhoto);
        }
        else
            viewHolder.ivPhoto.setImageBitmap(null);

        if (arrayList.get(position).get_photo_created_date()!= null){
            Date date = arrayList.get(position).get_photo_created_date();
            // A new formatter is made on each bind. It uses the default locale and time zone and
            // prints year.month.day and a 24-hour hour:minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String sfd = sdf.format(date);

            viewHolder.tvPhotoCreateTime.setText(sfd);
        }
        else
            viewHolder.tvPhotoCreateTime.setText("");

        if (arrayList.get(position).getBoolVideo()){
            viewHolder.wallVideoLayout.setVisibility(View.VISIBLE);
        }
        else
            viewHolder.wallVideoLayout.setVisibility(View.GONE);

        // Read-more starts hidden on every bind; the collapsed branch shows it again only when the
        // caption is cut.
        viewHolder.wallReadMoreLayout.setVisibility(View.GONE);

        // The three dish labels are cleared on every bind, and nothing later in this method fills
        // them.
        viewHolder.tvPhotoDish.setText("");
        viewHolder.tvPhotoDishTwo.setText("");
        viewHolder.tvPhotoDishThree.setText("");

        viewHolder.tvLikeList.setTypeface(tfNotoSansMedium);
        viewHolder.tvBookmarkList.setTypeface(tfNotoSansMedium);
        viewHolder.tvShowMoreComment.setTypeface(tfNotoSansMedium);

        //query photo detail
        if (arrayList.get(position).get_like_num() > 0 && !arrayList.get(position).isBoolQueringLike() && !arrayList.get(position).getBoolQuertLike())
        {
            // Like state is fetched only when the photo has likes, no fetch is in flight and none
            // has finished. queryUserLike sets those flags, so rebinds do not repeat the request.
            Log.d("MENU","query photo detail");
            queryUserLike(position);
        }
        // Same gate for bookmarks: a positive bookmark count, no fetch in flight and none
        // finished, using the flags queryUserBookmark sets.
        if (arrayList.get(position).get_bookmark_num() > 0 && !arrayList.get(position).isBoolQueringBookmark() && !arrayList.get(position).getBoolQueryBookmark())
        {
            Log.d("MENU","query photo detail");
            queryUserBookmark(position);
        }

        // Captions that carry an extended JSON descriptor get clickable mention spans. Captions
        // without one get only hashtag handling and web links.
        if (arrayList.get(position).getStrCaptionMsgExt() != null) {

            // BufferType.SPANNABLE makes getText return a Spannable, so the cast a few lines down
            // works and spans can be added in place.
            viewHolder.tvPhotoDescription.setText(arrayList.get(position).get_caption_msg(), TextView.BufferType.SPANNABLE);
            // A fresh HashTagHelper is created on each bind and stored on the Wallinfo. A hashtag
            // click opens HashTagActivity. A click on plain text expands a collapsed row once,
            // tells the server the photo was viewed and rebinds the row. The characters '_', '$'
            // and '&' are passed to the helper as extra arguments.
            arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    navToHashTag(hashTag);
                }
            }, new HashTagHelper.OnTextClickListener() {
                @Override
                public void onTextClicked(String s) {
                    // getAdapterPosition is -1 for a detached holder, hence the range check. Rows
                    // that are already expanded ignore the click.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                        sendUpdatePhotoView(viewHolder.getAdapterPosition());
                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }
            }, '_', '$', '&');
            arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, false);

            String str_caption_msg_ext = arrayList.get(position).getStrCaptionMsgExt();
            Spannable sbb = (Spannable) viewHolder.tvPhotoDescription.getText();

            int pos = 0;
            int start_end_offset = 0;

            // The descriptor is a JSON object whose "content" array holds elements with "type" and
            // "text"; mention elements also carry "objectId". Each mention is located by searching
            // for its text from start_end_offset, and that offset grows by the text length of
            // every element, so it tracks where each element begins when the elements concatenate
            // to the caption. Example: [{"type":"text","text":"Hi
            // "},{"type":"mention","text":"@Ann",...}] searches from 3, finds 3 and spans 3 to 7.
            if (str_caption_msg_ext != null && str_caption_msg_ext.length() > 0) {
                try {
                    JSONObject sample = new JSONObject(str_caption_msg_ext);
                    JSONArray mention = sample.getJSONArray("content");
                    for (int i = 0; i < mention.length(); i++) {
                        final String item = mention.get(i).toString();

                        // Each element is parsed in its own try. An element that fails advances
                        // the offset by the length of its raw JSON string and the loop continues;
                        // a failure in the outer parse drops all mention spans silently.
                        try{
                            JSONObject jsonObj = new JSONObject(item);
                            String type = jsonObj.getString("type");

                            if (type.equals("mention")){
                                final String str_user_id = jsonObj.getString("objectId");

                                // A mentioned user not yet in the host's userIDList is fetched
                                // once, with only displayName and profilePictureMedium, and
                                // appended to the host's four lists, so typing '@' later offers
                                // that user. The callback checks the list again, because another
                                // bind may have added the same user while the request was out.
                                if (str_user_id.length() > 0 && !((SearchPhotoPageViewActivity)mContext).userIDList.contains(str_user_id)) {
                                    ParseQuery<ParseUser> query = ParseUser.getQuery();
                                    query.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                    query.getInBackground(str_user_id, new GetCallback<ParseUser>() {
                                        @Override
                                        public void done(ParseUser user, ParseException e) {
                                            if (e == null && !((SearchPhotoPageViewActivity)mContext).userIDList.contains(user.getObjectId())) {
                                                // The fetched user is cached by object id in
                                                // TagUserCache before the Tag is built from it.
                                                TagUserCache.put(user.getObjectId(), user);
                                                Tag mTag = new Tag();
                                                mTag.set_user_object_id(user.getObjectId());
                                                String user_name = "";
                                                if (user.containsKey("displayName")) {
                                                    mTag.set_user_name(user.getString("displayName"));
                                                    user_name = user.getString("displayName");
                                                    mTag.set_user_name_lowercase(user.getString("displayName").toLowerCase());
                                                }
                                                mTag.set_parse_user(user);
                                                if (user.containsKey("profilePictureMedium")) {
                                                    ParseFile profile_pic = user.getParseFile("profilePictureMedium");
                                                    if (profile_pic != null) {
                                                        mTag.set_profile_url(profile_pic.getUrl());
                                                    }
                                                }

                                                ((SearchPhotoPageViewActivity)mContext).followingAccountList.add(user_name);
                                                ((SearchPhotoPageViewActivity)mContext).followingList.add(mTag);
                                                ((SearchPhotoPageViewActivity)mContext).userIDList.add(user.getObjectId());
                                                ((SearchPhotoPageViewActivity)mContext).showFollowingList.add(mTag);
                                            }
                                        }
                                    });
                                }

                                String mention_text = jsonObj.getString("text");
                                // The search starts at the offset, so repeated mention texts map
                                // to successive occurrences in the caption. When the text is not
                                // found, indexOf gives -1: no span is added, but the offset still
                                // advances.
                                pos = arrayList.get(position).get_caption_msg().indexOf(mention_text, start_end_offset);

                                if (pos >= 0 && mention_text != null && mention_text.length() > 0) {
                                    ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_gold));
                                    // The clickable span opens the mentioned user's account.
                                    // updateDrawState keeps the gold color and removes the default
                                    // underline, so the mention looks like styled text rather than
                                    // a link.
                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            navToFriendAccount(str_user_id);
                                        }
                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setColor(mResources.getColor(R.color.text_gold));
                                            ds.setUnderlineText(false);
                                        }
                                    };
                                    CustomTypefaceSpan notoSansMediumTypefaceSpan = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                    // Both spans cover pos to pos + text length. Example: pos 3
                                    // and "@Ann" cover 3 to 7. INCLUSIVE_INCLUSIVE lets text
                                    // inserted at either edge join the span.
                                    sbb.setSpan(clickableSpan, pos, pos+mention_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    sbb.setSpan(notoSansMediumTypefaceSpan, pos, pos+mention_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                }

                                start_end_offset = start_end_offset + mention_text.length();
                            }
                            else {
                                // Elements that are not mentions carry no span and only move the
                                // offset past their text.
                                String mention_text = jsonObj.getString("text");
                                start_end_offset = start_end_offset + mention_text.length();
                            }
                        }
                        catch (JSONException be){
                            start_end_offset = start_end_offset + item.length();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        else {
            // Without a descriptor the caption is cleared and then appended, hashtags get the same
            // helper as above, and web URLs are linkified. LinkMovementMethod is what lets the
            // TextView deliver clicks to link spans.
            viewHolder.tvPhotoDescription.setText("");
            if (arrayList.get(position).get_caption_msg() != null  && arrayList.get(position).get_caption_msg().length() > 0) {
                viewHolder.tvPhotoDescription.append(arrayList.get(position).get_caption_msg());
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                    @Override
                    public void onHashTagClicked(String hashTag) {
                        navToHashTag(hashTag);
                    }
                }, new HashTagHelper.OnTextClickListener() {
                    @Override
                    public void onTextClicked(String s) {
                        if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }
                }, '_', '$', '&');
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, false);

                viewHolder.tvPhotoDescription.setMovementMethod(LinkMovementMethod.getInstance());
                Linkify.addLinks(viewHolder.tvPhotoDescription, Linkify.WEB_URLS);
            }
        }

        //set caption content extend or collapse
        RelativeLayout.LayoutParams params_empty = (RelativeLayout.LayoutParams) viewHolder.viewCaptionEmpty.getLayoutParams();
        // The empty area under the caption is maxLine * 20dp high. Example: 3 lines at density 3
        // give 3 * 60 = 180 px. The 20dp value is truncated to int before multiplying.
        params_empty.height = arrayList.get(position).getPhotoDescriptionMaxLine() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
        viewHolder.viewCaptionEmpty.setLayoutParams(params_empty);


        if (!arrayList.get(position).isBoolViewExtend()){
            // Collapsed rows pin the caption to the same maxLine * 20dp height as the empty area,
            // so every collapsed row keeps the same caption block height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvPhotoDescription.getLayoutParams();
            params.height = arrayList.get(position).getPhotoDescriptionMaxLine() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
            viewHolder.tvPhotoDescription.setLayoutParams(params);

            if (arrayList.get(position).get_caption_msg() != null && arrayList.get(position).get_caption_msg().length() > 0) {
                // The caption is cut only when its measured total line count is larger than the
                // row's line budget; both counts are stored on the Wallinfo, for example by
                // updateStatic.
                if (arrayList.get(position).getPhotoDescriptionTotalLine()  > arrayList.get(position).getPhotoDescriptionMaxLine()){

                    // The precomputed compressed string, which ends in "...", replaces the text.
                    // The hashtag helper and the mention spans below are applied to this shorter
                    // text.
                    viewHolder.tvPhotoDescription.setText(arrayList.get(position).getStrCompressPhotoDescription());
                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            navToHashTag(hashTag);
                        }
                    }, new HashTagHelper.OnTextClickListener() {
                        @Override
                        public void onTextClicked(String s) {
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend() && arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null) {
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                                sendUpdatePhotoView(viewHolder.getAdapterPosition());
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }
                    }, '_', '$', '&');
                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, true);

                    // Caps the visible lines at the budget and shows the read-more control that
                    // expands the row.
                    viewHolder.tvPhotoDescription.setMaxLines(arrayList.get(position).getPhotoDescriptionMaxLine());
                    viewHolder.wallReadMoreLayout.setVisibility(View.VISIBLE);

                    String str_caption_msg_ext = arrayList.get(position).getStrCaptionMsgExt();
                    Spannable sbb = (Spannable) viewHolder.tvPhotoDescription.getText();

                    int pos = 0;
                    int start_end_offset = 0;

                    if (str_caption_msg_ext != null && str_caption_msg_ext.length() > 0) {
                        try {
                            JSONObject sample = new JSONObject(str_caption_msg_ext);
                            JSONArray mention = sample.getJSONArray("content");
                            for (int i = 0; i < mention.length(); i++) {
                                final String item = mention.get(i).toString();

                                try{
                                    JSONObject jsonObj = new JSONObject(item);
                                    String type = jsonObj.getString("type");

                                    if (type.equals("mention")){
                                        final String str_user_id = jsonObj.getString("objectId");
                                        String mention_text = jsonObj.getString("text");
                                        // Offsets are now looked up in the compressed text, so a
                                        // mention that falls past the cut point is not found and
                                        // gets no span, while the offset still advances.
                                        pos = arrayList.get(position).getStrCompressPhotoDescription().indexOf(mention_text, start_end_offset);

                                        if (pos >= 0 && mention_text != null && mention_text.length() > 0) {
                                            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_gold));
                                            ClickableSpan clickableSpan = new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    navToFriendAccount(str_user_id);
                                                }
                                                @Override
                                                public void updateDrawState(@NonNull TextPaint ds) {
                                                    ds.setColor(mResources.getColor(R.color.text_gold));
                                                    ds.setUnderlineText(false);
                                                }
                                            };
                                            CustomTypefaceSpan notoSansMediumTypefaceSpan = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                            sbb.setSpan(clickableSpan, pos, pos+mention_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                            sbb.setSpan(notoSansMediumTypefaceSpan, pos, pos+mention_text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        }
                                        start_end_offset = start_end_offset + mention_text.length();
                                    }
                                    else {
                                        String mention_text = jsonObj.getString("text");
                                        start_end_offset = start_end_offset + mention_text.length();
                                    }
                                }
                                catch (JSONException be){
                                    start_end_offset = start_end_offset + item.length();
                                }
                            }
                        } catch (JSONException e) {
                            Log.d("MENU", "" + e.getMessage());
                        }
                    }

                }
                else {

                    // A caption shorter than the budget is padded with newlines up to it, so the
                    // collapsed block keeps its height. Example: total 1 and max 3 append two
                    // newlines; when total is at least max, nothing is added.
                    for (int i = arrayList.get(position).getPhotoDescriptionTotalLine(); i < arrayList.get(position).getPhotoDescriptionMaxLine(); i++){
                        viewHolder.tvPhotoDescription.append("\n");
                    }
                    // The padding already sets the height, so the line cap is lifted.
                    viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);

                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            navToHashTag(hashTag);
                        }
                    }, new HashTagHelper.OnTextClickListener() {
                        @Override
                        public void onTextClicked(String s) {
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                                sendUpdatePhotoView(viewHolder.getAdapterPosition());
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }
                    }, '_', '$', '&');
                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, true);
                }
            }
            else {
                // An empty caption is padded the same way, so a row without text still fills the
                // collapsed caption block.
                for (int i = arrayList.get(position).getPhotoDescriptionTotalLine(); i < arrayList.get(position).getPhotoDescriptionMaxLine(); i++){
                    viewHolder.tvPhotoDescription.append("\n");
                }
                viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);
            }
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvPhotoDescription.getLayoutParams();
            // An expanded row lets the caption wrap its content with no line cap and clickable web
            // URLs.
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            viewHolder.tvPhotoDescription.setLayoutParams(params);
            viewHolder.tvPhotoDescription.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(viewHolder.tvPhotoDescription, Linkify.WEB_URLS);
            viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);

            // The liker names are fetched once per row when it is expanded and has likes.
            // queryLikeList's in-flight and done flags stop repeated requests.
            if (arrayList.get(position).get_like_num() > 0 && !arrayList.get(position).getBoolQueryLikeList() && !arrayList.get(position).isBoolQueringLikeList()) {
                queryLikeList(position);
            }

            // The first comments are fetched when the row is expanded, has comments and a photo
            // object, and no comment was sent from this row. The in-flight flag is reset only when
            // the query fails, so after a success this never runs again for the row.
            if (arrayList.get(position).get_comment_num() > 0 && !arrayList.get(position).isBoolQueringFirstComment() && !arrayList.get(position).isBoolSendComment() && arrayList.get(position).get_photo_object() != null) {
                queryFirstComment(position);
            }
        }

        // Read-more expands the row, reports the view through the cloud function and rebinds. Rows
        // without a photo object do nothing.
        viewHolder.wallReadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null) {
                    arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                    sendUpdatePhotoView(viewHolder.getAdapterPosition());
                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });

        // Tapping the empty caption area also expands a collapsed row, but unlike read-more it
        // does not call sendUpdatePhotoView.
        viewHolder.viewCaptionEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                    arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });

        //set category visible
        if (arrayList.get(position).isBoolViewExtend()){
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            viewHolder.wallDetailLayout.setVisibility(View.VISIBLE);

            // The button row sits 52dp below the content when expanded and 4dp when collapsed,
            // with the other margins zero. The layout params must be margin params for this cast
            // to work.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.wallBtnLayout.getLayoutParams();

            params.leftMargin = 0;
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mResources.getDisplayMetrics());
            params.rightMargin = 0;
            params.bottomMargin = 0;
            viewHolder.wallBtnLayout.setLayoutParams(params);

        }
        else {
            viewHolder.categoryLayout.setVisibility(View.GONE);
            viewHolder.wallDetailLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.wallBtnLayout.getLayoutParams();

            top_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics());
            params.leftMargin = 0;
            params.topMargin = top_margin;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            viewHolder.wallBtnLayout.setLayoutParams(params);
        }

        //if have user like this photo
        if (arrayList.get(position).get_user_like())
            viewHolder.ivLike.setImageResource(R.drawable.img_mainpage_like_btn_active);
        else
            viewHolder.ivLike.setImageResource(R.drawable.img_mainpage_like_btn);

        // The counts are prefixed with "" so the String overload of setText is used; passing a
        // bare int would be treated as a string resource id.
        viewHolder.tvLike.setText("" + arrayList.get(position).get_like_num());
        viewHolder.tvComment.setText("" + arrayList.get(position).get_comment_num());

        if (arrayList.get(position).get_photo_favorite())
            viewHolder.ivBookmark.setImageResource(R.drawable.img_mainpage_bookmark_btn_active);
        else
            viewHolder.ivBookmark.setImageResource(R.drawable.img_mainpage_bookmark_btn);

        viewHolder.tvBookmark.setText("" + arrayList.get(position).get_bookmark_num());

        // Adds 6sp of extra space between category lines, with a multiplier of 1.
        float line_spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, mContext.getResources().getDisplayMetrics());
        viewHolder.tvCategory.setLineSpacing(line_spacing, 1);

        // The category icon and text are shown only when the category string is non-empty; null
        // and empty both hide them.
        if (arrayList.get(position).getStrCategory() != null &&  arrayList.get(position).getStrCategory().length() > 0){
            viewHolder.ivCategoryIcon.setVisibility(View.VISIBLE);
            viewHolder.tvCategory.setVisibility(View.VISIBLE);
            viewHolder.tvCategory.setText(arrayList.get(position).getStrCategory());
        }
        else {
            viewHolder.ivCategoryIcon.setVisibility(View.GONE);
            viewHolder.tvCategory.setVisibility(View.GONE);
        }

        viewHolder.tvLikeList.setText("");
        // Builds the like summary: "you" or the first liker, then at most one more name and a
        // remainder count. Example: names [A, B] give "A <and> B"; [A, B, C, D] give "A , B"
        // followed by the other-likes text with 2, since 4 - 2 = 2. A single name stops after the
        // first part.
        if (arrayList.get(position).get_user_like() || arrayList.get(position).get_like_list().size() > 0){
            if (arrayList.get(position).get_user_like()){
                SpannableString spanString = new SpannableString(mResources.getString(R.string.detail_you));
                viewHolder.tvLikeList.append(spanString);
            }
            else if (arrayList.get(position).get_like_list().get(0) != null && arrayList.get(position).get_like_list().get(0).length() > 0){
                SpannableString spanString = new SpannableString(arrayList.get(position).get_like_list().get(0));
                viewHolder.tvLikeList.append(spanString);
            }
            // Only i = 1 and i = 2 do anything: i = 1 adds a joiner and the second name, i = 2
            // adds the remainder text and ends the loop.
            for (int i = 1; i < arrayList.get(position).get_like_list().size(); i++){
                if (i > 2)
                    break;

                // The joiner is the localized "and" when there are exactly two names, and " , "
                // when a remainder count will follow.
                if (i == 1 && arrayList.get(position).get_like_list().size() <= 2){
                    SpannableString spanString = new SpannableString(" " + mResources.getString(R.string.detail_and) + " ");
                    viewHolder.tvLikeList.append(spanString);
                }
                else if (i == 1 && arrayList.get(position).get_like_list().size() > 2){
                    SpannableString spanString = new SpannableString(" , ");
                    viewHolder.tvLikeList.append(" , ");
                }

                if (i == 1){
                    if (arrayList.get(position).get_like_list().get(i) != null && arrayList.get(position).get_like_list().get(i).length() > 0){
                        SpannableString spanString = new SpannableString(arrayList.get(position).get_like_list().get(i));
                        viewHolder.tvLikeList.append(spanString);
                    }
                }
                else if (i == 2){
                    // The remainder counts every stored name beyond the first two shown.
                    int remainNumber = arrayList.get(position).get_like_list().size() - 2;
                    SpannableString spanString = new SpannableString(" " + mResources.getString(R.string.dp_likes_other_text) + " " + remainNumber + " " + mResources.getString(R.string.dp_likes_like_text));
                    viewHolder.tvLikeList.append(spanString);
                }
            }
        }
        else {
            // With neither a like from the user nor any stored names, the no-likes text is shown.
            viewHolder.tvLikeList.append(mContext.getString(R.string.mp_no_likes));
        }

        viewHolder.tvLikeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like list opens only when there is something to show: the user's own like or
                // at least one stored name.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && (arrayList.get(viewHolder.getAdapterPosition()).get_user_like() || arrayList.get(viewHolder.getAdapterPosition()).get_like_list().size() > 0)){
                    navTolikeList(viewHolder.getAdapterPosition());
                }
            }
        });
        //check show show more comment bar
        if (arrayList.get(position).isBoolShowPreviousComment())
            viewHolder.showMoreCommentLayout.setVisibility(View.VISIBLE);
        else
            viewHolder.showMoreCommentLayout.setVisibility(View.GONE);

        // The bookmark summary uses the singular text for exactly 1 and the plural for more. At
        // zero the label and icon are hidden, although the no-bookmarks text is still set.
        viewHolder.tvBookmarkList.setText("");

        if (arrayList.get(position).get_bookmark_num() > 0){
            viewHolder.ivBookmarkList.setVisibility(View.VISIBLE);
            viewHolder.tvBookmarkList.setVisibility(View.VISIBLE);
            if (arrayList.get(position).get_bookmark_num() == 1)
                viewHolder.tvBookmarkList.append(arrayList.get(position).get_bookmark_num() + " " + mContext.getString(R.string.dp_bookmarks_bookmark_text));
            else
                viewHolder.tvBookmarkList.append(arrayList.get(position).get_bookmark_num() + " " + mContext.getString(R.string.dp_bookmarks_bookmark_text_plural));
        }
        else {
            viewHolder.ivBookmarkList.setVisibility(View.GONE);
            viewHolder.tvBookmarkList.setVisibility(View.GONE);
            viewHolder.tvBookmarkList.append(mContext.getString(R.string.mp_no_bookmarks));
        }

        viewHolder.tvBookmarkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num() > 0){
                    navToBookmarkList(viewHolder.getAdapterPosition());
                }
            }
        });

        // Setup the RecyclerView
        arrayList.get(position).singlePageCommentRecyclerAdapter = new SinglePageCommentRecyclerAdapter(mContext, arrayList.get(position).getCommentList(), index, arrayList.get(position));
        // A new comment adapter and layout manager are created on each bind and stored on the
        // Wallinfo, so other code that holds the Wallinfo can reach them. The comment adapter also
        // receives the position captured at bind time.
        arrayList.get(position).commentLinearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        viewHolder.commentListView.setLayoutManager(arrayList.get(position).commentLinearLayoutManager);
        viewHolder.commentListView.setAdapter(arrayList.get(position).singlePageCommentRecyclerAdapter);
        // An extended row with loaded comments gets an explicit refresh of its comment list.
        if (arrayList.get(position).isBoolViewExtend() && arrayList.get(position).getCommentList().size() > 0){
            arrayList.get(position).singlePageCommentRecyclerAdapter.notifyDataSetChanged();
        }

        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The offline check comes first, so nothing changes locally when the server cannot
                // be reached.
                if (!MenuUtils.isOnline(mContext)){
                    MenuUtils.toast(mContext, R.string.error_not_online);
                    return;
                }

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).get_user_like()) {

                        // Unlike is applied locally before the server confirms it. The head
                        // entries of both like lists are removed only when the head is the current
                        // user, matching queryLikeList, which puts the current user at index 0.
                        arrayList.get(viewHolder.getAdapterPosition()).set_user_like(false);
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().size() > 0 && arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                            arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().remove(0);
                            arrayList.get(viewHolder.getAdapterPosition()).get_like_list().remove(0);
                        }
                        arrayList.get(viewHolder.getAdapterPosition()).set_like_num(arrayList.get(viewHolder.getAdapterPosition()).get_like_num() - 1);

                        // Every like Activity by this user on this photo is found and deleted in
                        // the background. Errors are ignored, and the local state is already
                        // changed.
                        ParseQuery query2 = ParseQuery.getQuery("Activity");
                        query2.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                        query2.whereEqualTo("type", "like");
                        query2.whereEqualTo("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());
                        query2.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(List<ParseObject> objects, ParseException e) {
                                if (e == null) {
                                    for (int i = 0; i < objects.size(); i++) {
                                        objects.get(i).deleteInBackground();
                                    }
                                }
                            }
                        });

                        // restorePrefs reloads the stored preferences before each write. The cache
                        // key is "<photoId>_like", and queryUserLike reads it before asking the
                        // server.
                        Me.restorePrefs(mContext);
                        Me.setUserLikePhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_like", "false");
                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    } else {

                        // Like: the current user is put at the head of both lists unless already
                        // there. A missing displayName is stored as "".
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().size() > 0) {
                            if (!arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                                String first_one = ParseUser.getCurrentUser().getString("displayName");
                                if (first_one == null)
                                    first_one = "";
                                arrayList.get(viewHolder.getAdapterPosition()).add_like_list(first_one, 0);
                                arrayList.get(viewHolder.getAdapterPosition()).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                            }
                        }
                        else {
                            String first_one = ParseUser.getCurrentUser().getString("displayName");
                            if (first_one == null)
                                first_one = "";
                            arrayList.get(viewHolder.getAdapterPosition()).add_like_list(first_one, 0);
                            arrayList.get(viewHolder.getAdapterPosition()).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                        }

                        arrayList.get(viewHolder.getAdapterPosition()).set_user_like(true);
                        final ParseObject mActivity = new ParseObject("Activity");

                        // The new Activity can be read by anyone and written only by the current
                        // user.
                        final ParseACL groupACL = new ParseACL();
                        groupACL.setPublicReadAccess(true);
                        groupACL.setWriteAccess(ParseUser.getCurrentUser(), true);
                        mActivity.setACL(groupACL);

                        mActivity.put("type", "like");
                        mActivity.put("fromUser", ParseUser.getCurrentUser());
                        mActivity.put("toUser", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getParseUser("user"));
                        mActivity.put("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());

                        // The save runs in the background and its result is not checked; the local
                        // like state and count have already changed.
                        mActivity.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                            }
                        });

                        Me.restorePrefs(mContext);
                        Me.setUserLikePhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_like", "true");
                        // The count rises locally and the row is rebound. Then the daily like
                        // mission and the host's Meal_Like event are reported.
                        arrayList.get(viewHolder.getAdapterPosition()).set_like_num(arrayList.get(viewHolder.getAdapterPosition()).get_like_num() + 1);

                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                        MenuUtils.completeDailyMission(mContext, "like");

                        ((SearchPhotoPageViewActivity) mContext).sendMealEvent("Meal_Like");

                    }
                }
            }
        });

        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a photo object ignore the tap. An expanded row focuses the comment
                // box and asks for the keyboard at once. A collapsed row is expanded; when it has
                // no comments it is also flagged to open the keyboard on the next bind.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() ) {

                    if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() == null)
                        return;

                    if (arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()){
                        viewHolder.commentEditText.setCursorVisible(true);
                        viewHolder.commentEditText.requestFocus();

                        // SHOW_IMPLICIT is a soft request, so the system may decline to show the
                        // keyboard.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(viewHolder.commentEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    else {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_comment_num() > 0) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                        }
                        else {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolShowKeyboard(true);
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                        }

                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }

            }
        });

        // A one-shot keyboard request: the flag is cleared first, so later binds do not reopen it.
        // A worker thread sleeps 300 ms, then posts through a Handler created on the binding
        // thread, and then through the edit text's own queue, so the focus and keyboard calls run
        // on the UI thread at least 300 ms after this bind.
        if (arrayList.get(position).isBoolShowKeyboard()){
            arrayList.get(position).setBoolShowKeyboard(false);
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Log.d("MENU", "" + e.getMessage());
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.commentEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.commentEditText.setCursorVisible(true);
                                    viewHolder.commentEditText.requestFocus();

                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(viewHolder.commentEditText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            });
                        }
                    });
                }
            }).start();
        }

        // The bookmark button opens PopUpHandleBookmarkDialogFragment for the photo, naming this
        // activity. Its listener receives 0 when the photo was bookmarked and 1 when it was
        // removed, and updates the row to match.
        viewHolder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopUpHandleBookmarkDialogFragment.Listener listener = new PopUpHandleBookmarkDialogFragment.Listener() {
                        @Override
                        public void returnData(int type) {
                            if (type == 0){
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                    Me.restorePrefs(mContext);
                                    // Both branches set the photo-bookmark preference flag to true
                                    // before changing the row.
                                    Me.setPrefBoolPhotoBookmark(true);

                                    // The count rises only when the photo was not already a
                                    // favorite, so saving an already-bookmarked photo again does
                                    // not inflate it.
                                    int bookmark_num = arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num();

                                    if (!arrayList.get(viewHolder.getAdapterPosition()).get_photo_favorite())
                                        arrayList.get(viewHolder.getAdapterPosition()).set_bookmark_num(bookmark_num + 1);

                                    arrayList.get(viewHolder.getAdapterPosition()).set_photo_favorite(true);
                                    Me.restorePrefs(mContext);
                                    // Caches "true" under "<photoId>_bookmark", which
                                    // queryUserBookmark reads before asking the server. The host
                                    // then shows its bookmark text, the newbie bookmark mission is
                                    // reported and a Meal_Bookmark event is sent.
                                    Me.setUserBookmarkPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_bookmark", "true");

                                    ((SearchPhotoPageViewActivity)mContext).showTextBookmark();
                                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                                    MenuUtils.completeNewbieMission(mContext, "bookmark", "");

                                    ((SearchPhotoPageViewActivity) mContext).sendMealEvent("Meal_Bookmark");
                                }
                            } else if (type == 1){
                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                    Me.restorePrefs(mContext);
                                    Me.setPrefBoolPhotoBookmark(true);

                                    int bookmark_num = arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num();

                                    // The count drops only when it is positive and the photo was a
                                    // favorite, so it never goes below zero.
                                    if (bookmark_num > 0) {
                                        if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_favorite())
                                            arrayList.get(viewHolder.getAdapterPosition()).set_bookmark_num(bookmark_num - 1);
                                    }
                                    arrayList.get(viewHolder.getAdapterPosition()).set_photo_favorite(false);
                                    Me.restorePrefs(mContext);
                                    Me.setUserBookmarkPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_bookmark", "false");
                                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                                }
                            }
                        }
                    };

                    // This guard runs when the button is tapped and stops the dialog for detached
                    // rows or rows without a photo. The listener checks the position again when
                    // the dialog returns, because the row may have moved.
                    if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= arrayList.size() || arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() == null)
                        return;

                    PopUpHandleBookmarkDialogFragment dialog = PopUpHandleBookmarkDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId(), "SearchPhotoPageViewActivity");
                    dialog.setListener(listener);
                    dialog.show(((SearchPhotoPageViewActivity) mContext).getSupportFragmentManager(), "handle bookmark");
                }
            });

        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    // Records the row for updateStatic. The host then shows one of four dialogs:
                    // own photo or someone else's, with or without a shop name. The own-photo
                    // dialogs also receive the position.
                    current_index = viewHolder.getAdapterPosition();
                    if (arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_shop_name() != null && arrayList.get(viewHolder.getAdapterPosition()).get_shop_name().length() > 0) {
                            ((SearchPhotoPageViewActivity) mContext).showSelfPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
                        } else {
                            ((SearchPhotoPageViewActivity) mContext).showSelfPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
                        }
                    } else {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_shop_name() != null && arrayList.get(viewHolder.getAdapterPosition()).get_shop_name().length() > 0) {
                            ((SearchPhotoPageViewActivity) mContext).showFriendPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()));
                        } else {
                            ((SearchPhotoPageViewActivity) mContext).showFriendPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()));
                        }
                    }
                }
            }
        });

        viewHolder.commentEditText.setBackPressedListener(new BackAwareEditText.BackPressedListener() {

            @Override
            public void onImeBack(BackAwareEditText ctrl) {
                // The back key from the keyboard only hides it; the text stays in the comment box.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);
            }
        });

        viewHolder.commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.commentEditText.setCursorVisible(true);
                viewHolder.commentEditText.requestFocus();
            }
        });

        viewHolder.commentEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each change is compared with the text stored on the row, so an unchanged text is
                // handled once. A pending tag-changed flag then consumes one event without any
                // mention handling.
                if (arrayList.get(viewHolder.getAdapterPosition()).getStrPreviousComment().equals(s.toString()))
                    return;

                arrayList.get(viewHolder.getAdapterPosition()).setStrPreviousComment(s.toString());

                if (arrayList.get(viewHolder.getAdapterPosition()).isBoolEditTextTagChanged()){
                    arrayList.get(viewHolder.getAdapterPosition()).setBoolEditTextTagChanged(false);
                    return;
                }

                String str_hello = s.toString();

                // Non-empty text gives the send button its active background and white text; empty
                // text resets the style and closes the mention list.
                if (s.toString().length() > 0){
                    viewHolder.btnCommentSend.setBackgroundResource(R.drawable.wall_group_item_comment_send_background);
                    viewHolder.btnCommentSend.setTextColor(Color.parseColor("#ffffff"));

                    // The cursor position decides the mention state: the character just before it,
                    // and where it stands relative to tag_start_index.
                    int selection = viewHolder.commentEditText.getSelectionStart();

                    // a freshly typed '@' opens the mention list
                    if (selection > 0 && str_hello.charAt(selection-1) == '@'){
                        bool_start_tag = true;
                        tag_start_index = selection - 1;
                        str_search = "";
                        // The list is shown only when the host has following users. It then resets
                        // showFollowingList to the full followingList and refreshes the host's
                        // adapter.
                        if (((SearchPhotoPageViewActivity)mContext).followingList.size() > 0) {
                            ((SearchPhotoPageViewActivity) mContext).setFollowingListVisible(viewHolder.getAdapterPosition(), arrayList.get(viewHolder.getAdapterPosition()).getCommentList(), tag_start_index);
                            str_search = "";
                            ((SearchPhotoPageViewActivity) mContext).showFollowingList.clear();
                            for (int i = 0; i < ((SearchPhotoPageViewActivity) mContext).followingList.size(); i++) {
                                ((SearchPhotoPageViewActivity) mContext).showFollowingList.add(((SearchPhotoPageViewActivity) mContext).followingList.get(i));
                            }
                            ((SearchPhotoPageViewActivity) mContext).mfollowingAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        // Moving the cursor to or before the '@' ends the mention. Example:
                        // tag_start_index 3 and cursor 3 close the list.
                        if (selection <= tag_start_index){
                            bool_start_tag = false;
                            ((SearchPhotoPageViewActivity) mContext).setFollowingListGone();
                        }
                        else if (selection > 0 && bool_start_tag){
                            // The search is the text between the '@' and the cursor, lowercased.
                            // Example: "hi @An" with the cursor at 6 and the '@' at 3 gives
                            // substring(4, 6) = "An", which becomes "an".
                            str_search = str_hello.substring(tag_start_index + 1, selection);
                            str_search = str_search.toLowerCase();
                            ((SearchPhotoPageViewActivity) mContext).showFollowingList.clear();
                            for (int i = 0;i < ((SearchPhotoPageViewActivity)mContext).followingList.size(); i++){
                                // A user matches when the name contains the lowercased search or
                                // the lowercase name contains it. So "an" finds "Ann" through the
                                // lowercase name.
                                if (((SearchPhotoPageViewActivity)mContext).followingList.get(i).get_user_name().contains(str_search) ||
                                        ((SearchPhotoPageViewActivity)mContext).followingList.get(i).get_user_name_lower_case().contains(str_search)){
                                    ((SearchPhotoPageViewActivity)mContext).showFollowingList.add(((SearchPhotoPageViewActivity)mContext).followingList.get(i));
                                }
                            }
                            ((SearchPhotoPageViewActivity)mContext).mfollowingAdapter.notifyDataSetChanged();

                            // The server is asked only when the local filter finds nobody. The
                            // query matches "searchName" containing the search, returns up to 200
                            // users and loads only two keys. The search is copied into a final
                            // local for the callback.
                            if (((SearchPhotoPageViewActivity)mContext).showFollowingList.size() == 0){
                                ParseQuery<ParseUser> query = ParseUser.getQuery();
                                query.whereContains("searchName", str_search);
                                query.setLimit(200);
                                query.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                final String strQuery = str_search;
                                query.findInBackground(new FindCallback<ParseUser>() {
                                    @Override
                                    public void done(List<ParseUser> objects, ParseException e) {
                                        // Results are dropped when the mention ended or the search
                                        // text changed while the request was out, so a slow reply
                                        // cannot overwrite newer suggestions.
                                        if (!bool_start_tag || !strQuery.equals(str_search))
                                            return;
                                        if (e == null){
                                            if (objects.size() != 0){
                                                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size())
                                                    ((SearchPhotoPageViewActivity)mContext).setFollowingListVisible(viewHolder.getAdapterPosition(), arrayList.get(viewHolder.getAdapterPosition()).getCommentList(), tag_start_index);
                                                for (int i = 0; i < objects.size(); i++) {
                                                    // Users already known by id are skipped; new ones
                                                    // are cached and appended to the host's four lists.
                                                    // The lowercase name is set only when displayName is
                                                    // non-null.
                                                    if (!((SearchPhotoPageViewActivity)mContext).userIDList.contains(objects.get(i).getObjectId())) {
                                                        TagUserCache.put(objects.get(i).getObjectId(), objects.get(i));
                                                        Tag mTag = new Tag();
                                                        mTag.set_user_object_id(objects.get(i).getObjectId());
                                                        String user_name = "";
                                                        if (objects.get(i).containsKey("displayName")) {
                                                            mTag.set_user_name(objects.get(i).getString("displayName"));
                                                            user_name = objects.get(i).getString("displayName");
                                                            if (objects.get(i).getString("displayName") != null)
                                                                mTag.set_user_name_lowercase(objects.get(i).getString("displayName").toLowerCase());
                                                        }
                                                        mTag.set_parse_user(objects.get(i));
                                                        if (objects.get(i).containsKey("profilePictureMedium")) {
                                                            ParseFile profile_pic = objects.get(i).getParseFile("profilePictureMedium");
                                                            if (profile_pic != null) {
                                                                mTag.set_profile_url(profile_pic.getUrl());
                                                            }
                                                        }

                                                        ((SearchPhotoPageViewActivity)mContext).followingAccountList.add(user_name);
                                                        ((SearchPhotoPageViewActivity)mContext).followingList.add(mTag);
                                                        ((SearchPhotoPageViewActivity)mContext).userIDList.add(objects.get(i).getObjectId());
                                                        ((SearchPhotoPageViewActivity)mContext).showFollowingList.add(mTag);
                                                    }
                                                }

                                                ((SearchPhotoPageViewActivity)mContext).mfollowingAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        else {
                                            // A failed search ends the mention and hides the list.
                                            // An empty result, by contrast, leaves the list as it
                                            // was.
                                            bool_start_tag = false;
                                            ((SearchPhotoPageViewActivity)mContext).setFollowingListGone();
                                            Log.d("MENU", "tag error gone");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                else {
                    // Empty text gives the send button its idle background and half-transparent
                    // dark grey text, and resets the mention search.
                    viewHolder.btnCommentSend.setBackgroundResource(R.drawable.wall_group_item_comment_layout_background);
                    viewHolder.btnCommentSend.setTextColor(Color.parseColor("#80333333"));
                    str_search = "";
                    bool_start_tag = false;
                    ((SearchPhotoPageViewActivity) mContext).setFollowingListGone();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        Log.d("MENU", "tag_start_index = " + tag_start_index + ", log");

        // When the host has flagged this row with a picked tag, the text from the '@' to the
        // cursor is replaced with the tag in gold. Example: "hi @an" with tag_start_index 3 and
        // the cursor at 6 replaces "@an". The flags are cleared afterwards, so the insertion
        // happens once.
        if (arrayList.get(position).isBoolTagPressed() && arrayList.get(position).getStrTag() != null && arrayList.get(position).getStrTag().length() > 0) {
            int selection = viewHolder.commentEditText.getSelectionStart();

            Spannable spannableString = new SpannableString(arrayList.get(position).getStrTag());
            // EXCLUSIVE_EXCLUSIVE keeps text typed right after the tag from taking on its gold
            // color.
            spannableString.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.text_gold)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Log.d("MENU", "tag_start_index = " + tag_start_index + ", selection = " + selection);

            // The replace is skipped when the cursor sits before the '@', because that would give
            // an inverted range.
            if (selection >= tag_start_index)
                viewHolder.commentEditText.getText().replace(tag_start_index, selection, spannableString);

            viewHolder.commentEditText.setCursorVisible(true);
            viewHolder.commentEditText.requestFocus();

            bool_start_tag = false;
            arrayList.get(position).setBoolTagPressed(false);
        }

        viewHolder.showMoreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label must be visible. It is made unclickable while the request runs, and
                // queryOldComment makes it clickable again.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()
                && viewHolder.tvShowMoreComment.getVisibility() == View.VISIBLE) {
                    viewHolder.tvShowMoreComment.setClickable(false);
                    queryOldComment(viewHolder.getAdapterPosition(), viewHolder);
                }
            }
        });

        viewHolder.btnCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    // The keyboard is hidden before the online check, so it closes even when
                    // sending is refused.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);

                    if (!MenuUtils.isOnline(mContext)){
                        MenuUtils.toast(mContext, R.string.error_not_online);
                        return;
                    }

                    if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() == null)
                        return;

                    final String str_comment = viewHolder.commentEditText.getText().toString();
                    // Empty text is not sent. Otherwise the box is cleared, the comment Activity
                    // is saved in the background, and a local Comment is built from the same
                    // object right away, so it shows before the save finishes.
                    if (!TextUtils.isEmpty(str_comment)) {
                        viewHolder.commentEditText.setText("");
                        final ParseObject mActivity = new ParseObject("Activity");

                        final ParseACL groupACL = new ParseACL();
                        groupACL.setPublicReadAccess(true);
                        groupACL.setWriteAccess(ParseUser.getCurrentUser(), true);
                        // The raw text is stored as "content", and the host's translateTag output
                        // is stored as "contentExt".
                        String str_parse_comment = ((SearchPhotoPageViewActivity)mContext).translateTag(str_comment);

                        mActivity.setACL(groupACL);
                        mActivity.put("type", "comment");
                        mActivity.put("content", str_comment);
                        mActivity.put("contentExt", str_parse_comment);
                        mActivity.put("fromUser", ParseUser.getCurrentUser());
                        mActivity.put("toUser", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getParseUser("user"));
                        mActivity.put("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());

                        mActivity.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // On success the daily comment mission is reported and the host
                                // handles any tags in the raw text. The position is checked again,
                                // because this runs after the row may have moved.
                                if (e == null) {
                                    MenuUtils.completeDailyMission(mContext, "comment");

                                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                                        ((SearchPhotoPageViewActivity) mContext).handleTag(str_comment, arrayList.get(viewHolder.getAdapterPosition()).get_photo_object(), arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                                    }
                                }
                                else {
                                    // A failed save is stored as a Report object holding the error
                                    // message; the local comment stays in the list.
                                    ParseObject mReport = new ParseObject("Report");
                                    mReport.put("title", "android comment error");
                                    mReport.put("description", "error : " + e.getMessage());
                                    mReport.saveInBackground();
                                }
                            }
                        });

                        // content and contentExt are read back from the new Activity, which holds
                        // what was put above; a null contentExt is not copied to the comment.
                        String content = "";
                        if (mActivity.containsKey("content")){
                            content = mActivity.getString("content");
                        }

                        Comment nComment = new Comment();
                        nComment.set_user_comment(content);
                        nComment.set_comment_object(mActivity);

                        String contentExt = "";
                        if (mActivity.containsKey("contentExt")){
                            contentExt = mActivity.getString("contentExt");
                        }
                        if (contentExt != null)
                            nComment.set_comment_ext(contentExt);
                        nComment.set_comment_time(new Date());
                        arrayList.get(viewHolder.getAdapterPosition()).addComment(nComment);
                        // The comment count rises locally. setBoolSendComment(true) then keeps
                        // later binds from calling queryFirstComment for this row.
                        arrayList.get(viewHolder.getAdapterPosition()).set_comment_num(arrayList.get(viewHolder.getAdapterPosition()).get_comment_num() + 1);

                        arrayList.get(viewHolder.getAdapterPosition()).setBoolSendComment(true);

                        // The author fields come from the fromUser just set, which is the current
                        // user. So the comparison below is false here and no Tag is added.
                        if (mActivity.containsKey("fromUser")){
                            ParseUser fromUser = mActivity.getParseUser("fromUser");
                            if (fromUser.containsKey("displayName")){
                                nComment.set_user_name(fromUser.getString("displayName"));
                            }
                            nComment.set_user_object_id(fromUser.getObjectId());
                            if (fromUser.containsKey("profilePictureMedium")){
                                ParseFile profile_pic = (ParseFile) fromUser.get("profilePictureMedium");
                                if (profile_pic != null){
                                    nComment.set_user_profile_url(profile_pic.getUrl());
                                }
                            }

                            if (!fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                Tag mTag = new Tag();
                                mTag.set_user_object_id(fromUser.getObjectId());
                                String user_name = "";
                                if (fromUser.containsKey("displayName")) {
                                    mTag.set_user_name(fromUser.getString("displayName"));
                                    user_name = fromUser.getString("displayName");
                                    if (fromUser.getString("displayName") != null) {
                                        mTag.set_user_name_lowercase(fromUser.getString("displayName").toLowerCase());
                                    }
                                }
                                mTag.set_parse_user(fromUser);
                                if (fromUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile_pic = fromUser.getParseFile("profilePictureMedium");
                                    if (profile_pic != null) {
                                        mTag.set_profile_url(profile_pic.getUrl());
                                    }
                                }

                                ((SearchPhotoPageViewActivity) mContext).addFollowingUser(fromUser.getObjectId(), user_name, mTag);
                            }
                        }
                        // A full refresh, so the row is rebound and its comment adapter is rebuilt
                        // over the list that now holds the new comment.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // DoubleClick tells single taps from double taps. A single tap opens the host's video
        // viewer (video URL plus image URI) or photo viewer; a double tap passes the photo id to
        // the host.
        viewHolder.ivPhoto.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).getBoolVideo())
                        ((SearchPhotoPageViewActivity) mContext).showPopUpVideo(arrayList.get(viewHolder.getAdapterPosition()).getVideoUrl(), arrayList.get(viewHolder.getAdapterPosition()).get_photo_uri());
                    else
                        ((SearchPhotoPageViewActivity) mContext).showPopUpPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_uri());
                }
            }

            @Override
            public void onDoubleClick(View view) {
                Log.d("MENU", "double click");
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null) {
                    ((SearchPhotoPageViewActivity) mContext).sendDoubleClickEvent(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId());
                }
            }
        }));

        viewHolder.wallAddPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-photo tile needs a meal id and a row before it, because the previous
                // row's categories are copied. At position 0 nothing happens.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).getStrMealID() != null && arrayList.get(viewHolder.getAdapterPosition()).getStrMealID().length() > 0){
                    if (viewHolder.getAdapterPosition() >= 1) {
                        navToAddPhoto(arrayList.get(viewHolder.getAdapterPosition()), arrayList.get(viewHolder.getAdapterPosition() - 1));
                    }
                }
            }
        });

        viewHolder.wallToSubjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notification subject screen with the row's subject string.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()){
                    navToNotificationSubject(arrayList.get(viewHolder.getAdapterPosition()).getStrSubject());
                }
            }
        });

        if (!arrayList.get(position).getBoolQueryDishEnd()){
            arrayList.get(position).get_photo_object();
        }
    }

    /**
     * Marks the fetch in flight, then loads the display names of users whose objectIdPtr matches
     * the fromUser of the photo's like Activities, up to 1000 of each. On success both like lists
     * are rebuilt and marked done; on error both flags are cleared, so the next expanded bind
     * tries again. Either way, the position captured at call time is rebound.
     */
    private void queryLikeList(final int position){
        Log.d("MENU", "query photo detail");
        arrayList.get(position).setBoolQueringLikeList(true);
        ParseQuery queryActivities = ParseQuery.getQuery("Activity");
        queryActivities.whereEqualTo("photo",  arrayList.get(position).get_photo_object());
        queryActivities.whereEqualTo("type", "like");
        queryActivities.setLimit(1000);

        ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
        userQuery.whereMatchesKeyInQuery("objectIdPtr", "fromUser", queryActivities);
        userQuery.setLimit(1000);
        userQuery.selectKeys(Collections.singletonList("displayName"));
        userQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> likers, ParseException e) {
                if (e == null){

                    // Both lists are cleared before refilling, so a repeated fetch does not
                    // duplicate names.
                    arrayList.get(position).clean_like_list();
                    arrayList.get(position).clean_like_object_list();
                    for (int i = 0; i < likers.size(); i++){
                        String user_name = "";
                        if (likers.get(i).containsKey("displayName")) {
                            user_name = likers.get(i).getString("displayName");
                        }
                        // The current user is passed 0 and everyone else -1, consistent with the
                        // like toggle, which expects the current user at index 0.
                        if (likers.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                            arrayList.get(position).add_like_list(user_name, 0);
                            arrayList.get(position).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                        }
                        else {
                            arrayList.get(position).add_like_list(user_name, -1);
                            arrayList.get(position).add_like_object_list(likers.get(i).getObjectId(), -1);
                        }
                    }
                    arrayList.get(position).setBoolQueringLikeList(false);
                    arrayList.get(position).setBoolQueryLikeList(true);
                }
                else {
                    arrayList.get(position).setBoolQueringLikeList(false);
                    arrayList.get(position).setBoolQueryLikeList(false);
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }


    /**
     * Returns at once when a fetch is already in flight. Otherwise it marks one, then loads the
     * newest comments, taking only the content fields and the author's name and picture.
     */
    private void queryFirstComment(final int position){

        if (arrayList.get(position).isBoolQueringFirstComment())
            return;

        arrayList.get(position).setBoolQueringFirstComment(true);

        // The photo id is captured before the request so the error report below can name it.
        final String strPhotoId = arrayList.get(position).get_photo_object().getObjectId();

        ParseQuery query = ParseQuery.getQuery("Activity");
        query.whereEqualTo("photo", arrayList.get(position).get_photo_object());
        query.whereEqualTo("type", "comment");
        query.addDescendingOrder("createdAt");
        query.include("fromUser");
        query.selectKeys(Arrays.asList("content","contentExt", "fromUser.displayName", "fromUser.profilePictureMedium"));
        // Asks for 6 comments while showing 5; a sixth result tells that older comments exist.
        // Example: 6 returned means 5 loaded plus the show-previous bar; 3 returned means all 3
        // loaded and no bar.
        query.setLimit(6);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null){
                    int ate_num = objects.size();
                    int load_number = 5;
                    if (ate_num > 5){
                        load_number = 5;
                        arrayList.get(position).setBoolShowPreviousComment(true);
                    }
                    else {
                        load_number = ate_num;
                        arrayList.get(position).setBoolShowPreviousComment(false);
                    }

                    // Results come newest first and each one is inserted at index 0, so the list
                    // ends oldest first. The oldest date ends as the last one loaded. Example: C3,
                    // C2, C1 in newest-first order become C1, C2, C3, with the oldest date taken
                    // from C1.
                    for (int i = 0; i < load_number; i++) {

                        String content = "";
                        if (objects.get(i).containsKey("content")){
                            content = objects.get(i).getString("content");
                        }

                        Comment nComment = new Comment();
                        nComment.set_user_comment(content);
                        nComment.set_comment_object(objects.get(i));

                        String contentExt = "";
                        if (objects.get(i).containsKey("contentExt")){
                            contentExt = objects.get(i).getString("contentExt");
                        }

                        if (contentExt != null)
                            nComment.set_comment_ext(contentExt);

                        Date date = objects.get(i).getCreatedAt();

                        arrayList.get(position).set_comment_oldest_date(date);
                        nComment.set_comment_time(date);

                        if (objects.get(i).containsKey("fromUser")){

                            ParseUser fromUser = objects.get(i).getParseUser("fromUser");
                            String user_name = "";
                            if (fromUser.containsKey("displayName")){
                                user_name = fromUser.getString("displayName");
                            }
                            nComment.set_user_name(user_name);
                            nComment.set_user_object_id(fromUser.getObjectId());
                            if (fromUser.containsKey("profilePictureMedium")){
                                ParseFile profile_pic = (ParseFile) fromUser.get("profilePictureMedium");
                                if (profile_pic != null){

                                    nComment.set_user_profile_url(profile_pic.getUrl());
                                }
                            }

                            // Other commenters are passed to the host through addFollowingUser, so
                            // they can be offered as mention suggestions.
                            if (!fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                Tag mTag = new Tag();
                                mTag.set_user_object_id(fromUser.getObjectId());
                                String tag_user_name = "";
                                if (fromUser.containsKey("displayName")) {
                                    mTag.set_user_name(fromUser.getString("displayName"));
                                    tag_user_name = fromUser.getString("displayName");
                                    if (fromUser.getString("displayName") != null) {
                                        mTag.set_user_name_lowercase(fromUser.getString("displayName").toLowerCase());
                                    }
                                }
                                mTag.set_parse_user(fromUser);
                                if (fromUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile_pic = fromUser.getParseFile("profilePictureMedium");
                                    if (profile_pic != null) {
                                        mTag.set_profile_url(profile_pic.getUrl());
                                    }
                                }

                                ((SearchPhotoPageViewActivity) mContext).addFollowingUser(fromUser.getObjectId(), tag_user_name, mTag);
                            }
                        }

                        arrayList.get(position).getCommentList().add(0, nComment);
                    }

                    // A full refresh, because the comment adapter is rebuilt on bind.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On error a Report is saved with the user, photo id and message, and the
                    // in-flight flag is cleared so a later bind can retry.
                    ParseObject mReport = new ParseObject("Report");
                    mReport.put("user", ParseUser.getCurrentUser());
                    mReport.put("title", "android query comment error photo id = " + strPhotoId);
                    mReport.put("description", e.getMessage());
                    mReport.saveInBackground();
                    arrayList.get(position).setBoolQueringFirstComment(false);
                }
            }
        });
    }

    /**
     * Reads the cached answer under "<photoId>_like" first. A non-empty value ends the lookup with
     * no network call: "true" means liked and anything else means not liked. An empty value sends
     * one server query. Rows without a photo object are skipped.
     */
    private void queryUserLike(final int position){
        if (arrayList.get(position).get_photo_object() != null) {
            Me.restorePrefs(mContext);
            String photo_id = Me.getUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like");
            if (photo_id.length() > 0){
                Log.d("MENU", "query user like cache");
                if (photo_id.equals("true")) {

                    arrayList.get(position).set_user_like(true);
                    arrayList.get(position).setBoolQueryLike(true);
                    arrayList.get(position).setBoolQueringLike(false);
                }
                else {

                    arrayList.get(position).set_user_like(false);
                    arrayList.get(position).setBoolQueryLike(true);
                    arrayList.get(position).setBoolQueringLike(false);
                }
            }
            else {
                Log.d("MENU", "query user like server");
                arrayList.get(position).setBoolQueringLike(true);
                // Looks for one like Activity by the current user on this photo, loading only its
                // "type" key.
                ParseQuery query = ParseQuery.getQuery("Activity");
                query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                query.whereEqualTo("type", "like");
                query.whereEqualTo("photo", arrayList.get(position).get_photo_object());
                query.selectKeys(Collections.singletonList("type"));
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        // A match caches and sets "liked". Only the "no results found for query"
                        // message caches and sets "not liked"; any other error leaves the like
                        // state as it was and uncached. Either way the lookup is marked done, so
                        // binds do not retry until updateStatic clears the flag.
                        if (e == null && object != null) {

                            Me.restorePrefs(mContext);
                            Me.setUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like", "true");

                            arrayList.get(position).set_user_like(true);
                        } else {
                            if (e != null && e.getMessage().equals("no results found for query")) {
                                Me.restorePrefs(mContext);
                                Me.setUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like", "false");
                                arrayList.get(position).set_user_like(false);
                            }
                        }
                        arrayList.get(position).setBoolQueryLike(true);
                        arrayList.get(position).setBoolQueringLike(false);
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    /**
     * Works like queryUserLike, with the cache key "<photoId>_bookmark" and a lookup of one
     * BookmarkDetail row for the current user and photo, loading only "listId". A non-empty cached
     * value ends the lookup locally, with "true" meaning favorite.
     */
    private void queryUserBookmark(final int position){
        if (arrayList.get(position).get_photo_object() != null){

            Me.restorePrefs(mContext);
            String photo_id = Me.getUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark");
            if (photo_id.length() > 0){
                Log.d("MENU", "query user bookmark cache");
                if (photo_id.equals("true")) {
                    arrayList.get(position).set_photo_favorite(true);
                    arrayList.get(position).setBoolQueringBookmark(false);
                    arrayList.get(position).setBoolQueryBookmark(true);
                }
                else {
                    arrayList.get(position).set_photo_favorite(false);
                    arrayList.get(position).setBoolQueringBookmark(false);
                    arrayList.get(position).setBoolQueryBookmark(true);
                }
            }
            else {
                Log.d("MENU", "query user bookmark server");
                arrayList.get(position).setBoolQueringBookmark(true);
                ParseQuery query = ParseQuery.getQuery("BookmarkDetail");
                query.whereEqualTo("user", ParseUser.getCurrentUser());
                query.whereEqualTo("photo", arrayList.get(position).get_photo_object());
                query.selectKeys(Collections.singletonList("listId"));

                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null && object != null) {
                            Me.restorePrefs(mContext);
                            Me.setUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark", "true");
                            arrayList.get(position).set_photo_favorite(true);
                        }
                        else if (e != null && "no results found for query".equals(e.getMessage())) {
                            // Only the "no results" error is cached as not bookmarked. Other
                            // errors leave the bookmark state as it was.
                            Me.restorePrefs(mContext);
                            Me.setUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark", "false");
                            arrayList.get(position).set_photo_favorite(false);
                        }

                        arrayList.get(position).setBoolQueringBookmark(false);
                        arrayList.get(position).setBoolQueryBookmark(true);
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    /**
     * Loads every comment older than the oldest one shown, newest first, with the row's total
     * comment count as the limit. When offline, it makes the label clickable again and shows a
     * toast.
     */
    private void queryOldComment(final int position, final SingleWallGroupItemRecyclerAdapter.ViewHolder viewHolder){

        if (!MenuUtils.isOnline(mContext)) {
            viewHolder.tvShowMoreComment.setClickable(true);
            MenuUtils.toast(mContext, R.string.error_not_online);
            return;
        }

        if (arrayList.get(position).get_photo_object() == null)
            return;

        ParseQuery query = ParseQuery.getQuery("Activity");
        query.whereEqualTo("photo", arrayList.get(position).get_photo_object());
        query.whereEqualTo("type", "comment");
        query.addDescendingOrder("createdAt");
        query.include("fromUser");
        query.setLimit(arrayList.get(position).get_comment_num());
        // The cutoff is the oldest date recorded by queryFirstComment or by an earlier run of this
        // method.
        query.whereLessThan("createdAt", arrayList.get(position).get_comment_oldest_date());

        query.selectKeys(Arrays.asList("content","contentExt", "fromUser.displayName", "fromUser.profilePictureMedium"));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    int ate_num = objects.size();
                    // After a successful load the bar is hidden, whatever the count, since one
                    // request asks for everything older than the cutoff.
                    arrayList.get(position).setBoolShowPreviousComment(false);
                    viewHolder.showMoreCommentLayout.setVisibility(View.GONE);

                    for (int i = 0; i < ate_num; i++) {

                        String content = "";
                        if (objects.get(i).containsKey("content")){
                            content = objects.get(i).getString("content");
                        }

                        Comment nComment = new Comment();
                        nComment.set_user_comment(content);
                        nComment.set_comment_object(objects.get(i));

                        String contentExt = "";
                        if (objects.get(i).containsKey("contentExt")){
                            contentExt = objects.get(i).getString("contentExt");
                        }

                        if (contentExt != null)
                            nComment.set_comment_ext(contentExt);


                        // Each comment is inserted at index 0 as results arrive newest first, so
                        // the older ones end up at the top in time order, and the oldest date ends
                        // on the last one.
                        Date date = objects.get(i).getCreatedAt();
                        arrayList.get(position).set_comment_oldest_date(date);
                        nComment.set_comment_time(date);
                        arrayList.get(position).getCommentList().add(0, nComment);

                        if (objects.get(i).containsKey("fromUser")){

                            ParseUser fromUser = objects.get(i).getParseUser("fromUser");
                            if (fromUser.containsKey("displayName")){
                                nComment.set_user_name(fromUser.getString("displayName"));
                            }
                            nComment.set_user_object_id(fromUser.getObjectId());
                            if (fromUser.containsKey("profilePictureMedium")){
                                ParseFile profile_pic = (ParseFile) fromUser.get("profilePictureMedium");
                                if (profile_pic != null){
                                    nComment.set_user_profile_url(profile_pic.getUrl());
                                }
                            }

                            if (!fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                Tag mTag = new Tag();
                                mTag.set_user_object_id(fromUser.getObjectId());
                                String user_name = "";
                                if (fromUser.containsKey("displayName")) {
                                    mTag.set_user_name(fromUser.getString("displayName"));
                                    user_name = fromUser.getString("displayName");
                                    if (fromUser.getString("displayName") != null) {
                                        mTag.set_user_name_lowercase(fromUser.getString("displayName").toLowerCase());
                                    }
                                }
                                mTag.set_parse_user(fromUser);
                                if (fromUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile_pic = fromUser.getParseFile("profilePictureMedium");
                                    if (profile_pic != null) {
                                        mTag.set_profile_url(profile_pic.getUrl());
                                    }
                                }

                                ((SearchPhotoPageViewActivity) mContext).addFollowingUser(fromUser.getObjectId(), user_name, mTag);
                            }
                        }
                    }

                    // Rebinding the row builds a new comment adapter over the updated list.
                    mAdapter.notifyItemChanged(position);

                    viewHolder.tvShowMoreComment.setClickable(true);
                }
                else {

                    // A failure only makes the label clickable again; the bar stays, so the user
                    // can retry.
                    viewHolder.tvShowMoreComment.setClickable(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up each view of content_group_item_view once when the holder is created, so binds
     * reuse the references instead of searching the tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivPhoto;
        public TextView tvPhotoDish;
        public TextView tvPhotoDishTwo;
        public TextView tvPhotoDishThree;
        public TextView tvPhotoDescription;
        public TextView tvPhotoCreateTime;
        public TextView tvReadMore;
        public RelativeLayout btnMore;
        public ImageView ivLike;
        public ImageView ivBookmark;
        public TextView tvLike;
        public TextView tvComment;
        public TextView tvBookmark;
        public RelativeLayout categoryLayout;
        public ImageView ivCategoryIcon;
        public TextView tvCategory;
        public TextView tvLikeList;
        public ImageView ivLikeList;
        public RelativeLayout likeLayout;
        public RelativeLayout commentLayout;
        public RelativeLayout bookmarkLayout;
        public RelativeLayout showMoreCommentLayout;
        public TextView tvShowMoreComment;
        public RecyclerView commentListView;
        public BackAwareEditText commentEditText;
        public Button btnCommentSend;
        public View divideLine;
        public RelativeLayout commentTypeLayout;
        public RelativeLayout wallBtnLayout;
        public RelativeLayout wallDetailLayout;
        public RelativeLayout wallVideoLayout;
        public RelativeLayout wallPhotoLayout;
        public RelativeLayout wallAddPhotoLayout;
        public RelativeLayout wallToSubjectLayout;
        public TextView tvAddPhoto;
        public View viewBottomEmpty;
        public View viewCaptionEmpty;
        public TextView tvBookmarkList;
        public ImageView ivBookmarkList;
        public RelativeLayout wallReadMoreLayout;

        /**
         * Every lookup expects the id to exist in content_group_item_view; a missing id leaves
         * that field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.wall_photo);
            tvPhotoDish = itemView.findViewById(R.id.wall_dish);
            tvPhotoDishTwo = itemView.findViewById(R.id.wall_dish_two);
            tvPhotoDishThree = itemView.findViewById(R.id.wall_dish_three);
            tvPhotoDescription = itemView.findViewById(R.id.wall_caption_msg);
            tvPhotoCreateTime = itemView.findViewById(R.id.wall_create_time);
            tvReadMore = itemView.findViewById(R.id.wall_read_more);
            btnMore = itemView.findViewById(R.id.wall_more_btn);
            ivLike = itemView.findViewById(R.id.iv_wall_like);
            ivBookmark = itemView.findViewById(R.id.iv_wall_bookmark);
            tvLike = itemView.findViewById(R.id.tv_wall_like);
            tvComment = itemView.findViewById(R.id.tv_wall_comment);
            tvBookmark = itemView.findViewById(R.id.tv_wall_bookmark);

            categoryLayout = itemView.findViewById(R.id.category_layout);
            ivCategoryIcon = itemView.findViewById(R.id.category_icon);
            tvCategory = itemView.findViewById(R.id.category_text);
            tvLikeList = itemView.findViewById(R.id.like_list);
            ivLikeList = itemView.findViewById(R.id.like_button);

            likeLayout = itemView.findViewById(R.id.wall_like_layout);
            commentLayout = itemView.findViewById(R.id.wall_comment_layout);
            bookmarkLayout = itemView.findViewById(R.id.wall_bookmark_layout);

            showMoreCommentLayout = itemView.findViewById(R.id.show_previous_comment_layout);
            tvShowMoreComment = itemView.findViewById(R.id.show_previous_comment);
            commentListView = itemView.findViewById(R.id.wall_detail_comment);
            commentEditText = itemView.findViewById(R.id.wall_comment_edittext);
            btnCommentSend = itemView.findViewById(R.id.wall_comment_send);
            divideLine = itemView.findViewById(R.id.divide_line);
            commentTypeLayout = itemView.findViewById(R.id.comment_type_layout);

            wallBtnLayout = itemView.findViewById(R.id.wall_btn_layout);
            wallDetailLayout = itemView.findViewById(R.id.wall_detail_layout);
            wallVideoLayout = itemView.findViewById(R.id.video_icon_layout);
            wallPhotoLayout = itemView.findViewById(R.id.photo_layout);
            wallAddPhotoLayout = itemView.findViewById(R.id.add_photo_layout);
            wallToSubjectLayout = itemView.findViewById(R.id.to_subject_layout);

            tvAddPhoto = itemView.findViewById(R.id.tv_add_photo);
            viewBottomEmpty = itemView.findViewById(R.id.bottom_empty_view);
            viewCaptionEmpty = itemView.findViewById(R.id.empty_caption_view);

            tvBookmarkList = itemView.findViewById(R.id.bookmark_list);
            ivBookmarkList = itemView.findViewById(R.id.bookmark_button);
            wallReadMoreLayout = itemView.findViewById(R.id.wall_read_more_layout);
        }
    }

    /**
     * Reloads the row stored in current_index by the more button, refreshing caption, categories,
     * counts and the user's like and bookmark state. The callbacks use the index captured when
     * the request was sent.
     */
    public void updateStatic(){
        // Refuses with a toast when offline, before any state changes.
        if (!MenuUtils.isOnline(mContext)){
            MenuUtils.toast(mContext, R.string.error_not_online);
            return;
        }

        // A final local copy of the field, so every callback below works on the row chosen when
        // the request was sent, even if the more button changes the field meanwhile.
        final int current_index = this.current_index;
        if (arrayList.size() > current_index) {
            if (arrayList.get(current_index).get_photo_object() != null) {

                // The dish flag is set and the other three are cleared. Each background query
                // below sets its own flag, and whichever finishes with all four true rebinds the
                // row. A flag left false, for example when likeCount is 0 and those queries are
                // skipped, keeps that gate closed.
                arrayList.get(current_index).setBoolQueryDishEnd(true);
                arrayList.get(current_index).setBoolQueryBookmark(false);
                arrayList.get(current_index).setBoolQueryLikeList(false);
                arrayList.get(current_index).setBoolQueryLike(false);

                ParseQuery query = ParseQuery.getQuery("Photo");
                query.getInBackground(arrayList.get(current_index).get_photo_object().getObjectId(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        if (e == null && object != null) {

                            // The stored photo object is replaced with the freshly fetched one
                            // before its fields are read.
                            arrayList.get(current_index).set_photo_object(object);
                            String shop_name = object.getString("restaurant");
                            String str_photo_msg = object.getString("photoDescription");
                            String str_language = Locale.getDefault().getLanguage();
                            String strCategory = "";

                            // The category string is categoryString followed by
                            // userCreatedCategoryString, with a '/' added between them when the
                            // second does not start with one. Example: "Noodles" and "Spicy" give
                            // "Noodles/Spicy".
                            if (object.getString("categoryString") != null)
                                strCategory += object.getString("categoryString");

                            if (object.containsKey("userCreatedCategoryString")) {
                                String tempCategory = object.getString("userCreatedCategoryString");
                                if (tempCategory.length() > 0) {
                                    if (tempCategory.charAt(0) == '/')
                                        strCategory += object.getString("userCreatedCategoryString");
                                    else
                                        strCategory += ("/" + object.getString("userCreatedCategoryString"));
                                }
                            }

                            if (strCategory.length() > 0) {
                                // Splits on '/', skips empty pieces and joins the rest with "  |
                                // ". Example: "/a//b" gives "a  |  b". A category string that was
                                // empty leaves the stored category unchanged.
                                String[] categoryArray = strCategory.split("/");
                                String strLine = "";

                                for (String category : categoryArray) {
                                    if (category.length() > 0) {
                                        if (strLine.length() == 0)
                                            strLine += category;
                                        else
                                            strLine += ("  |  " + category);
                                    }
                                }
                                arrayList.get(current_index).setStrCategory(strLine);
                            }

                            // photoDescription is set first and replaced by iOS_photoDescription
                            // when that key exists. The extended descriptor is replaced only when
                            // present, so an old one otherwise stays.
                            arrayList.get(current_index).set_caption_msg(str_photo_msg);
                            arrayList.get(current_index).set_shop_name(shop_name);

                            if (object.containsKey("iOS_photoDescription"))
                                arrayList.get(current_index).set_caption_msg(object.getString("iOS_photoDescription"));

                            if (object.containsKey("photoDescriptionExt")) {
                                arrayList.get(current_index).setStrCaptionMsgExt(object.getString("photoDescriptionExt"));
                            }

                            if (arrayList.get(current_index).get_caption_msg() != null){

                                String str_cap = arrayList.get(current_index).get_caption_msg();

                                // A caption that starts with two newlines has them removed and
                                // skips the dish parsing below.
                                if (str_cap.length() >= 2 && str_cap.charAt(0) == '\n' && str_cap.charAt(1) == '\n'){
                                    String str_cut = str_cap.substring(2, str_cap.length());
                                    arrayList.get(current_index).set_caption_msg(str_cut);
                                }
                                else {

                                    // Otherwise the lines before the first blank line are treated
                                    // as a dish header and rewritten. A missing hasServiceFee key
                                    // counts as false.
                                    boolean hasServiceFee;

                                    if (object.containsKey("hasServiceFee"))
                                        hasServiceFee = object.getBoolean("hasServiceFee");
                                    else
                                        hasServiceFee = false;

                                    // String.split drops trailing empty strings. Example:
                                    // "Noodles/dish\n\nTasty" gives ["Noodles/dish", "", "Tasty"],
                                    // which rebuilds to "Noodles\n", then "\n" (or the service-fee
                                    // text and "\n\n" when fees apply), then "Tasty\n".
                                    String[] firstSplit = str_cap.split("\\n");
                                    String str_new_cap = "";
                                    int recode = 0;
                                    boolean boolHasDish = false;

                                    for (int i = 0; i < firstSplit.length; i++) {
                                        String item = firstSplit[i];
                                        // recode counts blank lines seen. After the first one,
                                        // every line is copied unchanged, each with a newline.
                                        if (recode >= 1) {
                                            str_new_cap += (item + "\n");
                                        }
                                        else if (item.equals("")){
                                            // The service-fee text is added at the first blank
                                            // line only when a dish line came before it and the
                                            // photo has a service fee.
                                            if (boolHasDish && hasServiceFee)
                                                str_new_cap += (item + mContext.getString(R.string.mp_has_service_fee) + "\n\n");
                                            else
                                                str_new_cap += (item + "\n");
                                            recode ++;
                                        }
                                        else {
                                            // A line with exactly one '/' is read as value/kind.
                                            // "dish" keeps only the value. "table" and "person"
                                            // keep the value with a fixed suffix when the language
                                            // is "zh", and stay unchanged otherwise. Any other
                                            // kind, or a line with no '/' or with more than one,
                                            // is copied as is.
                                            String[] secondSplit = item.split("/");

                                            if (secondSplit.length == 2) {
                                                if (secondSplit[1].equals("dish")) {
                                                    str_new_cap += (secondSplit[0] + "\n");

                                                } else if (secondSplit[1].equals("table")) {
                                                    if (Locale.getDefault().getLanguage().equals("zh")) {
                                                        str_new_cap += (secondSplit[0] + " /每桌" + "\n");

                                                    } else {
                                                        str_new_cap += (item + "\n");
                                                    }
                                                } else if (secondSplit[1].equals("person")) {
                                                    if (Locale.getDefault().getLanguage().equals("zh")) {
                                                        str_new_cap += (secondSplit[0] + " /每人" + "\n");

                                                    } else {
                                                        str_new_cap += (item + "\n");
                                                    }
                                                } else {
                                                    str_new_cap += (item + "\n");
                                                }
                                            }
                                            else {
                                                str_new_cap += (item + "\n");
                                            }

                                            // Any non-blank header line counts as a dish for the
                                            // service-fee rule.
                                            boolHasDish = true;
                                        }
                                    }
                                    // Every rebuilt line ends in a newline, so the stored caption
                                    // ends with one.
                                    arrayList.get(current_index).set_caption_msg(str_new_cap);
                                }

                                Me.restorePrefs(mContext);

                                // The line budget comes from the saved preference when it is
                                // non-zero. Otherwise it is the maximum caption height divided by
                                // the single line height, which is then saved. Example: 300 / 40 =
                                // 7 lines. It is skipped when the line height is 0.
                                if (Me.getPrefNewMaxLineCount() != 0)
                                    arrayList.get(current_index).setPhotoDescriptionMaxLine(Me.getPrefNewMaxLineCount());
                                else {
                                    int max_line_height = MenuUtils.returnMaxCaptionHeight(mContext);

                                    if (arrayList.get(current_index).getSingleLineHeight() != 0) {
                                        int maxLineCount = max_line_height / arrayList.get(current_index).getSingleLineHeight();

                                        arrayList.get(current_index).setPhotoDescriptionMaxLine(maxLineCount);
                                        Me.setPrefNewMaxLineCount(maxLineCount);
                                    }
                                }

                                String str = arrayList.get(current_index).get_caption_msg();

                                // An offscreen TextView copies the caption's styling: 14sp text,
                                // 3sp extra line spacing, 0.05 letter spacing on API 21 and up.
                                // The line count below is only right while this matches the real
                                // caption view.
                                TextView tv = new TextView(mContext);

                                tv.setText(str);
                                int unit = TypedValue.COMPLEX_UNIT_SP;
                                float size = 14;
                                tv.setTextSize(unit, size);

                                float line_space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics());
                                tv.setLineSpacing(line_space, 1);

                                if (Build.VERSION.SDK_INT >= 21){
                                    tv.setLetterSpacing((float) 0.05);
                                }
                                // Width available to the caption is screen width * 13 / 15 minus
                                // 42dp. Example: 1080 px at density 3 gives 936 - 126 = 810 px. It
                                // is measured AT_MOST that width, with unlimited height.
                                int childWidth = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics()) ;

                                tv.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                                if (arrayList.get(current_index).getSingleLineHeight() != 0) {

                                    // Total lines is the measured height divided by the single
                                    // line height, rounded up. Example: 130 px at 40 px per line
                                    // gives 3 remainder 10, so 4 lines.
                                    int totalLine = tv.getMeasuredHeight() / arrayList.get(current_index).getSingleLineHeight();
                                    if (tv.getMeasuredHeight() % arrayList.get(current_index).getSingleLineHeight() != 0)
                                        totalLine += 1;
                                    arrayList.get(current_index).setPhotoDescriptionTotalLine(totalLine);

                                    int maxLine = arrayList.get(current_index).getPhotoDescriptionMaxLine();
                                    // A negative budget counts as 0. A caption over a zero budget
                                    // gets an empty compressed string.
                                    if (arrayList.get(current_index).getPhotoDescriptionMaxLine() < 0)
                                        maxLine = 0;

                                    if (totalLine > maxLine) {
                                        if (maxLine == 0)
                                            arrayList.get(current_index).setStrCompressPhotoDescription("");
                                        else {
                                            arrayList.get(current_index).setPhotoDescriptionMaxLine(maxLine);

                                            if (maxLine == 1) {
                                                String strCompress = "";
                                                int lineEndIndex = tv.getLayout().getLineEnd(0);

                                                if (lineEndIndex > 10) {
                                                    if (lineEndIndex > 4)
                                                        strCompress = tv.getText().subSequence(0, lineEndIndex - 4) + "...";
                                                    else if (lineEndIndex >= 0)
                                                        strCompress = tv.getText().subSequence(0, lineEndIndex) + "...";
                                                } else if (lineEndIndex > 1)
                                                    strCompress = tv.getText().subSequence(0, lineEndIndex - 1) + "...";
                                                else if (lineEndIndex >= 0)
                                                    strCompress = tv.getText().subSequence(0, lineEndIndex) + "...";

                                                arrayList.get(current_index).setStrCompressPhotoDescription(strCompress);
                                            } else {
                                                String strCompress = "";

                                                // With a longer budget, the length of the last
                                                // visible line decides the cut, which is made at
                                                // that line's end. Example: budget 3 with line ends
                                                // 50 and 70 gives a last line of 20, more than 10,
                                                // so 66 characters plus "...". With fewer laid-out
                                                // lines than the budget, the compressed string is
                                                // empty.
                                                if (tv.getLineCount() >= maxLine) {
                                                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                                                    int lastLineEndIndex = tv.getLayout().getLineEnd(maxLine - 2);

                                                    if (lineEndIndex - lastLineEndIndex > 10) {
                                                        if (lineEndIndex > 4)
                                                            strCompress = tv.getText().subSequence(0, lineEndIndex - 4) + "...";
                                                        else if (lineEndIndex >= 0)
                                                            strCompress = tv.getText().subSequence(0, lineEndIndex) + "...";
                                                    } else if (lineEndIndex > 1)
                                                        strCompress = tv.getText().subSequence(0, lineEndIndex - 1) + "...";
                                                    else if (lineEndIndex >= 0)
                                                        strCompress = tv.getText().subSequence(0, lineEndIndex) + "...";
                                                }
                                                arrayList.get(current_index).setStrCompressPhotoDescription(strCompress);
                                            }
                                        }

                                    } else {
                                        // A caption that fits is stored whole as its compressed
                                        // form.
                                        arrayList.get(current_index).setStrCompressPhotoDescription(arrayList.get(current_index).get_caption_msg());
                                    }
                                }
                            }

                            // Counts come from the Photo's likeCount, commentCount and
                            // favoriteCount, and negative values are clamped to 0.
                            int like_num = object.getInt("likeCount");
                            int comment_num = object.getInt("commentCount");
                            int favorite_num = object.getInt("favoriteCount");

                            if (like_num < 0)
                                like_num = 0;

                            if (comment_num < 0)
                                comment_num = 0;

                            if (favorite_num < 0)
                                favorite_num = 0;

                            arrayList.get(current_index).set_like_num(like_num);
                            arrayList.get(current_index).set_comment_num(comment_num);
                            arrayList.get(current_index).set_bookmark_num(favorite_num);

                            //user bookmark photo
                            if (favorite_num > 0){
                                // Unlike queryUserBookmark, any error here marks the photo as not
                                // a favorite and nothing is cached. The callback's object
                                // parameter shadows the fetched Photo.
                                ParseQuery query = ParseQuery.getQuery("BookmarkDetail");
                                query.whereEqualTo("user", ParseUser.getCurrentUser());
                                query.whereEqualTo("photo", object);
                                query.selectKeys(Collections.singletonList("listId"));

                                query.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {
                                        if (e == null && object != null) {
                                            arrayList.get(current_index).set_photo_favorite(true);
                                        }
                                        else {
                                            arrayList.get(current_index).set_photo_favorite(false);
                                        }

                                        arrayList.get(current_index).setBoolQueryBookmark(true);
                                        // Rebinds only when the dish, like, like-list and bookmark
                                        // flags are all true, so the row is redrawn once the last
                                        // of the three queries returns.
                                        if (arrayList.get(current_index).getBoolQueryDishEnd() &&
                                                arrayList.get(current_index).getBoolQuertLike() &&
                                                arrayList.get(current_index).getBoolQueryLikeList() &&
                                                arrayList.get(current_index).getBoolQueryBookmark()){

                                            mAdapter.notifyItemChanged(current_index);
                                        }
                                    }
                                });
                            }

                            //user like photo
                            if (like_num > 0){

                                // Like state for the current user: a match sets "liked", only the
                                // "no results found for query" error sets "not liked", and other
                                // errors keep the old value.
                                ParseQuery query = ParseQuery.getQuery("Activity");
                                query.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                                query.whereEqualTo("type", "like");
                                query.whereEqualTo("photo", arrayList.get(current_index).get_photo_object());
                                query.selectKeys(Collections.singletonList("type"));
                                query.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {
                                        if (e == null && object != null) {

                                            arrayList.get(current_index).set_user_like(true);
                                        } else {
                                            if (e != null && e.getMessage().equals("no results found for query")) {

                                                arrayList.get(current_index).set_user_like(false);
                                            }
                                        }
                                        arrayList.get(current_index).setBoolQueryLike(true);
                                        if (arrayList.get(current_index).getBoolQueryDishEnd() &&
                                                arrayList.get(current_index).getBoolQuertLike() &&
                                                arrayList.get(current_index).getBoolQueryLikeList() &&
                                                arrayList.get(current_index).getBoolQueryBookmark()){

                                            mAdapter.notifyItemChanged(current_index);
                                        }
                                    }
                                });

                                //query like list
                                ParseQuery queryActivities = ParseQuery.getQuery("Activity");
                                // The same liker query as queryLikeList. On error the old lists
                                // stay, but the done flag is still set so the gate can open.
                                queryActivities.whereEqualTo("photo", arrayList.get(current_index).get_photo_object());
                                queryActivities.whereEqualTo("type", "like");
                                queryActivities.setLimit(1000);

                                ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                                userQuery.whereMatchesKeyInQuery("objectIdPtr", "fromUser", queryActivities);
                                userQuery.setLimit(1000);
                                userQuery.selectKeys(Collections.singletonList("displayName"));
                                userQuery.findInBackground(new FindCallback<ParseUser>() {
                                    @Override
                                    public void done(List<ParseUser> likers, ParseException e) {
                                        if (e == null){

                                            arrayList.get(current_index).clean_like_list();
                                            arrayList.get(current_index).clean_like_object_list();
                                            for (int i = 0; i < likers.size(); i++){
                                                String user_name = "";
                                                if (likers.get(i).containsKey("displayName")) {
                                                    user_name = likers.get(i).getString("displayName");
                                                }
                                                if (likers.get(i).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                                                    arrayList.get(current_index).add_like_list(user_name, 0);
                                                    arrayList.get(current_index).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                                                }
                                                else {
                                                    arrayList.get(current_index).add_like_list(user_name, -1);
                                                    arrayList.get(current_index).add_like_object_list(likers.get(i).getObjectId(), -1);
                                                }
                                            }
                                        }
                                        arrayList.get(current_index).setBoolQueryLikeList(true);
                                        if (arrayList.get(current_index).getBoolQueryDishEnd() &&
                                                arrayList.get(current_index).getBoolQuertLike() &&
                                                arrayList.get(current_index).getBoolQueryLikeList() &&
                                                arrayList.get(current_index).getBoolQueryBookmark()){

                                            mAdapter.notifyItemChanged(current_index);
                                        }
                                    }
                                });
                            }

                            // An immediate rebind shows the new caption and counts without waiting
                            // for the background queries.
                            mAdapter.notifyItemChanged(current_index);
                        } else {
                            // A photo that no longer exists on the server is removed from the
                            // list, followed by a full refresh. Other errors change nothing.
                            if (e != null && e.getMessage().equals("no results found for query")) {
                                arrayList.remove(current_index);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Lets the host read where the current mention's '@' sits.
     */
    public int get_tag_start_index(){
        return tag_start_index;
    }

    /**
     * Lets the host move the mention start before it flags a row for tag insertion.
     */
    public void setTagStartIndex(int i){
        tag_start_index = i;
    }

    /**
     * Calls the cloud function updatePhotoLastViewTime with the photo id in the background,
     * without waiting for a result. Out-of-range rows and rows without a photo object are skipped.
     */
    private void sendUpdatePhotoView(int index){
        if (index >= 0 && index < arrayList.size() && arrayList.get(index).get_photo_object() != null){
            Map<String, String> params = new HashMap<String, String>();
            params.put("photoId", arrayList.get(index).get_photo_object().getObjectId());
            ParseCloud.callFunctionInBackground("updatePhotoLastViewTime", params);
        }
    }

    /**
     * Opens HashTagActivity with the clicked tag in the "str_hashTag" extra.
     */
    private void navToHashTag(String str){
        Intent intent = new Intent(mContext, HashTagActivity.class);
        intent.putExtra("str_hashTag", str);
        mContext.startActivity(intent);
    }

    /**
     * Opens the liker list with the photo id and like count. Nothing happens without a photo
     * object.
     */
    private void navTolikeList(int index){
        if (arrayList.get(index).get_photo_object() != null){
            Intent intent = new Intent(mContext, LikeListActivity.class);
            intent.putExtra("photo_object_id", arrayList.get(index).get_photo_object().getObjectId());
            intent.putExtra("like_num", arrayList.get(index).get_like_num());
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the bookmark list with the photo id; the bookmark count is passed under the "like_num"
     * extra key.
     */
    private void navToBookmarkList(int index){
        if (arrayList.get(index).get_photo_object() != null){
            Intent intent = new Intent(mContext, BookmarkListActivity.class);
            intent.putExtra("photo_object_id", arrayList.get(index).get_photo_object().getObjectId());
            intent.putExtra("like_num", arrayList.get(index).get_bookmark_num());
            mContext.startActivity(intent);
        }
    }

    /**
     * Public, so code outside this adapter can also open a user's account by object id.
     */
    public void navToFriendAccount(String userId){
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", userId);
        mContext.startActivity(intent);
    }

    /**
     * Opens the notification subject screen with the subject string as an extra.
     */
    private void navToNotificationSubject(String str_subject){
        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
        intent.putExtra("str_subject", str_subject);
        mContext.startActivity(intent);
    }

    /**
     * Shows a toast and stops while a meal upload is in progress. Otherwise it saves the meal id,
     * the shop name and id (both empty when there is no shop id), and the previous row's category
     * strings to preferences, then opens MultiSelectPhotoActivity in add-to-meal mode.
     */
    private void navToAddPhoto(Wallinfo wallinfo, Wallinfo previousWallinfo){
        Me.restorePrefs(mContext);
        if (Me.getPrefBoolUploadMeal()) {
            MenuUtils.toast(mContext, mContext.getString(R.string.multi_post_uploading_message));
        }
        else {
            Me.restorePrefs(mContext);
            Me.setPrefStrMealID(wallinfo.getStrMealID());

            if (wallinfo.getStrShopId() != null && wallinfo.getStrShopId().length() > 0) {
                if (wallinfo.get_shop_name() != null && wallinfo.get_shop_name().length() > 0) {
                    Me.setPrefPhotoShopName(wallinfo.get_shop_name());
                }
                else
                    Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID(wallinfo.getStrShopId());
            }
            else {
                Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID("");
            }

            String str_category = "";
            String str_new_category = "";

            // Categories come from the previous row's photo object; callers pass the row just
            // above, which exists because the click handler requires a position of at least 1.
            if (previousWallinfo.get_photo_object().containsKey("categoryString")){
                str_category += previousWallinfo.get_photo_object().getString("categoryString");
            }

            if (previousWallinfo.get_photo_object().containsKey("userCreatedCategoryString")){
                str_new_category = previousWallinfo.get_photo_object().getString("userCreatedCategoryString");
            }

            Me.setPrefStrPhotoCategory(str_category);
            Me.setPrefStrPhotoNewCategory(str_new_category);

            // Clears the shop-add flag, so the photo screen opens for adding to a meal rather than
            // to a shop.
            Me.setPrefBoolShopAddPhoto(false);

            // The meal id goes both to preferences above and to the "meal_id" extra, with
            // "bool_meal_add_photo" set to true.
            Intent intent = new Intent(mContext, MultiSelectPhotoActivity.class);
            intent.putExtra("bool_meal_add_photo", true);
            intent.putExtra("meal_id", wallinfo.getStrMealID());
            mContext.startActivity(intent);
        }
    }
}

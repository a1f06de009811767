/*
 * A RecyclerView adapter that turns a shared LinkedList of Wallinfo feed items into cards: a photo
 * post, an "add photo" prompt or a "to subject" prompt. onBindViewHolder sizes the photo and draws
 * the caption with hashtag and mention spans, the counts, the like and bookmark state, the
 * like-name sentence and a nested comment list. It also starts lazy Parse queries whose callbacks
 * write back into the same Wallinfo objects and call notifyItemChanged to rebind. Click handlers
 * change items in place, save or delete Activity rows, and keep local caches in Me in step. The
 * host Context must be MainPageActivity, which shares the "@" tag-search lists. updateStatic
 * reloads the post whose "more" button was last tapped.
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
import com.obnovo.menu.ui.main.MainPageActivity;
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
import com.obnovo.menu.ui.post.Tag;
import com.obnovo.menu.ui.post.WallCommentRecyclerAdapter;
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

/**
 * The list given to the constructor is held by reference, not copied. Every handler and query
 * callback below reads and changes those same Wallinfo objects in place and then asks the adapter
 * to rebind, so the caller's list and the adapter always agree.
 */
public class WallGroupItemRecyclerAdapter extends RecyclerView.Adapter<WallGroupItemRecyclerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The same LinkedList object the constructor received. Callbacks find items in it by identity
     * through indexOf, or by position; the "not found" item check in updateStatic can remove
     * entries from it.
     */
    LinkedList<Wallinfo> arrayList = null;
    private List<String> array_per_upload, array_currency_upload, array_per_show, array_currency_show;
    private Resources mResources;
    /**
     * A self reference, so that anonymous listeners and Parse callbacks, where "this" means the
     * inner object, can call notifyItemChanged and notifyDataSetChanged on the adapter.
     */
    private WallGroupItemRecyclerAdapter mAdapter;
    /**
     * Tag-search state shared by every row's comment box rather than kept per holder: str_search
     * is the lower-cased text typed after "@", bool_start_tag says whether "@" mode is active, and
     * tag_start_index is the offset of that "@" in the comment text.
     */
    private String str_search;
    private boolean bool_start_tag = false;
    /**
     * current_index is written by the "more" button handler and read later by updateStatic. It
     * holds an adapter position, so it goes stale if items are inserted or removed before
     * updateStatic runs.
     */
    private int tag_start_index = 0, current_index = 0;
    /**
     * Loaded once here, then applied to several text views on every bind, so the font is not
     * looked up per row.
     */
    private Typeface tfNotoSansMedium;

    public WallGroupItemRecyclerAdapter(Context context, LinkedList<Wallinfo> m_list) {

        // Many handlers below cast mContext to MainPageActivity, so this adapter must be built
        // with that activity as its Context or those casts fail at runtime.
        mContext = context;
        mAdapter = this;
        arrayList = m_list;

        mResources = context.getResources();
        array_per_upload = Arrays.asList(mResources.getStringArray(R.array.per_array_upload));
        array_currency_upload = Arrays.asList(mResources.getStringArray(R.array.currency_array_upload));
        array_per_show = Arrays.asList(mResources.getStringArray(R.array.per_array));
        array_currency_show = Arrays.asList(mResources.getStringArray(R.array.currency_array));

        // FontCache.get is given the font name from string resources. The same call is repeated
        // when building mention spans in onBindViewHolder.
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView adds the item view to itself.
        // Attaching it here as well would fail.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_group_item_view, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Holders are recycled, so every view property that some item may change is set again on
        // each bind, in both branches of each choice. Listeners read
        // viewHolder.getAdapterPosition() when tapped instead of using the captured position,
        // because items can move after binding. The recurring bounds check also rejects the -1
        // that detached holders report.
        viewHolder.tvToNewsSubject.setTypeface(tfNotoSansMedium);
        viewHolder.tvAddPhoto.setTypeface(tfNotoSansMedium);

        // Exactly one of the three card bodies is shown. The add-photo flag is checked first, so
        // an item with both flags set shows the add-photo prompt. An item with neither flag is a
        // normal photo post.
        if (arrayList.get(position).isBoolAddPhoto()) {// add photo
            viewHolder.wallPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.GONE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.VISIBLE);
        } else if (arrayList.get(position).isBoolToSubject()) {// to subject
            viewHolder.wallPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.VISIBLE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.GONE);
        } else {// get meal photo
            viewHolder.wallPhotoLayout.setVisibility(View.VISIBLE);
            viewHolder.wallAddPhotoLayout.setVisibility(View.GONE);
            viewHolder.wallToSubjectLayout.setVisibility(View.GONE);
        }

        // A spacer is shown only under the last card, and only when the list has more than one
        // item. With a single item, that item is both first and last and gets no spacer.
        if (position == arrayList.size() - 1 && arrayList.size() > 1) {
            viewHolder.viewBottomEmpty.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewBottomEmpty.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivPhoto.getLayoutParams();
        // The photo box is 13/15 of the screen width wide and 36dp shorter than that. Example:
        // 1080px wide at density 3 gives width 1080*13/15 = 936 and height 936 - 108 = 828.
        layoutParams.height = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, displayMetrics);
        layoutParams.width = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15);
        viewHolder.ivPhoto.setLayoutParams(layoutParams);

        // The video-icon overlay gets the same computed box as the photo, so it covers the photo
        // exactly.
        final RelativeLayout.LayoutParams layoutParamsVideo = (RelativeLayout.LayoutParams) viewHolder.wallVideoLayout.getLayoutParams();
        layoutParamsVideo.height = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, displayMetrics);
        layoutParamsVideo.width = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15);
        viewHolder.wallVideoLayout.setLayoutParams(layoutParamsVideo);

        // Glide shows the placeholder while the URI loads. Without a URI the bitmap is cleared so
        // a recycled holder does not keep showing the previous item's photo.
        if (arrayList.get(position).get_photo_uri() != null && arrayList.get(position).get_photo_uri().length() > 0) {
            Glide.with(mContext)
                    .load(arrayList.get(position).get_photo_uri())
                    .placeholder(R.drawable.img_load_default)
                    .into(viewHolder.ivPhoto);

        } else {
            viewHolder.ivPhoto.setImageBitmap(null);
        }

        if (arrayList.get(position).get_photo_created_date() != null) {
            Date createdDate;
            createdDate = arrayList.get(position).get_photo_created_date();

            String fixedDate = null;

            // Formats with the device's default locale and time zone. Example: 5 March 2021 at
            // 14:07 becomes "2021.03.05 14:07". With no date the text is cleared, again so
            // recycled holders do not keep old values.
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            fixedDate = df.format(createdDate);

            viewHolder.tvPhotoCreateTime.setText(fixedDate);
        } else {
            viewHolder.tvPhotoCreateTime.setText("");
        }

        if (arrayList.get(position).getBoolVideo()) {
            viewHolder.wallVideoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.wallVideoLayout.setVisibility(View.GONE);
        }

        // Hidden by default. Only the collapsed, truncated-caption branch below makes it visible
        // again.
        viewHolder.wallReadMoreLayout.setVisibility(View.GONE);

        viewHolder.tvPhotoDish.setText("");
        viewHolder.tvPhotoDishTwo.setText("");
        viewHolder.tvPhotoDishThree.setText("");

        viewHolder.tvLikeList.setTypeface(tfNotoSansMedium);
        viewHolder.tvBookmarkList.setTypeface(tfNotoSansMedium);
        viewHolder.tvShowMoreComment.setTypeface(tfNotoSansMedium);

        // The like-state lookup starts only when the post has likes, no lookup is running, none
        // has finished, and the photo object has loaded. queryUserLike calls notifyItemChanged,
        // which rebinds this row, so these flags are what stop the lookup from repeating on every
        // bind.
        if (arrayList.get(position).get_like_num() > 0 && !arrayList.get(position).isBoolQueringLike() && !arrayList.get(position).getBoolQuertLike() && arrayList.get(position).get_photo_object() != null) {// query like
            Log.d("MENU", "query photo detail");

            queryUserLike(position);
        }

        // The same guard for bookmarks. It uses separate "querying" and "queried" flags so the two
        // lookups do not block each other.
        if (arrayList.get(position).get_bookmark_num() > 0 && !arrayList.get(position).isBoolQueringBookmark() && !arrayList.get(position).getBoolQueryBookmark() && arrayList.get(position).get_photo_object() != null) {// query bookmark
            Log.d("MENU", "query photo detail");

            queryUserBookmark(position);
        }

        // for hash tag extend
        if (arrayList.get(position).getStrCaptionMsgExt() != null) {
            // A caption that has mention JSON is shown in full as a Spannable. A HashTagHelper is
            // attached, and then clickable mention spans are laid over the same text. Mention
            // offsets are found by searching the displayed caption, so this must run after
            // setText.
            viewHolder.tvPhotoDescription.setText(arrayList.get(position).get_caption_msg(), TextView.BufferType.SPANNABLE);

            // The helper is stored on the Wallinfo, not on the holder. Tapping a hashtag opens
            // HashTagActivity. Tapping other caption text expands a collapsed card once: it
            // records a view with sendUpdatePhotoView and rebinds. The three characters are passed
            // to HashTagHelper.Creator.create as extra arguments.
            arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    navToHashTag(hashTag);

                }
            }, new HashTagHelper.OnTextClickListener() {// for view extend
                @Override
                public void onTextClicked(String hashText) {
                    // Rejects taps that arrive after the holder was detached, when
                    // getAdapterPosition is -1, or after the list shrank.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }
                }
            }, '_', '$', '&');
            // Here handle gets false. The collapsed-caption branches below pass true when they
            // attach their own helper.
            arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, false);

            String str_json = arrayList.get(position).getStrCaptionMsgExt();
            // getText returns the live Spannable because the text was set with
            // BufferType.SPANNABLE. Spans added to tweet therefore change what the TextView
            // already shows, with no further setText.
            final Spannable tweet = (Spannable) viewHolder.tvPhotoDescription.getText();
            if (str_json != null && str_json.length() > 0) {

                try {
                    // Expected shape: an object whose "content" array holds segments, each with
                    // "type" and "text". Segments of type "mention" also carry the user's
                    // "objectId". A failure to parse the outer object or the array skips all
                    // mention spans.
                    JSONObject jsonObject = new JSONObject(str_json);
                    JSONArray chatMsg = jsonObject.getJSONArray("content");

                    // Running count of text characters in the segments seen so far. Each search
                    // starts there, so a name that appears twice is matched to its own place.
                    // Example: segments "Hi " then a 4-character mention make the search start at
                    // 3, and a later segment searches from 7.
                    int sum_last_length = 0;
                    for (int index = 0; index < chatMsg.length(); index++) {
                        String str_object = chatMsg.get(index).toString();
                        try {
                            jsonObject = new JSONObject(str_object);
                            if (jsonObject.getString("type").equals("mention")) {
                                final String str_user_id = jsonObject.getString("objectId");
                                // A mentioned user who is not yet in the activity's userIDList is
                                // fetched in the background and added to the activity's following
                                // lists and TagUserCache, so the "@" picker can offer them. The
                                // callback checks userIDList again because another fetch may have
                                // added the same user in the meantime.
                                if (str_user_id.length() > 0 && !((MainPageActivity) mContext).userIDList.contains(str_user_id)) {
                                    ParseQuery userQuery = ParseUser.getQuery();
                                    // Only the two fields used to build a Tag are fetched.
                                    List<String> userQueryKey = Arrays.asList("displayName", "profilePictureMedium");
                                    userQuery.selectKeys(userQueryKey);
                                    userQuery.getInBackground(str_user_id, new GetCallback<ParseUser>() {
                                        @Override
                                        public void done(ParseUser parseObject, ParseException e) {// add user to cached list
                                            if (e == null && !((MainPageActivity) mContext).userIDList.contains(parseObject.getObjectId())) {

                                                TagUserCache.put(parseObject.getObjectId(), parseObject);

                                                Tag tag = new Tag();
                                                tag.set_user_object_id(parseObject.getObjectId());
                                                String str_username = "";
                                                if (parseObject.containsKey("displayName")) {
                                                    tag.set_user_name(parseObject.getString("displayName"));
                                                    str_username = parseObject.getString("displayName");
                                                    tag.set_user_name_lowercase(parseObject.getString("displayName").toLowerCase());
                                                }
                                                tag.set_parse_user(parseObject);
                                                if (parseObject.containsKey("profilePictureMedium")) {
                                                    ParseFile profile = parseObject.getParseFile("profilePictureMedium");
                                                    if (profile != null) {
                                                        tag.set_profile_url(profile.getUrl());
                                                    }
                                                }
                                                ((MainPageActivity) mContext).followingAccountList.add(str_username);
                                                ((MainPageActivity) mContext).followingList.add(tag);

                                                ((MainPageActivity) mContext).userIDList.add(parseObject.getObjectId());
                                                ((MainPageActivity) mContext).showFollowingList.add(tag);
                                            }
                                        }
                                    });
                                }

                                // Length of the mention's displayed text. It is used both for the
                                // span end and to move the running offset forward.
                                String str_username = jsonObject.getString("text");
                                int last_length = str_username.length();

                                // Searches the caption from the running offset. If the text is not
                                // found, start is -1, no span is added, but the offset still moves
                                // forward by the mention length.
                                int start = arrayList.get(position).get_caption_msg().indexOf(str_username, sum_last_length);
                                if (start >= 0) {
                                    if (str_username != null && str_username.length() > 0) {
                                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_gold));
                                        // The span opens FriendAccountActivity for the mentioned
                                        // user. updateDrawState overrides the default link look,
                                        // giving gold text with no underline.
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
                                        // The medium typeface is set on the same range as the
                                        // clickable span, so mentions look bold-ish next to the
                                        // plain caption.
                                        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                        // Inclusive on both ends, so text inserted at either edge
                                        // of the range would also get the span.
                                        tweet.setSpan(clickableSpan, start, start + last_length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        tweet.setSpan(customTypefaceSpan, start, start + last_length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    }
                                }

                                // Every mention moves the offset forward, found or not, so later
                                // segments stay in line with the caption text.
                                sum_last_length += last_length;
                            } else {
                                sum_last_length += jsonObject.getString("text").length();
                            }
                        } catch (JSONException e) {
                            // A segment that fails to parse adds the length of its raw JSON
                            // string. Nothing here checks that this matches the caption, so later
                            // offsets may drift from it.
                            sum_last_length += str_object.length();
                        }
                    }

                } catch (JSONException e) {
                    // Any outer JSON failure only logs. The caption stays shown, with hashtags but
                    // without mention spans.
                    Log.d("MENU", "" + e.getMessage());
                }
            }
        } else {
            // Without mention JSON, the text is cleared and the plain caption appended, then
            // hashtags are attached and web URLs turned into links. An empty or null caption
            // leaves the view blank.
            viewHolder.tvPhotoDescription.setText("");
            if (arrayList.get(position).get_caption_msg() != null && arrayList.get(position).get_caption_msg().length() > 0) {

                viewHolder.tvPhotoDescription.append(arrayList.get(position).get_caption_msg());

                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                    @Override
                    public void onHashTagClicked(String hashTag) {
                        navToHashTag(hashTag);

                    }
                }, new HashTagHelper.OnTextClickListener() {// for view extend
                    @Override
                    public void onTextClicked(String hashText) {
                        if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                            if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                                arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                                sendUpdatePhotoView(viewHolder.getAdapterPosition());
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }

                    }
                }, '_', '$', '&');
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, false);

                // LinkMovementMethod is what lets ClickableSpans and Linkify's URL spans receive
                // taps. Without it, the spans would be drawn but not clickable.
                viewHolder.tvPhotoDescription.setMovementMethod(LinkMovementMethod.getInstance());
                Linkify.addLinks(viewHolder.tvPhotoDescription, Linkify.WEB_URLS);
            }
        }

        // The tap target under the caption is as tall as the caption's maximum line count times
        // 20dp. Example: 3 lines at density 2 gives 3 * 40 = 120px.
        RelativeLayout.LayoutParams lp_empty = (RelativeLayout.LayoutParams) viewHolder.viewCaptionEmpty.getLayoutParams();
        lp_empty.height = arrayList.get(position).getPhotoDescriptionMaxLine() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
        viewHolder.viewCaptionEmpty.setLayoutParams(lp_empty);

        // Collapsed card: the caption box is fixed to the max line count times 20dp, and the text
        // inside is either cut down (with "read more") or padded with blank lines so every
        // collapsed card has the same caption height.
        if (!arrayList.get(position).isBoolViewExtend()) {// for view extend

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tvPhotoDescription.getLayoutParams();
            lp.height = arrayList.get(position).getPhotoDescriptionMaxLine() * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mResources.getDisplayMetrics());
            viewHolder.tvPhotoDescription.setLayoutParams(lp);

            if (arrayList.get(position).get_caption_msg() != null && arrayList.get(position).get_caption_msg().length() > 0) {

                // Caption longer than allowed: the precomputed short text replaces the full
                // caption, lines are capped at the max, and "read more" is shown. The helper
                // attached here replaces any helper set earlier in this bind.
                if (arrayList.get(position).getPhotoDescriptionTotalLine() > arrayList.get(position).getPhotoDescriptionMaxLine()) {// 超過最大行
                    viewHolder.tvPhotoDescription.setText(arrayList.get(position).getStrCompressPhotoDescription());

                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            navToHashTag(hashTag);

                        }
                    }, new HashTagHelper.OnTextClickListener() {// for view extend
                        @Override
                        public void onTextClicked(String hashText) {
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                                    arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                                    sendUpdatePhotoView(viewHolder.getAdapterPosition());
                                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                                }
                            }
                        }
                    }, '_', '$', '&');
                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, true);

                    viewHolder.tvPhotoDescription.setMaxLines(arrayList.get(position).getPhotoDescriptionMaxLine());
                    viewHolder.wallReadMoreLayout.setVisibility(View.VISIBLE);

                    // Mention spans are placed again, this time by searching the shortened text. A
                    // mention that was cut off is not found, so it gets no span, while the offset
                    // keeps moving forward as before.
                    String str_json = arrayList.get(position).getStrCaptionMsgExt();
                    final Spannable tweet = (Spannable) viewHolder.tvPhotoDescription.getText();
                    if (str_json != null && str_json.length() > 0) {

                        try {
                            JSONObject jsonObject = new JSONObject(str_json);
                            JSONArray chatMsg = jsonObject.getJSONArray("content");

                            int sum_last_length = 0;
                            for (int index = 0; index < chatMsg.length(); index++) {
                                String str_object = chatMsg.get(index).toString();
                                try {
                                    jsonObject = new JSONObject(str_object);
                                    if (jsonObject.getString("type").equals("mention")) {
                                        final String str_user_id = jsonObject.getString("objectId");

                                        String str_username = jsonObject.getString("text");
                                        int last_length = str_username.length();
                                        int start = arrayList.get(position).getStrCompressPhotoDescription().indexOf(str_username, sum_last_length);
                                        if (start >= 0) {
                                            if (str_username != null && str_username.length() > 0) {
                                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_gold));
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
                                                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                                tweet.setSpan(clickableSpan, start, start + last_length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                                tweet.setSpan(customTypefaceSpan, start, start + last_length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                            }
                                        }

                                        sum_last_length += last_length;
                                    } else {
                                        sum_last_length += jsonObject.getString("text").length();
                                    }
                                } catch (JSONException e) {
                                    sum_last_length += str_object.length();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("MENU", "" + e.getMessage());
                        }
                    }
                } else {
                    // pad the caption up to the max line count
                    int last_index = arrayList.get(position).getPhotoDescriptionTotalLine();

                    // Adds one newline per missing line. Example: total 1 and max 3 appends two
                    // newlines, so the caption fills three lines like its neighbours.
                    for (int a = last_index; a < arrayList.get(position).getPhotoDescriptionMaxLine(); a++) {
                        viewHolder.tvPhotoDescription.append("\n");
                    }
                    // Clears any line cap a previous bind of this recycled holder may have set.
                    // The fixed height set above still limits the visible area.
                    viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);

                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            navToHashTag(hashTag);

                        }
                    }, new HashTagHelper.OnTextClickListener() {// for view extend
                        @Override
                        public void onTextClicked(String hashText) {
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                if (!arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                                    arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                                    sendUpdatePhotoView(viewHolder.getAdapterPosition());
                                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                                }
                            }
                        }
                    }, '_', '$', '&');
                    arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tvPhotoDescription, true);
                }
            } else {
                // pad the caption up to the max line count
                int last_index = arrayList.get(position).getPhotoDescriptionTotalLine();

                // The same padding for an empty or null caption. Example: total 0 and max 3
                // appends three newlines to the empty text view.
                for (int a = last_index; a < arrayList.get(position).getPhotoDescriptionMaxLine(); a++) {
                    viewHolder.tvPhotoDescription.append("\n");
                }
                viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);
            }

        } else {

            // Expanded card: the caption grows to its full height with no line cap.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tvPhotoDescription.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.tvPhotoDescription.setLayoutParams(lp);

            viewHolder.tvPhotoDescription.setMaxLines(Integer.MAX_VALUE);

            // The like-name list is fetched only for expanded cards, once per item, while no fetch
            // is running. A failed fetch clears both flags, so a later bind tries again.
            if (arrayList.get(position).get_like_num() > 0 && !arrayList.get(position).getBoolQueryLikeList() && !arrayList.get(position).isBoolQueringLikeList()) {// query like
                queryLikeList(position);
            }

            // The first comments are loaded once. On success the "querying" flag is never cleared,
            // so later binds skip it. A comment sent from this card also blocks the load, so the
            // optimistic local comment is not mixed with fetched ones.
            if (arrayList.get(position).get_comment_num() > 0 && !arrayList.get(position).isBoolQueringFirstComment() && arrayList.get(position).get_photo_object() != null && !arrayList.get(position).isBoolSendComment()) {
                Log.d("MENU", "query comment");

                queryFirstComment(position);
            }
        }

        //go to read more
        viewHolder.wallReadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Read more" always expands, records a view through sendUpdatePhotoView, and
                // rebinds the row so the expanded branch runs.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                    sendUpdatePhotoView(viewHolder.getAdapterPosition());
                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.viewCaptionEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    // The empty area under the caption expands only cards whose photo object has
                    // loaded and that are still collapsed. Unlike "read more", it does not call
                    // sendUpdatePhotoView.
                    if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null && !arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()){
                        arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

        // Expanded cards show the category and detail sections and push the button bar down 52dp.
        // Collapsed cards keep it 4dp below. All four margins are set each time because holders
        // are recycled.
        if (arrayList.get(position).isBoolViewExtend()) {
            viewHolder.categoryLayout.setVisibility(View.VISIBLE);
            viewHolder.wallDetailLayout.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.wallBtnLayout.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mResources.getDisplayMetrics());
            params.rightMargin = 0;
            params.bottomMargin = 0;
            viewHolder.wallBtnLayout.setLayoutParams(params);
        } else {
            viewHolder.categoryLayout.setVisibility(View.GONE);
            viewHolder.wallDetailLayout.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.wallBtnLayout.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mResources.getDisplayMetrics());
            params.rightMargin = 0;
            params.bottomMargin = 0;
            viewHolder.wallBtnLayout.setLayoutParams(params);
        }

        // Icon and counts come straight from the item. The like and bookmark handlers change the
        // item and rebind rather than touching these views directly.
        if (arrayList.get(position).get_user_like()) {
            viewHolder.ivLike.setImageResource(R.drawable.img_mainpage_like_btn_active);
        } else {
            viewHolder.ivLike.setImageResource(R.drawable.img_mainpage_like_btn);
        }
        viewHolder.tvLike.setText("" + arrayList.get(position).get_like_num());
        viewHolder.tvComment.setText("" + arrayList.get(position).get_comment_num());

        if (arrayList.get(position).get_photo_favorite()) {
            viewHolder.ivBookmark.setImageResource(R.drawable.img_mainpage_bookmark_btn_active);
        } else {
            viewHolder.ivBookmark.setImageResource(R.drawable.img_mainpage_bookmark_btn);
        }
        viewHolder.tvBookmark.setText("" + arrayList.get(position).get_bookmark_num());

        // Adds 6sp of extra space between category lines, with a multiplier of 1.
        viewHolder.tvCategory.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, mContext.getResources().getDisplayMetrics()), 1f);
        if (arrayList.get(position).getStrCategory() != null && arrayList.get(position).getStrCategory().length() > 0) {
            viewHolder.ivCategoryIcon.setVisibility(View.VISIBLE);
            viewHolder.tvCategory.setVisibility(View.VISIBLE);
            viewHolder.tvCategory.setText(arrayList.get(position).getStrCategory());
        } else {
            viewHolder.ivCategoryIcon.setVisibility(View.GONE);
            viewHolder.tvCategory.setVisibility(View.GONE);
        }

        // for like list
        viewHolder.tvLikeList.setText("");
        // With no own like and an empty name list, the "no likes" text is shown. Otherwise the
        // sentence starts with "you" when the current user likes the post, or else with the first
        // name.
        if (!arrayList.get(position).get_user_like() && arrayList.get(position).get_like_list().size() <= 0) {
            viewHolder.tvLikeList.append(mContext.getString(R.string.mp_no_likes));
        } else {
            if (arrayList.get(position).get_user_like()) {
                SpannableString ss = new SpannableString(mResources.getString(R.string.detail_you));
                viewHolder.tvLikeList.append(ss);
            } else {
                if (arrayList.get(position).get_like_list().get(0) != null && arrayList.get(position).get_like_list().get(0).length() > 0) {
                    SpannableString ss = new SpannableString(arrayList.get(position).get_like_list().get(0));
                    viewHolder.tvLikeList.append(ss);
                }
            }

            // Only indexes 1 and 2 are used. Example with four names: first name, " , ", second
            // name, then " <other> 2 <likes>", because other_num is size minus 2.
            for (int index = 1; index < arrayList.get(position).get_like_list().size(); index++) {
                if (index > 2) {
                    break;
                }

                // With exactly two names the joiner is the localized "and". With more, a comma is
                // used and index 2 adds the remaining count.
                if (index == 1 && arrayList.get(position).get_like_list().size() <= 2) {
                    SpannableString ss = new SpannableString(" " + mResources.getString(R.string.detail_and) + " ");
                    viewHolder.tvLikeList.append(ss);
                } else if (index == 1 && arrayList.get(position).get_like_list().size() > 2) {
                    SpannableString ss = new SpannableString(" , ");
                    viewHolder.tvLikeList.append(" , ");
                }

                if (index == 1) {
                    if (arrayList.get(position).get_like_list().get(index) != null && arrayList.get(position).get_like_list().get(index).length() > 0) {
                        SpannableString ss = new SpannableString(arrayList.get(position).get_like_list().get(index));
                        viewHolder.tvLikeList.append(ss);
                    }
                } else if (index == 2) {
                    // Example: 5 names give other_num = 3, and the first two are written out by
                    // name.
                    int other_num = arrayList.get(position).get_like_list().size() - 2;
                    SpannableString ss = new SpannableString(" " + mResources.getString(R.string.dp_likes_other_text) + " " + other_num + " " + mResources.getString(R.string.dp_likes_like_text));
                    viewHolder.tvLikeList.append(ss);
                }
            }
        }

        viewHolder.tvLikeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list only when there is something to show, meaning the user's own
                // like or at least one name.
                if (arrayList.get(viewHolder.getAdapterPosition()).get_user_like() || arrayList.get(viewHolder.getAdapterPosition()).get_like_list().size() > 0) {
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navTolikeList(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

        // for bookmark list
        viewHolder.tvBookmarkList.setText("");
        // One bookmark uses the singular string and more use the plural, with the number in front.
        // With zero, the icon and text are hidden, though the "no bookmarks" text is still set.
        if (arrayList.get(position).get_bookmark_num() > 0) {
            viewHolder.ivBookmarkList.setVisibility(View.VISIBLE);
            viewHolder.tvBookmarkList.setVisibility(View.VISIBLE);

            if (arrayList.get(position).get_bookmark_num() == 1) {
                viewHolder.tvBookmarkList.append(arrayList.get(position).get_bookmark_num() + " " + mContext.getString(R.string.dp_bookmarks_bookmark_text));
            } else {
                viewHolder.tvBookmarkList.append(arrayList.get(position).get_bookmark_num() + " " + mContext.getString(R.string.dp_bookmarks_bookmark_text_plural));
            }
        } else {
            viewHolder.ivBookmarkList.setVisibility(View.GONE);
            viewHolder.tvBookmarkList.setVisibility(View.GONE);
            viewHolder.tvBookmarkList.append(mContext.getString(R.string.mp_no_bookmarks));
        }

        viewHolder.tvBookmarkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bookmark list only when the count is positive.
                if (arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num() > 0) {
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        navToBookmarkList(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

        // show the entry for loading previous comments
        if (arrayList.get(position).isBoolShowPreviousComment()) {
            viewHolder.showMoreCommentLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showMoreCommentLayout.setVisibility(View.GONE);
        }

        // A new comment adapter and layout manager are made on every bind and stored on the
        // Wallinfo, so code holding the item reaches the adapter now attached to the view. It gets
        // the item's own comment list, the bind position, and the item itself.
        arrayList.get(position).wallCommentRecyclerAdapter = new WallCommentRecyclerAdapter(mContext, arrayList.get(position).getCommentList(), position, arrayList.get(position));
        arrayList.get(position).commentLinearLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        viewHolder.commentListView.setLayoutManager(arrayList.get(position).commentLinearLayoutManager);
        viewHolder.commentListView.setAdapter(arrayList.get(position).wallCommentRecyclerAdapter);

        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuUtils.isOnline(mContext)) {// 有網路才可以按讚
                    // Liking needs a loaded photo object, because the Activity row points to it
                    // and the cache key is built from its objectId.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null) {
                        // Unliking is optimistic: the flag, the name list and the count change at
                        // once. Every matching like Activity is then deleted in the background. A
                        // failed query or delete is not rolled back here.
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_user_like()) {// cancel like
                            // 按讚狀態改為未按讚
                            arrayList.get(viewHolder.getAdapterPosition()).set_user_like(false);

                            // The current user's entry, when present, is kept at index 0 of both
                            // lists. So only the head is checked and removed, and both lists lose
                            // an entry together so names and ids stay paired.
                            if (arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().size() > 0 && arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                                arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().remove(0);
                                arrayList.get(viewHolder.getAdapterPosition()).get_like_list().remove(0);
                            }
                            arrayList.get(viewHolder.getAdapterPosition()).set_like_num(arrayList.get(viewHolder.getAdapterPosition()).get_like_num() - 1);

                            // Matches every like by this user on this photo, so duplicate like
                            // rows are removed too.
                            ParseQuery activityQuery = ParseQuery.getQuery("Activity");
                            activityQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                            activityQuery.whereEqualTo("type", "like");
                            activityQuery.whereEqualTo("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());
                            activityQuery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> list, ParseException e) {

                                    if (e == null) {
                                        for (int a = 0; a < list.size(); a++) {
                                            list.get(a).deleteInBackground();
                                        }
                                    }
                                }
                            });

                            // Me.restorePrefs is called before each Me read or write in this file.
                            // The "<photoId>_like" entry is read by queryUserLike so the server is
                            // not asked again.
                            Me.restorePrefs(mContext);
                            Me.setUserLikePhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_like", "false");

                            // notify item change
                            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                        } else {// add like
                            // Puts the current user at the head of both lists unless they are
                            // already there, keeping the head invariant and avoiding a duplicate
                            // entry after a double tap.
                            if (arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().size() > 0) {
                                if (!arrayList.get(viewHolder.getAdapterPosition()).get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                                    String str_like_name = ParseUser.getCurrentUser().getString("displayName");
                                    // A user with no display name is stored as an empty string, so
                                    // the like sentence code never gets null.
                                    if (str_like_name == null) {
                                        str_like_name = "";
                                    }
                                    arrayList.get(viewHolder.getAdapterPosition()).add_like_list(str_like_name, 0);
                                    arrayList.get(viewHolder.getAdapterPosition()).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                                }
                            } else {

                                String str_like_name = ParseUser.getCurrentUser().getString("displayName");
                                if (str_like_name == null) {
                                    str_like_name = "";
                                }
                                arrayList.get(viewHolder.getAdapterPosition()).add_like_list(str_like_name, 0);
                                arrayList.get(viewHolder.getAdapterPosition()).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                            }

                            // 按讚狀態改為已按讚
                            arrayList.get(viewHolder.getAdapterPosition()).set_user_like(true);

                            // The like Activity is readable by anyone and writable by the liker.
                            // A failed save undoes the like shown here and clears the cached state.
                            ParseObject parseObject = new ParseObject("Activity");
                            ParseACL parseACL = new ParseACL();
                            parseACL.setPublicReadAccess(true);
                            parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);
                            parseObject.setACL(parseACL);
                            parseObject.put("type", "like");
                            parseObject.put("fromUser", ParseUser.getCurrentUser());
                            parseObject.put("toUser", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getParseUser("user"));
                            parseObject.put("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());
                            // Captured so the callback can find the item by identity with indexOf
                            // even if the list has shifted since the tap.
                            final Wallinfo likedItem = arrayList.get(viewHolder.getAdapterPosition());
                            parseObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    // Rollback on failure reverses the optimistic steps. It sets
                                    // the cache to "" rather than "false" and clears the "queried"
                                    // flag, so the next bind asks the server again. The row is
                                    // rebound only if the item is still in the list.
                                    if (e != null) {
                                        likedItem.set_user_like(false);
                                        likedItem.set_like_num(likedItem.get_like_num() - 1);
                                        if (likedItem.get_like_object_list().size() > 0 && likedItem.get_like_object_list().get(0).equals(ParseUser.getCurrentUser().getObjectId())) {
                                            likedItem.get_like_object_list().remove(0);
                                            likedItem.get_like_list().remove(0);
                                        }
                                        Me.restorePrefs(mContext);
                                        Me.setUserLikePhoto(likedItem.get_photo_object().getObjectId() + "_like", "");
                                        likedItem.setBoolQueryLike(false);
                                        int likedIndex = arrayList.indexOf(likedItem);
                                        if (likedIndex >= 0) {
                                            mAdapter.notifyItemChanged(likedIndex);
                                        }
                                    }
                                }
                            });

                            // These run right after the save starts, before its callback. So the
                            // UI and cache show the like at once, and a failure later undoes them
                            // through the callback above.
                            Me.restorePrefs(mContext);
                            Me.setUserLikePhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_like", "true");

                            arrayList.get(viewHolder.getAdapterPosition()).set_like_num(arrayList.get(viewHolder.getAdapterPosition()).get_like_num() + 1);

                            // notify item change
                            mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                            // Mission credit and the analytics event are sent when the like is
                            // tapped, not when it is confirmed saved.
                            MenuUtils.completeDailyMission("like");

                            ((MainPageActivity)mContext).sendMealEvent("Like");
                        }
                    }
                } else {
                    // Offline taps change nothing and only show a toast.
                    MenuUtils.toast(mContext, R.string.error_not_online);
                }
            }
        });

        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    // On an expanded card, the comment button hides the bottom bar and focuses the
                    // comment box with the keyboard. On a collapsed card it expands the card. If
                    // the post has no comments yet, it also sets a flag so the keyboard opens on
                    // the rebind.
                    if (arrayList.get(viewHolder.getAdapterPosition()).isBoolViewExtend()) {
                        ((MainPageActivity) mContext).hideBottomBar();
                        viewHolder.commentEditText.setCursorVisible(true);
                        viewHolder.commentEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(viewHolder.commentEditText, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_comment_num() > 0) {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                        } else {
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolShowKeyboard(true);
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolViewExtend(true);
                            sendUpdatePhotoView(viewHolder.getAdapterPosition());
                        }

                        mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

        // The flag is cleared first so the keyboard opens only on this bind. A worker thread waits
        // 300ms, then posts back to a Handler created on this binding thread. Focus is then posted
        // once more to the edit text so it runs after the rebound layout is in place.
        if (arrayList.get(position).isBoolShowKeyboard()) {
            arrayList.get(position).setBoolShowKeyboard(false);

            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Log.d("MENU", "" + e.getMessage());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((MainPageActivity) mContext).hideBottomBar();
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


        viewHolder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog reports 0 for added and 1 for removed. Adding raises the count only
                // if the item was not already a favourite, and removing lowers it only if it was a
                // favourite with a positive count, so repeated reports do not drift the count.
                // Both cases update the "<photoId>_bookmark" cache and rebind.
                final PopUpHandleBookmarkDialogFragment.Listener listener = new PopUpHandleBookmarkDialogFragment.Listener() {
                    @Override
                    public void returnData(int type) {
                        if (type == 0) {// add to list
                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                Me.restorePrefs(mContext);
                                Me.setPrefBoolPhotoBookmark(true);

                                int origin_num = arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num();

                                if (!arrayList.get(viewHolder.getAdapterPosition()).get_photo_favorite()) {
                                    arrayList.get(viewHolder.getAdapterPosition()).set_bookmark_num(origin_num + 1);
                                }
                                arrayList.get(viewHolder.getAdapterPosition()).set_photo_favorite(true);

                                Me.restorePrefs(mContext);
                                Me.setUserBookmarkPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_bookmark", "true");

                                ((MainPageActivity) mContext).showTextBookmark();

                                // notify item change
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());

                                // for mission
                                MenuUtils.completeNewbieMission("bookmark", "");

                                ((MainPageActivity)mContext).sendMealEvent("Bookmark");
                            }
                        } else if (type == 1) {// remove from list

                            if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                Me.restorePrefs(mContext);
                                Me.setPrefBoolPhotoBookmark(true);

                                int origin_num = arrayList.get(viewHolder.getAdapterPosition()).get_bookmark_num();
                                if (origin_num > 0 && arrayList.get(viewHolder.getAdapterPosition()).get_photo_favorite()) {
                                    arrayList.get(viewHolder.getAdapterPosition()).set_bookmark_num(origin_num - 1);
                                }
                                arrayList.get(viewHolder.getAdapterPosition()).set_photo_favorite(false);

                                Me.restorePrefs(mContext);
                                Me.setUserBookmarkPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId() + "_bookmark", "false");

                                // notify item change
                                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }
                    }
                };

                // No dialog opens until the photo object has loaded, because the dialog needs its
                // objectId.
                if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= arrayList.size() || arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() == null) {
                    return;
                }
                // The dialog is shown through the host activity's support FragmentManager.
                PopUpHandleBookmarkDialogFragment popUpHandleBookmarkDialogFragment = PopUpHandleBookmarkDialogFragment.newInstance(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId(), "MainPageActivity");
                popUpHandleBookmarkDialogFragment.setListener(listener);
                popUpHandleBookmarkDialogFragment.show(((MainPageActivity) mContext).getSupportFragmentManager(), "handle bookmark");
            }
        });

        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    // Remembers the row for updateStatic, which the popup dialogs shown next can
                    // trigger after they change the post.
                    current_index = viewHolder.getAdapterPosition();

                    // Picks one of four popups: own or someone else's photo, each with or without
                    // a shop name. Only the own-photo popups also get the position.
                    if (arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())) {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_shop_name() != null && arrayList.get(viewHolder.getAdapterPosition()).get_shop_name().length() > 0) {
                            ((MainPageActivity) mContext).showSelfPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
                        } else {
                            ((MainPageActivity) mContext).showSelfPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
                        }
                    } else {
                        if (arrayList.get(viewHolder.getAdapterPosition()).get_shop_name() != null && arrayList.get(viewHolder.getAdapterPosition()).get_shop_name().length() > 0) {
                            ((MainPageActivity) mContext).showFriendPhotoPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()));
                        } else {
                            ((MainPageActivity) mContext).showFriendPhotoWithoutShopPopUpDialog(arrayList.get(viewHolder.getAdapterPosition()));
                        }
                    }
                }
            }
        });

        // Pressing back while the keyboard is up gives the bottom bar back and hides the keyboard.
        viewHolder.commentEditText.setBackPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText ctrl) {


                ((MainPageActivity) mContext).showBottomBar();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);
            }
        });

        // A tap on the comment box hides the bottom bar and shows the cursor. The focus listener
        // below covers focus that arrives without a tap.
        viewHolder.commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainPageActivity) mContext).hideBottomBar();

                viewHolder.commentEditText.setCursorVisible(true);
                viewHolder.commentEditText.requestFocus();
            }
        });

        viewHolder.commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    ((MainPageActivity) mContext).hideBottomBar();
                }
            }
        });

        // The old watcher is removed before the draft is restored. Otherwise setText would run the
        // previous item's watcher and overwrite that item's draft with this one. setText runs only
        // when the text differs, so the cursor is not reset without need.
        if (viewHolder.commentTextWatcher != null) {
            viewHolder.commentEditText.removeTextChangedListener(viewHolder.commentTextWatcher);
        }
        if (!viewHolder.commentEditText.getText().toString().equals(arrayList.get(position).getStrPreviousComment())) {
            viewHolder.commentEditText.setText(arrayList.get(position).getStrPreviousComment());
        }
        // Saves the draft on the item, shows the send button as active or inactive, and drives "@"
        // tagging. It uses the adapter-wide tag fields, so only one comment box can be in tag mode
        // at a time.
        viewHolder.commentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                    // Only real changes count. Each one is stored as the item's draft, so the text
                    // survives recycling and is restored by the code above.
                    if (!arrayList.get(viewHolder.getAdapterPosition()).getStrPreviousComment().equals(s.toString())) {

                        arrayList.get(viewHolder.getAdapterPosition()).setStrPreviousComment(s.toString());

                        // A change caused by inserting a chosen tag is consumed once here and
                        // skips the tag-search logic.
                        if (arrayList.get(viewHolder.getAdapterPosition()).isBoolEditTextTagChanged()) {
                            // 如果因為點 tag 而改變，則直接恢復
                            arrayList.get(viewHolder.getAdapterPosition()).setBoolEditTextTagChanged(false);
                        } else {

                            // Any non-empty text switches the send button to its active style.
                            if (s.toString().length() > 0) {

                                viewHolder.btnCommentSend.setBackgroundResource(R.drawable.wall_group_item_comment_send_background);
                                viewHolder.btnCommentSend.setTextColor(Color.parseColor("#ffffff"));

                                String newString = s.toString();
                                // The search looks at the text before the cursor, not the end of
                                // the string.
                                int selectedIndex = viewHolder.commentEditText.getSelectionStart();

                                // Typing "@" directly before the cursor starts tag mode at that
                                // "@" and shows the whole following list. The list only shows
                                // when the following list has someone in it.
                                if (selectedIndex > 0 && newString.charAt(selectedIndex - 1) == '@') {
                                    bool_start_tag = true;

                                    // Example: text "Hi @" with the cursor at 4 sets
                                    // tag_start_index to 3, the offset of the "@".
                                    tag_start_index = selectedIndex - 1;

                                    str_search = "";

                                    // The activity's list is bound to this row's position and
                                    // comment list, then refilled with every followed user.
                                    if (((MainPageActivity) mContext).followingList.size() > 0) {
                                        ((MainPageActivity) mContext).setFollowingListVisible(viewHolder.getAdapterPosition(), arrayList.get(viewHolder.getAdapterPosition()).getCommentList());

                                        str_search = "";

                                        ((MainPageActivity) mContext).showFollowingList.clear();
                                        for (int i = 0; i < ((MainPageActivity) mContext).followingList.size(); i++) {
                                            ((MainPageActivity) mContext).showFollowingList.add(((MainPageActivity) mContext).followingList.get(i));
                                        }
                                        ((MainPageActivity) mContext).mfollowingAdapter.notifyDataSetChanged();
                                    }
                                    // Ends processing for this keystroke. Filtering starts with
                                    // the next character.
                                    return;
                                }

                                // Moving the cursor to the "@" or before it leaves tag mode and
                                // hides the list. Example: tag start 3 with the cursor back at 3.
                                if (selectedIndex <= tag_start_index) {

                                    bool_start_tag = false;
                                    ((MainPageActivity) mContext).setFollowingListGone();
                                    return;
                                }

                                if (selectedIndex > 0) {// tag 搜尋區間為輸入位置前方
                                    if (bool_start_tag) {
                                        // Takes the text between the "@" and the cursor, then
                                        // lower-cases it. Example: "Hi @An" with start 3 and
                                        // cursor 6 gives "an".
                                        str_search = newString.substring(tag_start_index + 1, selectedIndex);
                                        str_search = str_search.toLowerCase();

                                        ((MainPageActivity) mContext).showFollowingList.clear();


                                        for (int i = 0; i < ((MainPageActivity) mContext).followingList.size(); i++) {
                                            // Matches against the stored name as typed or in lower
                                            // case. Since the search is lower-case, the second
                                            // test is the one that matches mixed-case names.
                                            if (((MainPageActivity) mContext).followingList.get(i).get_user_name().contains(str_search) || ((MainPageActivity) mContext).followingList.get(i).get_user_name_lower_case().contains(str_search)) {
                                                ((MainPageActivity) mContext).showFollowingList.add(((MainPageActivity) mContext).followingList.get(i));
                                            }
                                        }
                                        ((MainPageActivity) mContext).mfollowingAdapter.notifyDataSetChanged();


                                        // Only when no followed user matches is the server
                                        // searched. It looks for searchName containing the text,
                                        // up to 200 users, and fetches only the two fields used to
                                        // build a Tag.
                                        if (((MainPageActivity) mContext).showFollowingList.size() == 0) {
                                            // search users from server
                                            ParseQuery followQuery = ParseUser.getQuery();
                                            followQuery.whereContains("searchName", str_search);
                                            followQuery.setLimit(200);
                                            List<String> followQueryKey = Arrays.asList("displayName", "profilePictureMedium");
                                            followQuery.selectKeys(followQueryKey);
                                            // The search text is captured so the callback can drop
                                            // results that arrive after tag mode ended or after
                                            // the user typed more.
                                            final String strQuery = str_search;
                                            followQuery.findInBackground(new FindCallback<ParseUser>() {
                                                @Override
                                                public void done(List<ParseUser> list, ParseException e) {
                                                    if (!bool_start_tag || !strQuery.equals(str_search)) {
                                                        return;
                                                    }
                                                    if (e == null) {
                                                        // New users are added to TagUserCache and all of the
                                                        // activity's lists. userIDList keeps each user from
                                                        // being added twice. An empty result leaves the list
                                                        // as it was.
                                                        if (list.size() != 0 && viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                                                            ((MainPageActivity) mContext).setFollowingListVisible(viewHolder.getAdapterPosition(), arrayList.get(viewHolder.getAdapterPosition()).getCommentList());

                                                            for (int i = 0; i < list.size(); i++) {
                                                                if (!((MainPageActivity) mContext).userIDList.contains(list.get(i).getObjectId())) {

                                                                    TagUserCache.put(list.get(i).getObjectId(), list.get(i));

                                                                    Tag tag = new Tag();
                                                                    tag.set_user_object_id(list.get(i).getObjectId());
                                                                    String str_username = "";
                                                                    if (list.get(i).containsKey("displayName")) {
                                                                        tag.set_user_name(list.get(i).getString("displayName"));
                                                                        str_username = list.get(i).getString("displayName");
                                                                        if (list.get(i).getString("displayName") != null) {
                                                                            tag.set_user_name_lowercase(list.get(i).getString("displayName").toLowerCase());
                                                                        }
                                                                    }
                                                                    tag.set_parse_user(list.get(i));
                                                                    if (list.get(i).containsKey("profilePictureMedium")) {
                                                                        ParseFile profile = list.get(i).getParseFile("profilePictureMedium");
                                                                        if (profile != null) {
                                                                            tag.set_profile_url(profile.getUrl());
                                                                        }
                                                                    }
                                                                    ((MainPageActivity) mContext).followingAccountList.add(str_username);
                                                                    ((MainPageActivity) mContext).followingList.add(tag);

                                                                    ((MainPageActivity) mContext).userIDList.add(list.get(i).getObjectId());
                                                                    ((MainPageActivity) mContext).showFollowingList.add(tag);
                                                                }
                                                            }
                                                            ((MainPageActivity) mContext).mfollowingAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        // A server error ends tag mode and hides the list.
                                                        bool_start_tag = false;

                                                        ((MainPageActivity) mContext).setFollowingListGone();
                                                        Log.d("MENU", "tag error gone");
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }
                            } else {

                                // Empty text makes the send button inactive and resets all
                                // tag-search state.
                                viewHolder.btnCommentSend.setBackgroundResource(R.drawable.wall_group_item_comment_layout_background);
                                viewHolder.btnCommentSend.setTextColor(Color.parseColor("#80333333"));

                                str_search = "";
                                bool_start_tag = false;
                                ((MainPageActivity) mContext).setFollowingListGone();
                            }

                        }
                    }
            }
        };
        viewHolder.commentEditText.addTextChangedListener(viewHolder.commentTextWatcher);
        Log.d("MENU", "tag_start_index = " + tag_start_index + ", log");
        // After a user is picked from the list, the text from the "@" up to the cursor is replaced
        // with the chosen tag in gold. Example: "Hi @an" with start 3 and cursor 6 turns "@an"
        // into the tag text.
        if (arrayList.get(position).isBoolTagPressed() && arrayList.get(position).getStrTag() != null && arrayList.get(position).getStrTag().length() > 0) {
            int selected_end = viewHolder.commentEditText.getSelectionStart();

            final Spannable spannable = new SpannableString(arrayList.get(position).getStrTag());
            final ForegroundColorSpan fcs = new ForegroundColorSpan(mResources.getColor(R.color.text_gold));
            spannable.setSpan(fcs, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Log.d("MENU", "tag_start_index = " + tag_start_index + ", selection = " + selected_end);

            // Skips the replacement if the cursor sits before the recorded "@", which would make a
            // backwards range.
            if (selected_end >= tag_start_index) {
                viewHolder.commentEditText.getText().replace(tag_start_index, selected_end, spannable);
            }

            viewHolder.commentEditText.setCursorVisible(true);
            viewHolder.commentEditText.requestFocus();

            // Tag mode ends and the item's flag is cleared, so the replacement happens only on
            // this bind.
            bool_start_tag = false;
            arrayList.get(position).setBoolTagPressed(false);
        }

        viewHolder.showMoreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the query so repeated taps cannot start parallel
                // loads. queryOldComment turns it back on along every path except a missing photo
                // object, where only the layout is re-enabled.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() && viewHolder.tvShowMoreComment.getVisibility() == View.VISIBLE) {
                    viewHolder.tvShowMoreComment.setClickable(false);
                    viewHolder.showMoreCommentLayout.setEnabled(false);
                    queryOldComment(viewHolder.getAdapterPosition(), viewHolder);
                }
            }
        });

        viewHolder.btnCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the bottom bar restored before the checks, so even a
                // rejected send closes the keyboard.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewHolder.commentEditText.getWindowToken(), 0);

                    ((MainPageActivity) mContext).showBottomBar();

                    if (!MenuUtils.isOnline(mContext)) {// 沒網路不能新增 comment
                        MenuUtils.toast(mContext, R.string.error_not_online);
                        return;
                    }

                    if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() == null) {// 如果東西還沒查詢完就不能加留言
                        return;
                    }

                    // The text is read before the box is cleared. Clearing goes through the
                    // watcher, which stores an empty draft and makes the send button inactive.
                    final String str_comment = viewHolder.commentEditText.getText().toString();

                    if (!TextUtils.isEmpty(str_comment)) {
                        viewHolder.commentEditText.setText("");

                        ParseObject parseObject = new ParseObject("Activity");
                        ParseACL parseACL = new ParseACL();
                        parseACL.setPublicReadAccess(true);
                        parseACL.setWriteAccess(ParseUser.getCurrentUser(), true);

                        // The host activity turns the comment's tags into the JSON saved as
                        // contentExt.
                        String str_JsonTag = ((MainPageActivity) mContext).translateTag(str_comment);

                        parseObject.setACL(parseACL);
                        parseObject.put("type", "comment");
                        parseObject.put("content", str_comment);
                        parseObject.put("contentExt", str_JsonTag);
                        parseObject.put("fromUser", ParseUser.getCurrentUser());
                        parseObject.put("toUser", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getParseUser("user"));
                        parseObject.put("photo", arrayList.get(viewHolder.getAdapterPosition()).get_photo_object());

                        // On success the daily mission is credited and the activity processes tags
                        // against the photo and its owner. On failure only a Report row is saved;
                        // the local comment added below stays in the list.
                        parseObject.saveInBackground(new com.parse.SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                                if (e == null) {
                                    MenuUtils.completeDailyMission("comment");

                                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                                        ((MainPageActivity) mContext).handleTag(str_comment, arrayList.get(viewHolder.getAdapterPosition()).get_photo_object(), arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                                    }

                                } else {
                                    ParseObject report = new ParseObject("Report");
                                    report.put("title", "android comment error");
                                    report.put("description", "error : " + e.getMessage());
                                    report.saveInBackground();
                                }
                            }
                        });

                        // A Comment is built at once from the unsaved object, stamped with the
                        // current time, so it appears without waiting for the server.
                        String str_username = "";

                        if (parseObject.containsKey("content")) {
                            str_username = parseObject.getString("content");
                        }

                        Comment comment = new Comment();
                        comment.set_user_comment(str_username);
                        comment.set_comment_object(parseObject);

                        String strCommentExt = "";
                        if (parseObject.containsKey("contentExt")) {
                            strCommentExt = parseObject.getString("contentExt");
                        }
                        if (strCommentExt != null) {
                            comment.set_comment_ext(strCommentExt);
                        }

                        comment.set_comment_time(new Date());

                        // Adds the comment and raises the count by one. The sent flag then stops
                        // queryFirstComment from reloading over this local comment.
                        arrayList.get(viewHolder.getAdapterPosition()).addComment(comment);

                        arrayList.get(viewHolder.getAdapterPosition()).set_comment_num(arrayList.get(viewHolder.getAdapterPosition()).get_comment_num() + 1);

                        arrayList.get(viewHolder.getAdapterPosition()).setBoolSendComment(true);

                        if (parseObject.containsKey("fromUser")) {
                            ParseUser currentUser;
                            currentUser = parseObject.getParseUser("fromUser");

                            // fromUser was set to the current user above, so the name and photo
                            // come from the logged-in user's loaded fields.
                            if (currentUser.containsKey("displayName")) {
                                comment.set_user_name(currentUser.getString("displayName"));
                            }

                            comment.set_user_object_id(currentUser.getObjectId());

                            if (currentUser.containsKey("profilePictureMedium")) {
                                ParseFile userPhoto = (ParseFile) currentUser.get("profilePictureMedium");
                                if (userPhoto != null) {
                                    comment.set_user_profile_url(userPhoto.getUrl());
                                }
                            }

                            if (!currentUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {// for adding user into 'following'
                                Tag tag = new Tag();
                                tag.set_user_object_id(currentUser.getObjectId());
                                String str_username_follow = "";
                                if (currentUser.containsKey("displayName")) {
                                    tag.set_user_name(currentUser.getString("displayName"));
                                    str_username_follow = currentUser.getString("displayName");
                                    if (currentUser.getString("displayName") != null)
                                        tag.set_user_name_lowercase(currentUser.getString("displayName").toLowerCase());
                                }
                                tag.set_parse_user(currentUser);
                                if (currentUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile = currentUser.getParseFile("profilePictureMedium");
                                    if (profile != null) {
                                        tag.set_profile_url(profile.getUrl());
                                    }
                                }

                                ((MainPageActivity) mContext).addFollowingUser(currentUser.getObjectId(), str_username_follow, tag);
                            }
                        }

                        // Rebinds every row, not only this one, so the new comment, the count and
                        // the cleared box all show.
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }
        });

        // A single tap opens the video popup for videos and the photo popup otherwise. A double
        // tap sends the photo id to the activity, only once the photo object has loaded.
        viewHolder.ivPhoto.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {

                    if (arrayList.get(viewHolder.getAdapterPosition()).getBoolVideo()) {// if video, show video
                        ((MainPageActivity) mContext).showPopUpVideo(arrayList.get(viewHolder.getAdapterPosition()).getVideoUrl(), arrayList.get(viewHolder.getAdapterPosition()).get_photo_uri());
                    } else if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                        ((MainPageActivity) mContext).showPopUpPhoto(arrayList.get(viewHolder.getAdapterPosition()).get_photo_uri());
                    }

                }
            }

            @Override
            public void onDoubleClick(View v) {
                Log.d("MENU", "double click");
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    if (arrayList.get(viewHolder.getAdapterPosition()).get_photo_object() != null) {
                        ((MainPageActivity) mContext).sendDoubleClickEvent(arrayList.get(viewHolder.getAdapterPosition()).get_photo_object().getObjectId());
                    }
                }
            }
        }));

        viewHolder.wallAddPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a meal id and a row above this prompt, because the item just before it
                // supplies the photo whose category is copied.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size() &&
                        arrayList.get(viewHolder.getAdapterPosition()).getStrMealID() != null && arrayList.get(viewHolder.getAdapterPosition()).getStrMealID().length() > 0 &&
                        viewHolder.getAdapterPosition() >= 1) {

                    navToAddPhoto(arrayList.get(viewHolder.getAdapterPosition()), arrayList.get(viewHolder.getAdapterPosition() - 1));
                }
            }
        });

        viewHolder.wallToSubjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < arrayList.size()) {
                    // Opens the subject screen with the item's subject string.
                    navToNotificationSubject(arrayList.get(viewHolder.getAdapterPosition()).getStrSubject());
                }
            }
        });
    }

    private void queryLikeList(int position) {
        // Loads the names of everyone who liked the photo. The inner Activity query collects like
        // rows, and the user query keeps users whose objectIdPtr equals one of their fromUser
        // values, fetching only displayName. Both queries are capped at 1000.
        Log.d("MENU", "query photo detail");
        // log query like
        arrayList.get(position).setBoolQueringLikeList(true);
        // The callback finds the item again by identity, so its result lands on the right item
        // even if rows moved, and is dropped if the item was removed.
        final Wallinfo likeListItem = arrayList.get(position);

        // subquery
        ParseQuery activityQuery = ParseQuery.getQuery("Activity");
        activityQuery.whereEqualTo("photo", arrayList.get(position).get_photo_object());
        activityQuery.whereEqualTo("type", "like");
        activityQuery.setLimit(1000);

        ParseQuery userQuery = ParseUser.getQuery();
        userQuery.whereMatchesKeyInQuery("objectIdPtr", "fromUser", activityQuery);// match subquery
        userQuery.setLimit(1000);
        userQuery.selectKeys(Collections.singletonList("displayName"));

        userQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> list, ParseException e) {// return user object
                final int position = arrayList.indexOf(likeListItem);
                if (position < 0) {
                    return;
                }

                if (e == null) {
                    // Both lists are cleared and rebuilt from the result. The current user is
                    // inserted at index 0, keeping the head invariant the like handler relies on,
                    // and everyone else is passed -1.
                    arrayList.get(position).clean_like_list();
                    arrayList.get(position).clean_like_object_list();

                    for (int a = 0; a < list.size(); a++) {
                        String str_like_name = "";
                        if (list.get(a).containsKey("displayName")) {
                            str_like_name = list.get(a).getString("displayName");
                        }
                        if (list.get(a).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                            arrayList.get(position).add_like_list(str_like_name, 0);
                            arrayList.get(position).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                        } else {
                            arrayList.get(position).add_like_list(str_like_name, -1);
                            arrayList.get(position).add_like_object_list(list.get(a).getObjectId(), -1);
                        }
                    }

                    arrayList.get(position).setBoolQueringLikeList(false);
                    arrayList.get(position).setBoolQueryLikeList(true);
                } else {
                    // On error both flags are cleared, so the next expanded bind retries. The row
                    // is rebound either way.
                    arrayList.get(position).setBoolQueringLikeList(false);
                    arrayList.get(position).setBoolQueryLikeList(false);

                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void queryFirstComment(final int position) {
        // log query comment
        arrayList.get(position).setBoolQueringFirstComment(true);

        // Kept only for the error report, in case the item changes before the callback.
        final String strPhotoId = arrayList.get(position).get_photo_object().getObjectId();

        ParseQuery activityQuery = ParseQuery.getQuery("Activity");
        activityQuery.whereEqualTo("photo", arrayList.get(position).get_photo_object());
        activityQuery.whereEqualTo("type", "comment");
        activityQuery.addDescendingOrder("createdAt");
        activityQuery.include("fromUser");
        List<String> queryLikeKey = Arrays.asList("content", "contentExt", "fromUser.displayName", "fromUser.profilePictureMedium");
        activityQuery.selectKeys(queryLikeKey);
        // Six newest comments are requested to learn whether more exist, and at most five are
        // shown. Example: 6 results set the "show previous" flag and use the first 5.
        activityQuery.setLimit(6);
        activityQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    int list_size = list.size();

                    if (list_size > 5) {
                        arrayList.get(position).setBoolShowPreviousComment(true);
                        list_size = 5;
                    } else {
                        arrayList.get(position).setBoolShowPreviousComment(false);
                    }

                    // Results come newest first and each is inserted at index 0, so the list ends
                    // up oldest first. Example: newest n1 to n5 become [n5, n4, n3, n2, n1, any
                    // existing]. The oldest date is overwritten on every pass and ends as n5's,
                    // which queryOldComment pages back from.
                    for (int i = 0; i < list_size; i++) {

                        String str_username = "";

                        if (list.get(i).containsKey("content")) {
                            str_username = list.get(i).getString("content");
                        }

                        Comment comment = new Comment();

                        comment.set_user_comment(str_username);
                        comment.set_comment_object(list.get(i));

                        String strCommentExt = "";

                        if (list.get(i).containsKey("contentExt")) {
                            strCommentExt = list.get(i).getString("contentExt");
                        }

                        if (strCommentExt != null) {
                            comment.set_comment_ext(strCommentExt);
                        }

                        Date create_date = list.get(i).getCreatedAt();

                        arrayList.get(position).set_comment_oldest_date(create_date);

                        comment.set_comment_time(create_date);

                        arrayList.get(position).getCommentList().add(0, comment);

                        if (list.get(i).containsKey("fromUser")) {
                            ParseUser currentUser;
                            currentUser = list.get(i).getParseUser("fromUser");

                            String str_display_name = "";
                            if (currentUser.containsKey("displayName")) {
                                str_display_name = currentUser.getString("displayName");
                            }

                            comment.set_user_name(str_display_name);
                            comment.set_user_object_id(currentUser.getObjectId());

                            if (currentUser.containsKey("profilePictureMedium")) {
                                ParseFile userPhoto = (ParseFile) currentUser.get("profilePictureMedium");
                                if (userPhoto != null) {
                                    comment.set_user_profile_url(userPhoto.getUrl());
                                }
                            }

                            // Other commenters are passed to the activity's addFollowingUser so
                            // they can be tagged later. The current user is skipped.
                            if (!currentUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {// for adding user into 'following'
                                Tag tag = new Tag();

                                tag.set_user_object_id(currentUser.getObjectId());
                                String str_username_follow = "";
                                if (currentUser.containsKey("displayName")) {
                                    tag.set_user_name(currentUser.getString("displayName"));
                                    str_username_follow = currentUser.getString("displayName");
                                    if (currentUser.getString("displayName") != null)
                                        tag.set_user_name_lowercase(currentUser.getString("displayName").toLowerCase());
                                }
                                tag.set_parse_user(currentUser);
                                if (currentUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile = currentUser.getParseFile("profilePictureMedium");
                                    if (profile != null) {
                                        tag.set_profile_url(profile.getUrl());
                                    }
                                }
                                ((MainPageActivity) mContext).addFollowingUser(currentUser.getObjectId(), str_username_follow, tag);
                            }
                        }
                    }

                    // The callback uses the position captured at call time, not a lookup by
                    // identity.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On failure a Report row with the photo id is saved and the "querying" flag
                    // cleared, so a later bind retries.
                    ParseObject reportQueryCommentError = new ParseObject("Report");
                    reportQueryCommentError.put("user", ParseUser.getCurrentUser());
                    reportQueryCommentError.put("title", "android query comment error photo id = " + strPhotoId);
                    reportQueryCommentError.put("description", e.getMessage());
                    reportQueryCommentError.saveInBackground();

                    arrayList.get(position).setBoolQueringFirstComment(false);
                }
            }
        });
    }

    private void queryUserLike(final int position) {
        if (arrayList.get(position).get_photo_object() != null) {
            Me.restorePrefs(mContext);
            // Checks the cached "<photoId>_like" value first. "true" means liked, and any other
            // non-empty value means not liked. Either way the item is marked as queried and no
            // server call is made.
            String is_user_like = Me.getUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like");

            if (is_user_like.length() > 0) {
                if (is_user_like.equals("true")) {
                    // avoid auto query
                    arrayList.get(position).set_user_like(true);
                    arrayList.get(position).setBoolQueryLike(true);
                    arrayList.get(position).setBoolQueringLike(false);
                } else {
                    // avoid auto query
                    arrayList.get(position).set_user_like(false);
                    arrayList.get(position).setBoolQueryLike(true);
                    arrayList.get(position).setBoolQueringLike(false);
                }
            } else {
                // Empty cache: asks the server for this user's like row on the photo, fetching
                // only "type".
                arrayList.get(position).setBoolQueringLike(true);

                ParseQuery recordQuery = ParseQuery.getQuery("Activity");
                recordQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                recordQuery.whereEqualTo("type", "like");
                recordQuery.whereEqualTo("photo", arrayList.get(position).get_photo_object());
                recordQuery.selectKeys(Collections.singletonList("type"));
                recordQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {

                        // Found means liked and is cached. Only the "no results" message means not
                        // liked and is cached as "false". Any other error changes neither the
                        // state nor the cache.
                        if (e == null && parseObject != null) {

                            Me.restorePrefs(mContext);
                            Me.setUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like", "true");

                            arrayList.get(position).set_user_like(true);

                        } else if (e != null && e.getMessage().equals("no results found for query")) {

                            Me.restorePrefs(mContext);
                            Me.setUserLikePhoto(arrayList.get(position).get_photo_object().getObjectId() + "_like", "false");

                            arrayList.get(position).set_user_like(false);
                        }

                        // The item is marked as queried even after an unexpected error, so that
                        // bind does not start the query again.
                        arrayList.get(position).setBoolQueryLike(true);
                        arrayList.get(position).setBoolQueringLike(false);

                        // notify item change
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    /**
     * Works like queryUserLike, but against BookmarkDetail. Only an empty result is cached as
     * "false".
     */
    private void queryUserBookmark(final int position) {
        if (arrayList.get(position).get_photo_object() != null) {
            Me.restorePrefs(mContext);
            String is_user_bookmark = Me.getUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark");

            // A non-empty cached value decides the bookmark state without a server call, in the
            // same way as the like cache.
            if (is_user_bookmark.length() > 0) {
                if (is_user_bookmark.equals("true")) {
                    // avoid auto query
                    arrayList.get(position).set_photo_favorite(true);
                    arrayList.get(position).setBoolQueringBookmark(false);
                    arrayList.get(position).setBoolQueryBookmark(true);
                } else {
                    // avoid auto query
                    arrayList.get(position).set_photo_favorite(false);
                    arrayList.get(position).setBoolQueringBookmark(false);
                    arrayList.get(position).setBoolQueryBookmark(true);
                }
            } else {
                arrayList.get(position).setBoolQueringBookmark(true);

                ParseQuery recordQuery = ParseQuery.getQuery("BookmarkDetail");
                recordQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                recordQuery.whereEqualTo("photo", arrayList.get(position).get_photo_object());
                recordQuery.selectKeys(Collections.singletonList("listId"));
                // Looks for this user's BookmarkDetail row for the photo, fetching only "listId".
                // Like the like lookup, it uses the position captured at call time.
                recordQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, ParseException e) {

                        if (e == null && parseObject != null) {

                            Me.restorePrefs(mContext);
                            Me.setUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark", "true");

                            arrayList.get(position).set_photo_favorite(true);
                        } else if (e != null && e.getMessage().equals("no results found for query")) {

                            Me.restorePrefs(mContext);
                            Me.setUserBookmarkPhoto(arrayList.get(position).get_photo_object().getObjectId() + "_bookmark", "false");

                            arrayList.get(position).set_photo_favorite(false);
                        }

                        // The item is marked as queried even after other errors, and the row is
                        // rebound.
                        arrayList.get(position).setBoolQueringBookmark(false);
                        arrayList.get(position).setBoolQueryBookmark(true);

                        // notify item change
                        mAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    private void queryOldComment(final int position, final ViewHolder viewHolder) {// query all

        // Offline: the button is re-enabled and a toast shown, with no query.
        if (!MenuUtils.isOnline(mContext)) {
            viewHolder.tvShowMoreComment.setClickable(true);
            viewHolder.showMoreCommentLayout.setEnabled(true);
            MenuUtils.toast(mContext, R.string.error_not_online);

            return;
        }

        // With no photo object only the layout is re-enabled. The text view's clickable state,
        // turned off by the caller, is left as it is.
        if (arrayList.get(position).get_photo_object() == null) {
            viewHolder.showMoreCommentLayout.setEnabled(true);
            return;
        }

        ParseQuery<ParseObject> activityQuery = ParseQuery.getQuery("Activity");
        activityQuery.whereEqualTo("photo", arrayList.get(position).get_photo_object());
        activityQuery.whereEqualTo("type", "comment");
        activityQuery.addDescendingOrder("createdAt");
        activityQuery.include("fromUser");
        // Fetches comments older than the oldest one loaded, newest first, limited to the post's
        // total comment count, which is always enough for the rest.
        activityQuery.setLimit(arrayList.get(position).get_comment_num());
        activityQuery.whereLessThan("createdAt", arrayList.get(position).get_comment_oldest_date());
        List<String> queryLikeKey = Arrays.asList("content", "contentExt", "fromUser.displayName", "fromUser.profilePictureMedium");
        activityQuery.selectKeys(queryLikeKey);

        activityQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {

                if (e == null) {

                    int list_size = list.size();

                    // The "show previous" entry is hidden for good on success, because this single
                    // query loads every older comment.
                    arrayList.get(position).setBoolShowPreviousComment(false);
                    viewHolder.showMoreCommentLayout.setVisibility(View.GONE);

                    for (int i = 0; i < list_size; i++) {

                        String str_username = "";

                        if (list.get(i).containsKey("content")) {
                            str_username = list.get(i).getString("content");
                        }

                        Comment comment = new Comment();

                        comment.set_user_comment(str_username);
                        comment.set_comment_object(list.get(i));

                        String strCommentExt = "";

                        if (list.get(i).containsKey("contentExt")) {
                            strCommentExt = list.get(i).getString("contentExt");
                        }

                        if (strCommentExt != null) {
                            comment.set_comment_ext(strCommentExt);
                        }

                        Date create_date = list.get(i).getCreatedAt();

                        arrayList.get(position).set_comment_oldest_date(create_date);

                        comment.set_comment_time(create_date);

                        // Each older comment is inserted at the front. Example: existing [c5..c1]
                        // plus older results c6, c7 newest first become [c7, c6, c5..c1], with the
                        // oldest date ending as c7's.
                        arrayList.get(position).getCommentList().add(0, comment);

                        if (list.get(i).containsKey("fromUser")) {
                            ParseUser currentUser;
                            currentUser = list.get(i).getParseUser("fromUser");

                            String str_display_name = "";
                            if (currentUser.containsKey("displayName")) {
                                str_display_name = currentUser.getString("displayName");
                            }

                            comment.set_user_name(str_display_name);
                            comment.set_user_object_id(currentUser.getObjectId());

                            if (currentUser.containsKey("profilePictureMedium")) {
                                ParseFile userPhoto = (ParseFile) currentUser.get("profilePictureMedium");
                                if (userPhoto != null) {
                                    comment.set_user_profile_url(userPhoto.getUrl());
                                }
                            }

                            if (!currentUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {// for adding user into 'following'
                                Tag tag = new Tag();
                                tag.set_user_object_id(currentUser.getObjectId());
                                String str_username_follow = "";
                                if (currentUser.containsKey("displayName")) {
                                    tag.set_user_name(currentUser.getString("displayName"));
                                    str_username_follow = currentUser.getString("displayName");
                                    if (currentUser.getString("displayName") != null)
                                        tag.set_user_name_lowercase(currentUser.getString("displayName").toLowerCase());
                                }
                                tag.set_parse_user(currentUser);
                                if (currentUser.containsKey("profilePictureMedium")) {
                                    ParseFile profile = currentUser.getParseFile("profilePictureMedium");
                                    if (profile != null) {
                                        tag.set_profile_url(profile.getUrl());
                                    }
                                }
                                ((MainPageActivity) mContext).addFollowingUser(currentUser.getObjectId(), str_username_follow, tag);
                            }
                        }
                    }

                    // The row is rebound and the button re-enabled. The error branch also
                    // re-enables it, leaving the entry visible for another try.
                    mAdapter.notifyItemChanged(position);
                    viewHolder.tvShowMoreComment.setClickable(true);
                    viewHolder.showMoreCommentLayout.setEnabled(true);
                } else {
                    viewHolder.tvShowMoreComment.setClickable(true);
                    viewHolder.showMoreCommentLayout.setEnabled(true);
                }
            }
        });
    }

    private void sendUpdatePhotoView(int index) { // updates the photo's last view time

        if (index >= 0 && index < arrayList.size()) {
            if (arrayList.get(index).get_photo_object() != null) {
                Map<String, String> dimensions = new HashMap<>();

                dimensions.put("photoId", arrayList.get(index).get_photo_object().getObjectId());

                ParseCloud.callFunctionInBackground("updatePhotoLastViewTime", dimensions);
            }
        }
    }

    private void navToHashTag(String str_hashTag) {
        Intent intent = new Intent(mContext, HashTagActivity.class);
        // HashTagActivity reads the tag from the "str_hashTag" extra.
        intent.putExtra("str_hashTag", str_hashTag);

        mContext.startActivity(intent);
    }

    private void navTolikeList(int index) {

        // Does nothing until the photo object has loaded. The like count is passed so the list
        // screen can show it.
        if (arrayList.get(index).get_photo_object() != null) {
            Intent intent = new Intent(mContext, LikeListActivity.class);

            intent.putExtra("photo_object_id", arrayList.get(index).get_photo_object().getObjectId());
            intent.putExtra("like_num", arrayList.get(index).get_like_num());

            mContext.startActivity(intent);
        }
    }

    private void navToBookmarkList(int index) {

        if (arrayList.get(index).get_photo_object() != null) {
            Intent intent = new Intent(mContext, BookmarkListActivity.class);

            intent.putExtra("photo_object_id", arrayList.get(index).get_photo_object().getObjectId());
            // The bookmark count is sent under the "like_num" extra key.
            intent.putExtra("like_num", arrayList.get(index).get_bookmark_num());

            mContext.startActivity(intent);
        }
    }

    public void navToFriendAccount(String str_user_object_id) {
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        // Public, unlike the other nav methods.
        intent.putExtra("user_object_id", str_user_object_id);

        mContext.startActivity(intent);
    }

    private void navToNotificationSubject(String str_subject) {
        Intent intent = new Intent(mContext, NotificationSubjectActivity.class);
        intent.putExtra("str_subject", str_subject);
        mContext.startActivity(intent);
    }

    private void navToAddPhoto(Wallinfo wallinfo, Wallinfo photo_wallinfo) {
        // While a meal upload is in progress only a toast is shown. Otherwise the meal id, shop
        // and categories are stored in Me before MultiSelectPhotoActivity starts, so that screen
        // can read them.
        Me.restorePrefs(mContext);
        if (Me.getPrefBoolUploadMeal()) {
            MenuUtils.toast(mContext, mContext.getString(R.string.multi_post_uploading_message));
        } else {

            Me.restorePrefs(mContext);
            Me.setPrefStrMealID(wallinfo.getStrMealID());

            // The shop name is kept only with a shop id. Without an id, both name and id are reset
            // to empty so values from an earlier upload do not carry over.
            if (wallinfo.getStrShopId() != null && wallinfo.getStrShopId().length() > 0) {
                if (wallinfo.get_shop_name() != null && wallinfo.get_shop_name().length() > 0) {
                    Me.setPrefPhotoShopName(wallinfo.get_shop_name());
                } else {
                    Me.setPrefPhotoShopName("");
                }

                Me.setPrefPhotoShopID(wallinfo.getStrShopId());
            } else {
                Me.setPrefPhotoShopName("");
                Me.setPrefPhotoShopID("");
            }

            String strCategory = "";
            String strNewCategory = "";

            // Categories come from the earlier row's photo object, which must already be loaded.
            if (photo_wallinfo.get_photo_object().containsKey("categoryString")) {
                strCategory += photo_wallinfo.get_photo_object().getString("categoryString");
            }
            if (photo_wallinfo.get_photo_object().containsKey("userCreatedCategoryString")) {
                strNewCategory = photo_wallinfo.get_photo_object().getString("userCreatedCategoryString");
            }

            Me.setPrefStrPhotoCategory(strCategory);
            Me.setPrefStrPhotoNewCategory(strNewCategory);

            // This flag is set to false because the add comes from a meal rather than a shop.
            Me.setPrefBoolShopAddPhoto(false);

            Intent intent = new Intent(mContext, MultiSelectPhotoActivity.class);
            intent.putExtra("bool_meal_add_photo", true);
            intent.putExtra("meal_id", wallinfo.getStrMealID());

            mContext.startActivity(intent);
        }
    }

    static class HashTag {

        int index_start, index_end;
        Spannable content;
    }

    public void updateStatic() {// reload the photo at current_index
        // Refetches the Photo for the row last chosen through the "more" button and rebuilds its
        // category, caption, line counts, short caption and counts. It then starts up to three
        // follow-up queries. Offline it only shows a toast.
        if (!MenuUtils.isOnline(mContext)) {// requires network
            MenuUtils.toast(mContext, R.string.error_not_online);
            return;
        }
        // current_index may be out of range if the list shrank since the tap. Then nothing
        // happens.
        if (arrayList.size() > current_index) {
            if (arrayList.get(current_index).get_photo_object() != null) {
                // The dish flag is set true at the start so it never holds up the rebind. The
                // other three flags are cleared until their follow-up query finishes. With zero
                // likes those queries never run, so the follow-up rebinds stay off and the rebind
                // at the end of this callback does the work.
                arrayList.get(current_index).setBoolQueryDishEnd(true);
                arrayList.get(current_index).setBoolQueryBookmark(false);
                arrayList.get(current_index).setBoolQueryLikeList(false);
                arrayList.get(current_index).setBoolQueryLike(false);

                // The item is captured so each callback can find it again by identity.
                final Wallinfo staticItem = arrayList.get(current_index);
                ParseQuery<ParseObject> photoQuery = ParseQuery.getQuery("Photo");
                photoQuery.getInBackground(arrayList.get(current_index).get_photo_object().getObjectId(), new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        // Every callback looks up the current position of the item its query
                        // started for, so the result stays with that item even if another post
                        // has opened the "more" menu since.
                        final int current_index = arrayList.indexOf(staticItem);
                        if (current_index < 0) {
                            return;
                        }
                        // On success the fresh Photo replaces the item's photo object before any
                        // field is read from it.
                        if (e == null && object != null) {

                            arrayList.get(current_index).set_photo_object(object);

                            String str_restaurant = "";
                            String captionMsg = "";
                            String strCaption = "";

                            str_restaurant = object.getString("restaurant");

                            captionMsg = object.getString("photoDescription");

                            String strLanguage = Locale.getDefault().getLanguage();

                            String strCategory = "";

                            // Builds a slash-separated path. Example: "a/b" plus user category "c"
                            // gives "a/b/c", and a user category that already starts with "/" is
                            // appended as it is.
                            if (object.getString("categoryString") != null) {
                                strCategory += object.getString("categoryString");
                            }

                            if (object.containsKey("userCreatedCategoryString")) {
                                String strNewCategory = object.getString("userCreatedCategoryString");

                                if (strNewCategory.length() > 0) {
                                    if (strNewCategory.charAt(0) == '/') {
                                        strCategory += object.getString("userCreatedCategoryString");
                                    } else {
                                        strCategory += "/" + object.getString("userCreatedCategoryString");
                                    }
                                }
                            }

                            if (strCategory.length() > 0) {
                                // Empty parts are dropped and the rest joined with "  |  ".
                                // Example: "/a//b" gives "a  |  b". If there is no category at
                                // all, the old category text is kept.
                                String[] category_array = strCategory.split("/");

                                String str_category = "";

                                for (String s : category_array) {
                                    if (s.length() > 0) {
                                        if (str_category.length() == 0) {
                                            str_category += s;
                                        } else {
                                            str_category += "  |  " + s;
                                        }
                                    }
                                }

                                arrayList.get(current_index).setStrCategory(str_category);
                            }

                            arrayList.get(current_index).set_caption_msg(captionMsg);
                            arrayList.get(current_index).set_shop_name(str_restaurant);

                            // When "iOS_photoDescription" is present it replaces photoDescription
                            // as the caption.
                            if (object.containsKey("iOS_photoDescription")) {
                                captionMsg = object.getString("iOS_photoDescription");

                                arrayList.get(current_index).set_caption_msg(captionMsg);
                            }

                            if (object.containsKey("photoDescriptionExt")) {
                                arrayList.get(current_index).setStrCaptionMsgExt(object.getString("photoDescriptionExt"));
                            }

                            if (arrayList.get(current_index).get_caption_msg() != null) {

                                strCaption = arrayList.get(current_index).get_caption_msg();

                                // A caption starting with two newlines only loses them. Other
                                // captions go through the header rewrite below. A null caption
                                // skips all line counting.
                                if (strCaption.length() >= 2 && strCaption.charAt(0) == '\n' && strCaption.charAt(1) == '\n') {// caption starts with two line breaks
                                    String str_new_caption = strCaption.substring(2, strCaption.length());
                                    arrayList.get(current_index).set_caption_msg(str_new_caption);
                                } else {
                                    boolean has_service_fee = false;

                                    if (object.containsKey("hasServiceFee")) {
                                        has_service_fee = object.getBoolean("hasServiceFee");
                                    }

                                    // Lines before the first empty line are a header. "x/dish"
                                    // becomes "x", and on a "zh" locale "x/table" and "x/person"
                                    // get Chinese suffixes; other lines stay as they are. Example:
                                    // "Noodles/dish\nSoup/person\n\nTasty" becomes
                                    // "Noodles\nSoup/person\n\nTasty\n" outside "zh". split drops
                                    // trailing empty strings, and every kept line gets a trailing
                                    // newline.
                                    String[] capSplit = strCaption.split("\\n");

                                    String final_cap = "";
                                    int flag_one = 0;
                                    boolean flag_two = false;

                                    for (int a = 0; a < capSplit.length; a++) {
                                        String line = capSplit[a];
                                        if (flag_one >= 1) {
                                            final_cap += line + "\n";
                                        } else {

                                            if (line.equals("")) {

                                                // The first empty line gets the service-fee text
                                                // only when a header line came before it and the
                                                // post has hasServiceFee. A second blank line then
                                                // separates it from the body.
                                                if (flag_two && has_service_fee) {
                                                    final_cap += line + mContext.getString(R.string.mp_has_service_fee) + "\n\n";
                                                } else {
                                                    final_cap += line + "\n";
                                                }
                                                flag_one += 1;
                                            } else {
                                                String[] sep = line.split("/");

                                                if (sep.length == 2) {
                                                    if (sep[1].equals("dish")) {
                                                        final_cap += sep[0] + "\n";
                                                    } else if (sep[1].equals("table")) {
                                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                                            final_cap += sep[0] + " /每桌" + "\n";
                                                        } else {
                                                            final_cap += line + "\n";
                                                        }
                                                    } else if (sep[1].equals("person")) {
                                                        if (Locale.getDefault().getLanguage().equals("zh")) {
                                                            final_cap += sep[0] + " /每人" + "\n";
                                                        } else {
                                                            final_cap += line + "\n";
                                                        }
                                                    } else {
                                                        final_cap += line + "\n";
                                                    }
                                                } else {
                                                    final_cap += line + "\n";
                                                }
                                                flag_two = true;
                                            }
                                        }
                                    }

                                    arrayList.get(current_index).set_caption_msg(final_cap);
                                }

                                Me.restorePrefs(mContext);
                                // The saved line limit wins. Otherwise it is the maximum caption
                                // height divided by one line's height, then saved. Example: 300px
                                // / 40px gives 7. If the line height is 0, the old limit stays.
                                if (Me.getPrefNewMaxLineCount() != 0) {
                                    arrayList.get(current_index).setPhotoDescriptionMaxLine(Me.getPrefNewMaxLineCount());
                                } else {

                                    int view_height = MenuUtils.returnMaxCaptionHeight(mContext);

                                    if (arrayList.get(current_index).getSingleLineHeight() != 0) {
                                        int reset_caption_line = view_height / arrayList.get(current_index).getSingleLineHeight();

                                        arrayList.get(current_index).setPhotoDescriptionMaxLine(reset_caption_line);

                                        Me.setPrefNewMaxLineCount(reset_caption_line);
                                    }
                                }

                                String str_caption = arrayList.get(current_index).get_caption_msg();
                                // An off-screen TextView styled like the card caption (14sp, 3sp
                                // extra line spacing, 0.05 letter spacing on Lollipop and later)
                                // is measured to count lines and find where to cut.
                                TextView textView = new TextView(mContext);
                                textView.setText(str_caption);
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, mContext.getResources().getDisplayMetrics()), 1f);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    textView.setLetterSpacing(0.05F);
                                }

                                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                                // The width is the card width minus 42dp. Example: 1080px wide at
                                // density 3 gives 936 - 126 = 810px, measured AT_MOST with
                                // unlimited height.
                                int p_width = (mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, displayMetrics);
                                int width = View.MeasureSpec.makeMeasureSpec(p_width, View.MeasureSpec.AT_MOST);
                                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                textView.measure(width, height);

                                if (arrayList.get(current_index).getSingleLineHeight() != 0) {

                                    // Rounds up. Example: 130px tall with 40px lines gives 3
                                    // remainder 10, so 4 lines.
                                    int total_line = textView.getMeasuredHeight() / arrayList.get(current_index).getSingleLineHeight();
                                    int odd = textView.getMeasuredHeight() % arrayList.get(current_index).getSingleLineHeight();

                                    if (odd != 0) {
                                        total_line += 1;
                                    }

                                    arrayList.get(current_index).setPhotoDescriptionTotalLine(total_line);

                                    int final_max = arrayList.get(current_index).getPhotoDescriptionMaxLine();
                                    // A negative limit is treated as 0, which then gives an empty
                                    // short caption.
                                    if (arrayList.get(current_index).getPhotoDescriptionMaxLine() < 0) {
                                        final_max = 0;
                                    }

                                    if (total_line > final_max) {// 超過最大行數

                                        if (final_max == 0) {
                                            arrayList.get(current_index).setStrCompressPhotoDescription("");
                                        } else {

                                            arrayList.get(current_index).setPhotoDescriptionMaxLine(final_max);

                                            if (final_max == 1) {

                                                String last_text = "";
                                                // One allowed line: cut at that line's end. Lines
                                                // over 10 characters drop 4 more characters before
                                                // "..." and shorter ones drop 1. Example: end 25
                                                // gives the first 21 characters plus "...", and end
                                                // 8 gives 7 plus "...".
                                                int last_line_end = textView.getLayout().getLineEnd(0);

                                                if (last_line_end > 10) {
                                                    if (last_line_end > 4) {
                                                        last_text = textView.getText().subSequence(0, last_line_end - 4) + "...";
                                                    } else if (last_line_end >= 0) {
                                                        last_text = textView.getText().subSequence(0, last_line_end) + "...";
                                                    }
                                                } else if (last_line_end > 1) {
                                                    last_text = textView.getText().subSequence(0, last_line_end - 1) + "...";
                                                } else if (last_line_end >= 0) {
                                                    last_text = textView.getText().subSequence(0, last_line_end) + "...";
                                                }

                                                arrayList.get(current_index).setStrCompressPhotoDescription(last_text);
                                            } else {

                                                String last_text = "";
                                                if (textView.getLineCount() >= final_max) {

                                                    // Several allowed lines: the cut is at the end of
                                                    // the last allowed line, and how much to drop
                                                    // depends on that line's own length. Example: limit
                                                    // 3, ends 70 and 90 give a 20-character line, so the
                                                    // first 86 characters plus "...".
                                                    int last_line_end = textView.getLayout().getLineEnd(final_max - 1);

                                                    int line_seperate_num = last_line_end - textView.getLayout().getLineEnd(final_max - 2);

                                                    if (line_seperate_num > 10) {
                                                        if (last_line_end > 4) {
                                                            last_text = textView.getText().subSequence(0, last_line_end - 4) + "...";
                                                        } else if (last_line_end >= 0) {
                                                            last_text = textView.getText().subSequence(0, last_line_end) + "...";
                                                        }
                                                    } else if (last_line_end > 1) {
                                                        last_text = textView.getText().subSequence(0, last_line_end - 1) + "...";
                                                    } else if (last_line_end >= 0) {
                                                        last_text = textView.getText().subSequence(0, last_line_end) + "...";
                                                    }
                                                }

                                                arrayList.get(current_index).setStrCompressPhotoDescription(last_text);
                                            }
                                        }
                                    } else {
                                        // A caption that fits uses the full text as its short
                                        // form, so the collapsed branch can use it either way.
                                        arrayList.get(current_index).setStrCompressPhotoDescription(arrayList.get(current_index).get_caption_msg());
                                    }
                                }
                            }

                            // Negative server counts are clamped to 0 before they are stored or
                            // used to decide which follow-ups run.
                            int like_num = object.getInt("likeCount");
                            int comment_num = object.getInt("commentCount");
                            int favoriteCount = object.getInt("favoriteCount");

                            if (like_num < 0) {
                                like_num = 0;
                            }
                            if (comment_num < 0) {
                                comment_num = 0;
                            }
                            if (favoriteCount < 0) {
                                favoriteCount = 0;
                            }

                            arrayList.get(current_index).set_like_num(like_num);
                            arrayList.get(current_index).set_comment_num(comment_num);
                            arrayList.get(current_index).set_bookmark_num(favoriteCount);

                            // Bookmark state is checked only when the post has bookmarks. Here any
                            // error, including "no results", counts as not bookmarked.
                            if (favoriteCount > 0) {
                                ParseQuery recordQuery = ParseQuery.getQuery("BookmarkDetail");
                                recordQuery.whereEqualTo("user", ParseUser.getCurrentUser());
                                recordQuery.whereEqualTo("photo", object);
                                recordQuery.selectKeys(Collections.singletonList("listId"));
                                recordQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        final int current_index = arrayList.indexOf(staticItem);
                                        if (current_index < 0) {
                                            return;
                                        }

                                        if (e == null && parseObject != null) {

                                            arrayList.get(current_index).set_photo_favorite(true);
                                        } else {
                                            arrayList.get(current_index).set_photo_favorite(false);
                                        }

                                        arrayList.get(current_index).setBoolQueryBookmark(true);

                                        // Each follow-up rebinds only when all four flags are set,
                                        // so the row is rebound once after the last one finishes,
                                        // not once per query.
                                        if (arrayList.get(current_index).getBoolQueryDishEnd() && arrayList.get(current_index).getBoolQuertLike() && arrayList.get(current_index).getBoolQueryLikeList() && arrayList.get(current_index).getBoolQueryBookmark()) {
                                            mAdapter.notifyItemChanged(current_index);
                                        }
                                    }
                                });
                            }

                            if (like_num > 0) {
                                ParseQuery recordQuery = ParseQuery.getQuery("Activity");
                                recordQuery.whereEqualTo("fromUser", ParseUser.getCurrentUser());
                                recordQuery.whereEqualTo("type", "like");
                                recordQuery.whereEqualTo("photo", arrayList.get(current_index).get_photo_object());
                                recordQuery.selectKeys(Collections.singletonList("type"));
                                recordQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        final int current_index = arrayList.indexOf(staticItem);
                                        if (current_index < 0) {
                                            return;
                                        }

                                        if (e == null && parseObject != null) {

                                            arrayList.get(current_index).set_user_like(true);

                                        } else if (e != null && e.getMessage().equals("no results found for query")) {

                                            arrayList.get(current_index).set_user_like(false);
                                        }

                                        arrayList.get(current_index).setBoolQueryLike(true);

                                        if (arrayList.get(current_index).getBoolQueryDishEnd() && arrayList.get(current_index).getBoolQuertLike() && arrayList.get(current_index).getBoolQueryLikeList() && arrayList.get(current_index).getBoolQueryBookmark()) {
                                            mAdapter.notifyItemChanged(current_index);
                                        }
                                    }
                                });

                                ParseQuery activityQuery = ParseQuery.getQuery("Activity");
                                activityQuery.whereEqualTo("photo", arrayList.get(current_index).get_photo_object());
                                activityQuery.whereEqualTo("type", "like");
                                activityQuery.setLimit(1000);

                                ParseQuery userQuery = ParseUser.getQuery();
                                userQuery.whereMatchesKeyInQuery("objectIdPtr", "fromUser", activityQuery);
                                userQuery.setLimit(1000);
                                userQuery.selectKeys(Collections.singletonList("displayName"));
                                userQuery.findInBackground(new FindCallback<ParseUser>() {
                                    @Override
                                    public void done(List<ParseUser> list, ParseException e) {
                                        final int current_index = arrayList.indexOf(staticItem);
                                        if (current_index < 0) {
                                            return;
                                        }

                                        // On error the old name lists stay, but the flag is set
                                        // anyway so the combined rebind check can pass.
                                        if (e == null) {
                                            arrayList.get(current_index).clean_like_list();
                                            arrayList.get(current_index).clean_like_object_list();
                                            for (int a = 0; a < list.size(); a++) {
                                                String str_like_name = "";
                                                if (list.get(a).containsKey("displayName")) {
                                                    str_like_name = list.get(a).getString("displayName");
                                                }
                                                if (list.get(a).getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                                                    arrayList.get(current_index).add_like_list(str_like_name, 0);
                                                    arrayList.get(current_index).add_like_object_list(ParseUser.getCurrentUser().getObjectId(), 0);
                                                } else {
                                                    arrayList.get(current_index).add_like_list(str_like_name, -1);
                                                    arrayList.get(current_index).add_like_object_list(list.get(a).getObjectId(), -1);
                                                }
                                            }
                                        }

                                        arrayList.get(current_index).setBoolQueryLikeList(true);

                                        if (arrayList.get(current_index).getBoolQueryDishEnd() && arrayList.get(current_index).getBoolQuertLike() && arrayList.get(current_index).getBoolQueryLikeList() && arrayList.get(current_index).getBoolQueryBookmark()) {
                                            mAdapter.notifyItemChanged(current_index);
                                        }

                                    }
                                });
                            }

                            // Rebinds at once with the base fields. The follow-ups rebind again
                            // when they finish.
                            mAdapter.notifyItemChanged(current_index);
                        } else {
                            // A photo that no longer exists is removed from the list and every row
                            // rebound. Other errors leave the item unchanged.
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


    @Override
    public int getItemCount() {
        // Counts every kind of card, including prompt rows.
        return arrayList.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view references are looked up once per inflated layout and reused on every bind. The
         * casts must match the view types in content_group_item_view.
         */
        public ImageView ivPhoto;
        public TextView tvPhotoDish, tvPhotoDishTwo, tvPhotoDishThree, tvPhotoDescription, tvPhotoCreateTime, tvReadMore;
        public RelativeLayout btnMore;
        public ImageView ivLike, ivBookmark;
        public TextView tvLike, tvComment, tvBookmark;
        public RelativeLayout categoryLayout;
        public ImageView ivCategoryIcon;
        public TextView tvCategory, tvLikeList;
        public ImageView ivLikeList;
        public RelativeLayout likeLayout, commentLayout, bookmarkLayout;

        public RelativeLayout showMoreCommentLayout;
        public TextView tvShowMoreComment;

        public RecyclerView commentListView;
        public BackAwareEditText commentEditText;
        public Button btnCommentSend;
        public View divideLine;
        public RelativeLayout commentTypeLayout, wallBtnLayout, wallDetailLayout, wallVideoLayout, wallPhotoLayout, wallAddPhotoLayout, wallToSubjectLayout,wallReadMoreLayout;
        public TextView tvAddPhoto, tvToNewsSubject, tvBookmarkList;
        public View viewBottomEmpty;
        public View viewCaptionEmpty;
        public ImageView ivBookmarkList;
        /**
         * Kept on the holder so onBindViewHolder can remove the previous item's watcher before
         * attaching a new one to this recycled box.
         */
        public TextWatcher commentTextWatcher;

        public ViewHolder(View v) {
            super(v);

            ivPhoto = (ImageView) v.findViewById(R.id.wall_photo);
            tvPhotoDish = (TextView) v.findViewById(R.id.wall_dish);
            tvPhotoDishTwo = (TextView) v.findViewById(R.id.wall_dish_two);
            tvPhotoDishThree = (TextView) v.findViewById(R.id.wall_dish_three);
            tvPhotoDescription = (TextView) v.findViewById(R.id.wall_caption_msg);
            tvPhotoCreateTime = (TextView) v.findViewById(R.id.wall_create_time);
            tvReadMore = (TextView) v.findViewById(R.id.wall_read_more);

            btnMore = (RelativeLayout) v.findViewById(R.id.wall_more_btn);
            ivLike = (ImageView) v.findViewById(R.id.iv_wall_like);
            ivBookmark = (ImageView) v.findViewById(R.id.iv_wall_bookmark);
            tvLike = (TextView) v.findViewById(R.id.tv_wall_like);
            tvComment = (TextView) v.findViewById(R.id.tv_wall_comment);
            tvBookmark = (TextView) v.findViewById(R.id.tv_wall_bookmark);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.category_layout);
            ivCategoryIcon = (ImageView) v.findViewById(R.id.category_icon);
            tvCategory = (TextView) v.findViewById(R.id.category_text);
            tvLikeList = (TextView) v.findViewById(R.id.like_list);
            ivLikeList = (ImageView) v.findViewById(R.id.like_button);
            likeLayout = (RelativeLayout) v.findViewById(R.id.wall_like_layout);
            commentLayout = (RelativeLayout) v.findViewById(R.id.wall_comment_layout);
            bookmarkLayout = (RelativeLayout) v.findViewById(R.id.wall_bookmark_layout);

            showMoreCommentLayout = (RelativeLayout) v.findViewById(R.id.show_previous_comment_layout);
            tvShowMoreComment = (TextView) v.findViewById(R.id.show_previous_comment);
            commentListView = (RecyclerView) v.findViewById(R.id.wall_detail_comment);
            commentEditText = (BackAwareEditText) v.findViewById(R.id.wall_comment_edittext);
            btnCommentSend = (Button) v.findViewById(R.id.wall_comment_send);
            divideLine = (View) v.findViewById(R.id.divide_line);
            commentTypeLayout = (RelativeLayout) v.findViewById(R.id.comment_type_layout);
            wallBtnLayout = (RelativeLayout) v.findViewById(R.id.wall_btn_layout);
            wallDetailLayout = (RelativeLayout) v.findViewById(R.id.wall_detail_layout);
            wallVideoLayout = (RelativeLayout) v.findViewById(R.id.video_icon_layout);
            wallPhotoLayout = (RelativeLayout) v.findViewById(R.id.photo_layout);
            wallAddPhotoLayout = (RelativeLayout) v.findViewById(R.id.add_photo_layout);
            wallToSubjectLayout = (RelativeLayout) v.findViewById(R.id.to_subject_layout);
            tvAddPhoto = (TextView) v.findViewById(R.id.tv_add_photo);
            viewBottomEmpty = (View) v.findViewById(R.id.bottom_empty_view);
            viewCaptionEmpty = (View) v.findViewById(R.id.empty_caption_view);
            tvToNewsSubject = (TextView) v.findViewById(R.id.tv_to_subject);
            tvBookmarkList = (TextView) v.findViewById(R.id.bookmark_list);
            ivBookmarkList = (ImageView) v.findViewById(R.id.bookmark_button);
            wallReadMoreLayout = (RelativeLayout) v.findViewById(R.id.wall_read_more_layout);
        }
    }
}

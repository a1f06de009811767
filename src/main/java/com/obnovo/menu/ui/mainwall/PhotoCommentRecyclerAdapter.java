/*
 * Binds a list of Comment items to comment cards in a RecyclerView. Each card shows an avatar, a
 * tappable author name, a relative age string, and the comment text with hash tags, mentions and
 * web links made clickable. Comments without extension data get hash tag spans from
 * setHashTagSpan; comments with extension data get HashTagHelper spans plus mention spans found by
 * walking a JSON "content" array. Tapping a card lets the current user edit or delete their own
 * comments through PopupEditComment and dialogs, which write to Parse and then redraw the list.
 * The Context is cast to PhotoCommentListActivity, whose user ID, tag and following lists are read
 * and appended to.
 */
package com.obnovo.menu.ui.mainwall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.hashtaghelper.ClickableForegroundColorSpan;
import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.model.CustomTypefaceSpan;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
import com.obnovo.menu.ui.model.URLSpanNoUnderline;
import com.obnovo.menu.ui.post.Comment;
import com.obnovo.menu.ui.post.PopupEditComment;
import com.obnovo.menu.ui.post.Tag;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works directly on the list it was given, so deleting a comment here also changes the caller's
 * list. Edits change the Comment objects in that list in place.
 */
public class PhotoCommentRecyclerAdapter extends RecyclerView.Adapter<PhotoCommentRecyclerAdapter.ViewHolder> {

    /**
     * The same list object that was passed to the constructor; every position used in binding and
     * clicks indexes into it.
     */
    public LinkedList<Comment> arrayList;
    public Context mContext;
    /**
     * Points to this adapter, so anonymous callbacks can call notifyDataSetChanged through it
     * after a Parse delete or save completes.
     */
    public PhotoCommentRecyclerAdapter mAdapter;
    /**
     * Holds the options popup most recently opened for one of the current user's own comments;
     * each such tap replaces it.
     */
    public PopupEditComment mEditComment;
    /**
     * Taken from the context once in the constructor and used for strings and colours throughout.
     */
    public Resources mResources;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {

        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_comment, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,  final int position) {

        // With a URL the avatar loads through Picasso, showing the avatar placeholder until it
        // arrives.
        if (arrayList.get(position).get_user_profile_url() != null) {
            Uri uri = Uri.parse(arrayList.get(position).get_user_profile_url());
            Picasso.with(mContext)
                    .load(uri)
                    .placeholder(R.drawable.avatar)
                    .into(viewHolder.iv_user_profile);
        } else {
            // Cancelling first stops an earlier Picasso load for a recycled holder from arriving
            // late and overwriting the default avatar with another item's picture.
            Picasso.with(mContext).cancelRequest(viewHolder.iv_user_profile);
            viewHolder.iv_user_profile.setImageResource(R.drawable.avatar);
        }

        viewHolder.iv_user_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read when the click happens, not captured from binding, because
                // deletions shift items. NO_POSITION means the holder is being removed, so the tap
                // is ignored.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id() != null) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                }
            }
        });

        // The name becomes a Spannable carrying a click span and the app typeface. The view is
        // cleared first because append would otherwise add to text left over from a recycled card.
        if (arrayList.get(position).get_user_name() != null && arrayList.get(position).get_user_name().length() > 0) {
            viewHolder.tv_user_name.setText("");
            String str_user_name = arrayList.get(position).get_user_name();
            Spannable myicon = new SpannableString(str_user_name);
            myicon.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Resolves the author through the holder's current adapter position at tap
                    // time, matching the avatar listener.
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.menu_normal_text)); // Set the text color for link
                    ds.setUnderlineText(false); // Remove the underline

                }
            }, 0, myicon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Typeface tf = FontCache.get(mContext.getString(R.string.font_type), mContext);
            myicon.setSpan(new CustomTypefaceSpan("", tf), 0, myicon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_user_name.append(myicon);
        } else {
            viewHolder.tv_user_name.setText("");
        }

        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        viewHolder.tv_user_name.setMovementMethod(LinkMovementMethod.getInstance());

        // A fully transparent highlight stops the tapped name from flashing a coloured background.
        viewHolder.tv_user_name.setHighlightColor(Color.parseColor("#00000000"));

        //Calculate time from now
        if (arrayList.get(position).get_comment_time() != null) {
            Date comment_time = arrayList.get(position).get_comment_time();
            String timeDiff = calculateTimeDiff(comment_time);

            TextView tv_user_name = new TextView(mContext);
            SpannableString ss1 = new SpannableString(timeDiff);
            tv_user_name.setText(ss1);
            tv_user_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Convert the dps to pixels, based on density scale
            int width = mContext.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167, mContext.getResources().getDisplayMetrics());
            // Limits the name width to the screen width minus 167 dp. For example, a 1080 px
            // screen at density 3 loses 501 px, leaving 579 px. The limit is set only when the
            // comment has a time.
            viewHolder.tv_user_name.setMaxWidth(width);
        }

        // Cleared here because the plain branch below appends rather than replacing the text.
        viewHolder.tv_user_comment.setText("");
        if (arrayList.get(position).get_user_comment() != null) {
            // There are two rendering paths. Without contentExt, the raw text gets hash tag spans
            // from setHashTagSpan. With contentExt, HashTagHelper spans are applied and then
            // mention spans come from the JSON.
            if (arrayList.get(position).get_comment_Ext() == null) {
                String str_comment = arrayList.get(position).get_user_comment();
                SpannableString modifiedComment = new SpannableString(str_comment);
                setHashTagSpan(modifiedComment, str_comment);
                viewHolder.tv_user_comment.append(modifiedComment);
            } else {
                // BufferType.SPANNABLE makes getText() return a Spannable, which the cast below
                // and stripUnderlines both depend on.
                viewHolder.tv_user_comment.setText(arrayList.get(position).get_user_comment(), TextView.BufferType.SPANNABLE);

                // The helper treats '_', '$' and '&' as hash tag characters, the same set
                // findNextValidHashTagChar accepts. It is stored on the Comment item; tag taps
                // open the hash tag screen and plain text taps do nothing.
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper =
                        HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.button_blue_pressed), new HashTagHelper.OnHashTagClickListener() {
                            @Override
                            public void onHashTagClicked(String hashTag) {
                                navToHashTag(hashTag);
                            }
                        }, new HashTagHelper.OnTextClickListener() {
                            @Override
                            public void onTextClicked(String text) {

                            }
                        }, '_', '$', '&');

                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tv_user_comment, false);

                String contentExt = arrayList.get(position).get_comment_Ext();
                Spannable s = (Spannable) viewHolder.tv_user_comment.getText();
                // This is the search start for the next mention in the raw comment. It lets
                // repeated mentions of the same name map to successive occurrences. Every JSON
                // entry moves it forward by its text length, so for entries "hi " then mention
                // "Ann", the search for "@Ann" begins at 3.
                int caretPosition = 0;

                // An empty contentExt is skipped. If the outer JSON or its "content" array cannot
                // be read, the exception is caught below, leaving only hash tag spans and links.
                if (contentExt.length() > 0) {
                    try {
                        // Each element of "content" is expected to have a "type" and a "text".
                        // Mention elements also carry an "objectId".
                        JSONArray pictureExtContentArray = new JSONObject(contentExt).getJSONArray("content");

                        for (int i = 0; i < pictureExtContentArray.length(); i++) {

                            String jsonObj = pictureExtContentArray.get(i).toString();

                            try {
                                JSONObject tempJsonObject = new JSONObject(jsonObj);
                                if (tempJsonObject.getString("type").equals("mention")) {
                                    String str_user_id = tempJsonObject.getString("objectId");
                                    String str_inAppContent = "@" + tempJsonObject.getString("text");

                                    Spannable mySpannable = new SpannableString(str_inAppContent);

                                    int color = mResources.getColor(R.color.button_blue_pressed);
                                    ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(color);
                                    mySpannable.setSpan(blueForegroundColorSpan, 0, mySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    ClickableSpan myClickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            navToFriendAccount(str_user_id);
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            ds.setColor(mResources.getColor(R.color.button_blue_pressed)); // Set the text color for link
                                            ds.setUnderlineText(false); // Remove the underline
                                        }
                                    };
                                    mySpannable.setSpan(myClickableSpan, 0, mySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    Typeface tf = FontCache.get(mContext.getString(R.string.font_type), mContext);
                                    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", tf);
                                    mySpannable.setSpan(customTypefaceSpan, 0, mySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // The mentioned user is fetched only when the ID is non-empty
                                    // and not already in the activity's userIDList. Only
                                    // displayName and profilePictureMedium are requested.
                                    if (str_user_id.length() > 0 && !((PhotoCommentListActivity) mContext).userIDList.contains(str_user_id)) {
                                        ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                                        userQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                        userQuery.getInBackground(str_user_id, new GetCallback<ParseUser>() {
                                            public void done(ParseUser user, ParseException e) {
                                                if (e == null) {
                                                    // This is checked again inside the callback because
                                                    // the fetch is asynchronous. Another bind may have
                                                    // queued and finished a fetch for the same user in
                                                    // the meantime.
                                                    if (!((PhotoCommentListActivity) mContext).userIDList.contains(user.getObjectId())) {
                                                        // The fetched user is cached, then a Tag built from
                                                        // it is added to four activity lists in step.
                                                        // followingAccountList receives an empty name when
                                                        // the user has no displayName.
                                                        TagUserCache.put(user.getObjectId(), user);

                                                        String str_user_name = "";

                                                        Tag tag = new Tag();
                                                        tag.set_user_object_id(user.getObjectId());

                                                        if (user.containsKey("displayName")) {
                                                            tag.set_user_name(user.getString("displayName"));
                                                            str_user_name = user.getString("displayName");
                                                            tag.set_user_name_lowercase(user.getString("displayName").toLowerCase());
                                                        }

                                                        tag.set_parse_user(user);

                                                        if (user.containsKey("profilePictureMedium")) {
                                                            ParseFile imageFile = user.getParseFile("profilePictureMedium");
                                                            if (imageFile != null) {
                                                                String imageUrl = imageFile.getUrl();
                                                                tag.set_profile_url(imageUrl);
                                                            }
                                                        }

                                                        ((PhotoCommentListActivity) mContext).followingAccountList.add(str_user_name);
                                                        ((PhotoCommentListActivity) mContext).followingList.add(tag);
                                                        ((PhotoCommentListActivity) mContext).userIDList.add(user.getObjectId());
                                                        ((PhotoCommentListActivity) mContext).showFollowingList.add(tag);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    String str_userName = "@" + tempJsonObject.getString("text");
                                    // Offsets come from the raw comment string, which is the text
                                    // set on the view above, so they line up with positions in s.
                                    int user_start = arrayList.get(position).get_user_comment().indexOf(str_userName, caretPosition);

                                    // When the mention text is not found, no span is added, but
                                    // the caret still advances below.
                                    if (user_start >= 0) {
                                        ClickableSpan clickable = new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                navToFriendAccount(str_user_id);
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                ds.setColor(mResources.getColor(R.color.button_blue_pressed)); // Set the text color for link
                                                ds.setUnderlineText(false); // Remove the underline
                                            }
                                        };

                                        Typeface tf2 = FontCache.get(mContext.getString(R.string.font_type), mContext);
                                        CustomTypefaceSpan customTypefaceSpan2 = new CustomTypefaceSpan("", tf2);

                                        // The click span and typeface cover exactly "@" plus the
                                        // mention text, starting at the found index.
                                        s.setSpan(clickable, user_start, user_start + str_userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                        s.setSpan(customTypefaceSpan2, user_start, user_start + str_userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    }

                                    // The caret advances by the mention's length whether or not it
                                    // was found, keeping later searches in order.
                                    caretPosition += str_userName.length();
                                } else {
                                    caretPosition += tempJsonObject.getString("text").length();
                                }
                            } catch (JSONException e) {
                                // An element that fails to parse, or lacks "type" or "text", makes
                                // getString throw. In that case the caret advances by the length
                                // of that element's raw JSON text.
                                caretPosition += jsonObj.length();
                            }
                        }
                    } catch (JSONException e) {
                        String err = "" + e.getMessage();
                    }
                }
            }

            // Required so the hash tag, mention and link spans respond to taps.
            viewHolder.tv_user_comment.setMovementMethod(LinkMovementMethod.getInstance());

            // Linkify adds URLSpans for web addresses. It must run before stripUnderlines, which
            // only rewrites URLSpans that already exist.
            Linkify.addLinks(viewHolder.tv_user_comment, Linkify.WEB_URLS);

            stripUnderlines(viewHolder.tv_user_comment);
        } else {
            // The text was cleared at the top, so a comment without text shows an empty field.
            viewHolder.tv_user_comment.append("");
        }

        if (arrayList.get(position).get_comment_time() != null) {
            Date comment_time = arrayList.get(position).get_comment_time();
            String timeDiff = calculateTimeDiff(comment_time);
            // Uses the same relative-age format as calculateTimeDiff gives everywhere; a missing
            // time shows an empty string.
            viewHolder.tv_comment_time.setText(timeDiff);
        } else {
            viewHolder.tv_comment_time.setText("");
        }

        // Tapping the comment text or the card background opens the same options, using the
        // position at tap time.
        viewHolder.tv_user_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCommentOption(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.layout_background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCommentOption(viewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Each URLSpan is replaced with a URLSpanNoUnderline that has the same URL and range. The
     * view's text must be Spannable; in onBindViewHolder it is, because it was either appended or
     * set with BufferType.SPANNABLE.
     */
    public final void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The URL is read from the old span after it has been removed from the text, which
            // still works because the span object itself keeps its URL.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
    }

    /**
     * Scans for '#'. Each tag runs from the '#' to the index returned by findNextValidHashTagChar
     * and gets a blue clickable span; the plain run before it gets menu_normal_text colour. For
     * "hi #food now", 0–3 is plain and 3–8 is the tag. The text after the last tag gets no colour
     * span. The loop stops before the last character, so a trailing '#' is left alone. The same
     * Spannable is returned.
     */
    public final Spannable setHashTagSpan(Spannable myicon, String str_sub_comment) {
        //將str_sub_comment中的hash tag加入clickable span
        int start = 0;
        // Start of the plain text run since the end of the previous hash tag
        int segmentStart = 0;
        while (start < str_sub_comment.length() - 1) {
            char firstLetter = str_sub_comment.charAt(start);
            if (firstLetter == '#') {

                int end = findNextValidHashTagChar(str_sub_comment, start);

                int color = ContextCompat.getColor(mContext, R.color.menu_normal_text);
                ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(color);
                // Skips empty plain runs. In "#a#b" the second tag starts at 2, where segmentStart
                // is also 2, so no plain span is set there.
                if (segmentStart >= 0 && start >= 0 && start - segmentStart > 0) {
                    myicon.setSpan(redForegroundColorSpan, segmentStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                final int blueColor = ContextCompat.getColor(mContext, R.color.button_blue_pressed);

                ClickableForegroundColorSpan foregroundColorSpan = new ClickableForegroundColorSpan(
                        blueColor, new ClickableForegroundColorSpan.OnHashTagClickListener() {
                    @Override
                    public void onHashTagClicked(String hashTag) {
                        navToHashTag(hashTag);
                    }
                });

                // Since end is at least start + 1, a lone "#" followed by a space gets a span
                // covering only the '#'.
                if (start >= 0 && end >= 0 && end - start > 0) {
                    myicon.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Scanning resumes at the delimiter itself, so a '#' immediately after a tag
                // starts the next tag.
                start = end;
                segmentStart = end;
            } else {
                start++;
            }
        }

        return myicon;
    }

    /**
     * Returns the index of the first character after start that is not a letter, digit, '_', '$'
     * or '&'. Character.isLetterOrDigit also accepts non-Latin letters. The character at start is
     * not checked. For "#a_b c" from 0 the result is 4.
     */
    public final int findNextValidHashTagChar(CharSequence aSequence, int start) {
        //類似find next space，但這裡是找下一個hash tag之前的地方，有字有數字和_還有$&都可以當hash tag的一部分

        List<Character> validHashTagCharList = new ArrayList<Character>();
        validHashTagCharList.add('_');
        validHashTagCharList.add('$');
        validHashTagCharList.add('&');

        boolean foundSpaceChar = false;
        int position;
        for (position = start + 1; position < aSequence.length(); position++) {
            final char ch = aSequence.charAt(position);
            if (!(Character.isLetterOrDigit(ch) || validHashTagCharList.contains(ch))) {
                foundSpaceChar = true;
                break;
            }
        }
        // When no delimiter is found, the -1 marker becomes the sequence length, so the tag runs
        // to the end of the text.
        if (!foundSpaceChar) {
            position = -1;
        }

        if (position == -1) {
            position = aSequence.length();
        }

        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The context must be a PhotoCommentListActivity for mention fetching, deleting, editing and
     * showing the options popup, because those steps cast it.
     */
    public PhotoCommentRecyclerAdapter(Context context, LinkedList<Comment> arrayList) {
        this.mContext = context;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
    }

    /**
     * Looks up the card's views once per inflated card, so later binds reuse these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView iv_user_profile;
        public TextView tv_user_name, tv_user_comment, tv_comment_time;
        public RelativeLayout layout_background;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_user_profile = (RoundedImageView) itemView.findViewById(R.id.cardview_comment_ImageView_user_profile);
            tv_user_name = (TextView) itemView.findViewById(R.id.cardview_comment_TextView_user_name);
            tv_user_comment = (TextView) itemView.findViewById(R.id.cardview_comment_TextView_comment);
            tv_comment_time = (TextView) itemView.findViewById(R.id.cardview_comment_TextView_time);
            layout_background = (RelativeLayout) itemView.findViewById(R.id.cardview_comment_layout_background);

        }
    }

    /**
     * Picks the largest unit that has passed since itemDate, counting a month as 30 days and a
     * week as 7. Hours and minutes are remainders within the day and hour. Examples: 45 days gives
     * "1" with string_month_ago, 10 days gives one week, and 3 h 20 min gives 3 hours.
     */
    public final String calculateTimeDiff(Date itemDate) {
        java.util.Date date = new java.util.Date();
        Long diff = date.getTime() - itemDate.getTime();
        int str_second = (int) TimeUnit.MILLISECONDS.toSeconds(diff);
        int str_minute = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        int str_hour = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(diff)));
        int str_day = (int) TimeUnit.MILLISECONDS.toDays(diff);
        int str_week = (int) (TimeUnit.MILLISECONDS.toDays(diff) / 7);
        int str_month = (int) (TimeUnit.MILLISECONDS.toDays(diff) / 30);

        // All the units are computed before this check; without a context it returns an empty
        // string.
        if (mContext == null){

            return "";

        }else {

            if (str_day > 0) {
                if (str_month >= 2) {

                    return new StringBuilder().append(str_month).append(" ").append(mResources.getString(R.string.string_month)).toString();

                } else if (str_month == 1) {

                    return new StringBuilder().append(str_month).append(" ").append(mResources.getString(R.string.string_month_ago)).toString();

                } else if (str_week >= 2) {

                    return new StringBuilder().append(str_week).append(" ").append(mResources.getString(R.string.string_weeks)).toString();

                } else if (str_week == 1) {

                    return new StringBuilder().append(str_week).append(" ").append(mResources.getString(R.string.string_week)).toString();

                } else if (str_day >= 2) {

                    return new StringBuilder().append(str_day).append(" ").append(mResources.getString(R.string.string_days)).toString();

                } else {

                    return new StringBuilder().append(str_day).append(" ").append(mResources.getString(R.string.string_day)).toString();

                }

            } else if (str_hour > 0) {
                if (str_hour >= 2) {

                    return new StringBuilder().append(str_hour).append(" ").append(mResources.getString(R.string.string_hours)).toString();

                } else {

                    return new StringBuilder().append(str_hour).append(" ").append(mResources.getString(R.string.string_hour)).toString();

                }

            } else if (str_minute > 0) {
                if (str_minute >= 2) {

                    return new StringBuilder().append(str_minute).append(" ").append(mResources.getString(R.string.string_minutes)).toString();

                } else {

                    return new StringBuilder().append(str_minute).append(" ").append(mResources.getString(R.string.string_minute)).toString();

                }

            } else {
                // A comment time ahead of the device clock gives negative values, which fall
                // through to this branch and are shown as 1 second.
                if (str_second < 0) {
                    str_second = 1;
                }
                if (str_second >= 2) {

                    return new StringBuilder().append(str_second).append(" ").append(mResources.getString(R.string.string_seconds)).toString();

                } else {

                    return new StringBuilder().append(str_second).append(" ").append(mResources.getString(R.string.string_second)).toString();

                }
            }
        }
    }

    /**
     * Opens the friend account screen, passing the user's object ID as "user_object_id".
     */
    public final void navToFriendAccount(String user_id){
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", user_id);
        mContext.startActivity(intent);
    }

    /**
     * Opens the hash tag screen, passing the tapped tag text as "str_hashTag".
     */
    public final void navToHashTag(String hashTag){
        Intent intent = new Intent(mContext, HashTagActivity.class);
        intent.putExtra("str_hashTag", hashTag);
        mContext.startActivity(intent);
    }

    /**
     * Options appear only for comments whose author ID equals the current Parse user's ID; taps on
     * other comments do nothing. Popup request code 0 opens the editor and 1 asks to confirm
     * deletion.
     */
    public final void showCommentOption(final int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The Comment object is captured here, not its position, so later callbacks act on the
        // same item even if the list shifts.
        final Comment comment = arrayList.get(position);
        if (arrayList.get(position).get_user_object_id() != null) {
            if (arrayList.get(position).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())) {

                mEditComment = new PopupEditComment();

                mEditComment.setListener(new PopupEditComment.Listener() {
                    public void returnData(int requestCode) {
                        if (requestCode == 0) {

                            showEditPopup(comment);

                        } else if (requestCode == 1) {

                            android.app.AlertDialog dialog1 = new android.app.AlertDialog.Builder(mContext)
                                    .setTitle(mResources.getString(R.string.dialog_deleteComment_title))
                                    .setMessage(mResources.getString(R.string.dialog_deleteComment_description))
                                    .setPositiveButton(mResources.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            comment.get_comment_object().deleteInBackground(new DeleteCallback() {
                                                public void done(ParseException arg0) {
                                                    // comment is the item captured when the options
                                                    // were opened. That item is removed and the whole
                                                    // list is redrawn.
                                                    if (arg0 == null) {
                                                        arrayList.remove(comment);
                                                        mAdapter.notifyDataSetChanged();
                                                        ((PhotoCommentListActivity) mContext).setCommentContentView();
                                                    }
                                                }
                                            });

                                        }
                                    })
                                    .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog1.show();
                            // Button colours are set after show(), because AlertDialog.getButton
                            // returns null before the dialog is shown.
                            dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.button_blue_pressed));
                            dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.button_blue_pressed));
                        }
                    }
                });

                // Shown through the activity's support fragment manager under the tag
                // "editDialog".
                mEditComment.show(((PhotoCommentListActivity) mContext).getSupportFragmentManager(), "editDialog");
            }
        }
    }

    /**
     * Edits the comment in a dialog and saves both content and the translated
     * contentExt to Parse.
     */
    public final void showEditPopup(final Comment comment) {
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text, null);

        final EditText editText = (EditText) layout.findViewById(R.id.dialog_edit_text_edit_text_content) ;
        editText.setText(comment.get_user_comment());
        // Places the cursor at the end of the existing text.
        editText.setSelection(comment.get_user_comment().length());
        // mutate() keeps the colour filter from reaching other views that share the same
        // background drawable state.
        editText.getBackground().mutate().setColorFilter(Color.rgb(51, 51, 51), PorterDuff.Mode.SRC_ATOP);

        android.app.AlertDialog dialog1 = new android.app.AlertDialog.Builder(mContext, R.style.AlertDialogTheme_Editpopup)
                .setTitle(mResources.getString(R.string.edit_comment))
                .setView(layout)
                .setPositiveButton(mResources.getString(R.string.dialog_choose), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        // The text is trimmed; if it is empty, only a toast appears and nothing is
                        // saved.
                        final String str_comment = editText.getText().toString().trim();

                        editText.setText("");

                        if(TextUtils.isEmpty(str_comment)){
                            MenuUtils.toast(mContext, mResources.getString(R.string.mainwall_postDishDescription_toast_content));
                        }else {

                            ParseObject parseObject = comment.get_comment_object();
                            // The activity's translateTag builds the contentExt string, and both
                            // fields go to the same Parse object in one save.
                            String str_content_translate = ((PhotoCommentListActivity)mContext).translateTag(str_comment);
                            parseObject.put("content", str_comment);
                            parseObject.put("contentExt", str_content_translate);

                            final String finalStr_content_translate = str_content_translate;
                            parseObject.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(com.parse.ParseException e) {
                                    // The local Comment is updated only after a successful save,
                                    // then the whole list is redrawn. If the save fails, the card
                                    // keeps its old text.
                                    if (e == null) {
                                        comment.set_user_comment(str_comment);
                                        comment.set_comment_ext(finalStr_content_translate);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                })
                .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                        dialog.dismiss();
                    }
                }).create();

        dialog1.show();
        // Sizes the window to 280 × 240 dp, rounded to pixels; at density 3 that is 840 × 720 px.
        // It must come after show(), once the window exists.
        dialog1.getWindow().setLayout((int) (280 * mContext.getResources().getDisplayMetrics().density + 0.5f), (int) (240 * mContext.getResources().getDisplayMetrics().density + 0.5f));
        dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.button_blue_pressed));
        dialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.button_blue_pressed));
    }

}

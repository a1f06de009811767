/*
 * Binds a post's comments into RecyclerView rows that show an avatar, a clickable user name,
 * styled comment text and a relative time. Comment text is styled in one of two ways: plain
 * content gets hashtag spans from a local scanner, while content with a JSON extension gets
 * hashtags from HashTagHelper plus clickable mention spans, found by walking the JSON entries in
 * order. Tapping a row opens an edit/delete menu, but only for the current user's own comments.
 * Edits and deletes are sent to Parse in the background, and on success the shared list is updated
 * and the hosting activity is called back. The context must be a SearchPhotoPageViewActivity,
 * because mention lookups, the menu and both callbacks cast it to that type.
 */
package com.obnovo.menu.ui.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtaghelper.ClickableForegroundColorSpan;
import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.main.SearchPhotoPageViewActivity;
import com.obnovo.menu.ui.model.CustomTypefaceSpan;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.model.TagUserCache;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter whose data is the caller's comment list. The adapter reads that list on every bind
 * and also changes it in place when an edit or delete succeeds.
 */
public class SinglePageCommentRecyclerAdapter
        extends RecyclerView.Adapter<SinglePageCommentRecyclerAdapter.ViewHolder> {

    private LayoutInflater myInflater;
    private Context mContext;
    private Resources mResources;
    /**
     * Holds the menu dialog opened most recently; each call to showCommentOption replaces it with
     * a new instance.
     */
    private PopupEditComment mEditComment;
    private SinglePageCommentRecyclerAdapter mAdapter;
    public Map<String, String> map = new HashMap<>();
    /**
     * Stored by reference, not copied, so removals and setter calls made here are seen by whoever
     * passed the list in, and getItemCount follows its current size.
     */
    LinkedList<Comment> arrayList = null;
    /**
     * Index of the post within the activity; it is passed back to calculatecommentTotalHeight
     * after an edit is saved.
     */
    private int wall_position = 0;
    /**
     * Post data that is passed to queryCommentCount after a delete succeeds.
     */
    private Wallinfo wallinfo;

    private Typeface tfNotoSansMedium;

    /**
     * Keeps the context, its resources and the post identifiers that later callbacks need; nothing
     * is bound or loaded here.
     */
    public SinglePageCommentRecyclerAdapter(Context context, LinkedList<Comment> arrayList, int position, Wallinfo info)
    {
        myInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mAdapter = this;
        this.arrayList = arrayList;
        this.mResources = context.getResources();
        this.wall_position = position;
        this.wallinfo = info;

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);
    }

    /**
     * Caches the row's child views once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView iv_user_profile;
        public TextView tv_user_name;
        public TextView tv_user_comment;
        public TextView tv_comment_time;
        public RelativeLayout layout_background;

        public ViewHolder(View v) {
            super(v);
            iv_user_profile = (RoundedImageView)v.findViewById(R.id.comment_row_image);
            tv_user_name = (TextView)v.findViewById(R.id.comment_row_user_name);
            tv_user_comment = (TextView)v.findViewById(R.id.comment_row_user_comment);
            tv_comment_time = (TextView)v.findViewById(R.id.comment_time);
            layout_background = (RelativeLayout)v.findViewById(R.id.comment_row_background);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SinglePageCommentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                          int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wall_group_comment_row, parent, false);
        // The row was inflated with the parent given but attachToRoot set to false: RecyclerView
        // attaches the row itself, and the parent only lets the root's layout params be resolved.
        return new SinglePageCommentRecyclerAdapter.ViewHolder(v);
    }

    /**
     * Fills every view of a possibly recycled row. Each field is reset or overwritten on both
     * branches, so no text, image or span is carried over from the comment the row showed before.
     */
    @Override
    public void onBindViewHolder(final SinglePageCommentRecyclerAdapter.ViewHolder holder,
                                 final int position) {

        // With a URL, Picasso loads the avatar and shows the default picture until the image
        // arrives.
        if (arrayList.get(position).get_user_profile_url() != null) {

            Uri imgUrl = Uri.parse(arrayList.get(position).get_user_profile_url());
            Picasso.with(mContext)
                    .load(imgUrl)
                    .placeholder(R.drawable.img_user_follow_default)
                    .into(holder.iv_user_profile);

        } else {
            // Cancelling the pending request stops an earlier load for this recycled view from
            // replacing the default picture later.
            Picasso.with(mContext).cancelRequest(holder.iv_user_profile);
            holder.iv_user_profile.setImageResource(R.drawable.img_user_follow_default);
        }

        holder.iv_user_profile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // The position is read when the tap happens, not when the row was bound, so a row
                // that has moved since binding still opens the right account; a comment with no
                // user id does nothing.
                if ((arrayList.get(holder.getAdapterPosition()).get_user_object_id() != null)) {
                    navToFriendAccount(arrayList.get(holder.getAdapterPosition()).get_user_object_id());
                }
            }
        });

        // An empty or null name clears the view. Otherwise the whole name becomes one clickable
        // span that opens that user's account.
        if (arrayList.get(position).get_user_name() != null && arrayList.get(position).get_user_name().length() > 0) {

            holder.tv_user_name.setText("");
            Spannable hashTagSpanableText = new SpannableString(arrayList.get(position).get_user_name());

            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    navToFriendAccount(arrayList.get(holder.getAdapterPosition()).get_user_object_id());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The clickable span draws the name in the main colour with no underline,
                    // replacing the default link look.
                    ds.setColor(ContextCompat.getColor(mContext, R.color.main_color));
                    ds.setUnderlineText(false);
                }
            };

            // The click span and the medium typeface span both cover the whole name, from 0 to its
            // length.
            hashTagSpanableText.setSpan(clickSpan, 0, hashTagSpanableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hashTagSpanableText.setSpan(
                    new CustomTypefaceSpan("",
                            FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext)),
                    0,
                    hashTagSpanableText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The text is cleared first and the spannable is then appended, so the view holds only
            // this name together with its spans.
            holder.tv_user_name.append(hashTagSpanableText);

        } else {
            holder.tv_user_name.setText("");
        }

        // ClickableSpan needs LinkMovementMethod to receive taps; a transparent highlight colour
        // stops the name from flashing when it is tapped.
        holder.tv_user_name.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_user_name.setHighlightColor(Color.parseColor("#00000000"));


        if(arrayList.get(position).get_comment_time() != null){
            String str_time = calculateTimeDiff(arrayList.get(position).get_comment_time());

            TextView tv = new TextView(mContext);
            tv.setText(new SpannableString(str_time));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            tv.measure(View.MeasureSpec.makeMeasureSpec( mResources.getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int time_tv_width = tv.getMeasuredWidth();

            // The name's maximum width is 13/15 of the screen width minus 105dp. For example, a
            // 1080px-wide screen at density 3 gives 936 − 315 = 621px.
            int str_user_comment_max_width = (mContext.getResources().getDisplayMetrics().widthPixels)*13/15 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, mContext.getResources().getDisplayMetrics());

            holder.tv_user_name.setMaxWidth(str_user_comment_max_width);
        }

        // Cleared before either branch runs, so a recycled row never keeps the old comment or its
        // spans.
        holder.tv_user_comment.setText("");

        if (arrayList.get(position).get_user_comment() == null) {

            holder.tv_user_comment.append("");

        } else {

            // A comment with no extension is styled only by the local hashtag scanner; a comment
            // with an extension goes through HashTagHelper and the mention parsing below.
            if (arrayList.get(position).get_comment_Ext() == null) {

                String str_comment = arrayList.get(position).get_user_comment();
                SpannableString commentSpanString = new SpannableString(str_comment);
                // Spans are added to the SpannableString before it is appended, so the view
                // receives them along with the text.
                setHashTagSpan(commentSpanString, str_comment);
                holder.tv_user_comment.append(commentSpanString);

            } else {
                // BufferType.SPANNABLE makes getText() return a Spannable, which the cast below
                // depends on.
                holder.tv_user_comment.setText(arrayList.get(position).get_user_comment(), TextView.BufferType.SPANNABLE);

                // The helper is kept on the comment item. Besides letters and digits it treats
                // '_', '$' and '&' as hashtag characters, the same set findNextValidHashTagChar
                // uses, and a tapped tag opens HashTagActivity.
                arrayList.get(holder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext, mContext.getResources().getColor(R.color.text_gold), new HashTagHelper.OnHashTagClickListener() {
                    @Override
                    public void onHashTagClicked(String hashTag) {
                        navToHashTag(hashTag);
                    }
                }, new HashTagHelper.OnTextClickListener() {
                    @Override
                    public void onTextClicked(String text) {
                    }
                }, '_', '$', '&');

                arrayList.get(holder.getAdapterPosition()).hashTagHelper.handle(holder.tv_user_comment, false);

                String str_comment_ext = arrayList.get(position).get_comment_Ext();
                Spannable wordtoSpan = (Spannable) holder.tv_user_comment.getText();

                // An empty extension skips mention parsing, so the text keeps only its hashtag
                // spans.
                if (str_comment_ext.length() > 0) {

                    // Running character count of the entries walked so far, used as the search
                    // start for each mention. Example: content [{"type":"text","text":"hi
                    // "},{"type":"mention","text":"Ann","objectId":"x"}] on the comment "hi @Ann"
                    // moves the offset to 3 after the first entry, finds "@Ann" at 3, and spans 3
                    // to 7.
                    int start_offset = 0;

                    try {
                        JSONObject jsonObject = new JSONObject(str_comment_ext);
                        JSONArray jsonArray = jsonObject.getJSONArray("content");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry is parsed again from its string form. An entry that fails
                            // to parse, or that lacks "type" or "text", moves the offset forward
                            // by the length of its raw JSON text in the catch below.
                            String jsonString = jsonArray.get(i).toString();

                            try {
                                JSONObject tempJSON = new JSONObject(jsonString);

                                if (tempJSON.getString("type").equals("mention")) {

                                    final String str_user_id = tempJSON.getString("objectId");

                                    Spannable spannabledText = new SpannableString("@" + tempJSON.getString("text"));

                                    final ForegroundColorSpan followingColorSpan = new ForegroundColorSpan(mResources.getColor(R.color.text_gold));
                                    spannabledText.setSpan(followingColorSpan, 0, spannabledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    ClickableSpan clickSpan = new ClickableSpan() {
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

                                    spannabledText.setSpan(clickSpan, 0, spannabledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    CustomTypefaceSpan notoSansMedium = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                    spannabledText.setSpan(notoSansMedium,
                                            0,
                                            spannabledText.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // A mentioned user who is not yet in the activity's userIDList
                                    // is fetched in the background, with only the name and picture
                                    // fields, so the activity's tag lists include them.
                                    if (str_user_id.length() > 0 && !((SearchPhotoPageViewActivity)mContext).userIDList.contains(str_user_id)) {

                                        ParseQuery<ParseUser> queryFollowing = ParseUser.getQuery();

                                        queryFollowing.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));

                                        queryFollowing.getInBackground(str_user_id, new GetCallback<ParseUser>() {
                                            @Override
                                            public void done(ParseUser user, ParseException e) {
                                                // A failed lookup is ignored, and the user stays out
                                                // of the lists.
                                                if (e == null) {

                                                    // The id is checked again inside the callback
                                                    // because another lookup for the same user may have
                                                    // finished after this one was started.
                                                    if ((!((SearchPhotoPageViewActivity) mContext).userIDList.contains(user.getObjectId()))) {

                                                        TagUserCache.put(
                                                                user.getObjectId(),
                                                                user
                                                        );

                                                        // The name fields are set only when displayName is
                                                        // present; otherwise an empty string is added to
                                                        // followingAccountList.
                                                        Tag testtag = new Tag();
                                                        testtag.set_user_object_id(user.getObjectId());
                                                        String str_user_name = "";

                                                        if(user.containsKey("displayName")){
                                                            testtag.set_user_name(user.getString("displayName"));
                                                            str_user_name = user.getString("displayName");
                                                            testtag.set_user_name_lowercase(user.getString("displayName").toLowerCase());
                                                        }

                                                        testtag.set_parse_user(user);

                                                        if(user.containsKey("profilePictureMedium")){
                                                            ParseFile profileImage = user.getParseFile("profilePictureMedium");
                                                            if(profileImage != null){
                                                                testtag.set_profile_url(profileImage.getUrl());
                                                            }
                                                        }

                                                        ((SearchPhotoPageViewActivity) mContext).followingAccountList.add(str_user_name);
                                                        ((SearchPhotoPageViewActivity) mContext).followingList.add(testtag);
                                                        ((SearchPhotoPageViewActivity) mContext).userIDList.add(user.getObjectId());
                                                        ((SearchPhotoPageViewActivity) mContext).showFollowingList.add(testtag);

                                                    }

                                                }

                                            }
                                        });

                                    }


                                    // The search for "@" plus the mention text starts at
                                    // start_offset, so when the same name is mentioned twice each
                                    // mention is matched to its own place in order.
                                    String new_text = "@"+tempJSON.getString("text");
                                    int index_new_text = arrayList.get(position).get_user_comment().indexOf(new_text, start_offset);
                                    // If the text is not found, no span is added, but the offset
                                    // still moves forward so that later entries stay aligned.
                                    if(index_new_text >= 0){

                                        final ForegroundColorSpan goldColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.text_gold));

                                        ClickableSpan clickSpan2 = new ClickableSpan() {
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

                                        // create our custom font
                                        CustomTypefaceSpan notoSansMedium2 = new CustomTypefaceSpan("", FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                        // The click and typeface spans are set on the TextView's
                                        // own Spannable, so they appear at once without another
                                        // setText.
                                        wordtoSpan.setSpan(
                                                clickSpan2,
                                                index_new_text,
                                                index_new_text + new_text.length(),
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                        wordtoSpan.setSpan(
                                                notoSansMedium2,
                                                index_new_text,
                                                index_new_text + new_text.length(),
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                    }

                                    // The offset moves forward by the full "@" plus the name,
                                    // matching how much of the comment this entry takes up.
                                    start_offset += new_text.length();


                                } else {
                                   // Non-mention entries move the offset forward by their text
                                   // length; if "text" is missing, getString throws and the catch
                                   // uses the raw JSON length instead.
                                   start_offset += tempJSON.getString("text").length();
                                }

                            } catch (JSONException e) {
                                start_offset += jsonString.length();
                            }

                        }

                    } catch (JSONException e) {
                        // If the whole extension cannot be parsed, it is logged and the comment
                        // keeps only its hashtag spans.
                        Log.d("MENU", "" + e.getMessage());
                    }
                }

            }

            // LinkMovementMethod makes hashtag and mention spans respond to taps; Linkify runs
            // after them so web URLs in the text are also made clickable.
            holder.tv_user_comment.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(holder.tv_user_comment, Linkify.WEB_URLS);

        }

        // The time label is filled on both branches, so recycled rows never show a stale time.
        if(arrayList.get(position).get_comment_time() != null){
            String str_time = calculateTimeDiff(arrayList.get(position).get_comment_time());
            holder.tv_comment_time.setText(str_time);
        } else {
            holder.tv_comment_time.setText("");
        }

        // Tapping the text or the row background opens the same menu, for the position the row
        // holds at tap time.
        holder.tv_user_comment.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                showCommentOption(holder.getAdapterPosition());

            }
        });

        holder.layout_background.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                showCommentOption(holder.getAdapterPosition());

            }
        });

        // Gives pressed feedback by turning the background light grey on press and white on
        // release, cancel or outside touch.
        holder.layout_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.layout_background.setBackgroundColor(Color.rgb(240,240,240));
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.layout_background.setBackgroundColor(Color.rgb(255,255,255));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        holder.layout_background.setBackgroundColor(Color.rgb(255,255,255));
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        holder.layout_background.setBackgroundColor(Color.rgb(255,255,255));
                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });


    }

    /**
     * Scans for '#' and adds a clickable gold span over each tag, plus a main-colour span over the
     * text between the previous tag's end and this '#'. Example: "a #food is" gives a main-colour
     * span over 0–2 and a tag span over 2–7; the text after the last tag gets no colour span.
     */
    private Spannable setHashTagSpan(Spannable spannable, String text) {
        int i = 0;
        int mPrevHashTagPos = 0;
        char PREFIX_HASH_TAG = '#';

        // The loop stops before the last character, so a lone '#' at the end of the text is never
        // styled.
        while (i < text.length() - 1) {

            char c = text.charAt(i);

            if (c == PREFIX_HASH_TAG) {

                // it's a HashTag, format it
                int nextPoundLocation = findNextValidHashTagChar(text, i);

                final ForegroundColorSpan whiteColorSpan
                        = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.main_color));

                // Only a range that is not empty gets the colour span, so a '#' at index 0 or one
                // right after a tag adds nothing.
                if (mPrevHashTagPos >= 0 && i >= 0 && i - mPrevHashTagPos > 0) {
                    spannable.setSpan(
                            whiteColorSpan,
                            mPrevHashTagPos,
                            i,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }

                ClickableForegroundColorSpan clickableForegroundColorSpan =
                        new ClickableForegroundColorSpan(
                                ContextCompat.getColor(mContext,R.color.text_gold),
                                new ClickableForegroundColorSpan.OnHashTagClickListener() {
                                    @Override
                                    public void onHashTagClicked(String hashTag) {
                                        navToHashTag(hashTag);
                                    }
                                }
                        );

                // A '#' followed directly by a non-tag character still gives a one-character span
                // covering just the '#'.
                if (i >= 0 && nextPoundLocation >= 0 && nextPoundLocation - i > 0) {
                    spannable.setSpan(
                            clickableForegroundColorSpan,
                            i,
                            nextPoundLocation,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }

                // Scanning resumes at the first character after the tag, which also becomes the
                // start of the next colour range.
                i = nextPoundLocation;
                mPrevHashTagPos = i;
                continue;
            }

            i++;
        }
        // The same object is changed in place and returned; the caller ignores the return value.
        return spannable;
    }

    /**
     * Returns the index of the first character after currentCount that is not a letter, a digit,
     * '_', '$' or '&', or the text length if the tag runs to the end. Example: "#ab c" from 0
     * returns 3.
     */
    private int findNextValidHashTagChar(CharSequence text, int currentCount) {

        List<Character> mAny_Restricted_Hashtag_Char = new ArrayList<>();

        mAny_Restricted_Hashtag_Char.add('_');
        mAny_Restricted_Hashtag_Char.add('$');
        mAny_Restricted_Hashtag_Char.add('&');

        int newCount = -1;

        for (int i = currentCount + 1; i < text.length(); i++) {
            char currentChar = text.charAt(i);

            boolean isAlphabet = Character.isLetterOrDigit(currentChar) || mAny_Restricted_Hashtag_Char.contains(currentChar);

            if (!isAlphabet) {
                newCount = i;
                break;
            }
        }

        return (newCount == -1) ? text.length() : newCount;
    }

    /**
     * Opens HashTagActivity with the tapped tag passed in the "str_hashTag" extra.
     */
    private void navToHashTag(String str_hashTag) {
        Intent intent = new Intent(mContext, HashTagActivity.class);
        intent.putExtra("str_hashTag", str_hashTag);
        mContext.startActivity(intent);
    }

    /**
     * Opens the edit/delete menu only when the comment's user id matches the logged-in user's id;
     * for anyone else's comment a tap does nothing.
     */
    private void showCommentOption(final int position){
        // A row that is no longer in the adapter reports NO_POSITION, and the tap is ignored.
        if(position == RecyclerView.NO_POSITION) return;
        final Comment comment = arrayList.get(position);

        if((arrayList.get(position).get_user_object_id() != null)&&arrayList.get(position).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())){

            PopupEditComment.Listener listener = new PopupEditComment.Listener() {
                @Override
                public void returnData(int index) {

                    // Menu index 0 opens the edit dialog and index 1 asks to confirm the delete;
                    // any other index does nothing.
                    if(index == 0){
                        showEditPopup(position);
                    } else if(index == 1){

                        AlertDialog alertDialog;
                        alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(mResources.getString(R.string.dp_delete_comment))
                                .setMessage(mResources.getString(R.string.dp_delete_comment_warning))
                                .setPositiveButton(mResources.getString(R.string.dialog_delete),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Uses the item captured when the menu opened. After a
                                        // successful delete the callback removes that item from the
                                        // shared list and then has the activity re-query the
                                        // comment count.
                                        comment.get_comment_object().deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e != null) return;
                                                arrayList.remove(comment);
                                                ((SearchPhotoPageViewActivity)mContext).queryCommentCount(wallinfo);
                                            }
                                        });

                                    }
                                })
                                .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        alertDialog.show();

                        // AlertDialog creates its buttons only once it is shown, so they are
                        // coloured after show().
                        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        nbutton.setTextColor(mResources.getColor(R.color.text_gold));
                        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        pbutton.setTextColor(mResources.getColor(R.color.text_gold));

                    }

                }
            };

            // A new menu is made on each tap and shown through the activity's fragment manager.
            mEditComment = new PopupEditComment();
            mEditComment.setListener(listener);
            // Show DialogFragment
            mEditComment.show(((SearchPhotoPageViewActivity)mContext).getSupportFragmentManager(), "editDialog");

        }

    }

    /**
     * Shows an edit box filled with the comment's current text. Confirming saves the trimmed text
     * and its translated extension to the comment's Parse object, and updates the list item only
     * after the save succeeds.
     */
    private void showEditPopup(final int position){

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.edit_comment_edittext,null);
        final EditText editText = (EditText)dialogView.findViewById(R.id.edit_comment_edittext);

        editText.setText(arrayList.get(position).get_user_comment());
        // Puts the cursor at the end of the existing text.
        editText.setSelection(arrayList.get(position).get_user_comment().length());

        // mutate() gives this EditText its own background drawable, so the dark tint does not
        // spread to other views that share the drawable.
        editText.getBackground().mutate().setColorFilter(Color.rgb(51,51,51), PorterDuff.Mode.SRC_ATOP);

        AlertDialog alertDialog;

        // The flow is the same on both branches; only the dialog theme depends on the platform
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                    .setTitle(mResources.getString(R.string.dp_edit_comment))
                    .setView(dialogView)
                    .setPositiveButton(mResources.getString(R.string.dp_edit_comment_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            // The text is trimmed first, so input made only of whitespace counts
                            // as empty, shows a toast and saves nothing.
                            final String str_comment = editText.getText().toString().trim();

                            editText.setText("");

                            if(TextUtils.isEmpty(str_comment)){
                                MenuUtils.toast(mContext, mResources.getString(R.string.dp_edit_comment_empty));
                            } else {

                                final ParseObject object = arrayList.get(position).get_comment_object();

                                // The activity turns the text into the extension JSON, which is
                                // stored as contentExt next to content so later binds can place
                                // the mention spans.
                                final String str_translate = ((SearchPhotoPageViewActivity)mContext).translateTag(str_comment);
                                object.put("content",str_comment);
                                object.put("contentExt",str_translate);
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // A failed save leaves the local item unchanged; no error
                                        // is shown.
                                        if (e != null) return;
                                        // Writes to the position captured when the dialog opened,
                                        // then asks the activity to recompute the comment area's
                                        // height for this post.
                                        arrayList.get(position).set_user_comment(str_comment);
                                        arrayList.get(position).set_comment_ext(str_translate);
                                        ((SearchPhotoPageViewActivity)mContext).calculatecommentTotalHeight(wall_position);
                                    }
                                });



                            }

                        }
                    })
                    .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    })
                    .create();

            alertDialog.show();
            // The 280×240dp size is converted to pixels with rounding; at density 3 that gives
            // 840×720.
            alertDialog.getWindow().setLayout(
                    (int) ((280 * mContext.getResources().getDisplayMetrics().density) + 0.5f),
                    (int) ((240 * mContext.getResources().getDisplayMetrics().density) + 0.5f));

            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(mResources.getColor(R.color.text_gold));
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            pbutton.setTextColor(mResources.getColor(R.color.text_gold));

        } else {
            // Same save and cancel flow as above, with the Holo light theme used on older platform
            // levels.
            alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(mResources.getString(R.string.dp_edit_comment))
                    .setView(dialogView)
                    .setPositiveButton(mResources.getString(R.string.dp_edit_comment_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            final String str_comment = editText.getText().toString().trim();

                            editText.setText("");

                            if(TextUtils.isEmpty(str_comment)){
                                MenuUtils.toast(mContext, mResources.getString(R.string.dp_edit_comment_empty));
                            } else {

                                final ParseObject object = arrayList.get(position).get_comment_object();

                                final String str_translate = ((SearchPhotoPageViewActivity)mContext).translateTag(str_comment);
                                object.put("content",str_comment);
                                object.put("contentExt",str_translate);
                                object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) return;
                                        arrayList.get(position).set_user_comment(str_comment);
                                        arrayList.get(position).set_comment_ext(str_translate);
                                        ((SearchPhotoPageViewActivity)mContext).calculatecommentTotalHeight(wall_position);
                                    }
                                });



                            }

                        }
                    })
                    .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
            alertDialog.getWindow().setLayout(
                    (int) ((280 * mContext.getResources().getDisplayMetrics().density) + 0.5f),
                    (int) ((240 * mContext.getResources().getDisplayMetrics().density) + 0.5f));

            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(mResources.getColor(R.color.text_gold));
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            pbutton.setTextColor(mResources.getColor(R.color.text_gold));


        }

    }

    /**
     * Opens FriendAccountActivity for the given user id, passed in the "user_object_id" extra.
     */
    private void navToFriendAccount(String str_user_object_id){

        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", str_user_object_id);
        mContext.startActivity(intent);

    }

    /**
     * Turns the age of a date into a label that uses the largest unit that applies: months (30-day
     * blocks), then weeks, then days, hours, minutes and seconds, with the singular string when
     * the count is 1.
     */
    private String calculateTimeDiff(Date start_date){

        Date now = new Date();

        // A date in the future gives a negative difference, which falls through to the seconds
        // branch.
        Long time_in_mill = now.getTime() - start_date.getTime();

        int given_days = (int)TimeUnit.MILLISECONDS.toDays(time_in_mill);
        // Only the hours left over after whole days are counted, so 27 hours gives 1 day and 3
        // hours.
        int given_hours = (int) (TimeUnit.MILLISECONDS.toHours(time_in_mill) - TimeUnit.DAYS.toHours(given_days));
        // Minutes are the remainder within the current hour; 3h25m gives 25.
        int given_mins = (int) (TimeUnit.MILLISECONDS.toMinutes(time_in_mill) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_in_mill)));
        int given_sec = (int) (TimeUnit.MILLISECONDS.toSeconds(time_in_mill) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(time_in_mill))));

        // This check runs after the arithmetic and only affects the returned label.
        if(mContext == null){
            return "";
        }

        // Example: 45 days gives 1 month, 20 days gives 2 weeks, 10 days gives 1 week and 5 days
        // gives 5 days.
        if(given_days > 0){

            int months = given_days / 30;
            int weeks = given_days / 7;

            if(months >= 2){
                return months + " " + mResources.getString(R.string.mp_months_ago);
            } else if(months == 1){
                return months + " " + mResources.getString(R.string.mp_month_ago);
            } else {

                if(weeks >= 2){
                    return weeks + " " + mResources.getString(R.string.mp_weeks_ago);
                } else if(weeks == 1){
                    return weeks + " " + mResources.getString(R.string.mp_week_ago);
                } else {
                    if(given_days >= 2){
                        return given_days + " " + mResources.getString(R.string.mp_days_ago);
                    } else {
                        return given_days + " " + mResources.getString(R.string.mp_day_ago);
                    }

                }

            }

        } else {

            // With no whole day, whole hours are used first, then minutes.
            if(given_hours > 0){
                if(given_hours >= 2){
                    return given_hours + " " + mResources.getString(R.string.mp_hours_ago);
                } else {
                    return given_hours + " " + mResources.getString(R.string.mp_hour_ago);
                }

            } else {

                if(given_mins > 0){
                    if(given_mins >= 2){
                        return given_mins + " " + mResources.getString(R.string.mp_mins_ago);
                    } else {
                        return given_mins + " " + mResources.getString(R.string.mp_min_ago);
                    }
                } else {

                    // A negative second count is shown as one second.
                    if(given_sec < 0){
                        given_sec = 1;
                    }

                    if(given_sec >= 2){
                        return given_sec + " " + mResources.getString(R.string.mp_secs_ago);
                    } else {
                        return given_sec + " " + mResources.getString(R.string.mp_sec_ago);
                    }

                }

            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so a comment removed by a delete is not counted
        // after the next layout.
        return arrayList.size();
    }

}

/*
 * Binds a list of comments on a wall post into rows that show the author's picture, a tappable
 * name, the comment text with tappable hashtags and user mentions, and a relative age such as "3
 * mins ago". The comment list is held by reference and shared with the caller, and all row
 * lookups, the item count and comment deletion go through it. Mentions come from a JSON string
 * stored next to the comment text, and mentioned users the hosting activity does not yet know are
 * fetched in the background and appended to that activity's user lists. Tapping a row written by
 * the signed-in user opens an edit or delete popup; both save to the backend first and only then
 * change the local list and ask the activity to refresh counts or heights. The Context must be a
 * MainPageActivity, because mention lookups and the comment options cast to it.
 */
package com.obnovo.menu.ui.post;

import android.annotation.SuppressLint;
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
import android.text.Spanned;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.friend.FriendAccountActivity;
import com.obnovo.menu.ui.hashtaghelper.ClickableForegroundColorSpan;
import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.hashtag.HashTagActivity;
import com.obnovo.menu.ui.navigationdrawer.Wallinfo;
import com.obnovo.menu.ui.main.MainPageActivity;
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
 * Row data comes only from arrayList, and row views are recycled, so most bind steps clear the
 * text or image before setting it for the current comment.
 */
public class WallCommentRecyclerAdapter extends RecyclerView.Adapter<WallCommentRecyclerAdapter.ViewHolder>{

    private LayoutInflater myInflater;
    private Context mContext;
    private WallCommentRecyclerAdapter mAdapter;
    private Resources mResources;
    /**
     * Same LinkedList object the constructor received, not a copy, so removing a deleted comment
     * here also removes it from the caller's list. Being a LinkedList, each get(position) walks
     * the list from one end.
     */
    LinkedList<Comment> arrayList = null;
    private Wallinfo wallinfo;

    /**
     * Most recent edit/delete popup; it is replaced each time showCommentOption opens one.
     */
    private PopupEditComment mEditComment;
    private Typeface tfNotoSansMedium;

    public Map<String,String> map = new HashMap<String,String>();
    /**
     * Index of the parent post, passed back to the activity so it can recompute that post's
     * comment area height after an edit.
     */
    private int wall_position = 0;

    /**
     * Caches the five child views of one comment row so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView iv_user_profile;
        public TextView tv_user_name;
        public TextView tv_user_comment;
        public TextView tv_comment_time;
        public RelativeLayout layout_background;

        public ViewHolder (View itemView){
            super(itemView);
            iv_user_profile = (RoundedImageView) itemView.findViewById(R.id.comment_row_image);
            tv_user_name = (TextView) itemView.findViewById(R.id.comment_row_user_name);
            tv_user_comment = (TextView) itemView.findViewById(R.id.comment_row_user_comment);
            tv_comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            layout_background = (RelativeLayout) itemView.findViewById(R.id.comment_row_background);
        }
    }

    /**
     * Keeps references only; apart from the medium font, nothing is loaded or copied here.
     */
    public WallCommentRecyclerAdapter(Context mContext, LinkedList<Comment> arrayList, int wall_position,
                                      Wallinfo wallinfo){
        myInflater = LayoutInflater.from(mContext);

        this.mContext = mContext;
        mAdapter = this;
        this.arrayList = arrayList;
        mResources = mContext.getResources();
        this.wall_position = wall_position;
        this.wallinfo = wallinfo;
        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext);
    }

    @Override
    public WallCommentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches rows itself;
        // passing the parent lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_group_comment_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if(arrayList.get(position).get_user_profile_url() != null){
            Uri photo_imageUri = Uri.parse(arrayList.get(position).get_user_profile_url());
            Picasso
                    .with(mContext)
                    .load(photo_imageUri)
                    .placeholder(R.drawable.img_user_follow_default)
                    .into(viewHolder.iv_user_profile);
        }
        else{
            // A recycled view may still have a load running for an earlier row's picture;
            // cancelling it keeps that picture from arriving over the default image.
            Picasso.with(mContext).cancelRequest(viewHolder.iv_user_profile);
            viewHolder.iv_user_profile.setImageResource(R.drawable.img_user_follow_default);
        }

        viewHolder.iv_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose author id is null ignore taps on the picture.
                if(arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id() != null){
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                }

            }
        });


        // The name is cleared and re-added as a span so a recycled row never keeps an earlier
        // name; a null or empty name leaves the view blank.
        if(arrayList.get(position).get_user_name() != null && arrayList.get(position).get_user_name().length() > 0){
            viewHolder.tv_user_name.setText("");
            SpannableString ss2 = new SpannableString(arrayList.get(position).get_user_name());

            // Whole-name link to the author's profile, drawn in the main color without an
            // underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    navToFriendAccount(arrayList.get(viewHolder.getAdapterPosition()).get_user_object_id());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(mContext,R.color.main_color));
                    ds.setUnderlineText(false);
                }
            };

            // Medium-weight font span laid over the same range as the link.
            CustomTypefaceSpan mNewSpan = new CustomTypefaceSpan("",
                    FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

            ss2.setSpan(clickableSpan, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss2.setSpan(mNewSpan, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_user_name.append(ss2);
        }
        else{
            viewHolder.tv_user_name.setText("");
        }


        // LinkMovementMethod is what delivers taps to ClickableSpans; the fully transparent
        // highlight stops a colored box from flashing over the tapped name.
        viewHolder.tv_user_name.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tv_user_name.setHighlightColor(Color.parseColor("#00000000"));


        if(arrayList.get(position).get_comment_time() != null){

            String time_difference_text = calculateTimeDiff(arrayList.get(position).get_comment_time());

            // Measures the age text in a throwaway TextView at 13sp, capped at the screen width.
            TextView nameView = new TextView(mContext);
            Spannable wordtoSpan = new SpannableString(time_difference_text);
            nameView.setText(wordtoSpan);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            nameView.measure(View.MeasureSpec.makeMeasureSpec(mResources.getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int time_length = nameView.getMeasuredWidth();
            // Caps the name at 13/15 of the screen width minus 132dp; for example 1080px wide at
            // density 3 gives 936 - 396 = 540px. The cap is set only when the comment has a time.
            viewHolder.tv_user_name.setMaxWidth((mContext.getResources().getDisplayMetrics().widthPixels * 13 / 15) - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132,
                    mContext.getResources().getDisplayMetrics()));
        }


        // Cleared first so each branch below starts from empty text, whether it appends or
        // replaces.
        viewHolder.tv_user_comment.setText("");

        if(arrayList.get(position).get_user_comment() == null){
            viewHolder.tv_user_comment.append("");
        }
        else{
            // Without mention data, hashtags are found by the local scan in setHashTagSpan, which
            // adds its spans to ss in place before ss is appended.
            if(arrayList.get(position).get_comment_Ext() == null){

                String str = arrayList.get(position).get_user_comment();
                SpannableString ss = new SpannableString(str);

                setHashTagSpan(ss, str);

                viewHolder.tv_user_comment.append(ss);
            }
            else{

                // BufferType.SPANNABLE makes getText() return a Spannable, which the cast below
                // and the later mention spans rely on.
                viewHolder.tv_user_comment.setText(arrayList.get(position).get_user_comment(), TextView.BufferType.SPANNABLE);

                // The helper is stored on the Comment item and uses the gold color and the same
                // extra tag characters _ $ & as findNextValidHashTagChar; taps on plain text do
                // nothing.
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper = HashTagHelper.Creator.create(mContext,
                        mContext.getResources().getColor(R.color.text_gold),

                        // onHashTagClickListener
                        new HashTagHelper.OnHashTagClickListener() {

                            // handle hash tag click event on EditText or TextView
                            @Override
                            public void onHashTagClicked(String hashTag) {
                                navToHashTag(hashTag);
                            }
                        },

                        new HashTagHelper.OnTextClickListener() {
                            @Override
                            public void onTextClicked(String str) {

                            }
                        },'_','$','&');

                // extract all hash tags from post_comment_user content
                arrayList.get(viewHolder.getAdapterPosition()).hashTagHelper.handle(viewHolder.tv_user_comment, false);

                // extract tagged user
                String str_comment_ext = arrayList.get(position).get_comment_Ext();
                // The cast relies on the SPANNABLE buffer set above; mention spans are added
                // straight into the displayed text.
                Spannable spannableString = (Spannable) viewHolder.tv_user_comment.getText();

                // An empty string skips mention parsing and leaves only the hashtag spans.
                if(str_comment_ext.length() > 0){

                    try{
                        // Expected form: an object whose "content" array lists the comment's
                        // segments in order, each with "type" and "text", and mentions also with
                        // "objectId".
                        JSONObject json_tag_count = new JSONObject(str_comment_ext);
                        JSONArray content_array = json_tag_count.getJSONArray("content");

                        // Position where the next indexOf search begins in the raw comment; every
                        // segment, mention or not, advances it by its own length so a repeated
                        // name matches the right occurrence. Example: segments "hi " then mention
                        // Ann over "hi @Ann" give offset 3, find "@Ann" at 3, span 3 to 7, then
                        // offset 7.
                        int len_offset = 0;

                        for(int i = 0; i < content_array.length(); i++){
                            JSONObject json_content = null;

                            // Each element is turned back into text and parsed again; an element
                            // that is not a JSON object fails here and is counted by its string
                            // length in the catch below.
                            String content_model = content_array.get(i).toString();

                            try {

                                json_content = new JSONObject(content_model);

                                // user mention tag
                                if (json_content.getString("type").equals("mention")){

                                    final String str_user_id = json_content.getString("objectId");

                                    SpannableString ss = new SpannableString("@" + json_content.getString("text"));
                                    ss.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.text_gold)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View textView) {
                                            navToFriendAccount(str_user_id);
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            ds.setColor(mResources.getColor(R.color.text_gold));
                                            ds.setUnderlineText(false);
                                        }
                                    };

                                    ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    CustomTypefaceSpan mNewSpan = new CustomTypefaceSpan("",
                                            FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                    ss.setSpan(mNewSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Unknown mentioned users are fetched with only the name and
                                    // picture fields; empty ids and ids already in the activity's
                                    // userIDList cause no query.
                                    if(str_user_id.length() >0 && !((MainPageActivity) mContext).userIDList.contains(str_user_id)){
                                        ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
                                        userQuery.selectKeys(Arrays.asList("displayName", "profilePictureMedium"));
                                        userQuery.getInBackground(str_user_id, new GetCallback<ParseUser>() {
                                            public void done(ParseUser object, ParseException e) {
                                                if (e == null) {
                                                    // Checked again because another row may have added
                                                    // the same user while this query ran; a failed query
                                                    // is dropped with no retry or message.
                                                    if (!((MainPageActivity) mContext).userIDList.contains(object.getObjectId())) {
                                                        TagUserCache.put(object.getObjectId(), object);

                                                        Tag user_tag = new Tag(); // convert into local user class
                                                        user_tag.set_user_object_id(object.getObjectId());

                                                        // Stays empty when the user has no displayName, and
                                                        // that empty string is still added to
                                                        // followingAccountList.
                                                        String str_username = "";
                                                        if (object.containsKey("displayName")) {
                                                            user_tag.set_user_name(object.getString("displayName"));
                                                            str_username = object.getString("displayName");
                                                            user_tag.set_user_name_lowercase(object.getString("displayName").toLowerCase());
                                                        }
                                                        user_tag.set_parse_user(object);

                                                        ParseFile profile_file = null;
                                                        if (object.containsKey("profilePictureMedium")) {
                                                            profile_file = object.getParseFile("profilePictureMedium");
                                                            if (profile_file != null) {
                                                                user_tag.set_profile_url(profile_file.getUrl());
                                                            }
                                                        }

                                                        ((MainPageActivity) mContext).followingAccountList.add(str_username);
                                                        ((MainPageActivity) mContext).followingList.add(user_tag);
                                                        ((MainPageActivity) mContext).userIDList.add(object.getObjectId());
                                                        ((MainPageActivity) mContext).showFollowingList.add(user_tag);
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    String str_temp = "@" + json_content.getString("text");

                                    // Searched in the stored comment string rather than the
                                    // TextView text; if the mention is not found no span is added,
                                    // but the offset below still advances.
                                    int start = arrayList.get(position).get_user_comment().indexOf(str_temp, len_offset);

                                    if(start >= 0){

                                        int color = ContextCompat.getColor(mContext, R.color.text_gold);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

                                        ClickableSpan clickableSpan2 = new ClickableSpan() {
                                            @Override
                                            public void onClick(View textView) {
                                                navToFriendAccount(str_user_id);
                                            }

                                            @Override
                                            public void updateDrawState(@NonNull TextPaint ds) {
                                                ds.setColor(mResources.getColor(R.color.text_gold));
                                                ds.setUnderlineText(false);
                                            }
                                        };

                                        CustomTypefaceSpan mNewSpan2 = new CustomTypefaceSpan("",
                                                FontCache.get(mContext.getString(R.string.noto_sans_medium), mContext));

                                        // Link and medium font cover exactly the "@name"
                                        // characters in the displayed text.
                                        spannableString.setSpan(clickableSpan2, start, start + str_temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(mNewSpan2, start, start + str_temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                    }

                                    len_offset += str_temp.length();
                                }
                                else{
                                    // Non-mention segments move the offset by their text length; a
                                    // segment without "text" throws, and the catch adds the
                                    // element's whole JSON length instead.
                                    len_offset += json_content.getString("text").length();
                                }

                            }
                            catch (JSONException e) {
                                len_offset += content_model.length();
                            }

                        }
                    }
                    catch (JSONException e) {
                        // A malformed mention string is only logged; the row still shows the text
                        // with its hashtag spans.
                        Log.d("MENU","" + e.getMessage());
                    }
                }
            }

            // Runs for both branches so hashtag and mention spans are tappable; Linkify then adds
            // links for web addresses in the same text.
            viewHolder.tv_user_comment.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(viewHolder.tv_user_comment, Linkify.WEB_URLS);

        }



        // A missing time clears the field so a recycled row does not show the previous comment's
        // age.
        if(arrayList.get(position).get_comment_time() != null){

            String time_difference_text = calculateTimeDiff(arrayList.get(position).get_comment_time());
            viewHolder.tv_comment_time.setText(time_difference_text);

        }
        else{
            viewHolder.tv_comment_time.setText("");
        }


        // Tapping the comment text and tapping the row background both open the owner options for
        // the item shown now.
        viewHolder.tv_user_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCommentOption(viewHolder.getAdapterPosition());

            }
        });


        viewHolder.layout_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentOption(viewHolder.getAdapterPosition());

            }
        });

        // Tints the row light gray on press and white again on release, cancel or outside touch.
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        viewHolder.layout_background.setOnTouchListener(new RelativeLayout.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        viewHolder.layout_background.setBackgroundColor(Color.rgb(240, 240, 240));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        viewHolder.layout_background.setBackgroundColor(Color.rgb(255, 255, 255));
                        break;
                    }
                    // 在拖动中
                    case MotionEvent.ACTION_MOVE: {
                        break;
                    }
                    // 取消拖动
                    case MotionEvent.ACTION_CANCEL: {
                        viewHolder.layout_background.setBackgroundColor(Color.rgb(255, 255, 255));
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE: {
                        viewHolder.layout_background.setBackgroundColor(Color.rgb(255, 255, 255));
                        break;
                    }
                    default:
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Adds spans to spannable in place (the caller ignores the return value): each run of text
     * before a '#' gets the main color, and each tag from '#' to its end gets a gold clickable
     * span that opens that tag's page.
     */
    private Spannable setHashTagSpan(Spannable spannable, String str){
        int startIndexOfNexHash=-1;
        // end of the previous hash tag; text from here up to the next '#' gets the main color
        int lastHashTagEnd = 0;

        // Stops one before the last character, so a '#' at the very end is never treated as a tag.
        // Example "hi #food now": '#' at 3, tag ends at 8, main color on 0 to 3, gold on 3 to 8,
        // scan resumes at 8; text after the last tag gets no main color span.
        for (int i = 0; i < str.length()-1; i++) {
            if(str.charAt(i)=='#'){
                startIndexOfNexHash = findNextValidHashTagChar(str,i);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_color));

                // Skips the color span when nothing lies between the previous tag's end and this
                // '#', as with two tags written back to back.
                if(lastHashTagEnd>=0 && i>=0 && i-lastHashTagEnd>0){
                    spannable.setSpan(colorSpan,lastHashTagEnd,i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                final int index_start = i;
                final int index_end = startIndexOfNexHash;

                ClickableForegroundColorSpan clickableForegroundColorSpan =
                        new ClickableForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_gold),
                                new ClickableForegroundColorSpan.OnHashTagClickListener() {
                                    @Override
                                    public void onHashTagClicked(String hashTag) {
                                        navToHashTag(hashTag);
                                    }
                                });

                // Always holds when reached, because findNextValidHashTagChar never returns less
                // than i + 1.
                if(index_start>=0 && index_end>=0 && index_end-index_start>0){
                    spannable.setSpan(clickableForegroundColorSpan,index_start,index_end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The tag's end becomes the start of the next main color run.
                lastHashTagEnd = startIndexOfNexHash;
                // continue scanning at the character that ended the hash tag
                i = startIndexOfNexHash - 1;
            }
        }
        return  spannable;
    }

    /**
     * Returns the index of the first character after start that is not a letter, digit, '_', '$'
     * or '&', or text.length() when the tag runs to the end; for "#a_b" from 0 that is 4.
     * Character.isLetterOrDigit accepts Unicode letters, so tags in any script count.
     */
    private int findNextValidHashTagChar(CharSequence text,int start) {

        List<Character> validHashTagSpecialChars = new ArrayList<Character>();
        validHashTagSpecialChars.add('_');
        validHashTagSpecialChars.add('$');
        validHashTagSpecialChars.add('&');

        int tempIndex=-1;
        for(int i=start+1; i < text.length(); i++){
            char cursorChar = text.charAt(i);
            if(Character.isLetterOrDigit(cursorChar) || validHashTagSpecialChars.contains(cursorChar)){

            }
            else{
                tempIndex = i;
                break;
            }
        }
        return tempIndex==-1?text.length():tempIndex;
    }

    /**
     * Opens the hashtag screen, passing the tag under the extra key "str_hashTag".
     */
    private void navToHashTag(String str_hashTag){

        Intent intent = new Intent(mContext, HashTagActivity.class);
        intent.putExtra("str_hashTag", str_hashTag);
        mContext.startActivity(intent);

    }

    /**
     * Shows edit and delete choices only when the comment's author id equals the signed-in user's
     * id; other comments ignore the tap. NO_POSITION, returned while a row is being removed or not
     * yet laid out, is ignored.
     */
    private void showCommentOption(final int position){
        if(position == RecyclerView.NO_POSITION) return;
        // The Comment object is kept so the delete callback removes this item by identity even if
        // positions shift before the server replies.
        final Comment comment = arrayList.get(position);
        if(arrayList.get(position).get_user_object_id() != null && arrayList.get(position).get_user_object_id().equals(ParseUser.getCurrentUser().getObjectId())){
            // edit/delete options only shown to comment owner

            PopupEditComment.Listener listener = new PopupEditComment.Listener()
            {
                @Override public void returnData(int returndata)
                {
                    // The popup reports 0 for edit and 1 for delete; any other value does nothing.
                    if (returndata == 0)
                    {
                        showEditPopup(position);
                    }
                    else if (returndata == 1)
                    {

                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle(mResources.getString(R.string.dp_delete_comment))
                                .setMessage(mResources.getString(R.string.dp_delete_comment_warning))
                                .setPositiveButton(mResources.getString(R.string.dialog_delete), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        comment.get_comment_object().deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                // A failed delete leaves the list untouched; on
                                                // success the comment is removed from the shared
                                                // list and the activity re-queries the post's
                                                // comment count.
                                                if (e != null) return;

                                                arrayList.remove(comment);

                                                ((MainPageActivity)mContext).queryCommentCount(wallinfo);
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                        // Button colors are set after show() because AlertDialog creates its
                        // buttons only then; getButton would return null earlier.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.text_gold));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.text_gold));

                    }
                }
            };
            mEditComment = new PopupEditComment();
            mEditComment.setListener(listener);
            // Shown through the activity's fragment manager under the tag "editDialog".
            mEditComment.show(((MainPageActivity)mContext).getSupportFragmentManager(), "editDialog");
        }
    }

    /**
     * Opens a dialog prefilled with the comment at position and saves the trimmed new text
     * together with the activity's translateTag output as contentExt. Only after a successful save
     * does it update the local item and ask the activity to recompute the post's comment area
     * height.
     */
    private void showEditPopup(final int position){

        LayoutInflater inflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.edit_comment_edittext, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_comment_edittext);
        editText.setText(arrayList.get(position).get_user_comment());
        // Puts the cursor after the last character.
        editText.setSelection((arrayList.get(position).get_user_comment()).length());
        // mutate() gives this EditText its own background copy, so the dark gray tint does not
        // spread to other views sharing the drawable.
        editText.getBackground().mutate().setColorFilter(Color.rgb(51, 51, 51), PorterDuff.Mode.SRC_ATOP);

        // The two branches differ only in dialog theme: the app's AppCompat style on API 21 and
        // up, the Holo light theme below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)

                    .setTitle(mResources.getString(R.string.dp_edit_comment))
                    .setView(view)
                    .setPositiveButton(mResources.getString(R.string.dp_edit_comment_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            // The text is trimmed, so input of only spaces counts as empty and is
                            // rejected with a toast instead of being saved.
                            final String str_comment = editText.getText().toString().trim();
                            editText.setText("");
                            if (TextUtils.isEmpty(str_comment)) {
                                MenuUtils.toast(mContext, mResources.getString(R.string.dp_edit_comment_empty));
                            }
                            else {
                                // store what user typed

                                ParseObject comment_object = arrayList.get(position).get_comment_object();

                                // The activity builds contentExt from the new text, and
                                // onBindViewHolder later parses it for mentions.
                                final String str_translate = ((MainPageActivity) mContext).translateTag(str_comment);

                                comment_object.put("content", str_comment);
                                comment_object.put("contentExt", str_translate);

                                comment_object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // A failed save changes nothing locally, so the row keeps
                                        // the old text.
                                        if (e != null) return;

                                        arrayList.get(position).set_user_comment(str_comment);

                                        arrayList.get(position).set_comment_ext(str_translate);

                                        ((MainPageActivity)mContext).calculatecommentTotalHeight(wall_position);
                                    }
                                });

                            }
                        }
                    })
                    .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            // Fixes the dialog at 280 by 240 dp, rounded to pixels; at density 3 that is 840 by
            // 720 px. It is applied after show() so the window exists.
            dialog.getWindow().setLayout((int) (280 * mContext.getResources().getDisplayMetrics().density + 0.5f), (int) (240 * mContext.getResources().getDisplayMetrics().density + 0.5f));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.text_gold));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.text_gold));

        }
        else{
            // Same flow as the branch above, with the older light theme.
            AlertDialog dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)

                    .setTitle(mResources.getString(R.string.dp_edit_comment))
                    .setView(view)
                    .setPositiveButton(mResources.getString(R.string.dp_edit_comment_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            final String str_comment = editText.getText().toString().trim();
                            editText.setText("");
                            if (TextUtils.isEmpty(str_comment)) {
                                MenuUtils.toast(mContext, mResources.getString(R.string.dp_edit_comment_empty));
                            }
                            else {
                                // store what user typed

                                ParseObject comment_object = arrayList.get(position).get_comment_object();

                                final String str_translate = ((MainPageActivity) mContext).translateTag(str_comment);

                                comment_object.put("content",str_comment);
                                comment_object.put("contentExt",str_translate);

                                comment_object.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e != null) return;

                                        arrayList.get(position).set_user_comment(str_comment);

                                        arrayList.get(position).set_comment_ext(str_translate);

                                        ((MainPageActivity)mContext).calculatecommentTotalHeight(wall_position);
                                    }
                                });

                            }
                        }
                    })
                    .setNegativeButton(mResources.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            InputMethodManager keyboard = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            dialog.getWindow().setLayout((int) (280 * mContext.getResources().getDisplayMetrics().density + 0.5f), (int) (240 * mContext.getResources().getDisplayMetrics().density + 0.5f));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mResources.getColor(R.color.text_gold));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mResources.getColor(R.color.text_gold));

        }

    }


    @Override
    public int getItemCount() {
        // Size of the shared comment list at the moment of the call.
        return arrayList.size();
    }

    /**
     * Opens the profile screen with the user id under the extra key "user_object_id".
     */
    private void navToFriendAccount(String object_id){
        Intent intent = new Intent(mContext, FriendAccountActivity.class);
        intent.putExtra("user_object_id", object_id);
        mContext.startActivity(intent);
    }

    /**
     * Turns the gap between now and comment_time into one coarse unit with a localized suffix,
     * using the largest unit that applies.
     */
    private String calculateTimeDiff(Date comment_time){

        Long elapsedTime = new Date().getTime() - comment_time.getTime();

        int days = (int)TimeUnit.MILLISECONDS.toDays(elapsedTime);
        // Hours and minutes are remainders within the larger unit, and only the chosen unit is
        // read. Example: 90 minutes gives days 0 and hours 1, so the result is "1" plus the
        // singular hour text, and the extra 30 minutes are dropped.
        int hours = (int)(TimeUnit.MILLISECONDS.toHours(elapsedTime) - TimeUnit.DAYS.toHours(days));
        int minutes = (int)(TimeUnit.MILLISECONDS.toMinutes(elapsedTime)- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTime)));
        // Read only when the gap is under one minute, where it equals the whole elapsed seconds.
        int seconds = (int)(TimeUnit.MILLISECONDS.toSeconds(elapsedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTime))));

        String time_format = "";

        // Without a context no text is built, and an empty string is returned.
        if(mContext == null){
            return time_format;
        }

        if(days > 0){
            // Months count as 30 days and weeks as 7: 45 days gives 1 month, 20 days 2 weeks, 10
            // days 1 week, 5 days 5 days.
            int months = days / 30;
            int weeks = days / 7;

            if(months >= 2){
                time_format = months + " " + mResources.getString(R.string.mp_months_ago);
            }
            else if(months == 1){
                time_format = months + " " + mResources.getString(R.string.mp_month_ago);
            }
            else if(weeks >= 2){
                time_format = weeks + " " + mResources.getString(R.string.mp_weeks_ago);
            }
            else if(weeks == 1){
                time_format = weeks + " " + mResources.getString(R.string.mp_week_ago);
            }
            else if(days >= 2){
                time_format = days + " " + mResources.getString(R.string.mp_days_ago);
            }
            else{
                time_format = days + " " + mResources.getString(R.string.mp_day_ago);
            }
        }
        else if(hours > 0){
            if(hours >= 2){
                time_format = hours + " " + mResources.getString(R.string.mp_hours_ago);
            }
            else{
                time_format = hours + " " + mResources.getString(R.string.mp_hour_ago);
            }
        }
        else if(minutes > 0){
            if(minutes >= 2){
                time_format = minutes + " " + mResources.getString(R.string.mp_mins_ago);
            }
            else{
                time_format = minutes + " " + mResources.getString(R.string.mp_min_ago);
            }
        }
        else{
            // A comment time more than a second in the future gives a negative count, shown as 1;
            // a comment less than one second old gives 0 with the singular text.
            if(seconds < 0) seconds = 1;

            if(seconds >= 2){
                time_format = seconds + " " + mResources.getString(R.string.mp_secs_ago);
            }
            else{
                time_format = seconds + " " + mResources.getString(R.string.mp_sec_ago);
            }
        }

        return time_format;
    }



}

/*
 * Holds the display data for one comment, all in public fields with get and set pairs: author
 * name, object ID and profile URL, comment text, an extra text value, time, the backing
 * ParseObject and a HashTagHelper.
 */
package com.obnovo.menu.ui.post;

import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.parse.ParseObject;

import java.util.Date;

public class Comment {

    public String user_name;
    public String user_comment;
    public String user_object_id;
    public String user_comment_ext;
    public String user_profile_url;
    /**
     * Has no accessor, so it is read and written directly.
     */
    public HashTagHelper hashTagHelper;

    public ParseObject comment_object;

    public Date comment_time;

    public void set_user_name(String s) {
        user_name = s;
    }

    public String get_user_name() {
        return user_name;
    }

    public void set_user_comment(String s) {
        user_comment = s;
    }

    public String get_user_comment() {
        return user_comment;
    }

    public void set_comment_time(Date date) {
        comment_time = date;
    }

    public Date get_comment_time() {
        return comment_time;
    }

    public void set_user_object_id(String s) {
        user_object_id = s;
    }

    public String get_user_object_id() {
        return user_object_id;
    }

    public void set_comment_object(ParseObject object) {
        comment_object = object;
    }

    public ParseObject get_comment_object() {
        return comment_object;
    }

    /**
     * Stores into user_comment_ext; the matching getter is spelled get_comment_Ext.
     */
    public void set_comment_ext(String s) {
        user_comment_ext = s;
    }

    public String get_comment_Ext() {
        return user_comment_ext;
    }

    public void set_user_profile_url(String user_profile_url) {
        this.user_profile_url = user_profile_url;
    }

    public String get_user_profile_url() {
        return this.user_profile_url;
    }



}

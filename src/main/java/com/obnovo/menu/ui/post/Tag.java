/*
 * Plain holder for a tagged user's display name, lower-case name, object id, profile URL and
 * ParseUser, each read and written through a getter and setter pair.
 */
package com.obnovo.menu.ui.post;

import com.parse.ParseUser;

public class Tag {

    /**
     * The two name fields start as empty strings, while the id, URL and user stay null until set.
     */
    public String user_name = "";
    public String user_name_lowercase = "";
    public String user_object_id;
    public String user_profile_url;
    public ParseUser parseUser;

    public void set_user_name(String user_name_input){
        user_name = user_name_input;
    }
    public String get_user_name(){
        return user_name;
    }

    /**
     * Stores the input as given; no case conversion happens here.
     */
    public void set_user_name_lowercase(String user_name_input){
        user_name_lowercase = user_name_input;
    }
    public String get_user_name_lower_case(){
        return user_name_lowercase;
    }

    public void set_user_object_id(String user_object_id_input){
        user_object_id = user_object_id_input;
    }
    public String get_user_object_id(){
        return user_object_id;
    }

    public void set_parse_user(ParseUser puser){
        parseUser = puser;
    }
    public ParseUser get_parse_user(){
        return parseUser;
    }

    public void set_profile_url(String profile_url){user_profile_url = profile_url;}
    public String get_profile_url(){return user_profile_url;}
}

package com.obnovo.menu.ui.model;

import com.parse.ParseUser;

import java.util.Hashtable;

/**
 * Process-wide static map of the users that can be tagged in a caption or comment, keyed by user
 * id. A repeated put replaces the earlier user.
 */
public class TagUserCache {
    public static Hashtable<String, ParseUser> userCache = new Hashtable<>();

    public static void put(String userId, ParseUser userObject) {
        userCache.put(userId, userObject);
    }
}

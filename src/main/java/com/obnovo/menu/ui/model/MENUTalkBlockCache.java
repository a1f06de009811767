/*
 * Process-wide static map from user id to ParseUser, shared without any instance. Hashtable throws
 * NullPointerException for null ids or users, and getUsers returns a new list of the cached
 * values.
 */
package com.obnovo.menu.ui.model;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Hashtable;

public class MENUTalkBlockCache {
    public static Hashtable<String, ParseUser> userCache = new Hashtable<>();

    public static void put(String userId, ParseUser userObject) {
        userCache.put(userId, userObject);
    }

    public static ParseUser get(String userId) {
        return userCache.get(userId);
    }

    public static void remove(String userId) {
        userCache.remove(userId);
    }

    public static ArrayList<ParseUser> getUsers() {
        return new ArrayList<>(userCache.values());
    }

}

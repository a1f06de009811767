package com.obnovo.menu.ui.model;

import android.content.Context;

import java.util.HashSet;

/**
 * Process-wide set of the chat group ids that sent messages not yet looked at. The drawer compares
 * its size with the unread count it last showed, and clears it when the user opens the chats.
 */
public class ReceiveMessageGroupId {
    private static final HashSet<String> groupIds = new HashSet<>();

    public static synchronized void set(String groupId, Context context) {
        groupIds.add(groupId);
    }

    public static synchronized int size() {
        return groupIds.size();
    }

    public static synchronized void clear() {
        groupIds.clear();
    }
}

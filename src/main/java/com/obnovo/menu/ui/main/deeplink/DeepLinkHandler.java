/*
 * Routes a deep link by its first two path segments: the first picks the listener registered for
 * that type, and the second is passed to it as the id. Links that don't resolve go to the fallback
 * listener instead, with a null link and an empty id.
 */
package com.obnovo.menu.ui.main.deeplink;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkHandler {

    /**
     * The keys are the only accepted types, and each value stays null until implementType sets it.
     */
    public final Map<String, DeepLinkCatchListener> map = new HashMap<>();
    public DeepLinkCatchListener nonCatchListener;

    private DeepLinkHandler(){
    }

    public static DeepLinkHandler newInstance(@NonNull DeepLinkCatchListener nonCatchListener){
        DeepLinkHandler handler = new DeepLinkHandler();
        handler.initType();
        handler.implementDefault(nonCatchListener);
        return handler;
    }

    public final void initType(){
        map.put("restaurants", null);
        map.put("photos", null);
        map.put("users", null);
        map.put("coupon", null);
    }

    public final void implementDefault(@NonNull DeepLinkCatchListener nonCatchListener) {
        this.nonCatchListener = nonCatchListener;
    }

    public void implementType(@NonNull String type, @NonNull DeepLinkCatchListener catchListener) {
        // Types not seeded by initType are ignored, so new types cannot be added through this
        // method.
        if (!map.containsKey(type)) return;
        map.put(type, catchListener);
    }

    public void executeByUri(@NonNull Uri deepLinkUri) {
        List<String> list = deepLinkUri.getPathSegments();
        try {
            executeWithPaths(deepLinkUri, list);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            executeDefault();
        }
    }

    public final void executeWithPaths(@NonNull Uri deepLinkUri, @NonNull List<String> list) {
        // For "/coupon/42" the segments are ["coupon", "42"], so the type is coupon and the id is
        // 42.
        execute(deepLinkUri, list.get(0), list.get(1));
    }

    public final void execute(@NonNull Uri deepLinkUri, @NonNull String type, @NonNull String id) {
        if (! map.containsKey(type)) {
            executeDefault();
            return;
        }
        map.get(type).OnCatch(deepLinkUri, id);
    }

    public final void executeDefault() {
        nonCatchListener.OnCatch(null, "");
    }
}

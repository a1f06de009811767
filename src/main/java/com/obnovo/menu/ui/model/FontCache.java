/*
 * Loads each typeface from the app's assets once and keeps it in a static table shared by all
 * callers. A failed load returns null and is not cached, so later calls retry.
 */
package com.obnovo.menu.ui.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {


    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);

        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }

            fontCache.put(name, tf);
        }

        return tf;
    }
}

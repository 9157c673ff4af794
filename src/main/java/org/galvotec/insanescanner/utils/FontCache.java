/*
 * Caches typefaces loaded from assets by file name so each asset is read only once. get is
 * synchronized because the static HashMap is shared by all callers.
 */
package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each created once per name and shared afterwards.
 */
public class FontCache {
    private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}

package com.bramerel.birthdaycakephotoeditor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces (DEFAULT, SERIF, SANS_SERIF, MONOSPACE) with a font
 * from the assets, so text drawn in that family uses it.
 */
public class FontHelper {

    public static void applyFont(Context context, String defaultFontName, String assetPath) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontHelper", "Cannot apply " + assetPath + " as " + defaultFontName, e);
        }
    }
}

/*
 * Applies the app-wide font once at process start, passing FontHelper the SERIF name and the
 * bundled Jura Light font.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.app.Application;

public class BirthdayFramesApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FontHelper.applyFont(getApplicationContext(), "SERIF", "fonts/Jura-Light.otf");
    }
}

/*
 * Keeps one static AlertDialog shared by all callers. prepare builds it for an activity and
 * replaces any earlier one. show displays it only if it exists and the given activity is not
 * finishing.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The exit prompt of a screen: prepare builds it once for the activity, show shows it.
 */
public class ExitHelper {

    static AlertDialog exitDialog;

    public static void prepare(final Activity activity) {
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This finishes the activity that was given to prepare, which may differ
                        // from the one later passed to show.
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public static void show(Activity activity) {
        if (exitDialog != null && !activity.isFinishing()) {
            exitDialog.show();
        }
    }
}

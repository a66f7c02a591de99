/*
 * A single JUnit test under the Robolectric runner. It registers a content provider for the media
 * authority and resolves the package's launcher activity. It then drives that activity through
 * setup, drains the main looper and walks the decor view tree. print writes visible text views
 * that have text and clickable views that have an id, and recurses into children. A hidden view
 * stops the walk for its whole subtree.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app inside Robolectric, its host here, and prints what the launcher screen shows:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registers MediaStoreProvider under the media authority, so queries the app makes there
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the work posted during startup, so the printed tree reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + type.getSimpleName() + " of " + packageName);
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  button " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

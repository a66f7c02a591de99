/*
 * Base class for Robolectric tests that drive the app's screens the way a device host would.
 * Before each test it takes the application, registers a media content provider under the "media"
 * authority and places the public folders inside external storage. It also resets Glide and
 * empties FileProvider's static cache so that no state carries over from an earlier test.
 * Subclasses then write images, add media rows, grant or deny permissions, and launch activities
 * from intents that earlier screens started. They call idle, idleFor or waitFor after each action
 * so that posted main-looper work has run before they assert.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.GlideReset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the host would: media store registered, activities built from started intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set in registerHost before every test; addToMediaStore, grant and deny all act on it.
     */
    protected Application app;

    @Before
    public void registerHost() {
        app = RuntimeEnvironment.getApplication();
        // Media URIs such as MediaStore.Images.Media.EXTERNAL_CONTENT_URI use the "media"
        // authority, so the app's media-store queries and inserts reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // as on a device, the public folders lie in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Also called in resetGlide, so the reset runs both before and after every test.
        GlideReset.reset();
        try {
            // FileProvider keeps its path mappings in the static map sCache, which outlives a
            // single test; emptying it makes the next URI lookup map against this test's storage
            // directories.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of leaving the old cache in place.
            throw new AssertionError(e);
        }
    }

    @After
    public void resetGlide() {
        GlideReset.reset();
    }

    /**
     * Writes a blank ARGB_8888 bitmap as PNG, creating parent folders first. It returns the same
     * file so the call can feed straight into addToMediaStore.
     */
    protected static File writeImage(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * The row carries only the path and DATE_TAKEN. The gallery tests use DATE_TAKEN as the
     * recency order, so 400 counts as newer than 100.
     */
    protected void addToMediaStore(File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Changes only what permission checks report; no onRequestPermissionsResult is delivered, so
     * tests call that themselves.
     */
    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void deny(String... permissions) {
        shadowOf(app).denyPermissions(permissions);
    }

    /** Builds and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() is null. setup() takes the
        // activity through create, start, resume and visible, and idle() then runs whatever it
        // posted.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, past the host's permission requests; null if none. */
    protected static Intent nextScreen(Activity activity) {
        // Robolectric records each requestPermissions call as a started intent with this action.
        // Those are consumed and skipped here, so a permission request alone yields null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    protected static Intent nextStarted(Activity activity) {
        Intent intent = nextScreen(activity);
        // Like nextScreen, but fails the test instead of returning null.
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /** The fragment of that type shown last. */
    protected static <T> T shown(FragmentManager manager, Class<T> type) {
        // Every fragment is checked and the last match wins, so a dialog shown a second time (as
        // TextDialog is in EditorTest) returns the newer instance.
        T found = null;
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        assertTrue(type.getSimpleName() + " shown", found != null);
        return found;
    }

    protected static Object getField(Object object, String name) {
        try {
            // Only fields declared on the object's runtime class are found, not inherited ones.
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs only tasks that are already due; idleFor also advances the clock, so delayed work
        // such as animations runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until background work has brought the condition about. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idling plus a 10 ms real sleep, about five seconds, so background
        // threads get real time to post their results. The condition is evaluated once more
        // afterwards, so one reached on the last round still passes.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition reached in time", condition.call());
    }

    /** Clicks the item of the list at that position, or its child with that id. */
    protected static void clickItem(RecyclerView list, int position, int childId) {
        // Scrolling and then forcing an exact 1000×1000 measure and layout makes the list bind a
        // holder for the position even if the window never laid it out. If the position still
        // isn't laid out, findViewHolderForAdapterPosition returns null and the click fails. A
        // childId of 0 clicks the item view itself.
        list.scrollToPosition(position);
        idle();
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
        idle();
    }

    /** Two fingers on the view, from startGap apart to endGap apart. */
    protected static void pinch(View view, float startGap, float endGap) {
        // Both fingers stay on y = 100, centred at x = 100. For startGap 50 and endGap 100 they
        // start at 75 and 125 and end at 50 and 150, so their distance doubles, which is the
        // doubling EditorTest expects of the photo's scale.
        touch(view, MotionEvent.ACTION_DOWN, 100 - startGap / 2, 100);
        // The pointer index (1) goes into the index bits, which marks the second finger as the one
        // going down and later up.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), startGap));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, endGap));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), endGap));
        touch(view, MotionEvent.ACTION_UP, 100 - endGap / 2, 100);
    }

    /**
     * Builds one event with pointer ids 0 and 1 at x = 100 − gap/2 and x = 100 + gap/2. Each event
     * is new, and none is recycled after dispatch.
     */
    static MotionEvent twoFingers(int action, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + (i == 0 ? -gap : gap) / 2;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, System.currentTimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    protected static void touch(View view, int action, float x, float y) {
        // A single-pointer event that is recycled right after dispatch, so a view must not keep a
        // reference to it.
        MotionEvent event = MotionEvent.obtain(0, System.currentTimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

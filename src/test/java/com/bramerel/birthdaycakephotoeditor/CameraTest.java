/*
 * Covers the camera path from MainActivity's cake button through the ImageSourceDialog's camera
 * item and the combined camera-and-storage permission request. The test then plays the camera app
 * and the crop screen, writing into the output URI and feeding each result back with
 * receiveResult. openCamera must run first because it sets main, which shoot and crop use. The
 * tests check where the shot is saved, that a 720×720 image reaches the editor, the toasts for a
 * crop error and a cancelled crop, and the storage-only re-request when storage alone is denied.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.bramerel.birthdaycakephotoeditor.dialog.ImageSourceDialog;
import com.bramerel.birthdaycakephotoeditor.ui.MainActivity;
import com.bramerel.birthdaycakephotoeditor.ui.PipImageActivity;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;
import com.bramerel.birthdaycakephotoeditor.utils.CropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the camera, cropped, opens the cake editor; the crop's result branches. */
public class CameraTest extends AppTest {

    /**
     * openCamera grants by index into this array, and the request must ask for exactly this order.
     */
    static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    MainActivity main;

    /** Cake button, Camera in the source dialog, the permission request answered; returns the camera request. */
    Intent openCamera(int[] grants) {
        // Each call builds a new MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_pip_cke).performClick();
        idle();
        Fragment dialog = shown(main.getSupportFragmentManager(), ImageSourceDialog.class);
        dialog.getView().findViewById(R.id.ll_camera).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The camera choice requests both permissions together under code 103.
        assertEquals(103, request.requestCode);
        assertArrayEquals(CAMERA_AND_STORAGE, request.requestedPermissions);
        // Only the entries marked granted are granted on the application, so later permission
        // checks agree with the grants array.
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] == PackageManager.PERMISSION_GRANTED) {
                grant(CAMERA_AND_STORAGE[i]);
            }
        }
        // The shadow never answers a permission request itself, so the result is delivered
        // directly.
        main.onRequestPermissionsResult(103, CAMERA_AND_STORAGE, grants);
        Intent camera = shadowOf(main).getNextStartedActivity();
        // Skips permission-request intents and anything else until the capture intent appears. The
        // result is null if none was started, as in the storage-denied test.
        while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(main).getNextStartedActivity();
        }
        return camera;
    }

    /** Plays the camera app: writes a shot where the output URI points, or nothing, and answers OK. */
    Intent shoot(Intent camera, boolean writeShot) throws Exception {
        // The output URI is the app's FileProvider URI, as cameraShotIsCroppedIntoTheEditor
        // asserts. It is opened through the content resolver, just as a camera app would open it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With writeShot false nothing is written, and the crop screen then ends with its error
        // result, which the error test relies on.
        if (writeShot) {
            OutputStream out = app.getContentResolver().openOutputStream(output);
            // A 1200×1600 shot; the crop must turn it into the 720×720 image the editor gets.
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        // The result carries no data, so the activity can only find the shot through the output
        // URI it supplied.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /** Runs the crop screen on the request and hands its result back. */
    void crop(Intent request) {
        // setup() runs the crop synchronously; its recorded result code and intent are handed back
        // to main as if the screen had returned.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        shadowOf(main).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void cameraShotIsCroppedIntoTheEditor() throws Exception {
        Intent camera = openCamera(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bramerel.birthdaycakephotoeditor.provider", output.getAuthority());

        crop(shoot(camera, true));
        // The shot is stored under Pictures/<AppConfig.appFolder>/CAM, one file named IMG_, eight
        // digits, an underscore, six digits and .png.
        File shotFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appFolder + "/CAM");
        String[] shots = shotFolder.list();
        assertEquals(1, shots.length);
        assertTrue(shots[0].matches("IMG_\\d{8}_\\d{6}\\.png"));

        Intent editor = nextStarted(main);
        assertEquals(PipImageActivity.class.getName(), editor.getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the bounds are decoded; 1200×1600 in must come out as 720×720.
        BitmapFactory.decodeFile(editor.getData().getPath(), bounds);
        assertEquals(720, bounds.outWidth);
        assertEquals(720, bounds.outHeight);
    }

    @Test
    public void cropErrorShowsItsMessageAndCancelledCropItsToast() throws Exception {
        Intent camera = openCamera(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent request = shoot(camera, false);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        // With no image written, the crop screen finishes with result code 96 and puts a Throwable
        // under the "crop.Error" extra. Main must show that message as a toast and start no
        // screen.
        assertEquals(96, shadowOf(crop).getResultCode());
        Throwable error = (Throwable) shadowOf(crop).getResultIntent().getSerializableExtra("crop.Error");
        shadowOf(main).receiveResult(request, 96, shadowOf(crop).getResultIntent());
        assertEquals(error.getMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(main));

        // A cancelled crop has no data and shows its own toast, again without a next screen.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(main));
    }

    @Test
    public void storageDeniedWithCameraGrantedAsksForStorageAgain() {
        // Camera granted but storage denied starts no capture intent. Instead, a second request
        // under code 102 asks for write storage alone.
        Intent camera = openCamera(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(camera);
        ShadowActivity.PermissionsRequest retry = shadowOf(main).getLastRequestedPermission();
        assertEquals(102, retry.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, retry.requestedPermissions);
    }
}

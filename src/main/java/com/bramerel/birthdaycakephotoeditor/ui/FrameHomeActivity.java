/*
 * Base activity with shared helpers for the editor's screens: storage-permission checks before
 * opening the gallery, album or camera, and a background task that flattens an edited layout and
 * its stickers into a PNG. Callers must call setActivity and initProgress before saving, because
 * the task uses activity, adManager and progressDialog. A save goes from saveComposite to
 * onPreExecute on the main thread, which captures the layout's drawing cache and the sticker
 * bitmap. It then runs composeImage on a worker thread to scale, draw and write the file, and
 * returns to the main thread in onImageSaved. Permission requests use code 101 to read storage,
 * 102 to write it and 103 for the camera.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.progress.LoadingDialog;
import com.bramerel.birthdaycakephotoeditor.utils.AdManager;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;
import com.bramerel.birthdaycakephotoeditor.utils.FrameHelper;
import com.bramerel.birthdaycakephotoeditor.utils.MaskableFrameLayout;
import com.stickers.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FrameHomeActivity extends AppCompatActivity {
    /**
     * Where openCamera asks the camera app to write its photo; it is kept after the intent starts
     * so the captured file can be found later.
     */
    Uri cameraImageUri;
    MaskableFrameLayout maskLayout;
    ImageView framePreview, topImage,  bottomImage;
    FrameHelper helper;
    File frameDir;

    {
        // This is the same folder that composeImage writes into.
        frameDir = new File(Environment.getExternalStorageDirectory(), "/Birthday_frame/");
    }
    /**
     * When true, a successful save leaves the user on this screen instead of opening the album.
     */
    boolean skipAlbum;
    Activity activity;
    /**
     * Holds the last confirm dialog shown, so onStop can dismiss it.
     */
    private AlertDialog dialog;
    LoadingDialog progressDialog;
    AdManager adManager;

    /**
     * Must be called before openScreen, addToGallery, getImageUri or a save, since all of them use
     * activity or adManager.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        adManager = new AdManager(activity);
    }

    public void openScreen(String which) {
        // Below API 16 the read permission is not checked; a result of 0 means granted.
        if (Build.VERSION.SDK_INT < 16 ||
                ActivityCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == 0) {
            Intent intent;
            // Both 'edit' and 'col' open the gallery and pass the mode on as the 'which' extra,
            // and 'alb' opens the album. Any other value starts nothing but still plays the slide
            // transition.
            if (which.equals("edit")) {
                intent= new Intent(activity, GalleryActivity.class);
                intent.putExtra("which", which);
                startActivity(intent);
            } else if (which.equals("col")) {
                intent= new Intent(activity, GalleryActivity.class);
                intent.putExtra("which", which);
                startActivity(intent);
            } else if (which.equals("alb")) {
                startActivity(new Intent(activity, AlbumActivity.class));
            }
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            requestPermission(permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale), 101);
        }
    }

    public void saveComposite(String function, StickerView sticker, RelativeLayout image, GPUImageView pip) {
        // 'add_name' builds a task without a PIP view, and any other function uses PIP mode. The
        // thread pool executor lets the task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        if (Build.VERSION.SDK_INT < 16 ||
                ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == 0) {
            (function.equals("add_name") ? new SaveCompositeTask(sticker, image) : new SaveCompositeTask(sticker, image, pip))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestPermission(permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        }
    }

    protected void requestPermission(final String permission, final String rationale, final int requestCode) {
        // This is true when the user has already denied the permission once. A dialog then
        // explains why, and the request is made only if they press OK. Cancel has a null listener,
        // so it just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showConfirmDialog(
                    getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FrameHomeActivity.this, new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok),
                    null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener onClickListener, String btn1, DialogInterface.OnClickListener listener2, String btn2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(btn1, onClickListener);
        builder.setNegativeButton(btn2, listener2);
        // builder.show both creates and displays the dialog; keeping the result lets onStop close
        // it so it does not outlive the window.
        dialog = builder.show();
    }

    /**
     * Registers an already written file with MediaStore by its absolute path so gallery apps list
     * it. The MIME type is fixed to PNG to match what composeImage writes.
     */
    public void addToGallery(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, filePath);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds a timestamped path only; the file itself is not created. Type 1 gives
     * Pictures/<appFolder>/CAM/IMG_yyyyMMdd_HHmmss.png. Any other type, or a folder that cannot be
     * made, gives null. Two calls within the same second get the same name.
     */
    public File createImageFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appFolder + "/CAM/");
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            return type == 1 ? new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png") : null;
        } else {
            return null;
        }
    }

    public Uri getImageUri(int type) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(activity, "com.bramerel.birthdaycakephotoeditor.provider", createImageFile(type));
        } else {
            return Uri.fromFile(createImageFile(type));
        }
    }

    public void initProgress() {
        progressDialog = LoadingDialog.create(this).setStyle(LoadingDialog.ProgressStyle.SPIN_INDETERMINATE).setDimAmount(0.5f);
        // Not cancellable, so the spinner stays up until onImageSaved dismisses it.
        progressDialog.setCancellable(false);
    }

    public boolean hasCameraPermissions() {
        boolean cameraPermissionGranted = ActivityCompat.checkSelfPermission(this, permission.CAMERA) == 0;
        boolean storagePermissionGranted = ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == 0;
        // Both are needed: the camera to take the photo, and write access to storage for the
        // public Pictures folder the photo is saved to.
        return cameraPermissionGranted && storagePermissionGranted;
    }

    public void openCamera() {
        if (hasCameraPermissions()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraImageUri = getImageUri(1);
            // 'output' is the EXTRA_OUTPUT key, so the full-size photo goes to cameraImageUri
            // instead of coming back as a small thumbnail.
            intent.putExtra("output", cameraImageUri);
            startActivityForResult(intent, 103);
            return;
        }
        // Both permissions are asked for in one request, which reuses 103, the same code as the
        // capture.
        ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE}, 103);
    }

    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Scales the bitmap up when it is smaller than the given bounds.
    private Bitmap fitBitmap(Bitmap bitmap, int width, int height, double ratioW, double ratioH, int minHeight, int minWidth) {
        // The bitmap is scaled when either side is below its minimum; the new size comes from
        // scaleBitmap using the height and ratioW.
        if (width < minWidth || height < minHeight) {
            bitmap = scaleBitmap(bitmap, minHeight, height, ratioW);
        }
        return bitmap;
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int minHeight, int height, double ratio) {
        // The height becomes 1080 unless 55% of the old height is larger. For example, 600x2400
        // gives max(1080, 1320) = 1320 and a width of 1320*0.25 = 330.
        int targetHeight = (int) Math.max(minHeight, height * 0.55);
        return Bitmap.createScaledBitmap(bitmap, (int) (targetHeight * ratio), targetHeight, true);
    }

    /**
     * Each instance runs one save, because an AsyncTask can execute only once.
     */
    public class SaveCompositeTask extends AsyncTask<Void, Void, Void> {
        FrameLayout saveLayout;
        File savedFile;
        Bitmap overlayBitmap = null;
        Bitmap baseBitmap = null;
        RelativeLayout layout;
        StickerView stickerView;
        GPUImageView pipView;
        String mode = "";

        /**
         * mode stays empty, so onPreExecute skips the PIP copy.
         */
        public SaveCompositeTask(StickerView sticker, RelativeLayout image) {
            stickerView=sticker;
            layout=image;
            mode = "";
        }

        /**
         * In PIP mode, pip must be non-null, because onPreExecute reads its filtered bitmap.
         */
        public SaveCompositeTask(StickerView sticker, RelativeLayout image, GPUImageView pip) {
            stickerView=sticker;
            layout=image;
            pipView=pip;
            mode="pip";
        }

        /**
         * Fits the base, draws the stickers over it, encodes the result to PNG in memory, then
         * writes and registers the file. savedFile carries the outcome to onImageSaved.
         */
        protected Void composeImage(Void... voids) {
            // Re-size images as per layout;
            int imageWidth = baseBitmap.getWidth();
            int imageHeight = baseBitmap.getHeight();
            double ratioW = (double) imageWidth / imageHeight;
            double ratioH = (double) imageHeight / imageWidth;
            // A 720x960 base has ratioW 0.75 and is scaled to 810x1080; one of 1200x1500 stays as
            // is.
            Bitmap fittedBaseBitmap = fitBitmap(baseBitmap, imageWidth, imageHeight, ratioW, ratioH, 1080, 1080);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (overlayBitmap != null) {
                // The overlay is fitted with the base's size and ratio, not its own. When the base
                // is scaled, the overlay gets the same new dimensions and lines up at the origin.
                overlayBitmap = fitBitmap(overlayBitmap, imageWidth, imageHeight, ratioW, ratioH, 1080, 1080);

                // Draw bitmaps on the canvas and compose image;
                Bitmap outputBitmap = Bitmap.createBitmap(fittedBaseBitmap.getWidth(), fittedBaseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                Matrix matrix = new Matrix();
                // The identity matrix draws the base unscaled at the top left; the overlay is then
                // painted over it.
                canvas.drawBitmap(fittedBaseBitmap, matrix, null);
                canvas.drawBitmap(overlayBitmap, 0, 0, null);
                // The quality of 100 is ignored for PNG, which is lossless.
                outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } else {
                fittedBaseBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            try {
                File root = new File(Environment.getExternalStorageDirectory() + "/Birthday_frame/");
                if (!root.exists()) {
                    root.mkdirs();
                }

                // The millisecond timestamp in the name keeps successive saves from overwriting
                // each other.
                savedFile = new File(root, System.currentTimeMillis() + ".png");
                savedFile.setReadable(true);
                savedFile.setWritable(true);
                FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
                try {
                    fileOutputStream.write(outputStream.toByteArray());
                } finally {
                    // Closing in finally releases the stream even when the write throws.
                    fileOutputStream.close();
                }
                // Only reached after a complete write, so the gallery is never given a file whose
                // write failed.
                addToGallery(savedFile.getAbsolutePath());
            } catch (IOException e) {
                System.out.print("File Exception ...>>>... " + e.getMessage());
                savedFile = null;
            }
            // Always returns null. A failed write leaves savedFile null, so onPostExecute stays in
            // the editor with an error toast instead of leaving for the album.
            return null;
        }

        protected void onImageSaved(Void unused) {
            super.onPostExecute(unused);
            if (frameDir.isDirectory()) {
                File[] listFiles = frameDir.listFiles();
            }
            // The spinner is dismissed before either outcome is handled.
            progressDialog.dismiss();
            if (savedFile == null) {
                Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            } else if (!skipAlbum) {
                Intent intent = new Intent(activity, AlbumActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the album does not
                // return here; finish closes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                // These flags are recorded for AdManager after the album has been started.
                adManager.setImageSaved(true);
                adManager.setSavedFromEditor(true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; the bitmaps it uses were captured in onPreExecute on the
            // main thread.
            return composeImage(voids);
        }

        protected void onPostExecute(Void unused) {
            // Runs on the main thread after composeImage returns.
            onImageSaved(unused);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog must already exist, created by initProgress.
            progressDialog.show();

            // A GPUImageView draws on a GL surface that the drawing cache does not capture. Its
            // filtered bitmap is therefore copied into framePreview and the GL view is hidden
            // before the capture.
            if (mode.equals("pip")) {
                framePreview.setImageBitmap(pipView.getGPUImage().getBitmapWithFilterApplied());
                pipView.setVisibility(View.GONE);
            }

            // The cache is enabled and the layout made visible before getDrawingCache renders it
            // into a bitmap. Views may only be read here, on the main thread.
            layout.setDrawingCacheEnabled(true);
            layout.setVisibility(View.VISIBLE);

            saveLayout = findViewById(R.id.fl_saveLayout);
            // composeImage handles a null overlay by saving the base image alone.
            overlayBitmap = stickerView.getStickerBitmap();
            baseBitmap = layout.getDrawingCache();
        }
    }
}

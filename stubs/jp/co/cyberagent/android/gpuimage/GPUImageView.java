/* Stand-in for the GPUImage GPU renderer (jp.co.cyberagent.android.gpuimage), which cannot run here: it shows and saves images and filters no pixels. */
package jp.co.cyberagent.android.gpuimage;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageView extends ImageView {

    GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * The scale type argument is ignored and the view always fits the image centred, unlike
     * GPUImage, which applies the given type.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.filter = filter;
    }

    public void requestRender() {
        invalidate();
    }

    /**
     * Writes the image as PNG to Pictures/folderName/fileName, adds it to the media store and hands
     * its content URI to the listener on the main thread.
     */
    public void saveToPictures(String folderName, String fileName, final GPUImage.OnPictureSavedListener listener) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        File file = new File(folder, fileName);
        Uri uri = null;
        try {
            folder.mkdirs();
            FileOutputStream outputStream = new FileOutputStream(file);
            // Saves the bitmap as set, unfiltered, where GPUImage saves the filtered image.
            gpuImage.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException e) {
            Log.e("GPUImageView", "saveToPictures", e);
        }
        final Uri savedUri = uri;
        // The listener always gets called, with a null URI if saving failed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(savedUri);
            }
        });
    }
}

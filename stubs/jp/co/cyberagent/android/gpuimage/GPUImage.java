/* Stand-in for the GPUImage GPU renderer (jp.co.cyberagent.android.gpuimage), which cannot run here: it shows and saves images and filters no pixels. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.net.Uri;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    Bitmap bitmap;
    GPUImageFilter filter;

    /** The image as shown. */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}

/*
 * Collects a crop request in one Bundle. of stores both URIs, withAspectRatio and withOptions add
 * to it, and start copies it into the intent extras for CropActivity. The EXTRA keys are the
 * contract that both classes read. Options merged later overwrite earlier values under the same
 * key. Anything left unset reaches CropActivity as 0 or null, which means no ratio, no size limit
 * and JPEG.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Crops an image through CropActivity: of(source, destination), then the aspect ratio and options,
 * then start(activity) for request 69. The result is RESULT_OK with getOutput, or 96 with getError.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "crop.OutputUri";
    static final String EXTRA_ERROR = "crop.Error";
    static final String EXTRA_ASPECT_RATIO_X = "crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "crop.MaxSizeY";
    static final String EXTRA_COMPRESSION_FORMAT = "crop.CompressionFormat";

    Bundle cropOptions = new Bundle();

    public static ImageCropper of(Uri source, Uri destination) {
        ImageCropper cropper = new ImageCropper();
        cropper.cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropper.cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
        return cropper;
    }

    public ImageCropper withAspectRatio(float x, float y) {
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_X, x);
        cropOptions.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public ImageCropper withOptions(Options options) {
        // putAll copies the option values as they are now; changes made to the Options afterwards
        // are not seen.
        cropOptions.putAll(options.optionBundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtras(cropOptions);
        // The caller's onActivityResult then sees REQUEST_CROP as the request code.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped file's URI, or null when the result carries none (a cancelled crop).
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        // Returns the exception that CropActivity stored, or null when there is no result intent.
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // Stored by enum name so that CropActivity can rebuild it with valueOf.
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        /**
         * Both values must be above 0, or CropActivity skips scaling.
         */
        public void withMaxResultSize(int width, int height) {
            optionBundle.putInt(EXTRA_MAX_SIZE_X, width);
            optionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }
    }
}

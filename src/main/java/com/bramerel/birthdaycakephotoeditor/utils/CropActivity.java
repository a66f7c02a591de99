/*
 * Runs without a layout. onCreate reads the URIs and options from the launching intent and decodes
 * the input through the ContentResolver. It then crops and scales the image with crop, compresses
 * it to the output URI and finishes at once. Any exception along that path becomes a RESULT_ERROR
 * result that carries the exception, so the caller gets a result either way.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen of ImageCropper. It cuts the largest centred region of the requested aspect
 * ratio, scales it down to the maximum result size and writes it to the output URI.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // The output URI is read first so that the success result can send it back.
            Uri outputUri = intent.getParcelableExtra(ImageCropper.EXTRA_OUTPUT_URI);
            Bitmap cropped = crop(decode((Uri) intent.getParcelableExtra(ImageCropper.EXTRA_INPUT_URI)),
                    intent.getFloatExtra(ImageCropper.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(ImageCropper.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(ImageCropper.EXTRA_MAX_SIZE_X, 0),
                    intent.getIntExtra(ImageCropper.EXTRA_MAX_SIZE_Y, 0));
            String format = intent.getStringExtra(ImageCropper.EXTRA_COMPRESSION_FORMAT);
            OutputStream outputStream = getContentResolver().openOutputStream(outputUri);
            // The format is the enum name stored by ImageCropper.Options, and it falls back to
            // JPEG when absent. The quality of 90 matters only for lossy formats.
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), 90, outputStream);
            outputStream.close();
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            // The exception travels as a Serializable extra, which ImageCropper.getError reads
            // back.
            setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        // decodeStream returns null rather than throwing on data it cannot decode. Throwing here
        // sends that case to the error result.
        if (bitmap == null) {
            throw new FileNotFoundException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /**
     * A ratio of 0 keeps the whole image; a maximum of 0 leaves its size as it is.
     */
    static Bitmap crop(Bitmap bitmap, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Width is limited by the height first, then height by the new width. For example,
        // 2000x1500 at 1:1 gives 1500x1500, and 1000x1000 at 16:9 gives 1000x563.
        if (ratioX > 0 && ratioY > 0) {
            width = Math.min(width, Math.round(height * ratioX / ratioY));
            height = Math.min(height, Math.round(width * ratioY / ratioX));
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            // Only shrinks, because of the min with 1, and needs both maximums above 0. For
            // example, 1500x1500 with a 500x500 limit gives a scale of 1/3 and a 500x500 result.
            scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        // Centres the cut. For 2000x1500 cut to 1500x1500, the x offset is (2000-1500)/2 = 250 and
        // the y offset is 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        return cropped;
    }
}

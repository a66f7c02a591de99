/*
 * Builds a folder picker from the MediaStore image table. onCreate groups all images into folders,
 * lists them, and loads the first folder's images into a three-column grid. Tapping another folder
 * reloads the grid. An image tap acts according to the "which" extra stored in launchMode. "edit"
 * starts a square crop whose result returns through onActivityResult and opens PipImageActivity.
 * "replaceImage" and "change_bg" send the chosen path as a local broadcast and close. Leaving
 * finishes the screen, then shows the interstitial if it has loaded.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.gallery.FolderAdapter;
import com.bramerel.birthdaycakephotoeditor.gallery.FolderItem;
import com.bramerel.birthdaycakephotoeditor.gallery.ImageAdapter;
import com.bramerel.birthdaycakephotoeditor.utils.ImageCropper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GalleryActivity extends FrameHomeActivity {

    Toolbar toolbar;
    TextView headerText;
    RecyclerView folderRecycler;
    RecyclerView imageGrid;
    /**
     * One entry per bucket display name, in the order the newest image of each name was met.
     */
    ArrayList<FolderItem> folders;
    /**
     * Paths of the currently selected folder. Each loadImages call replaces it.
     */
    ArrayList<String> imagePaths;
    TextView emptyView;
    LinearLayoutManager horizontalLayoutManager;
    ArrayList<String> pendingPaths;
    InterstitialAd interstitialAd;
    FolderAdapter folderAdapter;
    ImageAdapter imageAdapter;
    /**
     * Read when an image is tapped, not when the listener is built. An empty value matches no
     * mode.
     */
    String launchMode = "";

    private AdView bannerAdView;

    /**
     * Crops are saved as PNG and scaled down to at most 720×720 pixels.
     */
    private ImageCropper configureCrop(@NonNull ImageCropper imageCropper) {

        ImageCropper.Options options = new ImageCropper.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.withMaxResultSize(720, 720);
        return imageCropper.withOptions(options);
    }

    /**
     * Returns how many images have a BUCKET_ID equal to the argument. Returns -1 when the resolver
     * gives no cursor. The cursor is closed before returning.
     */
    private int countImages(String bucketName) {
        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return -1;
    }

    /**
     * When the result carries the cropper's error, it is logged and its message shown. Otherwise a
     * generic error toast is shown.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A successful crop opens PipImageActivity with the cropped file's Uri as its data. Without a
     * Uri, a toast is shown and the gallery stays open.
     */
    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = ImageCropper.getOutput(result);
        if (resultUri != null) {
            Intent intent = new Intent(activity, PipImageActivity.class);
            intent.setData(resultUri);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            Toast.makeText(activity, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages(String bucketName) {

        // Rows are matched on BUCKET_ID and ordered by newest DATE_TAKEN first, so the grid starts
        // with the latest image.
        Cursor imagecursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        imagePaths = new ArrayList<>();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            File f = new File(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            // File.length() returns 0 both for empty files and for paths that no longer exist, so
            // both are left out of the grid.
            if (f.length() != 0) {
                imagePaths.add(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }

        }
        imagecursor.close();

        // A fresh adapter is built on every call, so the grid and its listener always reflect the
        // folder just chosen.
        if (imagePaths != null && imagePaths.size() > 0) {
            imageAdapter = new ImageAdapter(activity, imagePaths);

            imageAdapter.setListener(new ImageAdapter.ImageClickListener() {
                @Override
                public void onImageClick(String imagePath) {

                    if (launchMode.equals("edit")) {
                        Uri uri = Uri.parse("file://" + imagePath);
                        startCrop(uri);

                    } else if (launchMode.equals("replaceImage")) {
                        Intent intent = new Intent("replaceImage");
                        intent.putExtra("new_path", imagePath);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                        finish();

                    } else if (launchMode.equals("change_bg")) {
                        Intent intent = new Intent("change_bg");
                        intent.putExtra("new_path", "file://" + imagePath);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        finish();
                    } else {
                        // An unrecognised mode returns before the transition, so the tap has no
                        // effect at all.
                        return;
                    }

                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }
            });

            imageGrid.setAdapter(imageAdapter);

            emptyView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);

        } else {

            imageGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Clears every folder's selected flag and marks only the given one, so position must be below
     * folders.size(). The scroll is posted so it runs after layout. It is skipped while
     * folderAdapter is still null, which is the case during onCreate.
     */
    private void selectGroup(final int position) {
        if (folders != null && folders.size() > 0) {

            for (int i = 0; i < folders.size(); i++) {
                folders.get(i).setSelected(false);
            }

            folders.get(position).setSelected(true);

            if (folderAdapter != null) {

                if (folderRecycler != null) {
                    folderRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            folderRecycler.smoothScrollToPosition(position);
                        }
                    });
                }

            }

        }

    }

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.i_id));

        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

    }


    /**
     * The crop output always goes to the same cache file, SampleCropImage.png, so each crop
     * overwrites the last. The 1:1 ratio plus configureCrop gives a square PNG of at most 720×720.
     * The result arrives in onActivityResult under REQUEST_CROP.
     */
    public void startCrop(@NonNull Uri uri) {

        String destinationFileName = "SampleCropImage";
        destinationFileName += ".png";

        Uri croppedImageUri = Uri.fromFile(new File(getCacheDir(), destinationFileName));

        ImageCropper imageCropper = ImageCropper.of(uri, croppedImageUri).withAspectRatio(1, 1);
        configureCrop(imageCropper).start(activity);

    }


    /**
     * The interstitial is shown after finish(), and only if it has finished loading by then.
     */
    public void navigateBack() {
        finish();

        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two checks are independent. A success must carry the crop request code, while
        // RESULT_ERROR is handled whatever the request code.
        if (resultCode == RESULT_OK && requestCode == ImageCropper.REQUEST_CROP) {
            handleCropResult(data);
        }
        if (resultCode == ImageCropper.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so navigateBack alone closes the screen and can
        // show the interstitial.
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setActivity(this);
        initProgress();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        headerText = (TextView) toolbar.findViewById(R.id.tv_headerText);
        headerText.setText(getString(R.string.gallery));

        imageGrid = (RecyclerView) findViewById(R.id.rec_img_sep);
        imageGrid.setLayoutManager(new GridLayoutManager(activity, 3));

        folderRecycler = (RecyclerView) findViewById(R.id.rec_img_grp);
        folderRecycler.setLayoutManager(new LinearLayoutManager(activity));

        horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        emptyView = (TextView) findViewById(R.id.tv_no_images);

        Cursor muCursor;
        folders = new ArrayList<>();
        pendingPaths = new ArrayList<>();
        // Queries all images on external storage, newest DATE_TAKEN first, reading path, id,
        // bucket display name and bucket id.
        muCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        final HashSet<String> names = new HashSet<>();

        for (int i = 0; i < muCursor.getCount(); i++) {

            muCursor.moveToPosition(i);
            FolderItem folderItem = new FolderItem();

            String imageName = muCursor.getString(muCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            String imagePath = muCursor.getString(muCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));

            folderItem.setBucketId(imagePath);
            folderItem.setBucketName(imageName);
            folderItem.setCoverPath(muCursor.getString(muCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));

            // Folders are keyed by display name, and the first row for each name wins. With
            // newest-first order, that row's path becomes the cover. Buckets that share a display
            // name collapse into the first one seen.
            if (names.add(imageName)) {
                folders.add(folderItem);
            }

        }

        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                countImages(folders.get(0).getBucketId());
            }
        }

        // At least one row means at least one folder, so index 0 below exists.
        if (muCursor.getCount() > 0) {
            muCursor.close();

            if (folderRecycler != null) {
                // selectGroup runs before folderAdapter is created, so its own scroll is skipped.
                // The post below scrolls the list to the top instead.
                selectGroup(0);
                loadImages((folders.get(0)).getBucketId());

                folderRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        folderRecycler.smoothScrollToPosition(0);
                    }
                });
            }

            folderAdapter = new FolderAdapter(activity, folders);
            folderAdapter.setListener(new FolderAdapter.FolderClickListener() {
                @Override
                public void onFolderClick(String path) {
                    loadImages(path);
                }
            });

            folderRecycler.setAdapter(folderAdapter);

        } else {
            // With no images, the screen closes through navigateBack and the toast tells the user
            // why.
            muCursor.close();
            navigateBack();

            Toast.makeText(activity, getResources().getString(R.string.imgNotFound), Toast.LENGTH_SHORT).show();

        }

        // A missing extra leaves launchMode empty, so image taps do nothing.
        if (getIntent().hasExtra("which")) {
            launchMode = getIntent().getStringExtra("which");
        } else {
            launchMode = "";
        }

        // The banner goes into its container and loads. onDestroy destroys it before the
        // superclass teardown.
        bannerAdView = new AdView(this, getResources().getString(R.string.b_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_gallery);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        // Loaded here so it has the whole visit to finish loading before navigateBack checks
        // isAdLoaded.
        loadInterstitialAd();

    }

    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}

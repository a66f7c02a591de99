/*
 * Home screen that routes three buttons: one opens a source dialog for camera or album, one opens
 * the album in "alb" mode, and one opens PipImageActivity in add-name mode. A camera result with
 * request code 103 is sent into a square PNG crop, and the cropped URI opens PipImageActivity,
 * while crop failures end in toasts. Permission results resume the camera or album step that asked
 * for them, using the albumMode kept in a field. Back must be pressed twice within two seconds to
 * leave, and a banner and a native ad are loaded in onCreate.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.dialog.ImageSourceDialog;
import com.bramerel.birthdaycakephotoeditor.utils.ExitHelper;
import com.bramerel.birthdaycakephotoeditor.utils.ImageCropper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FrameHomeActivity implements View.OnClickListener{

    Toolbar toolbar;
    ImageView pipButton, myCreationButton,nameButton;
    TextView headerText;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later.
     */
    boolean exitPending = false;
    /**
     * Records the requested action, 1 for camera and 2 for album; the code here only writes it.
     */
    int pendingAction = 0;
    /**
     * Passed to openScreen, "edit" from the source dialog and "alb" from the My Creation button,
     * and reused when storage permission is granted under request 101.
     */
    String albumMode = "";

    private AdView bannerAd;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer,nativeAdView;

    /**
     * Crops are saved as PNG with withMaxResultSize(720, 720). Together with the 1:1 aspect ratio set in
     * startCrop, the output is square.
     */
    private ImageCropper configureCrop(ImageCropper crop) {
            ImageCropper.Options option = new ImageCropper.Options();
            option.setCompressionFormat(Bitmap.CompressFormat.PNG);
            option.withMaxResultSize(720, 720);
        return crop.withOptions(option);
    }

    /**
     * The ad is first unregistered from any earlier views, then a fresh layout is inflated and
     * added to the container, the AdChoices view is inserted at index 0, and only the title and
     * call-to-action are registered as clickable along with the media and icon views.
     */
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ads_main, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    // Upon receiving result from Camera app or cropper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 103 is the camera capture, whose output is in the inherited cameraImageUri
            // field and goes straight into the crop step.
            if (requestCode == 103) {
                 startCrop(cameraImageUri);
            } else if (requestCode == ImageCropper.REQUEST_CROP){
                 handleCropResult(data);
            } else{
                Toast.makeText(activity, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A crop that did not return OK, other than the cropper's error 96, still goes through
            // handleCropResult, which shows a toast when no cropped URI comes back.
            if (requestCode == ImageCropper.REQUEST_CROP && resultCode != ImageCropper.RESULT_ERROR) {
                handleCropResult(data);
            }
        }

        // This check is independent of the branches above, which leave result 96 to it alone.
        if (resultCode == ImageCropper.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The crop always writes to the same file name in the cache directory, and starting it from
     * the activity sends its result back to onActivityResult with REQUEST_CROP.
     */
    public void startCrop(Uri sourceUri) {
        String destinationFileName = "SampleCropImage";
        destinationFileName += ".png";

        ImageCropper crop = ImageCropper.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        crop = crop.withAspectRatio(1f,1f);
        crop = configureCrop(crop);
        crop.start(activity);
    }

    /**
     * A null output URI means the cropper returned nothing usable, so a toast is shown instead of
     * opening the editor screen.
     */
    private void handleCropResult(Intent data) {
        final Uri resultUri = ImageCropper.getOutput(data);
        if (resultUri != null) {
            Intent in = new Intent(activity, PipImageActivity.class);
            in.setData(resultUri);
            startActivity(in);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            Toast.makeText(activity, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A crop error with a message is logged and its message shown as a long toast; with no error
     * attached, a generic toast is shown.
     */
    private void handleCropError(Intent data) {
        final Throwable cropError = ImageCropper.getError(data);
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener is set after show; source 1 starts the camera, source 2 opens the album in
     * "edit" mode, and any other value does nothing.
     */
    public void showSourceDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImageSourceDialog dialog = ImageSourceDialog.newInstance();
        dialog.setStyle(0, R.style.Dialog_FullScreen);
        dialog.show(fragmentManager, "");
        dialog.setListener(new ImageSourceDialog.SourceListener() {
            @Override
            public void onSourceSelected(int src) {
                if (src == 1) {
                    pendingAction = 1;
                    openCamera();
                } else if (src == 2) {
                    pendingAction = 2;
                    albumMode = "edit";
                    openScreen(albumMode);
                }
            }
        });
    }

    /**
     * Handle back press when exitPending is false or true
     */
    public void handleBackPress() {
        // For example, a first press at 0 ms shows the toast and sets the flag, and a second press
        // before 2000 ms exits through the default back handling; after 2000 ms the delayed task
        // clears the flag and a press counts as a first press again.
        if (exitPending) {
            super.onBackPressed();
        } else {
            // The exit prompt is shown on the first press unless adManager reports it disabled;
            // the toast and timer run either way.
            if(!adManager.isExitPromptDisabled()){
                ExitHelper.show(this);
            }
            exitPending = true;
            Toast.makeText(this, "BACK " + "again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 101 is storage for the album: when granted it is recorded and openScreen is
        // retried with the saved albumMode, and when denied nothing happens. Request 103 is the
        // camera with two results: when both are granted the camera opens, and when only the first
        // is granted, write storage is requested again under code 102, which falls to the default
        // branch.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adManager.setStoragePermissionGranted(true);
                    openScreen(albumMode);
                }
                break;
            }
            case 103: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            adManager.setCameraPermissionGranted(true);
                            openCamera();
                        } else {
                            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    getString(R.string.permission_write_storage_rationale),
                                    102);
                        }
                    }
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActivity(MainActivity.this);

        initProgress();

        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        headerText=toolbar.findViewById(R.id.tv_headerText);
        headerText.setText(getString(R.string.app_name));

        ExitHelper.prepare(this);

        pipButton=findViewById(R.id.iv_pip_cke);
        myCreationButton=findViewById(R.id.iv_my_creat);
        nameButton=findViewById(R.id.iv_name);

        nameButton.setOnClickListener(this);
        pipButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);

        // The banner's placement id comes from a string resource, and the view is added to its
        // container before loading so it has somewhere to render.
        bannerAd=new AdView(this,getResources().getString(R.string.b_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        loadNativeAd();
    }

    /**
     * The listener is set before loadAd so no callback is missed, and onAdLoaded ignores any ad
     * that is not the current nativeAd instance.
     */
    private void loadNativeAd(){
        nativeAd = new NativeAd(this, getResources().getString(R.string.n_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                showNativeAd(nativeAd);
            }
            @Override
            public void onError(Ad ad, AdError adError) {}

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }
    /**
     * Dispatches on the clicked view id among the three buttons registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent in;
        if (id == R.id.iv_pip_cke) {
            showSourceDialog();
        } else if (id == R.id.iv_my_creat) {
            pendingAction = 2;
            albumMode = "alb";
            openScreen(albumMode);
        } else if (id == R.id.iv_name) {
            in=new Intent(activity,PipImageActivity.class);
            in.putExtra("operation","add_name");
            startActivity(in);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

    }

    /**
     * The banner is destroyed before the superclass teardown, and only if it was created.
     */
    @Override
    protected void onDestroy() {
        if(bannerAd!=null)
            bannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    public void onPause() {

        super.onPause();
    }
}

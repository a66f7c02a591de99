/*
 * Shows the album's sorted image list in a swipeable pager, starting at the index from the
 * "position" extra. A header reading "n out of total" follows the selected page. The share button
 * sends the image at the pager's current index through a chooser. On API 23 and above, onResume
 * asks for write access, and the answer is only logged. onCreate loads a banner and an
 * interstitial ad, and onDestroy destroys the banner.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.FullscreenPagerAdapter;
import com.bramerel.birthdaycakephotoeditor.utils.ImageFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullScreenViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index into imagePaths. It is set from the intent extra, then refreshed from the pager on
     * each click.
     */
    int currentPosition;

    ImageFinder imageFinder;

    TextView headerText, shareButton;
    /**
     * Total shown in the header. It stays 0 until onCreate sets it from the built list.
     */
    int imageCount = 0;
    Activity activity;
    /**
     * Paths in reverse String order, the same order AlbumActivity uses to compute the incoming
     * position.
     */
    ArrayList<String> imagePaths;
    FullscreenPagerAdapter imagePagerAdapter;
    InterstitialAd interstitialAd;
    Toolbar toolbar;
    ViewPager viewPager;
    private AdView bannerAdView;

    /**
     * Builds the interstitial from the string resource id and starts loading it. Every listener
     * callback is empty, so neither a load nor an error changes anything on this screen.
     */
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
     * Finishes with the reverse of the right_in/left_out slide used to open this screen.
     */
    public void exitViewer() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitViewer();
    }

    @Override
    public void onClick(View view) {

        // Read at click time because swiping changes the page without updating this field.
        currentPosition = viewPager.getCurrentItem();

        if (view.getId() == R.id.tv_share) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(currentPosition))));
            startActivity(Intent.createChooser(shareIntent, "Share Image..."));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);

        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitViewer();
            }
        });
        headerText = (TextView) toolbar.findViewById(R.id.tv_headerText);
        headerText.setText("");

        shareButton = (TextView) findViewById(R.id.tv_share);

        shareButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_albumImages);
        imageFinder = new ImageFinder(getApplicationContext());

        // A missing extra and getIntExtra's default both give index 0, the first image.
        if (getIntent().hasExtra("position")) {
            currentPosition = getIntent().getIntExtra("position", 0);
        } else
            currentPosition = 0;

        imagePaths = new ArrayList<>();
        imagePaths = imageFinder.findImages();

        // Must stay identical to the album's sort so the incoming index names the same file.
        Collections.sort(imagePaths, Collections.reverseOrder());

        imagePagerAdapter = new FullscreenPagerAdapter(this, imagePaths);

        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // The header is 1-based: with 12 images, page 0 reads "1 out of 12" and page 11 reads
            // "12 out of 12".
            @Override
            public void onPageSelected(int position) {
                headerText.setText((position + 1 + " out of " + imageCount));
            }
        });

        // Set before the user can change page, so onPageSelected reads the real total instead of
        // the initial 0.
        imageCount = imagePaths.size();
        headerText.setText((currentPosition + 1 + " out of " + imageCount));

        loadInterstitialAd();

        bannerAdView = new AdView(this, getResources().getString(R.string.b_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_full_img);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();

    }

    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 111 is the one onResume uses. Results are only printed, and nothing is reloaded on
        // grant.
        switch (requestCode) {
            case 111:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Requests write access to external storage when it has not been granted
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permission checks exist only from API 23. Older versions skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= 23) {

            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<String>();

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            }

        }

    }
}

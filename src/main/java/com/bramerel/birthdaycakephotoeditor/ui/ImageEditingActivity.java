/*
 * Shows a picked image on a GPUImageView, lets the user choose one of a list of GPUImage filters
 * from a horizontal thumbnail strip and tune it with a seek bar, then saves the rendered picture.
 * onCreate builds the filter list, loads the image from the "uri" extra or the intent data through
 * a hidden ImageView to get its bitmap, and wires the toolbar, strip and seek bar. Each strip tap
 * goes through applyFilter, which replaces filterAdjuster so that onProgressChanged always acts on
 * the filter last chosen. Saving writes a PNG into a temp folder, resolves its path with
 * getRealPathFromUri, then either hands the path to adManager and finishes or opens
 * PipImageActivity with it, and closing may show a preloaded interstitial ad.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.SubItemAdapter;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;
import com.bramerel.birthdaycakephotoeditor.utils.filter.FilterAdjuster;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ar;
import jp.co.cyberagent.android.gpuimage.at;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.b.d;
import jp.co.cyberagent.android.gpuimage.b.e;
import jp.co.cyberagent.android.gpuimage.b.h;
import jp.co.cyberagent.android.gpuimage.b.i;
import jp.co.cyberagent.android.gpuimage.b.k;
import jp.co.cyberagent.android.gpuimage.b.l;
import jp.co.cyberagent.android.gpuimage.b.n;
import jp.co.cyberagent.android.gpuimage.b.o;
import jp.co.cyberagent.android.gpuimage.b.p;
import jp.co.cyberagent.android.gpuimage.b.q;
import jp.co.cyberagent.android.gpuimage.b.r;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.y;

/**
 * Implements the seek bar listener itself, so the activity is registered as the effect seek bar's
 * listener in onCreate.
 */
public class ImageEditingActivity extends FrameHomeActivity implements SeekBar.OnSeekBarChangeListener {
    GPUImageView gpuImageView;

    Toolbar toolbar;
    TextView headerText;
    ImageView nextButton;

    RecyclerView subRecycler,recyclerMain;
    LinearLayout commonLayout;
    private SeekBar effectSeekBar;

    /**
     * The 25 thumbnails pair by index with the 25 filters added in onCreate, because the click
     * position from the adapter built on this array is used directly as filters.get(position); the
     * two lists must keep the same length and order.
     */
    private int[] thumbnailIds = new int[]{R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5,
            R.drawable.i6, R.drawable.i7, R.drawable.i8, R.drawable.i9, R.drawable.i10, R.drawable.i11, R.drawable.i12, R.drawable.i13,
            R.drawable.i14, R.drawable.i15, R.drawable.i16, R.drawable.i17,R.drawable.i18, R.drawable.i19, R.drawable.i20, R.drawable.i21,
            R.drawable.i22, R.drawable.i23, R.drawable.i24, R.drawable.i25
    };

    public ArrayList<GPUImageFilter> filters;

    SubItemAdapter effectAdapter;
    /**
     * Holds the filter last applied; it starts as a fresh f instance set at the end of onCreate,
     * not the instance stored at index 0 of filters.
     */
    GPUImageFilter currentFilter = null;
    /**
     * Stays null until the first applyFilter call, which is why onProgressChanged checks it before
     * adjusting.
     */
    FilterAdjuster filterAdjuster = null;
    /**
     * Read from the "pos" extra and used only in the temp file name, e.g. pos 3 gives
     * ".temp3.png".
     */
    int position=0;
    Uri imageUri;
    ImageView tempImageView;
    /**
     * Holds the "from" extra or an empty string; the value "edit" makes a save set the edited flag
     * instead of sending the "change_image" broadcast.
     */
    String fromSource="";

    InterstitialAd interstitialAd;

    /**
     * The adjuster is rebuilt around the new filter so the seek bar drives that filter and not the
     * previous one, and requestRender makes the view redraw at once instead of waiting for the
     * next frame.
     */
    private void applyFilter(GPUImageView gpuImageView, GPUImageFilter filter) {
        gpuImageView.setFilter(filter);
        filterAdjuster = new FilterAdjuster(filter);
        gpuImageView.requestRender();
    }

    /**
     * Loading starts at the end of onCreate so the ad may be ready by the time closeEditor checks
     * isAdLoaded; all listener callbacks are left empty.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.i_id));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad view) {

            }
            @Override
            public void onError(Ad ad, AdError error) {
            }
            @Override
            public void onAdClicked(Ad view) {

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
     * Reads the DATA column of the first row of the query, or null when there is no URI or no row.
     * The cursor is closed on every path, including when an exception is thrown.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // A null URI skips the query entirely; the query goes through the activity field set
            // by setActivity in onCreate.
            cursor = contentUri == null ? null : activity.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Used by both the back key and the toolbar navigation icon; the interstitial is shown only if
     * it has finished loading, otherwise the editor just closes with the slide-out animation.
     */
    public void closeEditor() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
        if(interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        closeEditor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        setActivity(this);
        initProgress();
        // Without a "pos" extra the position is 0, so the temp file becomes ".temp0.png".
        if(getIntent().hasExtra("pos")){
            position=getIntent().getIntExtra("pos",0);
        }else{
            position=0;
        }

        fromSource=getIntent().hasExtra("from")?getIntent().getStringExtra("from"):"";

        // The order here is the thumbnail order: indices 0 to 6 are the filters that show the seek
        // bar when tapped, and most later entries are built with the activity as their context.
        filters = new ArrayList<>();
        filters.add(new f());
        filters.add(new jp.co.cyberagent.android.gpuimage.m());
        filters.add(new ar());
        filters.add(new ac());
        filters.add(new at());
        filters.add(new au());
        filters.add(new ah());
        filters.add(new jp.co.cyberagent.android.gpuimage.b.a(activity));
        filters.add(new jp.co.cyberagent.android.gpuimage.b.b(activity));
        filters.add(new jp.co.cyberagent.android.gpuimage.b.c(activity));
        filters.add(new d(activity));
        filters.add(new e(activity));
        filters.add(new jp.co.cyberagent.android.gpuimage.b.f(activity));
        filters.add(new y());
        filters.add(new h(activity));
        filters.add(new i(activity));
        filters.add(new jp.co.cyberagent.android.gpuimage.b.j(activity));
        filters.add(new k(activity));
        filters.add(new l(activity));
        filters.add(new jp.co.cyberagent.android.gpuimage.b.m(activity));
        filters.add(new n(activity));
        filters.add(new o(activity));
        filters.add(new p(activity));
        filters.add(new q(activity));
        filters.add(new r(activity));

        // The navigation icon closes the editor the same way as the back key.
        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditor();
            }
        });
        headerText=toolbar.findViewById(R.id.tv_headerText);
        headerText.setText(getString(R.string.edt_img));

        nextButton=toolbar.findViewById(R.id.iv_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until onPictureSaved dismisses it, and the
                // unfiltered image is shown in the temp view for the length of the save.
                progressDialog.show();
                String name = ".temp"+position+".png";
                tempImageView.setImageURI(imageUri);
                tempImageView.setVisibility(View.VISIBLE);
                // The folder and name passed here must match the fallback path built in
                // onPictureSaved, since that fallback reconstructs where this call wrote the file.
                gpuImageView.saveToPictures(AppConfig.STORAGE_PATH+"/.temp/",
                        name,
                        new GPUImage.OnPictureSavedListener() {
                            @Override
                            public void onPictureSaved(Uri uri) {
                                tempImageView.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                // A hidden file may be left out of the media store. It is then
                                // read from where saveToPictures wrote it.
                                String savedPath = getRealPathFromUri(uri);
                                if (savedPath == null) {
                                    // Rebuilds the path under the public Pictures directory, e.g.
                                    // with position 2 it ends in STORAGE_PATH +
                                    // "/.temp/.temp2.png".
                                    savedPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.STORAGE_PATH + "/.temp/" + name).getPath();
                                }
                                // A "uri" extra means this editor was opened for an existing
                                // image, so the result is returned through adManager; without it
                                // the saved file is opened as a new PipImageActivity.
                                if(getIntent().hasExtra("uri")) {
                                    finish();
                                    adManager.setEditedImagePath("file://"+savedPath);
                                    if(fromSource.equals("edit")){
                                        adManager.setImageEdited(true);
                                    }else{
                                        // Outside the "edit" flow, receivers of the local
                                        // "change_image" broadcast are told that the edited image
                                        // path has changed.
                                        Intent local=new Intent("change_image");
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(local);
                                    }

                                }
                                else {
                                    Intent in = new Intent(activity, PipImageActivity.class);
                                    in.putExtra("uri", "file://"+savedPath);
                                    startActivity(in);
                                }
                                overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
                            }
                        });
            }
        });

        imageUri=getIntent().hasExtra("uri")?
        Uri.parse("file://"+getIntent().getStringExtra("uri")):getIntent().getData();
        commonLayout=findViewById(R.id.ll_common);
        gpuImageView=findViewById(R.id.gpuimage_edit);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        tempImageView=findViewById(R.id.img_temp);
        tempImageView.setImageURI(imageUri);
        // The image is decoded by the temp ImageView and its drawable read as a BitmapDrawable to
        // hand the bitmap to the GPU view; the temp view is then hidden until a save shows it
        // again.
        Bitmap bitmap=((BitmapDrawable)tempImageView.getDrawable()).getBitmap();
        gpuImageView.setImage(bitmap);
        tempImageView.setVisibility(View.GONE);
        // The sub-item strip is hidden and gets no adapter here.
        subRecycler=findViewById(R.id.com_rec);
        subRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        subRecycler.setVisibility(View.GONE);

        recyclerMain=findViewById(R.id.com_rec_main);
        recyclerMain.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));

        effectSeekBar=findViewById(R.id.com_sb_seekEffect);
        // The seek bar range is 0 to 100, and each progress value is passed unchanged to
        // FilterAdjuster.adjust.
        effectSeekBar.setMax(100);
        effectSeekBar.setOnSeekBarChangeListener(ImageEditingActivity.this);

        effectAdapter=new SubItemAdapter(activity,thumbnailIds,"edit");
        effectAdapter.setListener(new SubItemAdapter.SubItemListener() {
            @Override
            public void onItemClick(int position) {

                // Taps on indices 0 to 6 slide the seek bar area in; any other index slides it
                // out, e.g. tapping index 8 hides it before the filter is applied.
                if(position>=0 && position<=6){
                    showBottomBar();
                }else{
                    hideBottomBar();
                }
                currentFilter = filters.get(position);
                applyFilter(gpuImageView, currentFilter);
            }
        });
        recyclerMain.setAdapter(effectAdapter);

        // The starting filter is applied before the ad is loaded, so the image is shown with a
        // filter set from the first frame.
        currentFilter = new f();
        applyFilter(gpuImageView, currentFilter);

        loadInterstitialAd();
    }

    private void hideBottomBar() {
        // Translating by height plus bottom margin moves the layout fully below its slot, e.g. 120
        // px tall with a 16 px margin moves it 136 px; the cast requires a LinearLayout parent.
        int bottomMargin = ((LinearLayout.LayoutParams) commonLayout.getLayoutParams()).bottomMargin;
        commonLayout.animate().translationY(commonLayout.getHeight() + bottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showBottomBar() {
        // Translation 0 returns the layout to its laid-out position, undoing hideBottomBar.
        commonLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Runs for user and programmatic changes alike, since the fromUser flag is ignored; the
        // render request follows the adjustment so the new value shows at once.
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
        gpuImageView.requestRender();
    }

    /**
     * Empty, as the listener interface requires it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Empty, as the listener interface requires it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

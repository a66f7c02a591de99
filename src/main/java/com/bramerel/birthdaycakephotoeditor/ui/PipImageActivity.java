/*
 * Runs a photo-framing editor with two modes, chosen by the "operation" extra on the launching
 * intent. In "add_name" mode it shows a cake picture with a frame chooser. In any other mode it
 * shows the picked photo inside a mask over a filtered copy of itself. A tab grid opens frame
 * choices, a text dialog, a sticker dialog, or a separate editing screen for the back or front
 * image, while a horizontal sub-item grid switches frames. Stickers come from the text dialog
 * callback or from a local broadcast that is received only while the screen is resumed. The next
 * button passes the sticker view, the composite layout and the filter view to saveComposite. Edit
 * state is shared with other screens through adManager.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.CommonMainAdapter;
import com.bramerel.birthdaycakephotoeditor.adapters.SubItemAdapter;
import com.bramerel.birthdaycakephotoeditor.dialog.EmojiDialog;
import com.bramerel.birthdaycakephotoeditor.dialog.TextDialog;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;
import com.bramerel.birthdaycakephotoeditor.utils.FrameHelper;
import com.bramerel.birthdaycakephotoeditor.utils.MaskableFrameLayout;
import com.bramerel.birthdaycakephotoeditor.utils.filter.FilterSession;
import com.stickers.StickerView;
import com.stickers.DeleteIconAction;
import com.stickers.DrawableSticker;
import com.stickers.FlipIconAction;
import com.stickers.Sticker;
import com.stickers.StickerIcon;
import com.stickers.TextSticker;
import com.stickers.ZoomIconAction;
import com.bumptech.glide.Glide;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Uses inherited fields it does not declare, such as maskLayout, topImage, framePreview,
 * bottomImage, helper, adManager, progressDialog, skipAlbum and activity, so setActivity and
 * initProgress in onCreate must run before any of them is used.
 */
public class PipImageActivity extends FrameHomeActivity {

    //  for operations
    String operation = "";

    //    masks and frames
    private int[] maskIds = {
            R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9
            , R.drawable.m10, R.drawable.m11, R.drawable.m12, R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16, R.drawable.m17, R.drawable.m18,
            R.drawable.m19, R.drawable.m20, R.drawable.m21, R.drawable.m22, R.drawable.m23, R.drawable.m24,
            R.drawable.m25, R.drawable.m26, R.drawable.m27, R.drawable.m28, R.drawable.m29, R.drawable.m30, R.drawable.msk9, R.drawable.msk10,
            R.drawable.msk12, R.drawable.msk13,R.drawable.msk26,R.drawable.msk28,R.drawable.msk29,R.drawable.msk18
    };

    private int[] frameIds = {
            R.drawable.fr1, R.drawable.fr2, R.drawable.fr3, R.drawable.fr4, R.drawable.fr5, R.drawable.fr6, R.drawable.fr7, R.drawable.fr8, R.drawable.fr9,
            R.drawable.fr10, R.drawable.fr11, R.drawable.fr12, R.drawable.fr13, R.drawable.fr14, R.drawable.fr15, R.drawable.fr16, R.drawable.fr17,
            R.drawable.fr18, R.drawable.fr19, R.drawable.fr20, R.drawable.fr21, R.drawable.fr22, R.drawable.fr23, R.drawable.fr24, R.drawable.fr25,
            R.drawable.fr26, R.drawable.fr27, R.drawable.fr28, R.drawable.fr29, R.drawable.fr30, R.drawable.img9, R.drawable.img10, R.drawable.img12, R.drawable.img13,
            R.drawable.img26, R.drawable.img28,R.drawable.img29,R.drawable.img18
    };

    /**
     * Remembers the last tab tapped, so onResume can tell whether an edited image belongs to the
     * back view (3) or the front view (4).
     */
    int selectedTab = 0;
    //  drawables as mask
    int maskResId = maskIds[0];
    int frameResId = frameIds[0];
    //  views
    GPUImageView gpuImageView;
    Bitmap sourceBitmap;
    Bitmap filteredBitmap;
    SeekBar effectSeekBar;
    RecyclerView mainRecycler;
    CommonMainAdapter mainAdapter;
    RecyclerView effectRecycler;
    SubItemAdapter effectAdapter;
    RelativeLayout finalPipLayout;
    Uri imageUri;
    /**
     * Prefills the text dialog with the last text entered, so reopening it shows what was typed
     * before.
     */
    String lastText = "";
    private StickerView stickerView;
    /**
     * Makes PipBitmapTask render the filtered bitmap only once. Choosing the Back tab clears it so
     * the next task renders again.
     */
    boolean filterApplied = false;
    boolean resumed = false;
    Toolbar toolbar;
    TextView headerText;
    ImageView nextButton;
    String lastStickerTag = "";
    String logTag = "Stickers";
    /**
     * Parallel to tabOperations, and in the same order as the positions handled by the main click
     * listener: 0 frames, 1 text, 2 stickers, 3 back image, 4 front image.
     */
    private String[] tabTitles = {"Frames", "Text", "Stickers", "Back", "Front"};
    private String[] tabOperations = {"0", "7", "6", "1", "2"};

    /**
     * Holds only the first three tabs of the photo mode set, so add-name mode offers frames, text
     * and stickers but no image editing.
     */
    private String[] addNameTabTitles = {"Frames", "Text", "Stickers"};
    private String[] addNameTabOperations = {"0", "7", "6"};

    private int[] cakeFrameIds = {
            R.drawable.ck1, R.drawable.ck2, R.drawable.ck3, R.drawable.ck4, R.drawable.ck5, R.drawable.ck6, R.drawable.ck7, R.drawable.ck8, R.drawable.ck9, R.drawable.ck10,
            R.drawable.ck11, R.drawable.ck12, R.drawable.ck13, R.drawable.ck14, R.drawable.ck15, R.drawable.ck16, R.drawable.ck17, R.drawable.ck18, R.drawable.ck19, R.drawable.ck20,
            R.drawable.ck21, R.drawable.ck22, R.drawable.ck23, R.drawable.ck24, R.drawable.ck25, R.drawable.ck26, R.drawable.ck27, R.drawable.ck28, R.drawable.ck29, R.drawable.ck30,
            R.drawable.ck31, R.drawable.ck32, R.drawable.ck33, R.drawable.ck34, R.drawable.ck35, R.drawable.ck36, R.drawable.ck37, R.drawable.ck38, R.drawable.ck39, R.drawable.ck40,
            R.drawable.ck41, R.drawable.ck42, R.drawable.ck43, R.drawable.ck44, R.drawable.ck45, R.drawable.ck46, R.drawable.ck47, R.drawable.ck48, R.drawable.ck49, R.drawable.ck50
    };


    /**
     * Indexed by the number the text dialog returns. The paths are relative to the assets folder,
     * with the first two under fonts/ and the rest at the root. An index of 26 or more would
     * throw.
     */
    String[] fontFiles = { "fonts/saman.TTF", "fonts/Jura-Light.otf", "Agreloy.ttf",
            "Bad Skizoff.ttf", "BambooGothic-Book.ttf", "Bastarda.ttf", "Candylicious.ttf",
            "Cianan-ur-Regular.otf", "eenvoudige_batik_.ttf", "GelDoticaLight.ttf", "Happy Balloon St.ttf",
            "ItalicHandMedium.otf", "Kanisah.ttf", "KGALittleSwag.ttf", "KGILikeToMoveIt.ttf", "krait solid.ttf",
            "Lucian Schoenschrift CAT.ttf", "MerryChristmasStar.ttf", "Olives.ttf", "Party Hats.ttf",
            "Perfograma.otf", "Prida02Calt.otf", "SFBalloons.ttf", "SquareCaps.ttf", "UncialAnimals.ttf", "Zero.ttf" };

    /**
     * Registered for the "IMOGIES" action in onResume and removed in onPause, so broadcasts sent
     * while the screen is paused are lost. It acts only when both the "main" and "pos" extras are
     * present.
     */
    BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("main") && intent.hasExtra("pos")) {
                addPresetSticker(intent.getIntExtra("main", 0), intent.getIntExtra("pos", 0));
            }
        }
    };

    InterstitialAd interstitialAd;
    GPUImageFilter gpuFilter = null;
    FilterSession filterSession = null;


    private void addPresetSticker(int main, int pos) {
        // "main" picks a row of AppConfig.presetIds and "pos" a drawable within it. An index
        // outside the table throws instead of being ignored.
        Drawable drawable = ContextCompat.getDrawable(PipImageActivity.this, AppConfig.presetIds[main][pos]);
        stickerView.addSticker(new DrawableSticker(drawable));
    }


    /**
     * Sets the filter, wraps it in a new FilterSession that replaces the previous one, and
     * requests a render so the view redraws with the new filter.
     */
    private void applyFilter(GPUImageView gpuImageView, GPUImageFilter filter) {
        gpuImageView.setFilter(filter);
        filterSession = new FilterSession(filter);
        gpuImageView.requestRender();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads one interstitial when the screen is created. The listener ignores every event, so the
     * next button checks isAdLoaded at tap time instead of reacting to a load callback.
     */
    private void initAds() {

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
     * "index" selects a font from fontFiles. "color" goes through Color.parseColor, so a value
     * such as "#FF0000" works but an unknown string throws IllegalArgumentException. resizeText
     * runs after the text and typeface are set so the size fits them.
     */
    public void addTextSticker(String text, int index, String color) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[index]);

        TextSticker mText = new TextSticker(this);
        mText.setText(text);
        mText.setTypeface(typeface);
        mText.setTextColor(Color.parseColor(color));
        mText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        mText.resizeText();

        stickerView.addSticker(mText);
    }

    //    populate sub items on main button click
    public void populateGrid(int[] ids, String operation) {
        // Replaces the sub-item adapter on every call. The click listener reads cakeFrameIds or
        // frameIds by mode, not the ids passed in.
        effectAdapter = new SubItemAdapter(activity, ids, operation);
        effectRecycler.setAdapter(effectAdapter);
        effectAdapter.setListener(new SubItemAdapter.SubItemListener() {
            @Override
            public void onItemClick(int position) {
                // The field is qualified because the method parameter named "operation" hides it;
                // that parameter is "frame" at both call sites.
                if (PipImageActivity.this.operation.equals("add_name")) {
                    Glide.with(activity).load(cakeFrameIds[position]).into(framePreview);
                } else {
                    // Only a new position triggers work. Right after onCreate stores frame
                    // position 0, tapping the first frame does nothing, because applyMask(0)
                    // already showed it.
                    if (adManager.getFramePosition() != position) {
                        adManager.setFramePosition(position);
                        frameResId = frameIds[position];
                        maskResId = maskIds[position];
                        applyMask(position);
                    }
                }
            }
        });
    }

    /**
     * Each confirmed text becomes a new sticker and is saved in lastText, so the next open starts
     * with it.
     */
    public void openTextDialog(String text) {
        FragmentManager manger = getSupportFragmentManager();
        TextDialog textDialog = TextDialog.newInstance(text);
        // The full-screen style is set before show, because a dialog fragment's style must be set
        // before its dialog is created.
        textDialog.setStyle(0, R.style.Dialog_FullScreen);
        textDialog.show(manger, "");
        textDialog.setListener(new TextDialog.TextDoneListener() {
            @Override
            public void onTextDone(int number, String string, String color) {
                lastText = string;
                addTextSticker(string, number, color);
            }
        });
    }

    /**
     * No listener is attached, so in this class a chosen sticker is added only through
     * mainReceiver.
     */
    public void openSmileyDialog(String tag) {
        FragmentManager manger = getSupportFragmentManager();
        EmojiDialog smileysFragment = EmojiDialog.newInstance(tag);
        smileysFragment = EmojiDialog.newInstance(tag);
        smileysFragment.setStyle(0, R.style.Dialog_FullScreen);
        smileysFragment.show(manger, "");

    }

    /**
     * One position sets both the mask shape and the frame art. Glide loads the frame into
     * bottomImage asynchronously, so the frame may appear after the mask.
     */
    public void applyMask(int position) {
        maskLayout.setMask(maskIds[position]);
        Glide.with(activity).load(frameIds[position]).into(bottomImage);

    }

    /**
     * The image must be set on topImage before its drawable is read back. The cast assumes
     * setImageURI produced a BitmapDrawable. The same bitmap feeds the GPU view, where a filter
     * constructed with 3.0F is applied.
     */
    public void setupPhotoMode() {
        //  for mask frame
        topImage.setBackgroundResource(R.drawable.backdrop);
        topImage.setImageURI(imageUri);
        topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        sourceBitmap = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
        helper = new FrameHelper(topImage);

        //  background filter
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(sourceBitmap);
        gpuFilter = new jp.co.cyberagent.android.gpuimage.a.a(3.0F);
        applyFilter(gpuImageView, gpuFilter);


        //  for frameBottom
        populateGrid(frameIds, "frame");
        // Five columns, one for each entry in tabTitles.
        mainRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        mainAdapter = new CommonMainAdapter(activity, tabOperations, tabTitles);

        sourceBitmap = ((BitmapDrawable) topImage.getDrawable()).getBitmap();
        helper = new FrameHelper(topImage);

        // Starts on frame 0, matching the frame position that onCreate stored.
        applyMask(0);
        progressDialog.show();
        // Shows the progress dialog now, then starts PipBitmapTask 500 ms later on the thread
        // pool; the task dismisses the dialog when it finishes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PipBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 500);

    }

    /**
     * Hides the mask and filter views and shows only framePreview with the first cake. No
     * PipBitmapTask runs in this mode, so filteredBitmap stays unset.
     */
    public void setupAddNameMode() {
        populateGrid(cakeFrameIds, "frame");
        maskLayout.setVisibility(View.GONE);
        gpuImageView.setVisibility(View.GONE);
        framePreview.setVisibility(View.VISIBLE);
        // Three columns, one for each entry in addNameTabTitles.
        mainRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        mainAdapter = new CommonMainAdapter(activity, addNameTabOperations, addNameTabTitles);
        Glide.with(activity).load(cakeFrameIds[0]).into(framePreview);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Order matters here. The adManager positions are reset before setup because populateGrid
     * compares against the stored frame position. The views are looked up before setupStickerView
     * and the mode setup. mainAdapter exists only after one of the setup methods runs, so its
     * listener is attached afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_image);
        setActivity(this);
        initProgress();

        adManager.setFilterPosition(0);
        adManager.setFramePosition(0);
        adManager.setEffectPosition(0);
        adManager.setImageEdited(false);
        skipAlbum = false;

        //  get uri and operation
        imageUri = getIntent().hasExtra("uri") ? Uri.parse(getIntent().getStringExtra("uri")) : getIntent().getData();
        operation = getIntent().hasExtra("operation") ? getIntent().getStringExtra("operation") : "";

        //  setup views
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        headerText = (TextView) toolbar.findViewById(R.id.tv_headerText);
        headerText.setText(getString(R.string.cr_title));


        //  get references
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        nextButton = (ImageView) toolbar.findViewById(R.id.iv_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is shown, skipAlbum makes the next onResume go to the album screen.
                // The save runs whether or not an ad was shown.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    skipAlbum = true;
                }
                saveComposite(operation
                        , stickerView
                        , finalPipLayout
                        , gpuImageView
                );
            }
        });

        //  reset
        filterApplied = false;
        lastStickerTag = "";

        finalPipLayout = (RelativeLayout) findViewById(R.id.fl_finalPIP);
        maskLayout = (MaskableFrameLayout) findViewById(R.id.mMaskableFrameLayout);
        topImage = (ImageView) findViewById(R.id.iv_selectedImg);
        framePreview = (ImageView) findViewById(R.id.iv_maskImg);
        bottomImage = (ImageView) findViewById(R.id.iv_frameImg);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuimage);
        //  setup stickers
        setupStickerView();


        effectRecycler = (RecyclerView) findViewById(R.id.com_rec);
        effectRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setVisibility(View.GONE);

        mainRecycler = (RecyclerView) findViewById(R.id.com_rec_main);

        effectSeekBar = (SeekBar) findViewById(R.id.com_sb_seekEffect);
        effectSeekBar.setVisibility(View.GONE);

        if (operation.equals("add_name")) {
            setupAddNameMode();
        } else {
            setupPhotoMode();
        }


        //        main recycler clicklistener
        mainAdapter.setListener(new CommonMainAdapter.CommonMainListener() {
            @Override
            public void onItemClick(int position) {
                selectedTab = position;

                if (position == 0) {
                    populateGrid(operation.equals("add_name") ? cakeFrameIds : frameIds, "frame");
                } else if (position == 3 || position == 4) {
                    if (position == 3)
                        filterApplied = false;
                    Intent intent = new Intent(activity, ImageEditingActivity.class);
                    intent.putExtra("uri", new java.io.File(getCacheDir(), "SampleCropImage.png").getPath());
                    intent.putExtra("from", "edit");
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.hold);
                } else if (position == 1) {
                    openTextDialog(lastText);
                } else if (position == 2) {
                    openSmileyDialog("smiley");
                }
            }
        });
        mainRecycler.setAdapter(mainAdapter);
        // Shown only now because it was hidden while the views were being set up.
        effectRecycler.setVisibility(View.VISIBLE);

        initAds();


    }

    /**
     * Renders the GPU view's current image with its filter off the main thread and then shows the
     * result in the same view. The progress dialog stays up for the whole render.
     */
    private class PipBitmapTask extends AsyncTask<Void, Void, Void> {
        private Bitmap originalBitmap = null;
        private Bitmap previewBitmap = null;

        @Override
        protected Void doInBackground(Void... voids) {
            // render the filtered bitmap only once
            if (!filterApplied) {
                // The flag is set before rendering, so a second task started while one is
                // rendering skips the work and just reshows the current filteredBitmap.
                filterApplied = true;
                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            }


            return null;
        }


        /**
         * Dismisses the progress dialog only if it is showing, so a dialog already closed
         * elsewhere does not cause an error.
         */
        protected void showFilteredImage(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    gpuImageView.setImage(filteredBitmap);
                }
            });

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showFilteredImage(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the dialog only if it is not already up, because setupPhotoMode may have shown
            // it already.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 102 is the storage request. If the first result is granted, the permission
        // is recorded and the save is retried with the same views. A denial or an empty result
        // leaves the save undone.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adManager.setStoragePermissionGranted(true);
                saveComposite(operation
                        , stickerView
                        , finalPipLayout
                        , gpuImageView
                );
            }
        }
    }


    /**
     * Applies an edit from ImageEditingActivity once and then clears the flag. The edit goes to
     * the back image when selectedTab is 3 or the front image when it is 4. Afterwards the
     * receiver is registered, and after an ad was shown the screen is replaced with the album.
     */
    @Override
    protected void onResume() {
        resumed = false;
        if (adManager.isImageEdited()) {
            if (selectedTab == 3) {
                // Setting a resource first clears the stored URI, so setImageURI reloads even when
                // the edited path is unchanged. The same step is used for topImage below.
                framePreview.setImageResource(R.mipmap.ic_launcher);
                framePreview.setImageURI(Uri.parse(adManager.getEditedImagePath()));

                // Feeds the new back image to the filter view with a fresh filter, then renders it
                // again.
                gpuImageView.setImage(((BitmapDrawable) framePreview.getDrawable()).getBitmap());
                gpuFilter = new jp.co.cyberagent.android.gpuimage.a.a(3.0F);
                applyFilter(gpuImageView, gpuFilter);
                new PipBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            } else if (selectedTab == 4) {
                topImage.setImageResource(R.mipmap.ic_launcher);
                topImage.setImageURI(Uri.parse(adManager.getEditedImagePath()));
            }
            adManager.setImageEdited(false);
        }

        LocalBroadcastManager.getInstance(activity).registerReceiver(mainReceiver, new IntentFilter("IMOGIES"));
        if (skipAlbum) {
            Intent intent = new Intent(activity, AlbumActivity.class);
            // Clearing the task means the back button cannot return to this editor after the album
            // opens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            adManager.setReturnToAlbum(true);
            adManager.setRefreshAlbum(true);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume so the receiver is never registered twice.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mainReceiver);
        super.onPause();
    }

    public void closeActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    //    custom methods
    public void setupStickerView() {


        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconAction(new DeleteIconAction());

        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconAction(new ZoomIconAction());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconAction(new FlipIconAction());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);

        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.e(logTag, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.update(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.e(logTag, "onDoubleTapped: double tap will be with two click");
            }
        });

    }
}

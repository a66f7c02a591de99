/*
 * Lists the device's images in a three-column grid, in reverse path order, and opens the
 * full-screen viewer at the tapped index. The scan runs in loadAlbums. onStart calls it when read
 * access is already held; otherwise the permission callback calls it after onResume asks for
 * access. An empty scan closes the screen with a toast. Leaving goes through navigateBack, which
 * checks the inherited ad manager's flag to decide whether to relaunch MainActivity. A banner ad
 * is built in onCreate and destroyed in onDestroy.
 */
package com.bramerel.birthdaycakephotoeditor.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.ImageListAdapter;
import com.bramerel.birthdaycakephotoeditor.utils.ImageFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumActivity extends FrameHomeActivity {

    /**
     * Grid of album paths. Each loadAlbums call gives it a new adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Sorted path list. Index i here is the position sent to FullScreenViewActivity, which
     * rebuilds and sorts its own list the same way.
     */
    ArrayList<String> albumPaths;
    ImageFinder imageFinder;
    Toolbar toolbar;
    TextView emptyView;
    ImageListAdapter albumAdapter;
    private AdView bannerAdView;


    /**
     * The default back handling runs first. navigateBack then applies the ad-flag route and the
     * exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateBack();
    }

    public void loadAlbums() {

        // The scan below runs synchronously on the calling thread, between the progress dialog's
        // show and dismiss.
        progressDialog.show();
        albumPaths = new ArrayList<>();

        imageFinder = new ImageFinder(this);
        albumPaths = imageFinder.findImages();

        // Reverse natural String order: ".../IMG_2.png" sorts before ".../IMG_10.png" because '2'
        // > '1'. FullScreenViewActivity applies the same sort, so the index passed in the intent
        // names the same file there. Changing one sort without the other makes the viewer open on
        // a different image.
        Collections.sort(albumPaths, Collections.reverseOrder());

        if (albumPaths.size() > 0) {

            albumAdapter = new ImageListAdapter(activity, albumPaths);
            recyclerView.setAdapter(albumAdapter);

            // Only the index travels in the intent. The viewer looks up the path itself from its
            // own list.
            albumAdapter.setListener(new ImageListAdapter.ImageListListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(AlbumActivity.this.activity, FullScreenViewActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {

            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // loadAlbums runs on every start, so an empty result closes the screen right after it
            // opens, and this toast tells the user why.
            Toast.makeText(activity, getResources().getString(R.string.imgNotFound), Toast.LENGTH_SHORT).show();

            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);

        }
        progressDialog.dismiss();
    }

    public void navigateBack() {

        // When the shared flag is set, the exit relaunches MainActivity and clears the flag, so
        // only the first such exit takes that route. Otherwise the screen just finishes. Both
        // paths end with the same reverse slide.
        if(adManager.shouldShowAd()) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
            adManager.setShouldShowAd(false);
        }else {
            finish();
        }

        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums);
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

        TextView headerText = (TextView) toolbar.findViewById(R.id.tv_headerText);
        headerText.setText(getString(R.string.my_album));

        recyclerView = (RecyclerView) findViewById(R.id.rv_album);
        // Three columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));

        emptyView = (TextView) findViewById(R.id.iv_noImgFound);

        // The banner is created with the string resource id and added to its container before
        // loading. onDestroy releases it.
        bannerAdView = new AdView(this, getResources().getString(R.string.b_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.bann_view_img);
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

        // 111 is the code onResume passes to requestPermissions. Results are logged, then the album
        // is loaded: it lists the images once read is granted, and closes empty once it is denied.
        switch (requestCode) {
            case 111:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
                loadAlbums();
                break;
            default:
                break;
        }
    }

    /**
     * Requests read access to external storage when it has not been granted
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permissions exist only from API 23. Below that, no request is made and onStart
        // loads directly.
        if (Build.VERSION.SDK_INT >= 23) {

            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<String>();

            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                // The code 111 must match the case in onRequestPermissionsResult, which loads the
                // album once the user answers.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back from the viewer or another app picks up new or
        // deleted images. Without read access, the scan waits for the answer to onResume's request.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }


}

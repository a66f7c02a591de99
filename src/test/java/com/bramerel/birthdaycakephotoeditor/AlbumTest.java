/*
 * Drives the album screens through the helpers of AppTest. Image files are written into the
 * Birthday_frame folder on external storage. The album is reached from MainActivity's my-creations
 * button or built directly, and each started intent is launched as the next activity. The tests
 * check the grid's span and order, the viewer's header, sampled decoding, pinch zoom and the share
 * intent. They also check the permission request when read access is missing, and the toast and
 * finish when no creation exists.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.ui.AlbumActivity;
import com.bramerel.birthdaycakephotoeditor.ui.FullScreenViewActivity;
import com.bramerel.birthdaycakephotoeditor.ui.MainActivity;
import com.bramerel.birthdaycakephotoeditor.utils.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My creations in a grid, and the full-screen viewer. */
public class AlbumTest extends AppTest {

    AlbumActivity openAlbum() throws Exception {
        // Both storage permissions are granted before MainActivity starts, so the album does not
        // stop at a permission request.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_my_creat).performClick();
        // The intent that MainActivity started on the click is launched as the album activity.
        return launch(nextStarted(main));
    }

    @Test
    public void albumListsCreationsAndViewerPagesZoomsAndShares() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Birthday_frame");
        File first = writeImage(new File(folder, "1000.png"), 40, 40);
        File second = writeImage(new File(folder, "2000.png"), 2000, 1500);
        File third = writeImage(new File(folder, "3000.png"), 60, 60);
        AlbumActivity album = openAlbum();

        RecyclerView grid = album.findViewById(R.id.rv_album);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A height above 0 shows the grid was laid out, not just created.
        assertTrue(grid.getHeight() > 0);
        // The adapter's paths run in reverse order of the file names: 3000, 2000, then 1000.
        assertEquals(Arrays.asList(third.getPath(), second.getPath(), first.getPath()), getField(grid.getAdapter(), "paths"));

        // Taps position 1, which is 2000.png in that order, the large photo.
        clickItem(grid, 1, 0);
        Intent viewerIntent = nextStarted(album);
        assertEquals(1, viewerIntent.getIntExtra("position", -1));
        FullScreenViewActivity viewer = launch(viewerIntent);
        TextView header = viewer.findViewById(R.id.tv_headerText);
        // The header counts from 1, so position 1 of 3 reads 2 out of 3.
        assertEquals("2 out of 3", header.getText().toString());

        ViewPager pager = viewer.findViewById(R.id.vp_albumImages);
        assertTrue(pager.getHeight() > 0);
        // a large photo is decoded sampled down, to no less than the screen shows it
        TouchImageView large = (TouchImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(500, large.getDrawable().getIntrinsicWidth());
        // Position 2 is 1000.png, the last entry in the album's order.
        pager.setCurrentItem(2);
        idle();
        assertEquals("3 out of 3", header.getText().toString());

        TouchImageView page = (TouchImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        float[] before = new float[9];
        page.getImageMatrix().getValues(before);
        // A pinch that spreads from 40 to 120 px should triple the scale, since FrameHelper scales
        // by current distance over start distance.
        pinch(page, 40, 120);
        float[] after = new float[9];
        page.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 3, after[Matrix.MSCALE_X], 0.01);

        viewer.findViewById(R.id.tv_share).performClick();
        // The started intent wraps the send intent in its EXTRA_INTENT extra.
        Intent share = nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The current page's file, 1000.png, is the one that is shared.
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void albumOpenedBeforeTheReadGrantListsOnceGranted() throws Exception {
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Without the read grant, the album asks for it with request code 111 and stays open.
        assertEquals(111, shadowOf(album).getLastRequestedPermission().requestCode);
        assertFalse(album.isFinishing());

        // The file is written only after the request, so finding it in the list shows the grant
        // callback reloaded the album.
        File saved = writeImage(new File(Environment.getExternalStorageDirectory(), "Birthday_frame/1000.png"), 40, 40);
        grant(read);
        // The permission result is delivered by hand, in place of the system dialog.
        album.onRequestPermissionsResult(111, read, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(saved.getPath()), getField(((RecyclerView) album.findViewById(R.id.rv_album)).getAdapter(), "paths"));
    }

    @Test
    public void emptyAlbumToastsAndCloses() throws Exception {
        AlbumActivity album = openAlbum();
        // No files were written, so the album shows the imgNotFound toast and finishes.
        assertEquals(album.getString(R.string.imgNotFound), ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }
}

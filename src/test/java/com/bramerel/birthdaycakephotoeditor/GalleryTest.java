/*
 * Covers the gallery path: cake button, gallery item, read permission (request 101), then
 * GalleryActivity with "which" set to "edit". The gallery builds its folder list and image grid
 * from media-store rows; picking an image goes through the crop to the editor. KeptCursors
 * replaces the media provider in one test so that every cursor handed out can be checked for
 * closing afterwards. Other tests cover an empty media store, and a rationale dialog followed by
 * denial.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.dialog.ImageSourceDialog;
import com.bramerel.birthdaycakephotoeditor.gallery.FolderAdapter;
import com.bramerel.birthdaycakephotoeditor.gallery.FolderItem;
import com.bramerel.birthdaycakephotoeditor.ui.GalleryActivity;
import com.bramerel.birthdaycakephotoeditor.ui.MainActivity;
import com.bramerel.birthdaycakephotoeditor.ui.PipImageActivity;
import com.bramerel.birthdaycakephotoeditor.utils.CropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the gallery, cropped, opens the cake editor. */
public class GalleryTest extends AppTest {

    /**
     * READ and GRANTED are parallel arrays passed together to onRequestPermissionsResult.
     */
    static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** Cake button, then Gallery in the source dialog. */
    static void chooseGallery(MainActivity main) {
        main.findViewById(R.id.iv_pip_cke).performClick();
        idle();
        Fragment dialog = shown(main.getSupportFragmentManager(), ImageSourceDialog.class);
        dialog.getView().findViewById(R.id.ll_gallery).performClick();
        idle();
    }

    static ArrayList<String> shownImages(GalleryActivity gallery) {
        RecyclerView grid = gallery.findViewById(R.id.rec_img_sep);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Reads the adapter's private imagePaths list, but only the first getItemCount
            // entries, the ones the grid shows.
            paths.add(((ArrayList<String>) getField(grid.getAdapter(), "imagePaths")).get(i));
        }
        return paths;
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class KeptCursors extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheEditor() throws Exception {
        KeptCursors.cursors.clear();
        // Re-registering under the same authority makes this test's queries go through
        // KeptCursors.
        Robolectric.setupContentProvider(KeptCursors.class, "media");
        // Cakes holds c1 (taken at 100) and c2 (300). Pictures/Party holds p1 (200) and a
        // zero-byte empty.png (400). DCIM/Party/p2 (350) sits in another folder with the same
        // name. The newest row, 400, is in Party, so Party comes first.
        File cake1 = writeImage(new File(pictures(), "Cakes/c1.png"), 300, 200);
        File cake2 = writeImage(new File(pictures(), "Cakes/c2.png"), 1000, 800);
        File party = writeImage(new File(pictures(), "Party/p1.png"), 100, 100);
        File empty = new File(pictures(), "Party/empty.png");
        empty.createNewFile();
        File otherParty = writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/Party/p2.png"), 50, 50);
        addToMediaStore(cake1, 100);
        addToMediaStore(party, 200);
        addToMediaStore(cake2, 300);
        addToMediaStore(otherParty, 350);
        addToMediaStore(empty, 400);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooseGallery(main);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Nothing starts before the read permission is answered.
        assertEquals(101, request.requestCode);
        assertNull(nextScreen(main));

        grant(READ);
        main.onRequestPermissionsResult(101, READ, GRANTED);
        Intent galleryIntent = nextStarted(main);
        assertEquals("edit", galleryIntent.getStringExtra("which"));
        GalleryActivity gallery = launch(galleryIntent);

        // one folder per display name, newest first; the first selected with its non-empty images
        RecyclerView folderList = gallery.findViewById(R.id.rec_img_grp);
        ArrayList<FolderItem> folders = (ArrayList<FolderItem>) getField(folderList.getAdapter(), "folders");
        assertEquals(2, folders.size());
        assertEquals("Party", folders.get(0).getBucketName());
        assertEquals("Cakes", folders.get(1).getBucketName());
        assertTrue(folders.get(0).isSelected());
        // Only p1 appears: the zero-byte file is left out, and p2 from DCIM/Party is not listed.
        assertEquals(Arrays.asList(party.getPath()), shownImages(gallery));
        // Both lists must have been laid out with a non-zero height.
        assertTrue(folderList.getHeight() > 0);
        assertTrue(gallery.findViewById(R.id.rec_img_sep).getHeight() > 0);

        clickItem(folderList, 1, 0);
        assertTrue(folders.get(1).isSelected());
        assertFalse(folders.get(0).isSelected());
        // Cakes lists c2 before c1 because 300 is newer than 100.
        assertEquals(Arrays.asList(cake2.getPath(), cake1.getPath()), shownImages(gallery));
        // Five queries were made by this point, and every cursor must have been closed.
        assertEquals(5, KeptCursors.cursors.size());
        for (Cursor cursor : KeptCursors.cursors) {
            assertTrue(cursor.isClosed());
        }

        // The first Cakes image, the 1000×800 c2, is picked; the crop runs synchronously and its
        // result goes back to the gallery.
        clickItem((RecyclerView) gallery.findViewById(R.id.rec_img_sep), 0, 0);
        Intent cropIntent = shadowOf(gallery).getNextStartedActivity();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        shadowOf(gallery).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent editorIntent = nextStarted(gallery);
        assertEquals(PipImageActivity.class.getName(), editorIntent.getComponent().getClassName());
        File cropped = new File(editorIntent.getData().getPath());
        assertEquals(new File(app.getCacheDir(), "SampleCropImage.png"), cropped);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals(720, bounds.outWidth);
        assertEquals(720, bounds.outHeight);
        // Bytes 1 to 3 of the standard PNG signature read "PNG", so the cropped file is a real PNG
        // and not just named one.
        assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(cropped.toPath()), 1, 3, "US-ASCII"));
        // The editor must open on this file without failing.
        launch(editorIntent);
    }

    @Test
    public void noImagesToastsAndCloses() throws Exception {
        // Read is already granted and the media store is empty, so the gallery starts at once,
        // toasts imgNotFound and finishes itself.
        grant(READ);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooseGallery(main);

        GalleryActivity gallery = launch(nextStarted(main));
        assertEquals(main.getString(R.string.imgNotFound), ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void readPermissionRationaleThenDenialOpensNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a rationale due, an AlertDialog carrying the rationale text appears before any
        // request. Its positive button then issues request 101, and a denial starts no screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ[0], true);
        chooseGallery(main);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_read_storage_rationale),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(101, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreen(main));
    }
}

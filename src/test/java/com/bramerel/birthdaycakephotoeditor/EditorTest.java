/*
 * Exercises PipImageActivity, the cake editor, from a 720×720 cropped image. openPhotoEditor sets
 * controller and pip, and the helpers that read pip need it first; the name-on-cake test sets pip
 * through launch instead. In the bottom strip, tab 1 opens the text dialog and tab 2 the emoji
 * dialog. Tabs 3 and 4 start ImageEditingActivity for the back and front layers, whose saved file
 * the editor picks up after a pause and resume. Saving needs write storage (request 102), writes a
 * 1080×1080 PNG to Birthday_frame with a media row, and opens the album. Positions are checked by
 * mapping points through the photo and sticker matrices, so the checks hold whatever the initial
 * placement.
 */
package com.bramerel.birthdaycakephotoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.birthdaycakephotoeditor.dialog.EmojiDialog;
import com.bramerel.birthdaycakephotoeditor.dialog.TextDialog;
import com.bramerel.birthdaycakephotoeditor.ui.AlbumActivity;
import com.bramerel.birthdaycakephotoeditor.ui.ImageEditingActivity;
import com.bramerel.birthdaycakephotoeditor.ui.MainActivity;
import com.bramerel.birthdaycakephotoeditor.ui.PipImageActivity;
import com.bramerel.birthdaycakephotoeditor.utils.AppConfig;
import com.stickers.Sticker;
import com.stickers.StickerView;
import com.stickers.TextSticker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cake editor, its text, stickers, layer editors and the save; name on cake. */
public class EditorTest extends AppTest {

    /**
     * Kept so that editLayer can pause and resume the editor, as returning from the layer editor
     * would.
     */
    ActivityController<PipImageActivity> controller;
    PipImageActivity pip;

    /** The editor as the crop result opens it, once its blurred background is rendered. */
    void openPhotoEditor() throws Exception {
        // Same size and cache file name as the crop output asserted in GalleryTest.
        File cropped = writeImage(new File(app.getCacheDir(), "SampleCropImage.png"), 720, 720);
        controller = Robolectric.buildActivity(PipImageActivity.class, new Intent(app, PipImageActivity.class).setData(Uri.fromFile(cropped)));
        pip = controller.setup().get();
        // The delay lets posted work show the dialog shown while the blurred background renders,
        // and waitFor then waits for it to close. getLatestDialog must be non-null here, or the
        // condition throws.
        idleFor(600);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    GPUImageView background() {
        return pip.findViewById(R.id.gpuimage);
    }

    StickerView stickers() {
        return pip.findViewById(R.id.sticker_view);
    }

    void tab(int position) {
        // childId 0, so the strip item view itself is clicked.
        clickItem((RecyclerView) pip.findViewById(R.id.com_rec_main), position, 0);
    }

    static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /** Where a point of the sticker's own drawing lies in the view. */
    static float[] at(Sticker sticker, float x, float y) {
        // Maps a point from the sticker's own coordinates into view coordinates. The corners used
        // below act as controls: (w,h) zooms, (w,0) flips and (0,0) deletes.
        float[] point = {x, y};
        sticker.getMatrix().mapPoints(point);
        return point;
    }

    static void tap(View view, float[] point) {
        // Down and up at one point with no move in between.
        touch(view, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(view, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    @Test
    public void photoShowsInMaskAndFrameOverBlurredCopyAndMovesWithTheFinger() throws Exception {
        openPhotoEditor();
        assertTrue(background().getGPUImage().getBitmapWithFilterApplied() != null);
        assertTrue(pip.findViewById(R.id.mMaskableFrameLayout).isShown());
        RecyclerView frames = pip.findViewById(R.id.com_rec);
        // 38 frames. The mask object is read before switching so that item 5 can be shown to
        // replace both the frame drawable and the mask.
        assertEquals(38, frames.getAdapter().getItemCount());
        ImageView frame = pip.findViewById(R.id.iv_frameImg);
        waitFor(() -> frame.getDrawable() != null);
        Drawable first = frame.getDrawable();
        Object firstMask = getField(pip.findViewById(R.id.mMaskableFrameLayout), "mask");
        clickItem(frames, 5, R.id.imc_com_item);
        waitFor(() -> frame.getDrawable() != first);
        assertNotSame(firstMask, getField(pip.findViewById(R.id.mMaskableFrameLayout), "mask"));

        ImageView photo = pip.findViewById(R.id.iv_selectedImg);
        // Dragging from (100,100) to (140,130) must move the image's x translation by exactly 40.
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        float startX = values(photo.getImageMatrix())[Matrix.MTRANS_X];
        touch(photo, MotionEvent.ACTION_MOVE, 140, 130);
        touch(photo, MotionEvent.ACTION_UP, 140, 130);
        assertEquals(startX + 40, values(photo.getImageMatrix())[Matrix.MTRANS_X], 0.01);
        float scale = values(photo.getImageMatrix())[Matrix.MSCALE_X];
        // A pinch from 50 to 100 doubles the finger distance, so the x scale must double.
        pinch(photo, 50, 100);
        assertEquals(scale * 2, values(photo.getImageMatrix())[Matrix.MSCALE_X], 0.01);
    }

    TextDialog openTextDialog() {
        tab(1);
        return shown(pip.getSupportFragmentManager(), TextDialog.class);
    }

    @Test
    public void textDialogAddsTextStickerInChosenFontAndColour() throws Exception {
        openPhotoEditor();
        TextDialog dialog = openTextDialog();
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edtText)).setText("Happy Birthday");
        TextView preview = view.findViewById(R.id.tv_preview);
        assertEquals("Happy Birthday", preview.getText().toString());
        RecyclerView fonts = view.findViewById(R.id.rec_list);
        RecyclerView colours = view.findViewById(R.id.rec_colour);
        // 26 fonts and 110 colours. Colour 12 must give the preview that exact ARGB value.
        assertEquals(26, fonts.getAdapter().getItemCount());
        assertEquals(110, colours.getAdapter().getItemCount());
        clickItem(fonts, 3, 0);
        assertNotNull(preview.getTypeface());
        clickItem(colours, 12, 0);
        assertEquals(0xCDBC743B, preview.getCurrentTextColor());

        view.findViewById(R.id.tv_done).performClick();
        idle();
        assertEquals(1, stickers().getStickers().size());
        assertTrue(stickers().getStickers().get(0) instanceof TextSticker);
    }

    @Test
    public void emptyTextAddsNoStickerWhileBlankTextIsDeliveredEmpty() throws Exception {
        openPhotoEditor();
        View view = openTextDialog().getView();
        // Picking a font before any text is typed shows a toast, and done then adds no sticker.
        clickItem((RecyclerView) view.findViewById(R.id.rec_list), 2, 0);
        assertEquals("First Add Text", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.tv_done).performClick();
        idle();
        assertTrue(stickers().getStickers().isEmpty());

        // This is a new dialog instance; shown returns it because it is the latest match.
        view = openTextDialog().getView();
        ((EditText) view.findViewById(R.id.edtText)).setText("   ");
        int toasts = ShadowToast.shownToastCount();
        clickItem((RecyclerView) view.findViewById(R.id.rec_list), 2, 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        view.findViewById(R.id.tv_done).performClick();
        idle();
        assertEquals(1, stickers().getStickers().size());
    }

    @Test
    public void emojiStickerIsAddedMovedZoomedFlippedAndDeleted() throws Exception {
        openPhotoEditor();
        tab(2);
        EmojiDialog dialog = shown(pip.getSupportFragmentManager(), EmojiDialog.class);
        TabLayout tabs = dialog.getView().findViewById(R.id.tabs);
        // One tab per entry of AppConfig.emojiGroups.
        assertEquals(AppConfig.emojiGroups.length, tabs.getTabCount());
        ViewPager pages = dialog.getView().findViewById(R.id.viewpager);
        // The visible page is taken from the child fragments by the pager's current index, which
        // assumes their list order matches page order.
        Fragment page = dialog.getChildFragmentManager().getFragments().get(pages.getCurrentItem());
        clickItem((RecyclerView) page.getView().findViewById(R.id.recycle_emoji), 1, 0);
        StickerView view = stickers();
        assertEquals(1, view.getStickers().size());
        Sticker sticker = view.getStickers().get(0);
        float[] middle = at(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        // A new sticker is centred horizontally to within 1 px.
        assertEquals(view.getWidth() / 2f, middle[0], 1);

        // Dragging from the sticker's middle by (40,30) must move the middle by the same amount to
        // within 0.5 px.
        touch(view, MotionEvent.ACTION_DOWN, middle[0], middle[1]);
        touch(view, MotionEvent.ACTION_MOVE, middle[0] + 40, middle[1] + 30);
        touch(view, MotionEvent.ACTION_UP, middle[0] + 40, middle[1] + 30);
        float[] moved = at(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        assertEquals(middle[0] + 40, moved[0], 0.5);
        assertEquals(middle[1] + 30, moved[1], 0.5);

        // The zoom control sits at the bottom-right corner, and the width is measured as the x
        // distance between the top corners. Dragging the control to 1.5 times its offset from the
        // centre must make that width 1.5 times larger. For example, a control 60 px right of
        // centre is dragged to 90 px.
        float[] zoomIcon = at(sticker, sticker.getWidth(), sticker.getHeight());
        float before = Math.abs(at(sticker, sticker.getWidth(), 0)[0] - at(sticker, 0, 0)[0]);
        touch(view, MotionEvent.ACTION_DOWN, zoomIcon[0], zoomIcon[1]);
        touch(view, MotionEvent.ACTION_MOVE, moved[0] + (zoomIcon[0] - moved[0]) * 1.5f, moved[1] + (zoomIcon[1] - moved[1]) * 1.5f);
        touch(view, MotionEvent.ACTION_UP, moved[0] + (zoomIcon[0] - moved[0]) * 1.5f, moved[1] + (zoomIcon[1] - moved[1]) * 1.5f);
        assertEquals(before * 1.5f, Math.abs(at(sticker, sticker.getWidth(), 0)[0] - at(sticker, 0, 0)[0]), 1);

        // After tapping the top-right control, the local right edge must map to where the left
        // edge was, and MSCALE_X turns negative.
        float left = at(sticker, 0, 0)[0];
        tap(view, at(sticker, sticker.getWidth(), 0));
        assertEquals(left, at(sticker, sticker.getWidth(), 0)[0], 0.5);
        assertTrue(values(sticker.getMatrix())[Matrix.MSCALE_X] < 0);

        // Tapping the top-left control removes the sticker from the view.
        tap(view, at(sticker, 0, 0));
        assertFalse(view.getStickers().contains(sticker));
    }

    /**
     * Opens the Back (3) or Front (4) editor, applies the filter at that position and saves; the
     * saved file is kept in the media store or, as a device's scanner may do with a hidden file, not.
     */
    ImageEditingActivity editLayer(int tab, int filter, boolean indexed) throws Exception {
        // The tab number also arrives as the "pos" extra. After the filter is picked, iv_next
        // saves the layer and finishes the editor.
        tab(tab);
        Intent intent = nextStarted(pip);
        assertEquals(tab, intent.getIntExtra("pos", 0));
        ImageEditingActivity editor = launch(intent);
        clickItem((RecyclerView) editor.findViewById(R.id.com_rec_main), filter, R.id.imc_com_item);
        editor.findViewById(R.id.iv_next).performClick();
        // Rows are deleted before idling, so posted work finds an empty store. The back-layer run
        // passes false, so its replacement must reach the cake editor without any media-store row.
        if (!indexed) {
            app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        }
        idle();
        assertTrue(editor.isFinishing());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConfig.STORAGE_PATH + "/.temp/.temp" + tab + ".png");
        assertTrue(saved.length() > 0);
        // The cake editor picks up the saved layer on resume; the callers check the replaced
        // drawable after this.
        controller.pause().resume();
        idle();
        return editor;
    }

    @Test
    public void frontAndBackEditorsFilterAndReplaceTheirLayer() throws Exception {
        openPhotoEditor();
        ImageView photo = pip.findViewById(R.id.iv_selectedImg);
        Drawable photoBefore = photo.getDrawable();
        Object backgroundBefore = background().getGPUImage().getBitmapWithFilterApplied();

        // The front layer (tab 4) must replace the photo's drawable and leave the blurred
        // background as it was. The back layer (tab 3) must do the reverse.
        ImageEditingActivity front = editLayer(4, 10, true);
        assertEquals(25, front.filters.size());
        assertNotSame(photoBefore, photo.getDrawable());
        assertSame(backgroundBefore, background().getGPUImage().getBitmapWithFilterApplied());

        Drawable photoAfterFront = photo.getDrawable();
        editLayer(3, 0, false);
        // Replacing the background shows the render dialog again, so the check waits for it to
        // close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(backgroundBefore, background().getGPUImage().getBitmapWithFilterApplied());
        assertSame(photoAfterFront, photo.getDrawable());
    }

    @Test
    public void seekBarShowsForTheFirstSevenFiltersAndSetsTheirValue() throws Exception {
        openPhotoEditor();
        tab(3);
        ImageEditingActivity editor = launch(nextStarted(pip));
        RecyclerView strip = editor.findViewById(R.id.com_rec_main);
        View bar = editor.findViewById(R.id.ll_common);

        // Picking item 7 slides the seek-bar panel down (translationY > 0), and picking item 6
        // brings it back to 0. idleFor(1000) lets the animations finish.
        clickItem(strip, 7, R.id.imc_com_item);
        idleFor(1000);
        assertTrue(bar.getTranslationY() > 0);
        clickItem(strip, 6, R.id.imc_com_item);
        idleFor(1000);
        assertEquals(0f, bar.getTranslationY(), 0.01);

        // Filter 2 is one of the first seven, so the seek bar is shown and moving it must change
        // this filter's value.
        clickItem(strip, 2, R.id.imc_com_item);
        ((SeekBar) editor.findViewById(R.id.com_sb_seekEffect)).setProgress(75);
        assertEquals(1.5f, ((ar) editor.filters.get(2)).value, 0.001);
    }

    File savedCreation(android.app.Activity screen) throws Exception {
        // The album folder is directly under external storage, not Pictures. The wait lasts until
        // it holds exactly one file and the screen is finishing; only then is the album intent
        // checked.
        File folder = new File(Environment.getExternalStorageDirectory(), "Birthday_frame");
        waitFor(() -> folder.list() != null && folder.list().length == 1 && screen.isFinishing());
        Intent album = nextStarted(screen);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // The flags must be exactly these two, so the album replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, album.getFlags());
        return folder.listFiles()[0];
    }

    @Test
    public void nextAsksForStorageThenSavesScaledCreationAndOpensTheAlbum() throws Exception {
        openPhotoEditor();
        pip.findViewById(R.id.iv_next).performClick();
        idle();
        // The first click only asks for write storage under code 102; a null list shows the folder
        // was not even created.
        assertEquals(102, shadowOf(pip).getLastRequestedPermission().requestCode);
        assertEquals(null, new File(Environment.getExternalStorageDirectory(), "Birthday_frame").list());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pip.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = savedCreation(pip);
        // The 720×720 input is saved as a 1080×1080 PNG whose name is all digits, and exactly one
        // media row holds its path.
        assertTrue(saved.getName().matches("\\d+\\.png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(1080, bounds.outHeight);
        assertEquals(1080, bounds.outWidth);
        Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{saved.getAbsolutePath()}, null);
        assertEquals(1, row.getCount());
        row.close();
    }

    @Test
    public void creationThatCannotBeWrittenStaysInTheEditor() throws Exception {
        // Granted up front, so iv_next goes straight to saving without a permission request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPhotoEditor();
        // a file where the album folder goes, so no creation can be written in it
        new File(Environment.getExternalStorageDirectory(), "Birthday_frame").createNewFile();
        pip.findViewById(R.id.iv_next).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failed write shows the generic error toast, starts no screen and keeps the editor
        // open.
        assertEquals(pip.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(pip));
        assertFalse(pip.isFinishing());
    }

    @Test
    public void nameOnCakeShowsCakeFramesAndSaves() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name button opens the editor with 3 tabs, 50 cake frames and no blurred background.
        // Choosing cake 5 must replace the drawable in iv_maskImg, and saving must still produce a
        // file.
        main.findViewById(R.id.iv_name).performClick();
        pip = launch(nextStarted(main));
        assertEquals(3, ((RecyclerView) pip.findViewById(R.id.com_rec_main)).getAdapter().getItemCount());
        RecyclerView cakes = pip.findViewById(R.id.com_rec);
        assertEquals(50, cakes.getAdapter().getItemCount());
        assertFalse(background().isShown());
        ImageView cake = pip.findViewById(R.id.iv_maskImg);
        waitFor(() -> cake.getDrawable() != null);
        Drawable first = cake.getDrawable();
        clickItem(cakes, 5, R.id.imc_com_item);
        waitFor(() -> cake.getDrawable() != first);

        pip.findViewById(R.id.iv_next).performClick();
        assertTrue(savedCreation(pip).length() > 0);
    }
}

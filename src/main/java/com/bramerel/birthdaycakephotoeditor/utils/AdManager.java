/*
 * Reads and writes one private SharedPreferences file through typed accessors, one key per
 * setting. Every setter goes through a put overload or an inline editor. Each opens a new editor
 * and calls apply, so the value is visible in memory at once and is written to disk in the
 * background. Instances hold no state of their own beyond the preferences object. Several
 * instances therefore see the same values, because they open the same file by name.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the "Birthday_frame" preferences. Flags default to false, positions
 * and indexes to 0, paths to "".
 */
public class AdManager {

    SharedPreferences preferences;

    public AdManager(Context context) {
        preferences = context.getSharedPreferences("Birthday_frame", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // Unlike commit, apply returns without waiting for the disk write and reports no failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isExitPromptDisabled() {
        return preferences.getBoolean("exit_prompt_disabled", false);
    }

    public void setStoragePermissionGranted(boolean granted) {
        put("storage_permission", granted);
    }

    public void setCameraPermissionGranted(boolean granted) {
        put("camera_permission", granted);
    }

    public void setImageSaved(boolean saved) {
        put("image_saved", saved);
    }

    public void setSavedFromEditor(boolean saved) {
        put("saved_from_editor", saved);
    }

    public void setImageEdited(boolean edited) {
        put("image_edited", edited);
    }

    public boolean isImageEdited() {
        return preferences.getBoolean("image_edited", false);
    }

    public void setEditedImagePath(String path) {
        preferences.edit().putString("edited_image_path", path).apply();
    }

    /**
     * Reads as empty whenever no path has been stored yet.
     */
    public String getEditedImagePath() {
        return preferences.getString("edited_image_path", "");
    }

    public void setFilterPosition(int position) {
        put("filter_position", position);
    }

    public void setFramePosition(int position) {
        put("frame_position", position);
    }

    /**
     * Frame and font positions read as 0, the first entry, until a setter has run.
     */
    public int getFramePosition() {
        return preferences.getInt("frame_position", 0);
    }

    public void setEffectPosition(int position) {
        put("effect_position", position);
    }

    public void setReturnToAlbum(boolean value) {
        put("return_to_album", value);
    }

    public void setRefreshAlbum(boolean value) {
        put("refresh_album", value);
    }

    /**
     * Off until setShouldShowAd(true) has been called.
     */
    public boolean shouldShowAd() {
        return preferences.getBoolean("show_ad", false);
    }

    public void setShouldShowAd(boolean value) {
        put("show_ad", value);
    }

    public void setFontIndex(int index) {
        put("font_index", index);
    }

    public int getFontIndex() {
        return preferences.getInt("font_index", 0);
    }

    /**
     * Only stores the index under color_index; it does nothing else.
     */
    public void onColorClick(int index) {
        put("color_index", index);
    }
}

/*
 * Each call to findImages scans one fixed folder afresh. It returns the absolute paths of plain
 * files ending in .png, .jpg or .jpeg, matched without regard to case.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved creations: the image files in the Birthday_frame folder of external storage.
 */
public class ImageFinder {

    Context context;

    public ImageFinder(Context context) {
        this.context = context;
    }

    public ArrayList<String> findImages() {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Birthday_frame").listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and that case yields
        // an empty list.
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}

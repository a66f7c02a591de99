/*
 * Turns ImageListAdapter's position-based click into a path-based one. setListener installs an
 * ImageListListener that looks up the tapped position in the same path list that was handed to the
 * superclass.
 */
package com.bramerel.birthdaycakephotoeditor.gallery;

import android.content.Context;

import com.bramerel.birthdaycakephotoeditor.adapters.ImageListAdapter;

import java.util.ArrayList;

/**
 * A folder's images in the grid, as ImageListAdapter shows them; a tap reports the image's path.
 */
public class ImageAdapter extends ImageListAdapter {

    ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        super(context, paths);
        imagePaths = paths;
    }

    public void setListener(final ImageClickListener listener) {
        super.setListener(new ImageListListener() {
            @Override
            public void onItemClick(int position) {
                // The shared list is read at tap time, so it reflects any change made to that list
                // since construction.
                listener.onImageClick(imagePaths.get(position));
            }
        });
    }

    public interface ImageClickListener {
        void onImageClick(String path);
    }
}

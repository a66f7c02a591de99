/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.view.MotionEvent;

/** Deletes the selected sticker. */
public class DeleteIconAction implements IconAction {

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}

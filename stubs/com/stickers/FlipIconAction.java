/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.view.MotionEvent;

/** Flips the selected sticker horizontally. */
public class FlipIconAction implements IconAction {

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}

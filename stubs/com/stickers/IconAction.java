/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.view.MotionEvent;

/** What a corner icon does with the selected sticker while the finger holds it. */
public interface IconAction {

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}

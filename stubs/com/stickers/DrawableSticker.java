/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A drawable sticker. */
public class DrawableSticker extends Sticker {

    Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}

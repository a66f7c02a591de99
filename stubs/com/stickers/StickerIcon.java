/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/** A corner icon of the selected sticker. Gravity: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
public class StickerIcon {

    static final int RADIUS = 30;

    Drawable drawable;
    int gravity;
    IconAction action;
    float x, y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconAction(IconAction action) {
        this.action = action;
    }

    /** Places the icon on its corner of the sticker. */
    void place(Sticker sticker) {
        PointF corner = sticker.map(gravity % 2 == 0 ? 0 : sticker.getWidth(), gravity < 2 ? 0 : sticker.getHeight());
        x = corner.x;
        y = corner.y;
    }

    boolean contains(float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= RADIUS;
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) x - RADIUS, (int) y - RADIUS, (int) x + RADIUS, (int) y + RADIUS);
        drawable.draw(canvas);
    }
}

/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. A touch selects the topmost sticker under
 * the finger and drags it; the selected sticker shows its corner icons.
 */
public class StickerView extends FrameLayout {

    /** onStickerDoubleTapped is not detected here. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    final List<Sticker> stickers = new ArrayList<>();
    List<StickerIcon> icons = new ArrayList<>();
    OnStickerOperationListener listener;
    boolean locked;
    boolean constrained;
    Sticker currentSticker;
    StickerIcon currentIcon;
    final Matrix downMatrix = new Matrix();
    float downX, downY;
    boolean moved;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds a sticker in the middle of the view, scaled to half the view's smaller side. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
    }

    /** Locks the stickers: touches are ignored while true. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps each sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Redraws a sticker in place after it changed. */
    public void update(Sticker sticker) {
        if (stickers.contains(sticker)) {
            invalidate();
        }
    }

    /** The stickers alone, on a transparent bitmap of the view's size. */
    public Bitmap getStickerBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    public void removeCurrentSticker() {
        if (currentSticker != null && stickers.remove(currentSticker)) {
            Sticker removed = currentSticker;
            currentSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    public void flipCurrentSticker() {
        if (currentSticker != null) {
            currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(currentSticker);
            }
            invalidate();
        }
    }

    PointF center(Sticker sticker) {
        return sticker.map(sticker.getWidth() / 2f, sticker.getHeight() / 2f);
    }

    /** Scales and turns the sticker by how far and where the finger went from its centre since the touch began. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.matrix.set(downMatrix);
        PointF mid = center(currentSticker);
        double startDistance = Math.hypot(downX - mid.x, downY - mid.y);
        if (startDistance > 0) {
            float scale = (float) (Math.hypot(event.getX() - mid.x, event.getY() - mid.y) / startDistance);
            float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - mid.y, event.getX() - mid.x)
                    - Math.atan2(downY - mid.y, downX - mid.x));
            currentSticker.matrix.postScale(scale, scale, mid.x, mid.y);
            currentSticker.matrix.postRotate(degrees, mid.x, mid.y);
        }
        invalidate();
    }

    public void zoomFinished() {
        if (currentSticker != null && listener != null) {
            listener.onStickerZoomFinished(currentSticker);
        }
    }

    StickerIcon findIcon(float x, float y) {
        if (currentSticker != null) {
            for (StickerIcon icon : icons) {
                icon.place(currentSticker);
                if (icon.contains(x, y)) {
                    return icon;
                }
            }
        }
        return null;
    }

    Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    currentSticker = findSticker(x, y);
                }
                if (currentSticker == null) {
                    invalidate();
                    return false;
                }
                downX = x;
                downY = y;
                moved = false;
                downMatrix.set(currentSticker.matrix);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (currentIcon != null) {
                    if (currentIcon.action != null) {
                        currentIcon.action.onActionMove(this, event);
                    }
                } else if (currentSticker != null && moved) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF mid = center(currentSticker);
                        currentSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), mid.x)) - mid.x,
                                Math.max(0, Math.min(getHeight(), mid.y)) - mid.y);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.action != null) {
                        currentIcon.action.onActionUp(this, event);
                    }
                } else if (currentSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                currentIcon = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            for (StickerIcon icon : icons) {
                icon.place(currentSticker);
                icon.draw(canvas);
            }
        }
    }
}

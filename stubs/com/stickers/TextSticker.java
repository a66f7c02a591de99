/* Replacement for the com.stickers sticker view library, which no registry serves: own code written from its callers. */
package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;

/** A text sticker: lines of text in one typeface and colour. */
public class TextSticker extends Sticker {

    static final float MAX_TEXT_SIZE = 120f;
    static final float MAX_WIDTH = 600f;

    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    String[] lines = {""};
    Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    int width = 1, height = 1;

    public TextSticker(Context context) {
        paint.setTextSize(MAX_TEXT_SIZE);
    }

    public void setText(String text) {
        lines = text.split("\n");
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Sizes the text so that its widest line fits MAX_WIDTH, and the sticker to the text. */
    public void resizeText() {
        paint.setTextSize(MAX_TEXT_SIZE);
        float widest = 1f;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        if (widest > MAX_WIDTH) {
            paint.setTextSize(MAX_TEXT_SIZE * MAX_WIDTH / widest);
            widest = MAX_WIDTH;
        }
        width = (int) Math.ceil(widest);
        height = (int) Math.ceil(paint.getFontSpacing() * lines.length);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        float y = -paint.ascent();
        for (String line : lines) {
            float x = 0;
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                x = (width - paint.measureText(line)) / 2;
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                x = width - paint.measureText(line);
            }
            canvas.drawText(line, x, y, paint);
            y += paint.getFontSpacing();
        }
        canvas.restore();
    }
}

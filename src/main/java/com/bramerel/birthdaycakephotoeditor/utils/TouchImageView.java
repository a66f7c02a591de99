package com.bramerel.birthdaycakephotoeditor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image zooms with two fingers and moves with one (see FrameHelper).
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new FrameHelper(this);
    }
}

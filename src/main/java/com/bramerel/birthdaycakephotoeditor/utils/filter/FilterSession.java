package com.bramerel.birthdaycakephotoeditor.utils.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Holds the filter last set on a GPUImageView.
 */
public class FilterSession {

    GPUImageFilter filter;

    public FilterSession(GPUImageFilter filter) {
        this.filter = filter;
    }
}

/*
 * adjust tests the wrapped filter against each listed type in turn, and the first match wins. It
 * passes that type a value mapped linearly from the percentage into the type's range. The filter
 * is fixed at construction.
 */
package com.bramerel.birthdaycakephotoeditor.utils.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ar;
import jp.co.cyberagent.android.gpuimage.at;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.m;

/**
 * Maps a seek bar percentage (0 to 100) onto the one setting of the filter it was made for. Other
 * filters have no setting, and adjust does nothing for them.
 */
public class FilterAdjuster {

    GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    private float range(int percentage, float start, float end) {
        // Linear map: 0 gives start and 100 gives end, so 25 on -1..1 gives -0.5 and 50 on 0..2
        // gives 1. Percentages outside 0 to 100 extend past the ends.
        return (end - start) * percentage / 100.0f + start;
    }

    public void adjust(int percentage) {
        if (filter instanceof f) {
            ((f) filter).a(range(percentage, -1.0f, 1.0f));
        } else if (filter instanceof m) {
            ((m) filter).a(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof ar) {
            ((ar) filter).a(range(percentage, 0.0f, 2.0f));
        } else if (filter instanceof ac) {
            ((ac) filter).a(range(percentage, -2.0f, 2.0f));
        } else if (filter instanceof at) {
            ((at) filter).a(range(percentage, 0.0f, 1.0f));
        } else if (filter instanceof au) {
            ((au) filter).a(range(percentage, 0.0f, 1.0f));
        } else if (filter instanceof ah) {
            ((ah) filter).a(range(percentage, 0.0f, 1.0f));
        }
    }
}

/* Stand-in for the GPUImage GPU renderer (jp.co.cyberagent.android.gpuimage), which cannot run here: it shows and saves images and filters no pixels. */
package jp.co.cyberagent.android.gpuimage.b;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class b extends GPUImageFilter {

    public b(Context context) {
    }
}

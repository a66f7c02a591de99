/* Stand-in for the GPUImage GPU renderer (jp.co.cyberagent.android.gpuimage), which cannot run here: it shows and saves images and filters no pixels. */
package jp.co.cyberagent.android.gpuimage.a;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** The blur filter. */
public class a extends GPUImageFilter {

    public a(float blurSize) {
    }
}

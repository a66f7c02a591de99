/* Stand-in for the GPUImage GPU renderer (jp.co.cyberagent.android.gpuimage), which cannot run here: it shows and saves images and filters no pixels. */
package jp.co.cyberagent.android.gpuimage;

/** A filter with one setting. */
public class f extends GPUImageFilter {

    public float value;

    public void a(float value) {
        this.value = value;
    }
}

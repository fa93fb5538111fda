/*
 * Adapts a ValueCallback fed with (current, total) Pair values into ProgressListener.onProgress
 * calls that carry the exporting text and no page result.
 */
package app.exportflow;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public final class ExportProgressCallback implements ValueCallback {

    public final ExportCallbacks.ProgressListener progressListener;

    public ExportProgressCallback(ExportCallbacks.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a Pair of two Integers; any other type throws ClassCastException, and
        // a null element fails on unboxing.
        Pair pair = (Pair) value;
        progressListener.onProgress((Integer) pair.first, (Integer) pair.second, ResourceUtil.getString(R.string.sk_exporting), null);
    }
}

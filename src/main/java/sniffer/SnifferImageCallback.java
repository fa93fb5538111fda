/*
 * Requests one image path at a time from SnifferImageManager and passes it to the caller's
 * callback, refusing overlapping requests.
 */
package sniffer;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.util.SnifferImageManager;

public class SnifferImageCallback implements SnifferImageLoader {
    private static transient ISurgeon $surgeonFlag;
    /**
     * True from the moment a request is issued until its result arrives.
     */
    private boolean loading = false;

    public boolean requestImage(ValueCallback<String> callback) {
        ISurgeon surgeon = $surgeonFlag;
        // hot-patch dispatch when a patch is installed
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, callback})).booleanValue();
        }
        // A request made while one is pending gets false, and its callback is never called.
        if (this.loading) {
            return false;
        }
        this.loading = true;
        SnifferImageManager.getInstance().requestImage(imagePath -> {
            // The flag is cleared before the callback runs, so the callback can start a new
            // request.
            this.loading = false;
            callback.onReceiveValue(imagePath);
        }, 0L);
        return true;
    }
}

package service;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * The scan sniffer as the home page sees it: an image session that is ready once it has a
 * source. {@link Bubble} is the home bubble that shows the sniffed image file.
 */
public interface ScanSnifferProvider {

    boolean isReady();

    void setSource(String source);

    /** The bubble view that shows a sniffed image; loading reports its outcome to the callback. */
    interface Bubble {

        String getFilePath();

        View getView();

        void loadFilePath(String path, ValueCallback<Boolean> callback);
    }
}

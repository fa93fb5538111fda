package app.bridge;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * The sniffer shown on the home page by the camera icon, as the home page places it: it gives the
 * view to add, measure, show and hide.
 */
public interface HomeSnifferView {

    View getView();

    /** Loads the image file at path into the view; afterLoaded is told whether it loaded. */
    void loadFilePath(String path, ValueCallback<Boolean> afterLoaded);
}

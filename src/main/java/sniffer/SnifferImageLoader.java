package sniffer;

import android.webkit.ValueCallback;

/**
 * Asks for the hint of the scan home's image sniffer: the callback gets the message to show (empty
 * or null when there is none).
 */
public interface SnifferImageLoader {

    /** Starts a request; false while another one is still outstanding. */
    boolean requestImage(ValueCallback<String> callback);
}

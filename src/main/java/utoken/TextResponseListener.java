/*
 * Adapts the HTTP event listener to a single text callback. Each body chunk is decoded by
 * BytesCodec and handed to onTextReceived as a String. onRedirect returns false, and the other
 * events are ignored.
 */
package utoken;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import codec.BytesCodec;

public abstract class TextResponseListener implements IHttpEventListener {

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onHeaderReceived(Headers headers) {
    }

    @Override
    public void onBodyReceived(byte[] buffer, int size) {
        byte[] data = BytesCodec.decode(buffer, size);
        String text = null;
        // Null or empty decoded data gives a null text, never an empty string; bytes become a
        // String in the platform default charset.
        if (data != null && data.length > 0) {
            if (data.length > 0) {
                text = new String(data);
            }
        }
        onTextReceived(text);
    }

    protected abstract void onTextReceived(String text);

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onStatusMessage(String text, int priority, String status) {

    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {

    }
}

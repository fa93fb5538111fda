/*
 * Adapts the HTTP event listener for the notify requests. Errors go to onRequestError, and a
 * received body is parsed into a NotifyResponse and handed to onBodyParsed. The other events are
 * ignored, so subclasses implement only those two methods.
 */
package quark.notify.net;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

public abstract class ResponseCallback implements IHttpEventListener {
    @Override
    public boolean onRedirect(String redirectUrl) {
        return false;
    }

    @Override
    public void onError(int netError, String description) {
        onRequestError(netError, description);
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onBodyReceived(byte[] data, int datalen) {
        // A null body becomes an empty string, which parse turns into a response with code -1.
        String bodyStr = data != null ? new String(data) : "";
        onBodyParsed(NotifyResponse.parse(bodyStr));
    }

    protected abstract void onRequestError(int netError, String description);

    protected abstract void onBodyParsed(NotifyResponse notifyResponse);

    @Override
    public void onHeaderReceived(Headers headers) {
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics httpConnectionMetrics) {
    }

    @Override
    public void onStatusMessage(String msg, int statusOne, String statusText) {
    }
}

/*
 * Stand-in for the legacy network SDK's request listener (com.uc.base.net), which no public
 * registry serves.
 */
package com.uc.base.net;

import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

public interface IHttpEventListener {
    void onStatusMessage(String protocol, int statusCode, String reason);

    void onHeaderReceived(Headers headers);

    void onBodyReceived(byte[] data, int length);

    void onError(int errorCode, String message);

    /** Return true to stop at the redirect. */
    boolean onRedirect(String url);

    void onRequestCancel();

    void onMetrics(IHttpConnectionMetrics metrics);
}

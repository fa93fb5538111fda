/*
 * Listener for the exposure request. An error is written to the error log under the TopicPrefetch
 * tag, and every other event is taken without any logging or reply to the caller.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.util.Log;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

public class ExposureStatListener implements IHttpEventListener {

    @Override
    public void onStatusMessage(String url, int ip, String host) {
    }

    @Override
    public void onError(int code, String message) {
        // For example, code 404 with message "x" logs "exposure stat request error ( code : 404 ,
        // message : x )".
        Log.e("TopicPrefetch", String.format("exposure stat request error ( code : %d , message : %s ) ", code, message));
    }

    @Override
    public void onHeaderReceived(Headers headers) {

    }

    @Override
    public void onBodyReceived(byte[] bytes, int i) {
        if (bytes != null) {
            String bodyStr = new String(bytes);
        }
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {

    }
}

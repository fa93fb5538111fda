package com.alrivik.feature.video.vps.bussiness;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.utils.VpsDataUtils;

import vps.VpsCallback;
import vpsrequest.VpsRequest;

/**
 * Sends one request to the video parse service (VPS) and reports its answer to a callback on the
 * main thread.
 *
 * <p>Stand-in: this build makes no network calls, so the service is never reached and every
 * request is answered with {@link VpsError#VPS_REQUEST_NETWORK_UN_CONNECT_ERROR}.
 */
public class VpsRequester {

    private boolean enabled;

    public VpsRequester() {
    }

    /** A disabled requester sends nothing and reports nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void request(String vpsId, String resolution, VpsCallback callback, VpsRequest request) {
        if (!enabled) {
            return;
        }
        VpsDataUtils.notifyError(new Handler(Looper.getMainLooper()), vpsId, resolution, callback,
                VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR, null);
    }
}

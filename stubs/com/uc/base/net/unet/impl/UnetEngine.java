/*
 * Stand-in for the UNet network SDK's engine (com.uc.base.net.unet.impl), a native network stack
 * that no public registry serves. This build has no such engine and makes no network calls: every
 * request ends with net::ERR_INTERNET_DISCONNECTED, intranet detection reports false and the
 * diagnostic reports an error.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.diag.UNetDiagnostic;

public class UnetEngine {
    /** Chromium-style code of "no network". */
    public static final int ERR_INTERNET_DISCONNECTED = -106;

    private final UNetDiagnostic mDiagnostic = new UNetDiagnostic();

    UnetEngine() {
    }

    /** Runs one request on the calling thread. */
    public HttpResponse perform(HttpRequest request) {
        return HttpResponse.failed(request,
                new HttpException(ERR_INTERNET_DISCONNECTED, "net::ERR_INTERNET_DISCONNECTED"));
    }

    /** The native network hosting service; 0 when there is none. */
    public long getNetworkHostingServiceNativePointer() {
        return 0L;
    }

    /** Tells handler whether the device sits in the company intranet; without an engine, no. */
    public void intranetDetection(IntranetDetectionHandler handler) {
        if (handler != null) {
            handler.onIntranetDetection(false);
        }
    }

    public UNetDiagnostic diagnostic() {
        return mDiagnostic;
    }

    public interface IntranetDetectionHandler {
        void onIntranetDetection(boolean success);
    }

    public interface MissileUserInfoHandler {
        void onUserInfo(String userInfo);
    }

    /** Receives the result of a diagnostic run as text. */
    public interface UNetDiagnosticHandlerDelegate {
        void onComplete(String result);

        void onError(String error);
    }
}

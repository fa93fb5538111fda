/*
 * Stand-in for the mobile platform SDK's HTTP response (com.uc.platform.base.service.net), which
 * no public registry serves. It wraps the UNet engine stand-in's response.
 */
package com.uc.platform.base.service.net;

public class HttpResponse {
    private final com.uc.base.net.unet.HttpResponse mDelegate;

    HttpResponse(com.uc.base.net.unet.HttpResponse delegate) {
        mDelegate = delegate;
    }

    public int statusCode() {
        return mDelegate.statusCode();
    }

    /** The failure of the request, or null when it got an answer. */
    public Exception error() {
        com.uc.base.net.unet.HttpException error = mDelegate.error();
        return error == null || error.errorCode() == 0 ? null : error;
    }

    /** The body, or null when the request failed. */
    public HttpResponseBody responseBody() {
        com.uc.base.net.unet.HttpResponseBody body = mDelegate.responseBody();
        return body == null ? null : new HttpResponseBody(body);
    }
}

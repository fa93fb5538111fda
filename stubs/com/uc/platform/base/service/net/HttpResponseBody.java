/*
 * Stand-in for the mobile platform SDK's response body (com.uc.platform.base.service.net), which
 * no public registry serves. It wraps the UNet engine stand-in's body.
 */
package com.uc.platform.base.service.net;

public class HttpResponseBody {
    private final com.uc.base.net.unet.HttpResponseBody mDelegate;

    HttpResponseBody(com.uc.base.net.unet.HttpResponseBody delegate) {
        mDelegate = delegate;
    }

    public String syncBodyStreamString() {
        return mDelegate.syncBodyStreamString();
    }
}

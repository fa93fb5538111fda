/*
 * Acts as a zero-argument function, so callers that accept a Function0 can build the white list
 * only at the moment they invoke it.
 */
package com.alrivik.feature.deeplink.handler;

import kotlin.jvm.functions.Function0;

/**
 * Creates a new {@link CloudDriveDeeplinkHandler.CloudDriveInterceptWhiteList} on each call.
 */
public final class CloudDriveHandlerFactory implements Function0<CloudDriveDeeplinkHandler.CloudDriveInterceptWhiteList> {
    @Override
    public final CloudDriveDeeplinkHandler.CloudDriveInterceptWhiteList invoke() {
        return new CloudDriveDeeplinkHandler.CloudDriveInterceptWhiteList();
    }
}

/*
 * Consumer that casts the accepted value to a String message and passes it to the provider's
 * postRefreshError, together with the listener, timestamp and code captured at construction.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.Consumer;

public final class AddSubtitleCallback implements Consumer {

    public final CmsModelConfigProvider provider;
    public final long timestamp;
    public final CmsModelConfigProvider.RegistrationState listener;
    public final int code;

    public AddSubtitleCallback(CmsModelConfigProvider provider, long timestamp, CmsModelConfigProvider.RegistrationState listener, int code) {
        this.provider = provider;
        this.timestamp = timestamp;
        this.listener = listener;
        this.code = code;
    }

    @Override
    public final void accept(Object errorMsg) {
        // A non-String argument fails the cast with ClassCastException before the provider is
        // reached.
        provider.postRefreshError(listener, timestamp, code, (String) errorMsg);
    }
}

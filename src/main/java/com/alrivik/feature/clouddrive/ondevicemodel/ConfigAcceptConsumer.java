/*
 * Consumer that casts each accepted value to a ConfigResult and passes it, with the captured
 * registration state, to the provider's onConfigChanged.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.util.function.Consumer;

public final class ConfigAcceptConsumer implements Consumer {

    public final CmsModelConfigProvider provider;
    public final CmsModelConfigProvider.RegistrationState listener;

    public ConfigAcceptConsumer(CmsModelConfigProvider provider, CmsModelConfigProvider.RegistrationState listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public final void accept(Object result) {
        // A value of another type fails this cast, so onConfigChanged is never called for it.
        ModelConfigProvider.ConfigResult configResult = (ModelConfigProvider.ConfigResult) result;
        provider.onConfigChanged(listener, configResult);
    }
}

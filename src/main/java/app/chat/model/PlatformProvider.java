/*
 * Gives access to optional platform capabilities. Every getter is nullable, so callers must check
 * each one before using it.
 */
package app.chat.model;

import org.jetbrains.annotations.Nullable;

import resource2.ResourceFetcher;

public interface PlatformProvider {
    @Nullable
    CallbackRegistrar getCallbackRegistrar();

    @Nullable
    IdProvider getIdProvider();

    @Nullable
    JsBridge getBridge();

    @Nullable
    LocationProvider getLocationProvider();

    @Nullable
    QcInstallStateProvider getInstallStateProvider();

    @Nullable
    ResourceFetcher getSharedState();
}

/*
 * Groups optional platform hooks: track id, install state, listener registration, location, a
 * message bridge and an AiToolSceneProvider. Every getter may return null, so callers must check
 * before use.
 */
package app.qa;

import aitool.AiToolSceneProvider;

import org.jetbrains.annotations.Nullable;

public interface PlatformExtensions {
    @Nullable
    TrackIdProvider getTrackIdProvider();

    @Nullable
    InstallStateProvider getInstallState();

    @Nullable
    ListenerRegistrar getListenerRegistrar();

    @Nullable
    LocationProvider getLocationProvider();

    @Nullable
    MessageBridge getJsBridge();

    @Nullable
    AiToolSceneProvider getHttp();
}

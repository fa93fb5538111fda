/*
 * Registers and removes handlers for named events coming from a JavaScript bridge.
 */
package app.chat.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsBridge {
    void registerHandler(@NotNull String eventName, @NotNull BridgeHandler handler);
    /**
     * Like registerHandler, but also files the handler under a name, which unregisterHandler then
     * takes to remove it.
     */
    void registerNamedHandler(@NotNull String eventName, @NotNull String name, @NotNull BridgeHandler handler);
    void unregisterHandler(@NotNull String name, @NotNull BridgeHandler handler);

    /**
     * Receives a UserIdentity together with DataSyncService.SyncData and can carry an arbitrary
     * tag object set and read by its owner.
     */
    public interface BridgeHandler {
        @Nullable
        Object getTag();
        void handle(@NotNull UserIdentity item, @NotNull DataSyncService.SyncData syncData);
        void setTag(@Nullable Object obj);
    }
}

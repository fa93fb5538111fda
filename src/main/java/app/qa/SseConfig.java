/*
 * Declares the settings of a server-sent-events client: URL resolution, disconnect mode, timeouts,
 * reconnect and heartbeat timing, retries, headers, auth token, compression, chunk size and debug
 * and enabled flags. It also gives an incremental strategy and an ignore flag for each BizKey.
 * Request path, event id, event name, event data and the serialized request are each derived from
 * a QcEnv, and formatEvent combines event, data and id strings into one string.
 */
package app.qa;

import com.bririlin.qc.api.QcSseDisconnectProcessMode;
import com.bririlin.qc.api.QcSseIncrementalStrategy;

import java.util.Map;

import kotlinx.serialization.json.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SseConfig {

    /**
     * Both the input and the result are nullable, so callers must handle a null URL on either
     * side.
     */
    @Nullable
    String resolveUrl(@Nullable String url);

    @NotNull
    QcSseDisconnectProcessMode getDisconnectMode();

    int getTimeout();

    @Nullable
    String getAuthToken();

    @NotNull
    QcSseIncrementalStrategy getIncrementalStrategy(@NotNull BizKey bizKey);

    @NotNull
    String getEventData(@NotNull QcEnv env);

    boolean isIgnored(@NotNull BizKey bizKey);

    @NotNull
    String getEventId(@NotNull QcEnv env);

    boolean isCompressed();

    @NotNull
    String getRequestPath(@NotNull QcEnv env);

    /**
     * Takes and returns nullable values, so a null or unparsable input can yield no JsonObject,
     * and callers must check.
     */
    @Nullable
    JsonObject parseJson(@Nullable String data);

    int getReconnectDelay();

    boolean isKeepAlive();

    @NotNull
    String getEventName(@NotNull QcEnv env);

    @NotNull
    String formatEvent(@NotNull String event, @NotNull String data, @NotNull String id);

    boolean isEnabled();

    long getIdleTimeout();

    boolean isAutoReconnect();

    @NotNull
    String serializeRequest(@NotNull QcEnv env);

    int getRetryCount();

    boolean isDebug();

    @Nullable
    Map<String, String> getHeaders();

    int getMaxChunkSize();

    long getHeartbeatInterval();

    int getConnectTimeout();
}

package app.chat.model;
import app.qa.BizKey;

import com.bririlin.qc.api.QcSseDisconnectProcessMode;
import com.bririlin.qc.api.QcSseIncrementalStrategy;

import java.util.Map;

import kotlinx.serialization.json.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getCookie, getHeaders, getLastEventId and parseExtra may return null. The other object-returning
 * methods must not.
 */
public interface SseSettings {
    @Nullable
    String getCookie(@Nullable String data);
    boolean isCompressed();
    boolean isDebug();
    boolean isKeepAlive();
    /**
     * All three parts are required and non-null, and the result is never null.
     */
    @NotNull
    String buildUrl(@NotNull String version, @NotNull String timestamp, @NotNull String nextFenixUri);
    @NotNull
    String getMethod(@NotNull ChatEnv config);
    @NotNull
    String getSessionKey(@NotNull ChatEnv config);
    @Nullable
    Map<String, String> getHeaders();
    @NotNull
    String getPayload(@NotNull ChatEnv config);
    int getTimeoutMillis();
    @NotNull
    QcSseDisconnectProcessMode getDisconnectMode();
    long getReconnectDelay();
    @NotNull
    String getRequestTag(@NotNull ChatEnv config);
    int getRetryCount();
    /**
     * The strategy is chosen per session key and is never null.
     */
    @NotNull
    QcSseIncrementalStrategy getIncrementalStrategy(@NotNull BizKey session);
    @Nullable
    String getLastEventId();
    int getBufferSize();
    @NotNull
    String getEventTag(@NotNull ChatEnv config);
    long getStartTime();
    int getQueueSize();
    /**
     * Decided per session. getMaxRetries and getRetryCount are separate values.
     */
    boolean shouldRetry(@NotNull BizKey session);
    int getMaxRetries();
    @Nullable
    JsonObject parseExtra(@Nullable String data);
    boolean isActive();
    boolean isAutoReconnect();

    /**
     * Whether LLM requests are traced. The tree names no remote key for this switch, so it stays
     * off unless an implementation turns it on.
     */
    default boolean isTracingEnabled() {
        return false;
    }

    /**
     * Whether an LLM trace finishes its event spans detached. The tree names no remote key for
     * it, so it stays off unless an implementation turns it on.
     */
    default boolean isRetained() {
        return false;
    }

    /**
     * Whether a send's root span is named as a chat overview ("chat_overview") instead of a plain
     * "overview". The tree names no remote key for it, so it stays off unless an implementation
     * turns it on.
     */
    default boolean isChatOverview() {
        return false;
    }
}

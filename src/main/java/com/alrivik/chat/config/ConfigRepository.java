/*
 * Contract for a config repository: cached lookup by AgentQuery, suspend and callback loading,
 * item preloading, session creation, a change listener and state queries. RepositoryDefaults
 * supplies the Kotlin default arguments for fetchConfig and getConfigCache.
 */
package com.alrivik.chat.config;

import chat.bridge.AgentQuery;
import com.alrivik.chat.config.download.ResLoader;
import app.settings2.BizSettings;

import kotlin.coroutines.Continuation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigRepository {

    @NotNull
    BizSettings getCacheStore();

    @Nullable
    ChatConfig getConfigCache(@Nullable AgentQuery query);

    /**
     * Compiled suspend form: the Continuation receives the ConfigResult, and the returned Object
     * may be a suspension marker instead.
     */
    Object loadConfig(@NotNull AgentQuery query, @NotNull Continuation<? super ConfigResult> $completion);

    void fetchConfig(@NotNull AgentQuery query, @Nullable ConfigCallback callback);

    Object resolveItems(@NotNull List<ResInfo> items, @NotNull Continuation<? super PreloadResult> $completion);

    @NotNull
    ResLoader createSession(@NotNull ChatConfig config);

    void setListener(@Nullable ConfigListener listener);

    Object queryState(@NotNull AgentUpdateRequest request, @NotNull Continuation<? super UpdateResult> $completion);

    final class RepositoryDefaults {
        /**
         * Bit 1 of mask marks the query argument as omitted. For example, mask 1 replaces it with
         * a new AgentQuery, while mask 0 passes the caller's query through. A non-null marker
         * means a super call, which is rejected.
         */
        public static void fetchConfigDefault(ConfigRepository repository, AgentQuery query, ConfigCallback callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchConfig");
            }
            repository.fetchConfig((mask & 1) != 0 ? new AgentQuery() : query, callback);
        }

        public static ChatConfig getConfigCacheDefault(ConfigRepository repository, AgentQuery query, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getConfigCache");
            }
            // Here an omitted query becomes null, not a fresh AgentQuery as in fetchConfigDefault.
            return repository.getConfigCache((mask & 1) != 0 ? null : query);
        }
    }
}

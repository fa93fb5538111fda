/*
 * Contract for loading, fetching, creating and resetting agent configs. loadConfig and fetchConfig
 * are Kotlin suspend functions in compiled form: they take a Continuation and return Object.
 * FallbackDefaults holds the default body for fetchConfig.
 */
package com.alrivik.chat.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigLoader {
    void reset();

    /**
     * The Object return is either the ConfigResponse or a coroutine suspension marker, so call it
     * from Kotlin coroutines.
     */
    Object loadConfig(@NotNull AgentConfigRequest request, @NotNull Continuation<? super ConfigResponse> $completion);

    @Nullable
    Object fetchConfig(@NotNull ConfigQuery query, @NotNull Continuation<? super ProviderUpdateResult> $completion);

    @NotNull
    ConfigResponse createConfig(@Nullable AgentConfigRequest request);

    final class FallbackDefaults {
        private static transient ISurgeon $surgeonFlag;

        @Nullable
        public static Object fetchConfigDefault(@NotNull ConfigLoader $this, @NotNull ConfigQuery query, @NotNull Continuation<? super ProviderUpdateResult> $completion) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon.surgeon$dispatch("1", new Object[]{$this, query, $completion});
            }
            // Completes at once, without suspending, with a ProviderUpdateResult whose text is
            // "not support" and whose two flags are false.
            return new ProviderUpdateResult(false, "not support", false);
        }
    }
}

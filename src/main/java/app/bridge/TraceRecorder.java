/*
 * Creates a trace, or looks one up, from a module, name, scene and sample rate; the lookup may
 * return null.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TraceRecorder {
    @NotNull
    com.efs.tracing.l_2 createTrace(@NotNull String module, @NotNull String name, @NotNull String scene, double sampleRate);

    @Nullable
    com.efs.tracing.k_2 findTrace(@NotNull String module, @NotNull String name, @NotNull String scene, double sampleRate);
}

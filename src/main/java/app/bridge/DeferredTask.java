/*
 * Runs a Kotlin no-argument task under a string key, with an immediate flag.
 */
package app.bridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface DeferredTask {
    void runDeferred(@NotNull String key, boolean immediate, @NotNull Function0<Unit> task);
}

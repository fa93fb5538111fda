/*
 * Fetches a string through a Kotlin Continuation, returning Object, and offers a separate
 * argument-free reset call.
 */
package app.bridge;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StringProvider {
    void reset();

    @Nullable
    Object fetchString(@NotNull Continuation<? super String> continuation);
}

/*
 * Supplies a string through a coroutine Continuation and offers a separate reset operation.
 */
package app.bridge2;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 字符fetcher
 */
public interface StringFetcher {

    @Nullable Object fetchString(@NotNull Continuation<? super String> sub);

    void reset();
}

/*
 * Declares one asynchronous request: a URL and a parameter map go in, and a result map comes back
 * through the Kotlin Continuation.
 */
package app.bridge3;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataRequester {
   @Nullable
   Object request(@NotNull String url, @NotNull Map<String, ? extends Object> params, @NotNull Continuation<? super Map<String, ? extends Object>> callback);
}

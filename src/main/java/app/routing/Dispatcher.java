/*
 * Coroutine-style contract: dispatch takes a request and a Continuation that receives the
 * resulting DispatchRoute, and may return null.
 */
package app.routing;

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest;
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRoute;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Dispatcher {
	@Nullable
	Object dispatch(@NotNull DispatchRequest request, @NotNull Continuation<? super DispatchRoute> continuation);
}

/*
 * Adapts RouteRule.extractParams to Function1 by casting the argument to DispatchRequest, so any
 * other type throws ClassCastException.
 */
package app.routing;

import app.function.Function1;

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest;

public final class DispatchInvoker implements Function1 {
	@Override
	public final Object invoke(Object obj) {
	    return RouteRule.extractParams((DispatchRequest) obj);
	}
}

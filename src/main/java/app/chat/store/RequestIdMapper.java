/*
 * Wraps a Long in a SessionQaInitState; input that is not a Long throws ClassCastException at the
 * cast.
 */
package app.chat.store;

import app.function.Function1;

public final class RequestIdMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        Long l = (Long) obj;
        return new SessionQaInitState(l);
    }
}

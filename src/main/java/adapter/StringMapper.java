/*
 * Exposes PromptMappers.mapString as a one-argument Function1 by casting its argument to String.
 */
package adapter;

import app.function.Function1;

public final class StringMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return PromptMappers.mapString((String) obj);
    }
}

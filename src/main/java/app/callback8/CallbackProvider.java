/*
 * Fetches the ResultListener registered with ServiceLocator, cast to that type; the result may be
 * null.
 */
package app.callback8;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

public final class CallbackProvider {

    @Nullable
    public static final ResultListener getCallback() {
        return (ResultListener) ServiceLocator.get(ResultListener.class);
    }
}

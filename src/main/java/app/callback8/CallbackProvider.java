package app.callback8;

import org.jetbrains.annotations.Nullable;

import service.locator.ServiceLocator;

public final class CallbackProvider {

    /**
     * Looks up the registered ResultListener; the result may be null.
     */
    @Nullable
    public static final ResultListener getCallback() {
        return (ResultListener) ServiceLocator.Companion.getService$default(ServiceLocator.Companion, ResultListener.class, false, 2, null);
    }
}

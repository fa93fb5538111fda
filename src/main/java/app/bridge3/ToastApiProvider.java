/*
 * ServiceLocator provider that returns a new PlatformApis.ToastApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class ToastApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.ToastApi();
    }
}

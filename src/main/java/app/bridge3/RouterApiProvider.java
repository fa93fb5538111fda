/*
 * ServiceLocator provider that returns a new PlatformApis.RouterApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class RouterApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.RouterApi();
    }
}

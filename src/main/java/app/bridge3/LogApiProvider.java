/*
 * ServiceLocator provider that returns a new PlatformApis.LogApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class LogApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.LogApi();
    }
}

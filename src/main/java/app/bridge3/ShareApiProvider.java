/*
 * ServiceLocator provider that returns a new PlatformApis.ShareApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class ShareApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.ShareApi();
    }
}

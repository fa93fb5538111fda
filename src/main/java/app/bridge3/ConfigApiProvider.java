/*
 * ServiceLocator provider that returns a new PlatformApis.ConfigApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class ConfigApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.ConfigApi();
    }
}

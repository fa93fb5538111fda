/*
 * ServiceLocator provider that returns a new PlatformApis.ThemeApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class ThemeApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.ThemeApi();
    }
}

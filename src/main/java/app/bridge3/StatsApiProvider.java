/*
 * ServiceLocator provider that returns a new PlatformApis.StatsApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class StatsApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.StatsApi();
    }
}

/*
 * ServiceLocator provider that returns a new PlatformApis.StorageApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class StorageApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.StorageApi();
    }
}

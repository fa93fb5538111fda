/*
 * ServiceLocator provider that returns a new PlatformApis.ImageApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class ImageApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.ImageApi();
    }
}

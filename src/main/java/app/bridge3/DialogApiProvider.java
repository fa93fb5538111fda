/*
 * ServiceLocator provider that returns a new PlatformApis.DialogApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

public final class DialogApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new PlatformApis.DialogApi();
    }
}

/*
 * ServiceLocator provider that returns a new CommonApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

import common.CommonApi;

public final class CommonApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new CommonApi();
    }
}

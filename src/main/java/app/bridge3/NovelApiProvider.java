/*
 * ServiceLocator provider that returns a new NovelApi on every create call.
 */
package app.bridge3;

import locator.ServiceLocator;

import novelapi.NovelApi;

public final class NovelApiProvider implements ServiceLocator.Provider {
    @Override
    public final Object create() {
        return new NovelApi();
    }
}

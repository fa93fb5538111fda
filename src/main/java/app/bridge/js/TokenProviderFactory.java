/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.TokenProvider.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class TokenProviderFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.TokenProvider();
    }
}

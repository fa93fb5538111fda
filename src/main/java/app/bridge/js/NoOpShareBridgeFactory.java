/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.NoOpShareBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class NoOpShareBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.NoOpShareBridge();
    }
}

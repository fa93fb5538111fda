/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.RouterBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class RouterBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.RouterBridge();
    }
}

/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.NetworkToastBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class NetworkToastBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.NetworkToastBridge();
    }
}

/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.ServiceBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class ServiceBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.ServiceBridge();
    }
}

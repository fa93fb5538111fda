/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.HttpClientBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class HttpClientBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.HttpClientBridge();
    }
}

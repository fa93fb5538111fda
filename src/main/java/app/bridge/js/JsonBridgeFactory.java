/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.JsonBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class JsonBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.JsonBridge();
    }
}

/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.LogBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class LogBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.LogBridge();
    }
}

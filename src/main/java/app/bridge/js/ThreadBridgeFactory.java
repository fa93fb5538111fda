/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.ThreadBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class ThreadBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.ThreadBridge();
    }
}

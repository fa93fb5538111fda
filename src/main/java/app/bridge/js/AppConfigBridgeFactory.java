/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.AppConfigBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class AppConfigBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.AppConfigBridge();
    }
}

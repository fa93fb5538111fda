/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.AccountBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class AccountBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.AccountBridge();
    }
}

/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.PermissionBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class PermissionBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.PermissionBridge();
    }
}

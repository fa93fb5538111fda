/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.DeviceInfoBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class DeviceInfoBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.DeviceInfoBridge();
    }
}

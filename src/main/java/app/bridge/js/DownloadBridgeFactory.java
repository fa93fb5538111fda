/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.DownloadBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class DownloadBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.DownloadBridge();
    }
}

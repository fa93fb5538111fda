/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.ImageBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class ImageBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.ImageBridge();
    }
}

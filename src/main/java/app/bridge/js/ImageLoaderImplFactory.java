package app.bridge.js;

import locator.ServiceLocator;

/**
 * ServiceLocator factory. Each create() call builds a new ImageLoaderBridge.
 */
public final class ImageLoaderImplFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.ImageLoaderBridge();
    }
}

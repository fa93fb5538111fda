package app.bridge.js;

import locator.ServiceLocator;

/**
 * ServiceLocator factory. Each create() call builds a new NovelCommonBridge.
 */
public final class NovelCommonBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelServices.NovelCommonBridge();
    }
}

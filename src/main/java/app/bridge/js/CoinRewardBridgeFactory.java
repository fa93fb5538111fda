package app.bridge.js;

import locator.ServiceLocator;

/**
 * ServiceLocator factory. Each create() call builds a new DataRefreshBridge (the coin reward bridge).
 */
public final class CoinRewardBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.DataRefreshBridge();
    }
}

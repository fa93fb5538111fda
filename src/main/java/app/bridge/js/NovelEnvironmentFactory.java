package app.bridge.js;

import locator.ServiceLocator;

/**
 * ServiceLocator factory. Each create() call builds a new AppAbilityBridge (the app environment).
 */
public final class NovelEnvironmentFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.AppAbilityBridge();
    }
}

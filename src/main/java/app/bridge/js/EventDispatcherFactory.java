/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.EventDispatcher.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class EventDispatcherFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.EventDispatcher();
    }
}

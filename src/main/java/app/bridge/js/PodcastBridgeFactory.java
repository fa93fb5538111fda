/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.PodcastBridge.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class PodcastBridgeFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.PodcastBridge();
    }
}

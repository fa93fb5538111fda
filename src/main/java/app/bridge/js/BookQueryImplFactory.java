/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.BookQueryImpl.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class BookQueryImplFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.BookQueryImpl();
    }
}

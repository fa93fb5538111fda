/*
 * ServiceLocator factory; each create() call returns a new NovelFrameworkInit.JsEventSender.
 */
package app.bridge.js;

import locator.ServiceLocator;

public final class JsEventSenderFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new NovelFrameworkInit.JsEventSender();
    }
}

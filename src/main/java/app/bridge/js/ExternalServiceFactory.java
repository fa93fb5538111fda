/*
 * ServiceLocator factory; each create() call returns a new external ExternalService instance.
 */
package app.bridge.js;

import external.ExternalService;

import locator.ServiceLocator;

public final class ExternalServiceFactory implements ServiceLocator.ServiceFactory {
    @Override
    public final Object create() {
        return new ExternalService();
    }
}

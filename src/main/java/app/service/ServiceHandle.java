package app.service;

/**
 * The common type of the app's service interfaces (ad, config, event, network, statistics …),
 * the types that {@link ServiceLocator#getService(Class)} (and {@link registry.ServiceRegistry})
 * hand out. It asks nothing of a service.
 */
public interface ServiceHandle extends service.Service {
}

package app.service;

/**
 * The common type of the app's service interfaces (ad, config, event, network, statistics …),
 * the types that {@link ServiceLocator#getService(Class)} hands out. It asks nothing of a service.
 */
public interface ServiceHandle {
}

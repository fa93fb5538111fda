package service;

/**
 * The common type of the services kept in {@link registry.ServiceRegistry}: one instance per
 * service interface, looked up by that interface. It asks nothing of a service.
 */
public interface Service {
}

package app.qa;

/**
 * The common type of the Q&A client's services, by which QcServiceLocator keeps them (one per
 * service interface). It asks nothing of a service.
 */
public interface QcBaseService {
}

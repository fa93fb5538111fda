package process.handler;

/**
 * Gives the remote-call server the object that answers calls made on the named class (a class
 * or interface name), or null where this process has none.
 */
public interface HandlerProvider {

    Object getHandler(String className);
}

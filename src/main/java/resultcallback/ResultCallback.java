package resultcallback;

/**
 * Receives the result of an asynchronous load, such as the list of history records that take part
 * in sync.
 */
public interface ResultCallback {
    void result(Object o);
}

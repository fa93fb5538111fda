package disposable;

/**
 * A running request or registration that its owner can stop: dispose() ends it (a later call
 * does nothing) and isDisposed() tells whether it has been ended.
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}

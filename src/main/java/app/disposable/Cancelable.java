package app.disposable;

/**
 * Something that can be undone once it is no longer wanted, such as an event subscription.
 */
public interface Cancelable {

    /** Undoes it; calling again does nothing more. */
    void dispose();
}

package uploadcallback;

/** Work waiting on an upload task that can be called off. */
public interface Cancellable {
    void cancel();
}

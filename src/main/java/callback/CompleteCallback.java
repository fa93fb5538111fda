package callback;

/**
 * Hears that a piece of work (such as syncing a book's listening progress) is done.
 */
public interface CompleteCallback {

    void onComplete();
}

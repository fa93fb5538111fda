package shelfcallback;

/**
 * Receives the result of an asynchronous bookshelf (or other store) call: a Boolean success for
 * the group and book operations, else the value the call produces.
 */
public interface ResultCallback {
    void onResult(Object result);
}

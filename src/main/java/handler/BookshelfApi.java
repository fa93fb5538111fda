package handler;

/**
 * The bookshelf's service for other modules, reached through the service locator: it answers a
 * named request (such as "getShareCode") with a string.
 */
public interface BookshelfApi {

    /** The answer to the request named action, for its argument; null when there is none. */
    String handle(String action, String argument);

    /**
     * The request named action, answered through the callback: success when the service gave an
     * answer, with that answer. A null callback only sends the request.
     */
    default void handleAsync(String action, String argument, bookshelf.ActionCallback callback) {
        String answer = handle(action, argument);
        if (callback != null) {
            callback.onResult(answer != null, answer);
        }
    }

    default void performAction(String action, String argument, bookshelf.ActionCallback callback) {
        handleAsync(action, argument, callback);
    }

    default void invoke(String action, String argument, bookshelf.ActionCallback callback) {
        handleAsync(action, argument, callback);
    }
}

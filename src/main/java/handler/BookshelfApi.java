package handler;

/**
 * The bookshelf's service for other modules, reached through the service locator: it answers a
 * named request (such as "getShareCode") with a string.
 */
public interface BookshelfApi {

    /** The answer to the request named action, for its argument; null when there is none. */
    String handle(String action, String argument);
}

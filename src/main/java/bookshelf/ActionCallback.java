package bookshelf;

/**
 * The answer to an asynchronous bookshelf request (such as "addToBookshelf" or "shareUToken")
 * made through {@link handler.BookshelfApi}: whether it succeeded, and the service's reply.
 */
public interface ActionCallback {

    void onResult(boolean success, String response);
}

/*
 * One global static slot for a BookStoreCallback; assigning it replaces the last.
 */
package bookstore.callback;

public class CallbackHolder {
    public static BookStoreCallback callback;
}

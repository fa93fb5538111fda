/*
 * Receives book store outcomes: success, a data triple, cancel or error.
 */
package bookstore.callback;

public interface BookStoreCallback {
    void onSuccess(String result);

    void onData(String callfunc, String platfrom, String id);

    void onCancel();

    void onError(String msg);
}

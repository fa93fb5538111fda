package app.network.callback;

/**
 * The answer of a request sent through the app's NetworkService (post / upload): the response
 * body with its HTTP status, or the error code and message.
 */
public interface RequestCallback {

    void onSuccess(byte[] data, int statusCode);

    void onError(int errorCode, String errorMessage);
}

package network;

import app.network.callback.RequestCallback;

/**
 * The answer of a request sent through the app's NetworkService (post / upload): the response
 * body with its HTTP status, or the error code and message.
 */
public interface ResponseCallback extends RequestCallback {

    void onSuccess(byte[] data, int statusCode);

    void onError(int errorCode, String errorMessage);
}

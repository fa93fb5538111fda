package com.uc.application.novel.netcore.inner;

import com.uc.application.novel.netcore.net.Callback;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

import app.novel.net.NetRequest;

/**
 * The default request of the novel service layer: the request type's name ("GET"/"POST") is the
 * method, the full URL carries the params, and the body (when there is one) is posted. It goes
 * through the app's network stack; a failure is reported with errorType -1, or the HTTP status
 * when the server answered with an error.
 */
public class URLConnectionHttpRequest extends NetRequest {
    static final int ERROR_NETWORK = -1;
    static final int TIMEOUT_MS = 15000;

    private HttpRequest.Builder newBuilder() {
        String method = getUrl();
        byte[] body = getBody();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(getFullUrl())
                .method(method != null ? method : (body != null ? "POST" : "GET"))
                .connectTimeout(TIMEOUT_MS)
                .readTimeout(TIMEOUT_MS);
        if (body != null) {
            builder.upload(body).contentType(isRaw() ? "application/json" : "application/x-www-form-urlencoded");
        }
        return builder;
    }

    @Override
    protected void doRequest(final Callback<byte[]> callback) {
        newBuilder().enqueue(new HttpCallback() {
            @Override
            public void onResponseStart(HttpRequest request, HttpResponse response) {
                if (callback != null) {
                    callback.onStatusCode(response.statusCode());
                }
            }

            @Override
            public void onBodyReceived(HttpRequest request, HttpResponse response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    byte[] data = response.data();
                    callback.onSuccess(data != null ? data : new byte[0]);
                } else {
                    callback.onFailed(response.statusCode(), "http status " + response.statusCode());
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpException error) {
                if (callback != null) {
                    callback.onFailed(ERROR_NETWORK, error.getMessage());
                }
            }

            @Override
            public boolean onRedirect(HttpRequest request, String newUrl) {
                return false;
            }
        });
    }

    /** Runs the request on the calling thread; null when it failed. */
    @Override
    protected byte[] fetchBody() {
        HttpResponse response = newBuilder().execute();
        if (!response.isSuccessful()) {
            return null;
        }
        return response.data();
    }
}

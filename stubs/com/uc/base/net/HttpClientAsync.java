/*
 * Stand-in for the legacy network SDK's asynchronous client (com.uc.base.net), which no public
 * registry serves; requests run through the UNet stand-in engine and their events go to the
 * listener given at creation.
 */
package com.uc.base.net;

import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

public class HttpClientAsync {
    private final IHttpEventListener mListener;
    private int mConnectionTimeout = 30000;
    private int mSocketTimeout = 30000;

    public HttpClientAsync(IHttpEventListener listener) {
        mListener = listener;
    }

    public void setConnectionTimeout(int timeoutMs) {
        mConnectionTimeout = timeoutMs;
    }

    public void setSocketTimeout(int timeoutMs) {
        mSocketTimeout = timeoutMs;
    }

    public IRequest getRequest(String url) {
        return new RequestImpl(url);
    }

    public void sendRequest(IRequest request) {
        if (!(request instanceof RequestImpl)) {
            if (mListener != null) {
                mListener.onError(-1, "unknown request");
            }
            return;
        }
        ((RequestImpl) request).builder()
                .connectTimeout(mConnectionTimeout)
                .readTimeout(mSocketTimeout)
                .enqueue(new HttpCallback() {
                    @Override
                    public void onResponseStart(HttpRequest r, HttpResponse response) {
                        if (mListener != null) {
                            mListener.onStatusMessage("HTTP/1.1", response.statusCode(), "");
                            mListener.onHeaderReceived(new Headers(response.headers()));
                        }
                    }

                    @Override
                    public void onBodyReceived(HttpRequest r, HttpResponse response) {
                        if (mListener != null) {
                            byte[] data = response.data();
                            mListener.onBodyReceived(data, data != null ? data.length : 0);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest r, HttpException error) {
                        if (mListener != null) {
                            mListener.onError(error.errorCode(), error.getMessage());
                        }
                    }

                    @Override
                    public boolean onRedirect(HttpRequest r, String newUrl) {
                        return mListener != null && mListener.onRedirect(newUrl);
                    }

                    @Override
                    public void onCancel(HttpRequest r) {
                        if (mListener != null) {
                            mListener.onRequestCancel();
                        }
                    }
                });
    }
}

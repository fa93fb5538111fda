/*
 * Stand-in for the legacy network SDK's blocking client (com.uc.base.net), which no public
 * registry serves; requests run through the UNet stand-in engine.
 */
package com.uc.base.net;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HttpClientSync {
    private int mConnectionTimeout = 30000;
    private int mSocketTimeout = 30000;

    public void setConnectionTimeout(int timeoutMs) {
        mConnectionTimeout = timeoutMs;
    }

    public void setSocketTimeout(int timeoutMs) {
        mSocketTimeout = timeoutMs;
    }

    public IRequest getRequest(String url) {
        return new RequestImpl(url);
    }

    /** Runs the request; null when it got no answer at all. */
    public IResponse sendRequest(IRequest request) {
        if (!(request instanceof RequestImpl)) {
            return null;
        }
        final HttpResponse response = ((RequestImpl) request).builder()
                .connectTimeout(mConnectionTimeout).readTimeout(mSocketTimeout).execute();
        if (response.error() != HttpException.OK) {
            return null;
        }
        return new IResponse() {
            @Override
            public int getStatusCode() {
                return response.statusCode();
            }

            @Override
            public InputStream readResponse() {
                byte[] data = response.data();
                return new ByteArrayInputStream(data != null ? data : new byte[0]);
            }
        };
    }
}

/*
 * Stand-in for the legacy network SDK (com.uc.base.net), which no public registry serves: the
 * request the clients hand out; it fills a UNet request builder.
 */
package com.uc.base.net;

import com.uc.base.net.unet.HttpRequest;

final class RequestImpl implements IRequest {
    private final String mUrl;
    private final HttpRequest.Builder mBuilder;

    RequestImpl(String url) {
        mUrl = url;
        mBuilder = new HttpRequest.Builder().url(url);
    }

    HttpRequest.Builder builder() {
        return mBuilder;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setMethod(String method) {
        mBuilder.method(method);
    }

    @Override
    public void setContentType(String contentType) {
        mBuilder.contentType(contentType);
    }

    @Override
    public void addHeader(String name, String value) {
        mBuilder.addHeader(name, value);
    }

    @Override
    public void setBodyProvider(byte[] body) {
        mBuilder.upload(body);
    }

    @Override
    public void disableHttp2() {
        mBuilder.disableHttp2(true);
    }
}

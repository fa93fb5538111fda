/*
 * Stand-in for the mobile platform SDK's HTTP request (com.uc.platform.base.service.net), which no
 * public registry serves. The request is handed to the UNet engine stand-in, which decides how it
 * runs; execute() blocks and always returns a response whose error() tells a failure.
 */
package com.uc.platform.base.service.net;

public class HttpRequest {
    private final com.uc.base.net.unet.HttpRequest mDelegate;

    HttpRequest(com.uc.base.net.unet.HttpRequest delegate) {
        mDelegate = delegate;
    }

    public HttpResponse execute() {
        return new HttpResponse(mDelegate.execute());
    }

    /** Collects url and headers; requestBuilder() turns them into the request's own builder. */
    public static class Builder {
        private final com.uc.base.net.unet.HttpRequest.Builder mBuilder = new com.uc.base.net.unet.HttpRequest.Builder();

        public Builder url(String url) {
            mBuilder.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            mBuilder.addHeader(name, value);
            return this;
        }

        public RequestBuilder requestBuilder() {
            return new RequestBuilder(mBuilder);
        }
    }

    public static class RequestBuilder {
        private final com.uc.base.net.unet.HttpRequest.Builder mBuilder;

        RequestBuilder(com.uc.base.net.unet.HttpRequest.Builder builder) {
            mBuilder = builder;
        }

        public HttpRequest build() {
            return new HttpRequest(mBuilder.build());
        }
    }
}

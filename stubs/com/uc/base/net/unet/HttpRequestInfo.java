/*
 * Stand-in for the UNet network SDK's request description (com.uc.base.net.unet), which no public
 * registry serves: the URL, method, headers, body, timeouts and engine hints of one request, and
 * the builder that fills them in.
 */
package com.uc.base.net.unet;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequestInfo {
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    String mUrl;
    String mMethod = "GET";
    final HttpHeaders mHeaders = new HttpHeaders();
    byte[] mBody;
    String mContentType;
    int mConnectTimeout = DEFAULT_TIMEOUT_MS;
    int mReadTimeout = DEFAULT_TIMEOUT_MS;
    boolean mEnableHttpCache;
    boolean mEnableDeepPrefetch;
    boolean mSkipDeepPrefetchResponseHeaderCheck;
    int mResourceType;
    int mRetry;
    boolean mDisableHttp2;
    boolean mEnableCookie = true;
    final Map<String, String> mExtraInfo = new LinkedHashMap<>();
    HttpCallback mCallback;
    Handler mCallbackHandler;

    protected HttpRequestInfo() {
    }

    void copyFrom(HttpRequestInfo other) {
        mUrl = other.mUrl;
        mMethod = other.mMethod;
        for (HttpHeader header : other.mHeaders.allHeaders()) {
            mHeaders.add(header.getName(), header.getValue());
        }
        mBody = other.mBody;
        mContentType = other.mContentType;
        mConnectTimeout = other.mConnectTimeout;
        mReadTimeout = other.mReadTimeout;
        mEnableHttpCache = other.mEnableHttpCache;
        mEnableDeepPrefetch = other.mEnableDeepPrefetch;
        mSkipDeepPrefetchResponseHeaderCheck = other.mSkipDeepPrefetchResponseHeaderCheck;
        mResourceType = other.mResourceType;
        mRetry = other.mRetry;
        mDisableHttp2 = other.mDisableHttp2;
        mEnableCookie = other.mEnableCookie;
        mExtraInfo.putAll(other.mExtraInfo);
        mCallback = other.mCallback;
        mCallbackHandler = other.mCallbackHandler;
    }

    public String url() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public HttpHeaders headers() {
        return mHeaders;
    }

    public byte[] body() {
        return mBody;
    }

    public String contentType() {
        return mContentType;
    }

    public int connectTimeout() {
        return mConnectTimeout;
    }

    public int readTimeout() {
        return mReadTimeout;
    }

    public int resourceType() {
        return mResourceType;
    }

    public boolean isHttp2Disabled() {
        return mDisableHttp2;
    }

    public HttpCallback callback() {
        return mCallback;
    }

    public Map<String, String> extraInfo() {
        return Collections.unmodifiableMap(mExtraInfo);
    }

    /**
     * Fills in a request. Every setter returns the request builder so that calls chain; build()
     * freezes a copy, and execute()/enqueue() build and run it in one step.
     */
    public abstract static class Builder {
        final HttpRequestInfo mInfo = new HttpRequestInfo();

        protected Builder() {
        }

        private HttpRequest.Builder self() {
            return (HttpRequest.Builder) this;
        }

        public HttpRequest.Builder url(String url) {
            mInfo.mUrl = url;
            return self();
        }

        public HttpRequest.Builder method(String method) {
            if (method != null) {
                mInfo.mMethod = method.toUpperCase(java.util.Locale.ROOT);
            }
            return self();
        }

        public HttpRequest.Builder addHeader(String name, String value) {
            mInfo.mHeaders.add(name, value);
            return self();
        }

        public HttpRequest.Builder addHeaders(Map<String, String> headers) {
            mInfo.mHeaders.addAll(headers);
            return self();
        }

        public HttpRequest.Builder addHeaders(HttpHeaders headers) {
            if (headers != null) {
                for (HttpHeader header : headers.allHeaders()) {
                    mInfo.mHeaders.add(header.getName(), header.getValue());
                }
            }
            return self();
        }

        public HttpRequest.Builder contentType(String contentType) {
            mInfo.mContentType = contentType;
            return self();
        }

        /** Sets the body; a GET with a body goes out as a POST. */
        public HttpRequest.Builder upload(byte[] body) {
            mInfo.mBody = body;
            if ("GET".equals(mInfo.mMethod) && body != null) {
                mInfo.mMethod = "POST";
            }
            return self();
        }

        /**
         * Sets the body from a stream, read to its end here (and closed); the stand-in transport
         * sends bytes. A stream that fails to read leaves an IllegalStateException.
         */
        public HttpRequest.Builder upload(InputStream body) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                body.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return upload(bytes.toByteArray());
        }

        public HttpRequest.Builder connectTimeout(int timeoutMs) {
            mInfo.mConnectTimeout = timeoutMs;
            return self();
        }

        public HttpRequest.Builder readTimeout(int timeoutMs) {
            mInfo.mReadTimeout = timeoutMs;
            return self();
        }

        public HttpRequest.Builder retry(int times) {
            mInfo.mRetry = Math.max(0, times);
            return self();
        }

        /** Keeps the request on HTTP/1.1. */
        public HttpRequest.Builder disableHttp2(boolean disable) {
            mInfo.mDisableHttp2 = disable;
            return self();
        }

        /** Whether the network stack adds its stored cookies to the request (on by default). */
        public HttpRequest.Builder enableCookie(boolean enable) {
            mInfo.mEnableCookie = enable;
            return self();
        }

        public HttpRequest.Builder enableHttpCache(boolean enable) {
            mInfo.mEnableHttpCache = enable;
            return self();
        }

        public HttpRequest.Builder enableDeepPrefetch(boolean enable) {
            mInfo.mEnableDeepPrefetch = enable;
            return self();
        }

        public HttpRequest.Builder skipDeepPrefetchResponseHeaderCheck(boolean skip) {
            mInfo.mSkipDeepPrefetchResponseHeaderCheck = skip;
            return self();
        }

        public HttpRequest.Builder resourceType(int type) {
            mInfo.mResourceType = type;
            return self();
        }

        /** Tags the request for the network's metric log; the tag is kept with its extra info. */
        public HttpRequest.Builder metricLogTag(String tag) {
            return extraInfo("metric_log_tag", tag);
        }

        public HttpRequest.Builder extraInfo(String key, String value) {
            if (key != null) {
                mInfo.mExtraInfo.put(key, value);
            }
            return self();
        }

        public HttpRequest.Builder callback(HttpCallback callback) {
            mInfo.mCallback = callback;
            return self();
        }

        /** The handler the callback runs on; without one it runs on the engine's thread. */
        public HttpRequest.Builder callbackHandler(Handler handler) {
            mInfo.mCallbackHandler = handler;
            return self();
        }

        public HttpRequest build() {
            HttpRequest request = new HttpRequest();
            request.copyFrom(mInfo);
            return request;
        }

        /** Builds the request and runs it on the calling thread. */
        public HttpResponse execute() {
            return build().execute();
        }

        /** Builds the request and starts it; the result goes to callback. */
        public HttpRequest enqueue(HttpCallback callback) {
            HttpRequest request = build();
            request.setCallback(callback);
            request.enqueue();
            return request;
        }

        /** Builds the request and starts it with the callback set through callback(). */
        public HttpRequest enqueue() {
            HttpRequest request = build();
            request.enqueue();
            return request;
        }
    }
}

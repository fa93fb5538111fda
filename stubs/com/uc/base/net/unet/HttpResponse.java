/*
 * Stand-in for the UNet network SDK's response (com.uc.base.net.unet), which no public registry
 * serves: status, headers, body and the error of one finished request. error() is
 * HttpException.OK when the request went through.
 */
package com.uc.base.net.unet;

import java.io.Closeable;
import java.util.Locale;

public class HttpResponse implements Closeable {
    private final HttpRequest mRequest;
    private final int mStatusCode;
    private final HttpHeaders mHeaders;
    private final HttpResponseBody mBody;
    private final HttpException mError;
    private final String mUrl;

    public HttpResponse(HttpRequest request, int statusCode, HttpHeaders headers, byte[] body, HttpException error) {
        mRequest = request;
        mStatusCode = statusCode;
        mHeaders = headers != null ? headers : new HttpHeaders();
        mBody = body != null ? new HttpResponseBody(body, charsetOf(mHeaders)) : null;
        mError = error != null ? error : HttpException.OK;
        mUrl = request != null ? request.url() : null;
    }

    /** A response for a request that got no answer: no status, no body. */
    public static HttpResponse failed(HttpRequest request, HttpException error) {
        return new HttpResponse(request, 0, null, null, error);
    }

    private static String charsetOf(HttpHeaders headers) {
        HttpHeader type = headers.find("Content-Type");
        if (type == null || type.getValue() == null) {
            return null;
        }
        for (String part : type.getValue().split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                return p.substring(8).replace("\"", "").trim();
            }
        }
        return null;
    }

    public HttpRequest request() {
        return mRequest;
    }

    public String url() {
        return mUrl;
    }

    public int statusCode() {
        return mStatusCode;
    }

    public HttpException error() {
        return mError;
    }

    public boolean isSuccessful() {
        return mError == HttpException.OK && mStatusCode >= 200 && mStatusCode < 300;
    }

    public HttpHeaders headers() {
        return mHeaders;
    }

    /** The value of the first header of this name, or null. */
    public String getHeaderValue(String name) {
        HttpHeader header = mHeaders.find(name);
        return header != null ? header.getValue() : null;
    }

    public HttpResponseBody responseBody() {
        return mBody;
    }

    /** The body bytes, or null when there is no body. */
    public byte[] data() {
        return mBody != null ? mBody.data() : null;
    }

    /** The body as text, or null when there is no body. */
    public String string() {
        return mBody != null ? mBody.dataString() : null;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "HttpResponse{status=" + mStatusCode + ", error=" + mError + ", url=" + mUrl + "}";
    }
}

/*
 * Stand-in for the web engine SDK's WebResourceResponse (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.WebResourceResponse: the body, mime type, encoding,
 * status and headers that a WebViewClient returns for an intercepted request.
 */
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mInputStream;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = data;
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        mResponseHeaders = responseHeaders;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public String getEncoding() {
        return mEncoding;
    }

    /**
     * No values are checked in this stub, unlike android.webkit.WebResourceResponse, which throws
     * IllegalArgumentException for a status code outside 100 to 599, a 3xx redirect code, or a
     * null or empty reason phrase.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        mResponseHeaders = headers;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public void setData(InputStream data) {
        mInputStream = data;
    }

    public InputStream getData() {
        return mInputStream;
    }
}

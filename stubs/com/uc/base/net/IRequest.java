/*
 * Stand-in for the legacy network SDK's request (com.uc.base.net), which no public registry
 * serves: the method, headers and body of one request, run by HttpClientAsync/HttpClientSync.
 */
package com.uc.base.net;

public interface IRequest {
    String getUrl();

    void setMethod(String method);

    void setContentType(String contentType);

    void addHeader(String name, String value);

    /** The body bytes to send. */
    void setBodyProvider(byte[] body);

    /** Keeps the request on HTTP/1.1. */
    void disableHttp2();
}

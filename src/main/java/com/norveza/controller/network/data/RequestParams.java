package com.norveza.controller.network.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one request sends: its url, its method, its parameters (in the order they were added)
 * and its headers. An HttpRequest2 builds it; a RequestInterceptor is handed it at each stage
 * of the call.
 */
public class RequestParams {

    /** Parameters go in the url's query. */
    public static final int METHOD_GET = 0;

    /** Parameters go in a form body. */
    public static final int METHOD_POST = 1;

    private String url;
    private int method = METHOD_POST;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public RequestParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** {@link #METHOD_GET} or {@link #METHOD_POST}. */
    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method == METHOD_GET ? METHOD_GET : METHOD_POST;
    }

    /** The parameters, live: changes to the map change the request. */
    public Map<String, String> getParams() {
        return params;
    }

    /** Adds or replaces a parameter; a null name is ignored and a null value is sent as "". */
    public void addParam(String name, String value) {
        if (name != null) {
            params.put(name, value == null ? "" : value);
        }
    }

    public String getParam(String name) {
        return params.get(name);
    }

    /** The headers, live: changes to the map change the request. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Adds or replaces a header; a null name or value is ignored. */
    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    @Override
    public String toString() {
        return "RequestParams{url=" + url + ", method=" + method + ", params=" + params
                + ", headers=" + headers + "}";
    }
}

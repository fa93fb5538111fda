/*
 * Stand-in for the UNet network SDK's header list (com.uc.base.net.unet), which no public
 * registry serves. Keeps the headers in the order they were added; names match without case.
 */
package com.uc.base.net.unet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpHeaders {
    private final List<HttpHeader> mHeaders = new ArrayList<>();

    public HttpHeaders() {
    }

    public HttpHeaders(Map<String, String> headers) {
        addAll(headers);
    }

    public HttpHeaders add(String name, String value) {
        if (name != null) {
            mHeaders.add(new HttpHeader(name, value));
        }
        return this;
    }

    public HttpHeaders addAll(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Replaces every header of this name with one holding value. */
    public HttpHeaders set(String name, String value) {
        remove(name);
        return add(name, value);
    }

    public void remove(String name) {
        for (int i = mHeaders.size() - 1; i >= 0; i--) {
            if (mHeaders.get(i).getName().equalsIgnoreCase(name)) {
                mHeaders.remove(i);
            }
        }
    }

    /** The first header of this name, or null. */
    public HttpHeader find(String name) {
        if (name == null) {
            return null;
        }
        for (HttpHeader header : mHeaders) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header;
            }
        }
        return null;
    }

    public List<HttpHeader> findAll(String name) {
        List<HttpHeader> found = new ArrayList<>();
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found;
    }

    public List<HttpHeader> allHeaders() {
        return Collections.unmodifiableList(mHeaders);
    }

    public int size() {
        return mHeaders.size();
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }
}

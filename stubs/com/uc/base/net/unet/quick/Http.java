/*
 * Stand-in for the UNet network SDK's quick request entry (com.uc.base.net.unet.quick), which no
 * public registry serves: each call starts a request builder for one URL and method.
 */
package com.uc.base.net.unet.quick;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.upload.MultipartBody;

public final class Http {
    private Http() {
    }

    public static HttpRequest.Builder get(String url) {
        return new HttpRequest.Builder().url(url).method("GET");
    }

    public static HttpRequest.Builder head(String url) {
        return new HttpRequest.Builder().url(url).method("HEAD");
    }

    public static HttpRequest.Builder delete(String url) {
        return new HttpRequest.Builder().url(url).method("DELETE");
    }

    public static HttpRequest.Builder post(String url, byte[] body) {
        return new HttpRequest.Builder().url(url).method("POST").upload(body);
    }

    public static HttpRequest.Builder post(String url, byte[] body, String contentType) {
        return post(url, body).contentType(contentType);
    }

    public static HttpRequest.Builder post(String url, MultipartBody body) {
        return post(url, body.bytes()).contentType(body.contentType());
    }

    public static HttpRequest.Builder put(String url, byte[] body) {
        return new HttpRequest.Builder().url(url).method("PUT").upload(body);
    }
}

/*
 * Base callback that turns a network response into a decoded string for subclasses. onResponse
 * records whether the response headers mark the body as encoded, keeps all headers, and passes the
 * decoded body to onData; any transport failure becomes onError(-1, ""). getSetCookie reads the
 * kept headers afterwards.
 */
package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import util.StringUtils2;
import collectionutil.CollectionUtil;

import java.util.List;

public abstract class CloudDriveHttpCallback extends HttpSimpleCallback {

    private volatile boolean secure = false;
    protected volatile List<HttpHeader> headers = null;

    protected abstract void onData(String responseString);

    protected abstract void onError(int code, String message);

    /**
     * Returns the last Set-Cookie header, with the name compared case-insensitively, or null when
     * none was received or no response has arrived yet.
     */
    public String getSetCookie() {
        String setCookie = null;
        if (!CollectionUtil.isEmpty(headers)) {
            for (HttpHeader header : headers) {
                if (StringUtils2.equalsIgnoreCase("set-cookie", header.getName())) {
                    setCookie = header.getValue();
                }
            }
        }
        return setCookie;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        this.onError(-1, "");
    }

    /**
     * When the response has no headers, secure and headers keep their previous values.
     */
    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        HttpHeaders headers = response.headers();
        if (headers != null) {
            secure = CloudDriveHelper.hasEncodingHeader(headers);
            this.headers = headers.allHeaders();
        }
        byte[] data = response.data();
        this.onData(CloudDriveHelper.decodeBody(data, data.length, secure));
    }
}

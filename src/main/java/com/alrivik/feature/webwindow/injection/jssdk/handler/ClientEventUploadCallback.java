package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

/**
 * Callback of the client-event log upload ClientEventHandler sends. The upload is fire-and-forget:
 * the page was already answered, so neither the response nor a failure is acted on.
 */
class ClientEventUploadCallback extends HttpSimpleCallback {

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
    }

    @Override
    public void onFailure(HttpRequest request, HttpException error) {
    }
}

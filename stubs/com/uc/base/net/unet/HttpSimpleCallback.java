/*
 * Stand-in for the UNet network SDK's simple listener (com.uc.base.net.unet), which no public
 * registry serves: the whole response arrives in onResponse once its body is read; redirects are
 * followed.
 */
package com.uc.base.net.unet;

public abstract class HttpSimpleCallback implements HttpCallback {
    public abstract void onResponse(HttpRequest request, HttpResponse response);

    @Override
    public abstract void onFailure(HttpRequest request, HttpException error);

    @Override
    public void onResponseStart(HttpRequest request, HttpResponse response) {
    }

    @Override
    public void onBodyReceived(HttpRequest request, HttpResponse response) {
        onResponse(request, response);
    }

    @Override
    public boolean onRedirect(HttpRequest request, String newUrl) {
        return false;
    }

    @Override
    public void onCancel(HttpRequest request) {
    }
}

/*
 * Stand-in for the UNet network SDK's request listener (com.uc.base.net.unet), which no public
 * registry serves. The engine reports the start of a response, the whole body, a redirect (true
 * stops it), a failure, or a cancel.
 */
package com.uc.base.net.unet;

public interface HttpCallback {
    void onResponseStart(HttpRequest request, HttpResponse response);

    void onBodyReceived(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, HttpException error);

    boolean onRedirect(HttpRequest request, String newUrl);

    default void onCancel(HttpRequest request) {
    }
}

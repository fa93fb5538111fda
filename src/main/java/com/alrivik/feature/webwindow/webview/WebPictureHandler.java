package com.alrivik.feature.webwindow.webview;

/**
 * The web view presenter that handles the pictures of a page (long press on an image, the
 * picture viewer).
 */
public interface WebPictureHandler extends WebViewPresenter {
}

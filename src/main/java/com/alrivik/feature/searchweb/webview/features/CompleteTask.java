package com.alrivik.feature.searchweb.webview.features;

import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.webwindow.webview.WebPictureHandler;

import webview.WebWindowView;

/**
 * The picture feature of a search web view: the presenter of its pictures and the listener that
 * its web view gets for the picture viewer, made for one container with the container's
 * picture-view callback. The tree calls none of its members yet.
 */
public class CompleteTask implements WebPictureHandler {

    private final WebWindowView container;
    private final WebViewBinder.PictureViewCallback pictureViewCallback;

    public CompleteTask(WebWindowView container, WebViewBinder.PictureViewCallback pictureViewCallback) {
        this.container = container;
        this.pictureViewCallback = pictureViewCallback;
    }
}

package com.alrivik.popwebview;

/**
 * A pop content whose view is a web page; the loaders of results attach one to their coordinator.
 */
public interface PopWebView extends PopLayerContent {
}

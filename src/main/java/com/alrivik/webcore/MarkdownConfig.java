package com.alrivik.webcore;

/**
 * Callback of a web core load request (WebCoreManager.loadCore / loadCoreWithOptions): told once
 * the core is ready, or that loading it failed.
 */
public interface MarkdownConfig {

    void onWebCoreLoadSuccess();

    void onWebCoreLoadException();
}

/*
 * Stand-in for the web engine SDK's IImageInfoListener (com.uc.webview.internal.interfaces),
 * which no public registry serves: told as images of the page are added, updated or deleted.
 */
package com.uc.webview.internal.interfaces;

public interface IImageInfoListener {
    void onFocusImageUpdated(String cacheUrl);

    void onImageAdded(String cacheUrl, String pageUrl, int width, int height, int findType);

    void onImageDeleted(String cacheUrl);

    void onImageUpdated(String cacheUrl, int imageIndex);
}

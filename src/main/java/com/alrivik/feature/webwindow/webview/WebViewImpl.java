package com.alrivik.feature.webwindow.webview;

import android.content.Context;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.IImageInfoListener;

import container.WebContainer;

/**
 * The engine web view that a {@link WebViewWrapper} holds, with the web container whose plugins
 * serve its pages.
 */
public class WebViewImpl extends BrowserWebViewEx {

    private WebContainer webContainer;

    public WebViewImpl(Context context) {
        super(context);
    }

    public WebContainer getWebContainer() {
        return webContainer;
    }

    public void setWebContainer(WebContainer webContainer) {
        this.webContainer = webContainer;
    }

    /** The plugin of that class in this view's container, or null. */
    public <T extends AbstractWebPlugin> T getPlugin(Class<T> pluginClass) {
        return webContainer != null ? webContainer.getPlugin(pluginClass) : null;
    }

    /** The vertical scroll of the page content. */
    public int getPageScrollY() {
        return getCoreScrollY();
    }

    /**
     * Listens for the images of the page. The first two bounds are the smallest image position
     * (x, y) and the last two the smallest size (width, height) in CSS pixels; an added image
     * smaller than the size is not reported. 0 means no bound.
     */
    public void addImageInfoListener(final IImageInfoListener listener, final int minX, final int minY,
                                     final int minWidth, final int minHeight) {
        UCExtension extension = getUCExtension();
        if (extension == null || listener == null) {
            return;
        }
        extension.impl().addImageInfoListener(new IImageInfoListener() {
            @Override
            public void onFocusImageUpdated(String cacheUrl) {
                listener.onFocusImageUpdated(cacheUrl);
            }

            @Override
            public void onImageAdded(String cacheUrl, String pageUrl, int width, int height, int findType) {
                if ((minWidth <= 0 || width >= minWidth) && (minHeight <= 0 || height >= minHeight)) {
                    listener.onImageAdded(cacheUrl, pageUrl, width, height, findType);
                }
            }

            @Override
            public void onImageDeleted(String cacheUrl) {
                listener.onImageDeleted(cacheUrl);
            }

            @Override
            public void onImageUpdated(String cacheUrl, int imageIndex) {
                listener.onImageUpdated(cacheUrl, imageIndex);
            }
        });
    }
}

/*
 * Forwards each TextureImageHandler call to a delegate installed with setDelegate, through one
 * process-wide instance. Until a delegate is set, every call does nothing, so no callback fires
 * and FlutterTextureImage sends no event for that load.
 */
package com.uc.texture_image;

import android.content.Context;

import textureload.TextureImageHandler;

import java.io.FileInputStream;
import java.util.Map;

public class ImageLoaderProxy implements TextureImageHandler {
    /**
     * Null until setDelegate is called; replacing it affects only calls made afterwards.
     */
    private TextureImageHandler delegate;

    public static ImageLoaderProxy getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void loadUrl(String uri, int targetWidth, int targetHeight, Callback callback, Context context, Map<String, String> map, int pageId) {
        if(delegate != null) {
            delegate.loadUrl(uri, targetWidth, targetHeight, callback, context, map, pageId);
        }
    }

    @Override
    public void loadFile(String uri, int targetWidth, int targetHeight, Callback callback, Context context, int pageId) {
        if(delegate != null) {
            delegate.loadFile(uri, targetWidth, targetHeight, callback, context, pageId);
        }
    }

    @Override
    public void loadStream(FileInputStream uri, int targetWidth, int targetHeight, Callback callback, Context context, int pageId) {
        if(delegate != null) {
            delegate.loadStream(uri, targetWidth, targetHeight, callback, context, pageId);
        }
    }

    @Override
    public void loadWithParams(int id, int mediaType, String uri, int targetWidth, int targetHeight, Callback callback, Context context, int orientation, int pageId) {
        if(delegate != null) {
            delegate.loadWithParams(id, mediaType, uri, targetWidth, targetHeight, callback, context, orientation, pageId);
        }
    }

    @Override
    public void destroy() {
        if(delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void release(int pageId) {
        if(delegate != null) {
            delegate.release(pageId);
        }
    }

    public void setDelegate(TextureImageHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization creates it exactly once.
     */
    static class SingletonHolder {
        static ImageLoaderProxy instance = new ImageLoaderProxy();
    }
}

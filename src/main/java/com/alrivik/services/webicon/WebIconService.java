package com.alrivik.services.webicon;

/** Loads the icons of web sites; implemented by {@link WebIconLoader}. */
public interface WebIconService extends IWebIconLoader, IconLoader, WebIconLoaderBase {

    /** Gets a site icon once it is loaded. */
    interface IconCallback {
        void onIconReady(Object target, String url, android.graphics.Bitmap icon);
    }
}

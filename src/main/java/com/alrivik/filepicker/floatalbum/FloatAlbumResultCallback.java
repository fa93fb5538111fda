/*
 * Forwards a ValueCallback result to FloatAlbumContainer.updateTitleBarState after casting it to
 * Boolean, so a non-null value of another type throws ClassCastException.
 */
package com.alrivik.filepicker.floatalbum;

import android.webkit.ValueCallback;

public final class FloatAlbumResultCallback implements ValueCallback {
    public final FloatAlbumContainer container;

    public FloatAlbumResultCallback(FloatAlbumContainer floatAlbumContainer) {
        this.container = floatAlbumContainer;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        this.container.updateTitleBarState((Boolean) obj);
    }
}

/*
 * Passes a resource lookup result straight to the wrapped callback, logging the bundle and url
 * when the result is null.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

public final class ResourceLoadCallback implements ValueCallback {
    public final String bundleName;
    public final ValueCallback callback;
    public final String url;

    public ResourceLoadCallback(String bundleName, String url, ValueCallback callback) {
        this.bundleName = bundleName;
        this.url = url;
        this.callback = callback;
    }

    public final void onReceiveValue(Object obj) {
        IResourceService.IResource iResource = (IResourceService.IResource) obj;
        if (iResource == null) {
            Log.e("ResourceLoader", "resourceService.getResourceAsync error, bundle=" + this.bundleName + ", url=" + this.url);
        }
        // A null result is still forwarded. The callback is used without a null check, so it must
        // be non-null.
        this.callback.onReceiveValue(iResource);
    }
}

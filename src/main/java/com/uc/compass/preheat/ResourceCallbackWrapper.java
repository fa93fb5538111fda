/*
 * ValueCallback that casts the received value to IResourceService.IResource and logs an error
 * naming the bundle and URL when it is null. It forwards the value to the wrapped callback either
 * way, so the inner callback must handle a null resource itself.
 */
package com.uc.compass.preheat;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.IResourceService;

final class ResourceCallbackWrapper<T> implements ValueCallback<T> {
    private final String bundleName;
    private final String url;
    private final ValueCallback callback;

    public ResourceCallbackWrapper(String bundleName, String url, ValueCallback callback) {
        this.bundleName = bundleName;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(T value) {
        IResourceService.IResource param = (IResourceService.IResource) value;
        if (param == null) {
            Log.e(SnapshotInitializer.TAG, "resourceService.getResourceAsync error, bundle=" + bundleName + ", url=" + url);
        }
        callback.onReceiveValue(param);
    }
}

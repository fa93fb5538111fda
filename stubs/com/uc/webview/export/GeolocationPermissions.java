/*
 * Stand-in for the web engine SDK's GeolocationPermissions (com.uc.webview.export), which no
 * public registry serves. It mirrors android.webkit.GeolocationPermissions and forwards to it.
 */
package com.uc.webview.export;

import android.webkit.ValueCallback;

import java.util.Set;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }

    private static GeolocationPermissions sInstance;

    public static synchronized GeolocationPermissions getInstance() {
        if (sInstance == null) {
            sInstance = new GeolocationPermissions();
        }
        return sInstance;
    }

    public void getOrigins(ValueCallback<Set<String>> callback) {
        android.webkit.GeolocationPermissions.getInstance().getOrigins(callback);
    }

    public void getAllowed(String origin, ValueCallback<Boolean> callback) {
        android.webkit.GeolocationPermissions.getInstance().getAllowed(origin, callback);
    }

    public void clear(String origin) {
        android.webkit.GeolocationPermissions.getInstance().clear(origin);
    }

    public void allow(String origin) {
        android.webkit.GeolocationPermissions.getInstance().allow(origin);
    }

    public void clearAll() {
        android.webkit.GeolocationPermissions.getInstance().clearAll();
    }
}

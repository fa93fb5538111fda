/*
 * Stand-in for the web engine SDK's ILoginDelegate (com.uc.webview.internal.interfaces), which no
 * public registry serves: the app-wide delegate the engine asks to save, look up and remove
 * logins that pages submit. Instance holds the one that is set.
 */
package com.uc.webview.internal.interfaces;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Vector;

public abstract class ILoginDelegate {
    public static final class Instance {
        private static volatile ILoginDelegate sDelegate;

        private Instance() {
        }

        public static void set(ILoginDelegate delegate) {
            sDelegate = delegate;
        }

        public static ILoginDelegate get() {
            return sDelegate;
        }
    }

    public abstract void onAddLogin(HashMap loginData);

    public abstract void onGetLogins(HashMap loginData, ValueCallback<Vector<HashMap<String, String>>> callback);

    public abstract void onRemoveLogin(HashMap loginData);

    public abstract void onUpdateLogin(HashMap loginData);
}

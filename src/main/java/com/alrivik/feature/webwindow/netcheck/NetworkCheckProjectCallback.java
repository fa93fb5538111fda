/*
 * Holds a DefaultProjectListener and receives string values through ValueCallback, which it
 * ignores.
 */
package com.alrivik.feature.webwindow.netcheck;

import android.webkit.ValueCallback;

class NetworkCheckProjectCallback implements ValueCallback<String> {

    DefaultProjectListener outer;

    NetworkCheckProjectCallback(DefaultProjectListener outer) {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(String value) {

    }
}

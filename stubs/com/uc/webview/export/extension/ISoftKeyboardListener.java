/*
 * Stand-in for the web engine SDK's ISoftKeyboardListener (com.uc.webview.export.extension),
 * which no public registry serves: asked to show or hide a soft keyboard when a page wants one.
 * Returning true means the app handled it and the engine shows none of its own.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

public interface ISoftKeyboardListener {
    boolean displaySoftKeyboard(String text, int keyboardType, ValueCallback<String> callback);

    boolean hideSoftKeyboard();
}

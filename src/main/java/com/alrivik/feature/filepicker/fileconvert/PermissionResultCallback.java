/*
 * Passes the answer to the all-files access request back to the window as a Boolean.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.webkit.ValueCallback;

public final class PermissionResultCallback implements ValueCallback {
    public final FileConvertWindow window;

    /**
     * The source argument is not stored; results are reported under the guide_dialog label.
     */
    public PermissionResultCallback(FileConvertWindow window, String source) {
        this.window = window;
    }

    @Override
    public final void onReceiveValue(Object t) {
        FileConvertWindow.onPermissionResult(this.window, "guide_dialog", (Boolean) t);
    }
}

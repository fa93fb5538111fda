package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import android.webkit.ValueCallback;

/**
 * The tip shown after text of a page was copied. The tree holds no panel for it, so showCopyTip
 * shows nothing and answers false: the caller's callback then shows its plain tip.
 */
public final class BackupActionIconClickListener {

    private BackupActionIconClickListener() {
    }

    /** Tells the callback whether a tip for the copied text of that page was shown. */
    public static void showCopyTip(String title, String text, ValueCallback<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}

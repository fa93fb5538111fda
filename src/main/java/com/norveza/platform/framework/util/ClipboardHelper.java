/*
 * Copies plain text to the system clipboard. create() picks a backend by SDK level, and API 29 and
 * up get a subclass of the legacy backend. copyText casts the backend to LegacyClipboard and calls
 * setText, which wraps the text in a plain-text ClipData and sets it as the primary clip.
 */
package com.norveza.platform.framework.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ClipboardHelper {

    private static interface ClipboardBackend {

    }

    private static class ClipboardHelperApi29 extends LegacyClipboard {

        public ClipboardHelperApi29(Context context) {
            super(context);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class LegacyClipboard implements ClipboardBackend {

        private ClipboardManager clipboardManager = null;

        @SuppressLint("ServiceCast")
        public LegacyClipboard(Context context) {
            // Uses the application context, so the manager does not hold on to an Activity passed
            // in. If the lookup yields null, setText returns without doing anything.
            clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context
                    .CLIPBOARD_SERVICE);
        }

        public void setText(CharSequence text) {
            if (null == clipboardManager) {
                return;
            }

            // The first argument of newPlainText is the clip's label, so the MIME type string
            // doubles as the label here.
            ClipData clipData = ClipData.newPlainText(ClipDescription.MIMETYPE_TEXT_PLAIN, text);
            // A SecurityException from setPrimaryClip is swallowed, so the copy then quietly has
            // no effect.
            try {
                clipboardManager.setPrimaryClip(clipData);
            } catch (SecurityException e) {
            }
        }
    }

    private final ClipboardBackend impl;

    private ClipboardHelper(ClipboardBackend backend) {
        this.impl = backend;
    }

    public static ClipboardHelper create(Context context) {
        ClipboardBackend backend;
        // Q is API 29. Both branches produce a LegacyClipboard, which the cast in copyText depends
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backend = new ClipboardHelperApi29(context);
            new Handler(Looper.getMainLooper());
        } else {
            backend = new LegacyClipboard(context);
        }

        return new ClipboardHelper(backend);
    }

    /**
     * 设置剪贴板的内容
     *
     * @param text 要设置到剪贴板的内容
     */
    public void copyText(CharSequence text) {
        ((LegacyClipboard) impl).setText(text);
    }
}

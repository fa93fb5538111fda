/*
 * Reads the first clipboard item as text, with a throttle and an optional background read.
 * getClipboardText answers from cachedText when called within the CMS minimum gap (default 1000
 * ms) of the last async read. Otherwise it either refreshes the cache on a ThreadManager task and
 * answers from it, or reads synchronously without touching the cache or the timestamp.
 */
package app.share2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import cms.CmsConfig;

public class ClipboardReader {
    /**
     * Written by refreshCachedText on a worker thread and read in callbacks; volatile makes the
     * new value visible across threads.
     */
    private static volatile String cachedText;
    /**
     * Set only after an async refresh. It starts at 0, so the first call always reads.
     */
    private static long lastReadTime;

    public static void refreshCachedText() {
        cachedText = readClipboardText();
    }

    public static String readClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService("clipboard");
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() >= 1) {
                CharSequence itemText = primaryClip.getItemAt(0).getText();
                // Null text becomes empty, and empty text ends in the same empty result as having
                // no clip.
                String valueOf = itemText == null ? "" : itemText.toString();
                if (!TextUtils.isEmpty(valueOf)) {
                    return valueOf;
                }
            }
        }
        return "";
    }

    public static void getClipboardText(ValueCallback<String> valueCallback) {
        // Example: last read at 5000 ms and a call at 5600 ms give a gap of 600, under 1000, so
        // the cached text is returned without reading.
        if (System.currentTimeMillis() - lastReadTime < CmsConfig.getInt("get_clip_board_min_duration", 1000)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(cachedText);
                return;
            }
            return;
        }
        if (CmsConfig.getBoolean("cms_async_clipboard_switch", true)) {
            // The callback reads cachedText rather than a returned value, so it depends on
            // ClipboardRefreshTask having stored the fresh text. The timestamp is updated only
            // here, after delivery.
            ThreadManager.executeWithCallback(1, new ClipboardRefreshTask(), () -> {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(cachedText);
                }
                lastReadTime = System.currentTimeMillis();
            });
        } else {
            String text = readClipboardText();
            if (valueCallback != null) {
                valueCallback.onReceiveValue(text);
            }
        }
    }
}

/*
 * Runnable that empties the system clipboard by setting a plain-text clip with an empty label and
 * empty text. A missing clipboard service skips the work, and any exception from the service is
 * swallowed.
 */
package app.share2;

import android.content.ClipData;
import android.content.ClipboardManager;

import appcontext.AppContextHolder;

public final class ClearClipboardTask implements Runnable {
    @Override
    public final void run() {//任务入口
        ClipboardManager systemService = (ClipboardManager) AppContextHolder.getContext().getSystemService("clipboard");
        if (systemService != null) {
            try {
                // An existing clip is set back once before the empty clip replaces it.
                ClipData current = systemService.getPrimaryClip();
                if (current != null) {
                    systemService.setPrimaryClip(current);
                }
                systemService.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception ignored) {
            }
        }
    }
}

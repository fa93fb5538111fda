package app.share2;

import android.content.ClipData;
import android.content.ClipboardManager;

import appcontext.AppContextHolder;

public final class ClearClipboardTask implements Runnable {
    @Override
    public final void run() {//任务入口
        // Without a clipboard service the task does nothing.
        ClipboardManager systemService = (ClipboardManager) AppContextHolder.getContext().getSystemService("clipboard");
        if (systemService != null) {
            // Errors from the clipboard service are swallowed. If both calls succeed, the primary
            // clip ends as an empty plain-text clip.
            try {
                systemService.setPrimaryClip(systemService.getPrimaryClip());
                systemService.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception ignored) {
            }
        }
    }
}

package clipboard;

import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows changes of the system clipboard for the parts of the app that offer what was copied;
 * released with the activity, when every listener is taken off the clipboard service.
 */
public final class ClipboardMonitor {

    private static final List<ClipboardManager.OnPrimaryClipChangedListener> sListeners = new ArrayList<>();
    private static ClipboardManager sClipboard;

    private ClipboardMonitor() {
    }

    public static synchronized void addListener(Context context, ClipboardManager.OnPrimaryClipChangedListener listener) {
        if (context == null || listener == null || sListeners.contains(listener)) {
            return;
        }
        if (sClipboard == null) {
            sClipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (sClipboard != null) {
            sClipboard.addPrimaryClipChangedListener(listener);
            sListeners.add(listener);
        }
    }

    public static synchronized void release() {
        if (sClipboard != null) {
            for (ClipboardManager.OnPrimaryClipChangedListener listener : sListeners) {
                sClipboard.removePrimaryClipChangedListener(listener);
            }
        }
        sListeners.clear();
        sClipboard = null;
    }
}

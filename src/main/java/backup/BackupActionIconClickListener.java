package backup;

import com.brarelor.canvas.LNCanvasViewLibLoader;

/**
 * Gets the image editor ready before its page opens: the editor's algorithm library is loaded
 * once per process, so the page's canvas finds it in place.
 */
public final class BackupActionIconClickListener {

    private static final BackupActionIconClickListener INSTANCE = new BackupActionIconClickListener();

    private boolean prepared;

    private BackupActionIconClickListener() {
    }

    public static BackupActionIconClickListener getInstance() {
        return INSTANCE;
    }

    /** Loads the editor library unless an earlier call already did. */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        LNCanvasViewLibLoader.Companion.loadLib(false, null);
    }
}

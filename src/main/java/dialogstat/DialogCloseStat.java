package dialogstat;

import android.util.Log;

/**
 * Statistics of closed dialogs. Stand-in for the analytics service: each close is written to
 * the log.
 */
public final class DialogCloseStat {

    private static final String TAG = "DialogCloseStat";

    private DialogCloseStat() {
    }

    /** Records that the dialog with this id was closed. */
    public static void record(Object dialogId) {
        Log.i(TAG, "dialog closed: " + dialogId);
    }
}

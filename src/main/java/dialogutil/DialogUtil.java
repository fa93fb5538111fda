package dialogutil;

import android.content.DialogInterface;
import android.util.Log;

/** Helpers of dialogs. */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** Dismisses the dialog if there is one; a dialog whose window is gone is ignored. */
    public static void dismiss(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w("DialogUtil", "dismiss failed", e);
        }
    }
}

package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Window;

/**
 * Lays the bind-conflict dialog out as a full-width bottom sheet once it shows, like its confirm
 * dialogs.
 */
public final class BindConflictShowListener implements DialogInterface.OnShowListener {
    public final BindConflictDialog dialog;

    public BindConflictShowListener(BindConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; 80 is Gravity.BOTTOM.
            window.setLayout(-1, -2);
            window.setGravity(80);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

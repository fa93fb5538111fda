package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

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
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

/*
 * Sizes the bind-conflict confirm dialog's window each time it is shown: full screen width, a
 * fixed height, bottom gravity and a transparent window background. BindConflictConfirmDialog
 * registers it in its constructor.
 */
package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import dimen.DimenUtils;

public final class BindConfirmShowListener implements DialogInterface.OnShowListener {
    public final BindConflictConfirmDialog dialog;

    public BindConfirmShowListener(BindConflictConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // With no window, nothing is changed and the dialog keeps its theme's default size and
        // position.
        if (window != null) {
            // Full width, 250 dp tall.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(250.0f));
            // The transparent window background leaves only the root layout's drawable visible.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

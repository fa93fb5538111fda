/*
 * Sizes a CachedManifest dialog's window when it is shown: full screen width, a fixed height,
 * anchored to the bottom, with a transparent window background.
 */
package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import dimen.DimenUtils;

public final class ConflictDialogShowListener implements DialogInterface.OnShowListener {
    public final CachedManifest dialog;

    public ConflictDialogShowListener(CachedManifest dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // With no window, nothing is changed and the dialog keeps its theme's default size and
        // position.
        if (window != null) {
            // Full width, 310 dp tall.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(310.0f));
            // The transparent window background leaves only the dialog's own drawable visible.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Window;

import dimen.DimenUtils;

public final class BindConfirmShowListener implements DialogInterface.OnShowListener {
    public final BindConflictConfirmDialog dialog;

    public BindConfirmShowListener(BindConflictConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BindConflictConfirmDialog dialog = this.dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT: full width, 250 dp tall.
            window.setLayout(-1, DimenUtils.dpToPx(250.0f));
            // 80 is Gravity.BOTTOM. The transparent window background leaves only the root
            // layout's drawable visible.
            window.setGravity(80);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

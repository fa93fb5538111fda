package account.bindconflict2;

import android.content.DialogInterface;
import android.view.Window;

import dimen.DimenUtils;

public final class ConflictDialogShowListener implements DialogInterface.OnShowListener {
    public final CachedManifest dialog;

    public ConflictDialogShowListener(CachedManifest cachedManifest) {
        this.dialog = cachedManifest;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        CachedManifest dialog = this.dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT: full width, 310 dp tall.
            window.setLayout(-1, DimenUtils.dpToPx(310.0f));
            // 80 is Gravity.BOTTOM. The transparent window background leaves only the dialog's own
            // drawable visible.
            window.setGravity(80);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}

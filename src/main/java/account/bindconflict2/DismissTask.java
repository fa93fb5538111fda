/*
 * Runnable for a CachedManifest dialog. When run, it unregisters the dialog from ConflictEventBus
 * and dismisses it, doing nothing once the dialog is no longer showing.
 */
package account.bindconflict2;

import conflictevent.ConflictEventBus;

public final class DismissTask implements Runnable {
    public final CachedManifest dialog;

    public DismissTask(CachedManifest cachedManifest) {
        this.dialog = cachedManifest;
    }

    @Override
    public final void run() {
        CachedManifest dialog = this.dialog;
        if (dialog.isShowing()) {
            ConflictEventBus.getInstance().unregister(dialog);
            dialog.dismiss();
        }
    }
}

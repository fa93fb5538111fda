/*
 * Dialog click listener that runs its runnable only when the yes button is clicked, tolerates a
 * null runnable, and returns false for every click.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class RunnableDialogListener implements ProDialogClickListener {
    public final Runnable runnable;

    public RunnableDialogListener(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int id, Object data) {
        if (id == ProDialog3.ID_BUTTON_YES) {
            if (this.runnable != null) {
                this.runnable.run();
            }
        }
        return false;
    }
}

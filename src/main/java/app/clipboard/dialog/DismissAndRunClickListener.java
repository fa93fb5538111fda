/*
 * Closes the clipboard card dialog on click and then reports a close event through
 * BackflowStats.reportClose; nothing else runs.
 */
package app.clipboard.dialog;

import android.view.View;

import app.share2.BackflowStats;

public final class DismissAndRunClickListener implements View.OnClickListener {
    public final ClipboardCardDialog dialog;

    public DismissAndRunClickListener(ClipboardCardDialog clipboardCardDialog) {
        this.dialog = clipboardCardDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        BackflowStats.reportClose();
    }
}

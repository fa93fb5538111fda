/*
 * Dialog cancel listener that runs the supplied Runnable on cancellation; with a null Runnable,
 * cancelling does nothing here.
 */
package ui.dialog;

import android.content.DialogInterface;

public final class CancelRunnableListener implements DialogInterface.OnCancelListener {

    public final Runnable cancelAction;

    public CancelRunnableListener(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Runnable cancelAction = this.cancelAction;
        if (cancelAction != null) {
            cancelAction.run();
        }
    }
}

/*
 * When run, dismisses the owner's loading state and then finishes the export, in that order.
 */
package dordabex;

public final class ExportFinishRunnable implements Runnable {
    public final ExportConstants owner;

    public ExportFinishRunnable(ExportConstants exportConstants) {
        this.owner = exportConstants;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.dismissLoading();
        this.owner.finishExport();
    }
}

/*
 * When run, dismisses the owner's loading state and then refreshes the export result, in that
 * order.
 */
package dordabex;

public final class ExportRefreshRunnable implements Runnable {
    public final ExportConstants owner;

    public ExportRefreshRunnable(ExportConstants owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.dismissLoading();
        this.owner.refreshExportResult();
    }
}

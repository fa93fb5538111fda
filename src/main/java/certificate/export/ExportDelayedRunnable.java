/*
 * Runnable that captures an exporter, a certificate engine, a callback and two flags, so that the
 * call to exportWithStoragePermission can be queued and run later.
 */
package certificate.export;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class ExportDelayedRunnable implements Runnable {
    public final CertPhotoExporter exporter;
    public final CertificateEngine task;
    public final ExportCallback callback;
    public final boolean cancelable;
    public final boolean silent;

    public ExportDelayedRunnable(CertPhotoExporter exporter, CertificateEngine task, ExportCallback callback, boolean cancelable, boolean silent) {
        this.exporter = exporter;
        this.task = task;
        this.callback = callback;
        this.cancelable = cancelable;
        this.silent = silent;
    }

    @Override
    public final void run() {
        // The third argument is fixed at true; only cancelable and silent vary with the
        // constructor.
        this.exporter.exportWithStoragePermission(this.task, this.callback, true, this.cancelable, this.silent);
    }
}

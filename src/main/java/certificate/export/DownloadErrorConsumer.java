/*
 * Error handler for the engine download: it logs and reports the throwable's message under the
 * "download" tag and sets the stats state to download_error.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;

import certificate.stats.CertificateStats;

public final class DownloadErrorConsumer implements io.reactivex.functions.Consumer {
    public final WalleCertificateTask task;

    public DownloadErrorConsumer(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        WalleCertificateTask task = this.task;
        ULog.e("Certificate-Walle-Task", throwable.getMessage());
        CertificateStats.setState("download_error");
        CertificateStats.reportErrorMessage(throwable.getMessage(), "download");
        // Observers of engineError get a new Throwable with the fixed text download_wama_fail, not
        // the original message.
        task.engineError.postValue(new Throwable("download_wama_fail"));
    }
}

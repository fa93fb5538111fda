/*
 * Success handler for the engine download: it logs, reports the download cost, marks the task
 * downloaded, posts TRUE to downloadFinished and then starts initAlgorithm with null.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;

import certificate.stats.CertificateStats;

public final class WamaDownloadSuccessConsumer implements io.reactivex.functions.Consumer {
    public final WalleCertificateTask task;

    public WamaDownloadSuccessConsumer(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object o) {
        WalleCertificateTask task = this.task;
        ULog.i("Certificate-Walle-Task", "下载<Upipe/Walle> 完成");
        CertificateStats.reportWalleDownloadCost();
        // The flag is set before posting, so observers of downloadFinished that check downloaded
        // already see true.
        task.downloaded = true;
        task.downloadFinished.postValue(Boolean.TRUE);
        task.initAlgorithm(null);
    }
}

package certificate.export;

import com.uc.sdk.ulog.ULog;
import ar.CertTaskCallback;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import certificate.stats.CertificateStats;

public final class DownloadDoneConsumer implements io.reactivex.functions.Consumer {
    public final CertOnlineTask task;

    public DownloadDoneConsumer(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object object) {
        Boolean result = (Boolean) object;
        CertOnlineTask task = this.task;
        ULog.i("CertNOnlineTask", "下载<Upipe/Walle> 完成");
        CertificateStats.reportWalleDownloadCost();
        // The flag is set before downloadFinished is posted, so observers see it already true. The
        // task listener is told only when the switch is on and a listener exists. initAlgorithm
        // always runs last.
        task.downloaded = true;
        task.downloadFinished.postValue(Boolean.TRUE);
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            CertTaskCallback taskCallback = task.listener;
            if (taskCallback != null) {
                taskCallback.notifyResult(true, 0, "");
            }
        }
        task.initAlgorithm(null);
    }
}

/*
 * Error handler for a download stream: it logs the message under "CertNOnlineTask", records the
 * download_error state and the message in CertificateStats, tells the trace listener when tracing
 * is switched on and a listener is set, and then posts to engineError.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import ar.CertTraceListener;
import certificate.stats.CertificateStats;
import io.reactivex.functions.Consumer;

public final class DownloadErrorConsumer2 implements Consumer
{
    public final CertOnlineTask task;

    public DownloadErrorConsumer2(CertOnlineTask a)
    {
        task = a;
    }

    @Override
    public final void accept(Object obj)
    {
        Throwable throwable = (Throwable)obj;
        // CertOnlineTask is handled through its CertificateEngine type, so listener and
        // engineError are the engine's fields.
        CertificateEngine engine = task;
        ULog.e("CertNOnlineTask", throwable.getMessage());
        CertificateStats.setState("download_error");
        CertificateStats.reportErrorMessage(throwable.getMessage(), "download");
        if (CmsFeatureSwitch.isCertificateTraceEnabled())
        {
            CertTraceListener listener = engine.listener;
            if (listener != null)
            {
                listener.onDownloadResult(false, -100, throwable.getMessage());
            }
        }
        // A new Throwable with a fixed message is posted, not the caught one, so observers see
        // only "download_wama_fail".
        engine.engineError.postValue(new Throwable("download_wama_fail"));
    }
}

package certificate.export;

import java.util.HashMap;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import ar.CertTraceListener;
import zx2.h_2;

public final class LocalDetectErrorMapper implements zx2.h_2, h_2 {
    public final HashMap stats;

    public LocalDetectErrorMapper(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final Object apply(Object obj) {
        String message = ((Throwable) obj).getMessage();
        // The error is recorded in the stats and then replaced by TRUE instead of being rethrown.
        this.stats.put("local_detect_error", message);
        return Boolean.TRUE;
    }

    public final HashMap detectInfo;
    public final CertOnlineTask task;

    public LocalDetectErrorMapper(CertOnlineTask certonlinetask, HashMap hashmap)
    {
        task = certonlinetask;
        detectInfo = hashmap;
    }

    {
        Throwable throwable = (Throwable)obj;
        CertificateEngine engine = task;
        String message = throwable.getMessage();
        // The error message is kept in detectInfo under local_detect_error.
        detectInfo.put("local_detect_error", message);
        if (CmsFeatureSwitch.isCertificateTraceEnabled())
        {
            CertTraceListener listener = engine.listener;
            if (listener != null)
            {
                // -100 is the failure code in trace reports.
                listener.onLocalDetectResult(false, -100, "local_detect_error: " + throwable.getMessage());
            }
        }
        return Boolean.valueOf(true);
    }
}

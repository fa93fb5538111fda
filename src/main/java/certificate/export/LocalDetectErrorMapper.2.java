package certificate.export;

import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import ar.CertTraceListener;

import java.util.HashMap;

import zx2.h_2;

/**
 * Turns a local-detection error into the value true, so the flow continues instead of failing.
 */
public final class LocalDetectErrorMapper
    implements h_2
{
    public final HashMap detectInfo;
    public final CertOnlineTask task;

    public LocalDetectErrorMapper(CertOnlineTask certonlinetask, HashMap hashmap)
    {
        task = certonlinetask;
        detectInfo = hashmap;
    }

    @Override
    public final Object apply(Object obj)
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

/*
 * Maps an error to the value true so the stream can go on. The error message goes into the stats
 * map under local_detect_error. When a task was given and certificate tracing is on, the task's
 * listener hears a failed local detection with code -100 and the prefixed message.
 */
package certificate.export;

import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import java.util.HashMap;

public final class LocalDetectErrorMapper implements io.reactivex.functions.Function {
    public final HashMap stats;
    public final CertOnlineTask task;

    public LocalDetectErrorMapper(HashMap stats) {
        this(null, stats);
    }

    public LocalDetectErrorMapper(CertOnlineTask task, HashMap stats) {
        this.task = task;
        this.stats = stats;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;
        String message = throwable.getMessage();
        this.stats.put("local_detect_error", message);
        CertificateEngine engine = task;
        if (engine != null && CmsFeatureSwitch.isCertificateTraceEnabled()) {
            ar.CertTaskCallback listener = engine.listener;
            if (listener != null) {
                listener.onLocalDetectResult(false, -100, "local_detect_error: " + throwable.getMessage());
            }
        }
        return Boolean.TRUE;
    }
}

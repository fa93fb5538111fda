/*
 * Error handler for engine loading: it clears the engine's running flag, counts initLatch down by
 * one so an initialization wait can end, and, when tracing is on and a listener is set, reports a
 * failed init with code -100 and the message.
 */
package certificate.export;

import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import ar.CertTraceListener;
import io.reactivex.functions.Consumer;

public final class LoadErrorConsumer
    implements Consumer
{
    public final CertOnlineTask task;

    public LoadErrorConsumer(CertOnlineTask certonlinetask)
    {
        task = certonlinetask;
    }

    @Override
    public final void accept(Object obj)
    {
        Throwable throwable = (Throwable)obj;
        CertificateEngine engine = task;
        engine.running = false;
        // The latch is released before the listener call, so a waiting caller is not held back by
        // the listener.
        engine.initLatch.countDown();
        if (CmsFeatureSwitch.isCertificateTraceEnabled())
        {
            CertTraceListener listener = engine.listener;
            if (listener != null)
            {
                listener.onInitResult(false, -100, throwable.getMessage());
            }
        }
    }
}

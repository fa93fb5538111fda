/*
 * Handles errors in the enhance stream: whatever the throwable, it reports the enhance cost with
 * status "fail" using the shared params map.
 */
package certificate.export;

import certificate.stats.CertificateStats;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class FailureConsumer2 implements Consumer {
    public final HashMap params;

    public FailureConsumer2(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        CertificateStats.reportEnhanceCost("fail", this.params);
    }
}

/*
 * When the stream errors, reports an enhance-cost event with status "fail" and the shared
 * parameter map; the throwable itself is not added to the report.
 */
package certificate.export;

import certificate.stats.CertificateStats;
import java.util.HashMap;
import io.reactivex.functions.Consumer;

public final class FailLogConsumerB implements Consumer {

    public final HashMap params;

    public FailLogConsumerB(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        CertificateStats.reportEnhanceCost("fail", this.params);
    }
}

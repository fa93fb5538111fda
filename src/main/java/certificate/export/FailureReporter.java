/*
 * An error consumer that ignores the Throwable it receives and reports a "fail" enhance-cost
 * statistic with the params map given at construction.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertificateStats;
import functional.Consumer2;

public final class FailureReporter implements Consumer2 {
    public final HashMap params;

    public FailureReporter(HashMap params) {
        this.params = params;
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        CertificateStats.reportEnhanceCost("fail", params);
    }
}

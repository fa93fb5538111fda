/*
 * Error consumer that reports the enhance cost with the "fail" status and the given params,
 * without examining the throwable.
 */
package certificate.export;

import certificate.stats.CertificateStats;

import java.util.HashMap;

public final class FailReportConsumer implements io.reactivex.functions.Consumer {
    public final HashMap params;

    public FailReportConsumer(HashMap params) {
        this.params = params;
    }

    @Override
    public final void accept(Object object) {
        Throwable it = (Throwable) object;
        CertificateStats.reportEnhanceCost("fail", params);
    }
}

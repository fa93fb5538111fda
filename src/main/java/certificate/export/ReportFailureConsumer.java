/*
 * Consumer that discards its argument and reports the enhance cost as "fail", using the stats map
 * shared with whoever built it.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertificateStats;

public final class ReportFailureConsumer implements io.reactivex.functions.Consumer {
    public final HashMap stats;

    public ReportFailureConsumer(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Object o) {
        CertificateStats.reportEnhanceCost("fail", this.stats);
    }
}

/*
 * Consumer that ignores the value it receives and reports an enhance cost of "fail" with the stats
 * map given at construction, which it shares with the caller.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertificateStats;

public final class CacheFailReportConsumer implements io.reactivex.functions.Consumer {
    public final HashMap stats;

    public CacheFailReportConsumer(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Object o) {
        CertificateStats.reportEnhanceCost("fail", this.stats);
    }
}

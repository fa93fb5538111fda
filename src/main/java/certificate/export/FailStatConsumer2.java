/*
 * Ignores the consumed value and reports a failed filter result to CertStats with the stats map
 * given at construction.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertStats;

public final class FailStatConsumer2 implements io.reactivex.functions.Consumer {
    public final HashMap stats;

    public FailStatConsumer2(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Object obj) {
        CertStats.reportFilterResult(false, this.stats);
    }
}

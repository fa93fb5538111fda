/*
 * Stores CertificateStats.elapsedSince(11) as filter_cost, reports a successful filter result with
 * those stats, and passes the input on unchanged as a one-item Observable.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

public final class FilterResultMapper implements io.reactivex.functions.Function {
    public final HashMap stats;

    public FilterResultMapper(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final Object apply(Object obj) {
        String cost = CertificateStats.elapsedSince(11);
        this.stats.put("filter_cost", cost);
        CertStats.reportFilterResult(true, this.stats);
        return io.reactivex.Observable.just(obj);
    }
}

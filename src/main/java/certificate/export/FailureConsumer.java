/*
 * Error consumer that reports the enhance cost as "fail" with the shared resultMap. The throwable
 * is cast but its details are not recorded.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertificateStats;
import functions.ErrorConsumer;

public final class FailureConsumer implements ErrorConsumer {
    public final HashMap resultMap;

    public FailureConsumer(HashMap resultMap) {
        this.resultMap = resultMap;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        CertificateStats.reportEnhanceCost("fail", resultMap);
    }
}

package certificate.export;

import certificate.stats.CertificateStats;
import zx2.g_2;

import java.util.HashMap;

public final class FailureConsumer2 implements g_2 {
    public final HashMap params;

    public FailureConsumer2(HashMap hashMap) {
        this.params = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // The throwable is not reported; only the "fail" tag and the costs gathered so far are.
        CertificateStats.reportEnhanceCost("fail", this.params);
    }
}

/*
 * Reports a failed result to stats when an error arrives, after putting the throwable's message
 * under "msg" in the parameter map.
 */
package certificate.export;

import certificate.stats.CertStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class ErrorReportConsumer implements Consumer {

    public final HashMap logParams;

    public ErrorReportConsumer(HashMap hashMap) {
        this.logParams = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        String message = ((Throwable) obj).getMessage();
        HashMap hashMap = this.logParams;
        // This changes the caller's map, so the message stays in it for any later report that uses
        // the same map.
        hashMap.put("msg", message);
        CertStats.reportResult(false, hashMap);
    }
}

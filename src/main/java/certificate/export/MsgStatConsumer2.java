/*
 * Takes a Throwable, stores its message under msg in the stats map, and reports a failed online
 * result to CertStats with that map.
 */
package certificate.export;

import java.util.HashMap;

import certificate.stats.CertStats;

public final class MsgStatConsumer2 implements io.reactivex.functions.Consumer {
    public final HashMap stats;

    public MsgStatConsumer2(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Object obj) {
        String message = ((Throwable) obj).getMessage();
        this.stats.put("msg", message);
        CertStats.statOnlineResult(false, this.stats);
    }
}

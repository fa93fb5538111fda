/*
 * Reports a failed client_aus_upload event when an Rx stream errors, with the elapsed time
 * measured from a shared start timestamp.
 */
package search.request;

import android.os.SystemClock;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.HashMap;

import statistics.StatReporter;
import io.reactivex.functions.Consumer;

public final class ErrorStatConsumer implements Consumer<Throwable> {
    /**
     * One-element holder read at slot 0 when the error arrives. PhotoSearchPipeline passes the
     * same array to its timing step.
     */
    public final long[] startTimes;
    public final HashMap statParams;

    public ErrorStatConsumer(long[] startTimes, HashMap statParams) {
        this.startTimes = startTimes;
        this.statParams = statParams;
    }

    @Override // Consumer
    public final void accept(Throwable throwable) {
        // An RxCustomException reports its own code; any other throwable is reported under the
        // fixed code -105.
        String errorCode = throwable instanceof RxCustomException ? String.valueOf(((RxCustomException) throwable).getCode()) : "-105";
        StatReporter.report("client_aus_upload", SystemClock.elapsedRealtime() - this.startTimes[0], this.statParams, "success", "0", "errorCode", errorCode);
    }
}

/*
 * Map step that reports a successful client_aus_upload with the time elapsed since slot 0 of the
 * shared start array, then passes the pair on unchanged. ErrorStatConsumer reports the failure
 * side of the same event.
 */
package search.request;

import android.os.SystemClock;
import android.util.Pair;

import java.util.HashMap;

import statistics.StatReporter;
import io.reactivex.functions.Function;

public final class UploadSuccessStat implements Function {
    public final long[] startTimes;
    public final HashMap statParams;

    public UploadSuccessStat(long[] startTimes, HashMap statParams) {
        this.startTimes = startTimes;
        this.statParams = statParams;
    }

    @Override // Function
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        long elapsed = SystemClock.elapsedRealtime() - this.startTimes[0];
        StatReporter.report("client_aus_upload", elapsed, this.statParams, "success", "1");
        return pair;
    }
}

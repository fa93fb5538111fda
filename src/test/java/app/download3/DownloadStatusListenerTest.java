/*
 * Drives a DownloadStatusListener subclass that logs every callback. Snapshots of one stub task go
 * through a(), and the test checks the order of the log. The snapshot's status byte picks the
 * callback, and the task's p() of 900 supplies the total in progress reports.
 */
package app.download3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.uc.quark.filedownloader.a_2;
import com.uc.quark.filedownloader.message.MessageSnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The download listener's status dispatch: each end but "warn" is followed by d(), progress takes the task's total. */
public class DownloadStatusListenerTest {

    /**
     * A stub task: p() gives the total that the progress callbacks report.
     */
    private static final a_2 TASK = new a_2() {
        @Override public int l() { return 7; }
        @Override public long p() { return 900L; }
    };

    private static MessageSnapshot snap(int status, long soFar, long total, Throwable error, int preCreate) {
        // The constant 2 reaches onRetry as the retry count, and preCreate reaches e() as its
        // progress.
        return new MessageSnapshot(TASK, (byte) status, soFar, total, error, null, false, 2, preCreate);
    }

    private static final class Recorder extends DownloadStatusListener {
        final List<String> calls = new ArrayList<>();
        @Override protected void onStarted(a_2 t, long s, long total) { calls.add("started " + s + "/" + total); }
        @Override protected void onDownloadingProgress(a_2 t, long s, long total) { calls.add("progress " + s + "/" + total); }
        @Override protected void onPendingProgress(a_2 t, long s, long total) { calls.add("pending " + s + "/" + total); }
        @Override protected void onPausedProgress(a_2 t, long s, long total) { calls.add("paused " + s + "/" + total); }
        @Override protected void onBlockedProgress(a_2 t, long s, long total) { calls.add("blocked " + s + "/" + total); }
        @Override protected void onRetry(a_2 t, Throwable ex, int times, long s) { calls.add("retry " + times + " " + s); }
        @Override protected void b(a_2 t) { calls.add("completed"); }
        @Override protected void c(a_2 t, Throwable error) { calls.add("error " + error.getMessage()); }
        @Override protected void e(a_2 t, boolean done, int progress) { calls.add("precreate " + done + " " + progress); }
        @Override protected void f(a_2 t) { calls.add("warn"); }
        @Override protected void d() { calls.add("end"); }
    }

    @Test
    public void eachStatusReachesItsCallbackAndOnlyEndsCallD() {
        Recorder r = new Recorder();
        // Status 6 reaches onStarted, and a() returns false.
        assertFalse(r.a(snap(6, 0, 900, null, 0)));
        // The snapshot's total of 5 goes unused: the log shows 100/900, the task's total.
        r.a(snap(3, 100, 5, null, 0));
        r.a(snap(5, 120, 900, new IOException("reset"), 0));
        // Status -2 logs paused then end, -4 logs only warn with no end, and -1 logs the error
        // then end.
        r.a(snap(-2, 150, 900, null, 0));
        r.a(snap(-4, 0, 0, null, 0));
        r.a(snap(-1, 150, 900, new IOException("disk full"), 0));
        // Status 7 reaches e(): a preCreate of 99 gives done false, and 100 gives done true.
        r.a(snap(7, 0, 0, null, 99));
        r.a(snap(7, 0, 0, null, 100));
        // Status -3 logs completed then end, and a() again returns false.
        assertFalse(r.a(snap(-3, 900, 900, null, 0)));
        assertEquals(Arrays.asList("started 0/900", "progress 100/900", "retry 2 120", "paused 150/900", "end",
                "warn", "error disk full", "end", "precreate false 99", "precreate true 100", "completed", "end"),
                r.calls);
    }
}

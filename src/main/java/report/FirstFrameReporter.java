package report;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.FrameMetrics;

/**
 * Reports the first drawn frame of a window, which the jank statistics leave out: its total
 * duration and the stages it spent it in, in milliseconds, to the log.
 */
@TargetApi(26)
public final class FirstFrameReporter {
    private static final String TAG = "first_frame";
    private static final FirstFrameReporter INSTANCE = new FirstFrameReporter();

    private FirstFrameReporter() {
    }

    public static FirstFrameReporter getInstance() {
        return INSTANCE;
    }

    public void report(FrameMetrics frameMetrics) {
        if (frameMetrics == null) {
            return;
        }
        String line = "total=" + ms(frameMetrics, FrameMetrics.TOTAL_DURATION)
                + " input=" + ms(frameMetrics, FrameMetrics.INPUT_HANDLING_DURATION)
                + " animation=" + ms(frameMetrics, FrameMetrics.ANIMATION_DURATION)
                + " layout=" + ms(frameMetrics, FrameMetrics.LAYOUT_MEASURE_DURATION)
                + " draw=" + ms(frameMetrics, FrameMetrics.DRAW_DURATION)
                + " sync=" + ms(frameMetrics, FrameMetrics.SYNC_DURATION)
                + " command=" + ms(frameMetrics, FrameMetrics.COMMAND_ISSUE_DURATION)
                + " swap=" + ms(frameMetrics, FrameMetrics.SWAP_BUFFERS_DURATION);
        Log.i(TAG, line);
    }

    private static long ms(FrameMetrics frameMetrics, int metric) {
        return frameMetrics.getMetric(metric) / 1000000L;
    }
}

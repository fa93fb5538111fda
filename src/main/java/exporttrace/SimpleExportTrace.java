package exporttrace;

import android.os.SystemClock;

import com.alrivik.feature.study.pdf.PicturesPDFRequest;

import trace.SimpleTrace;

/**
 * The light trace of one PDF export that the preview follows from the user's action (export or
 * share): it notes when each step was reached ("<step>_ms" since the trace was made), extra values,
 * and ends once with success or failure (the request it is set on reports the PDF result itself).
 */
public class SimpleExportTrace extends SimpleTrace {

    private final long createTime = SystemClock.uptimeMillis();

    protected void mark(String step) {
        addParam(step + "_ms", String.valueOf(SystemClock.uptimeMillis() - createTime));
    }

    public void onStart() {
        mark("start");
    }

    /** The export request is built: its page count is noted. */
    public void onRequestBuilt(PicturesPDFRequest request) {
        mark("request_built");
        if (request != null && request.getImageFilePath() != null) {
            addParam("page_count", String.valueOf(request.getImageFilePath().size()));
        }
    }

    public void putExtra(String key, String value) {
        addParam(key, value);
    }

    public void onShareStart() {
        mark("share_start");
    }

    /** Ends the trace; only the first end is reported. */
    public void onFinish(boolean success, String message) {
        end(success, message);
    }

    /** Ends the trace as failed at {@code success} false (e.g. a refused permission). */
    public void onFailed(boolean success, String message) {
        end(success, message);
    }
}

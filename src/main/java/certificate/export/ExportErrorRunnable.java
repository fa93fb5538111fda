/*
 * Wraps an export error code and message in a Runnable so the error callback can be invoked later,
 * for example after posting to another thread. A null callback makes run do nothing.
 */
package certificate.export;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class ExportErrorRunnable implements Runnable {

    public final ExportCallback callback;

    public final int errorCode;

    public final String errorMessage;

    public ExportErrorRunnable(ExportCallback exportCallback, int code, String message) {
        this.callback = exportCallback;
        this.errorCode = code;
        this.errorMessage = message;
    }

    @Override
    public final void run() {
        ExportCallback exportCallback = this.callback;
        if (exportCallback != null) {
            exportCallback.onError(this.errorCode, this.errorMessage);
        }
    }
}

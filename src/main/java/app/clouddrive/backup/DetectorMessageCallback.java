/*
 * Forwards each message from DataDetector's main-looper handler to DataDetector.onDelayedMessage,
 * which fires the debounced change notification.
 */
package app.clouddrive.backup;

import android.os.Handler;
import android.os.Message;

public final class DetectorMessageCallback implements Handler.Callback {
    public final DataDetector detector;

    public DetectorMessageCallback(DataDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean handleMessage(Message message) {
        return DataDetector.onDelayedMessage(this.detector, message);
    }
}

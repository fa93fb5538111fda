/*
 * Handler callback that hands every message to BackupDetector.onDelayElapsed with the stored
 * detector and reports each message as handled.
 */
package cloud.alvania.backup;

import android.os.Handler;
import android.os.Message;

public final class BackupMessageHandler implements Handler.Callback {
    public final BackupDetector manager;

    public BackupMessageHandler(BackupDetector manager) {
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        BackupDetector.onDelayElapsed(this.manager, message);
        return true;
    }
}

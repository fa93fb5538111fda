package risk;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the cloud drive's "file_risk_type_sync" push messages (CloudDriveMessageListener hands
 * them over as the raw JSON text) and passes each parsed message on to the listeners that asked
 * for it. The tree names no fixed receiver, so a message that arrives while none is registered is
 * dropped; text that is not a JSON object is ignored.
 */
public final class RefactorCloudDriveHelper {

    /** Told of every file risk sync message. */
    public interface FileRiskSyncListener {
        void onFileRiskSync(JSONObject message);
    }

    private static final RefactorCloudDriveHelper INSTANCE = new RefactorCloudDriveHelper();

    private final List<FileRiskSyncListener> listeners = new CopyOnWriteArrayList<>();

    private RefactorCloudDriveHelper() {
    }

    public static RefactorCloudDriveHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(FileRiskSyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FileRiskSyncListener listener) {
        listeners.remove(listener);
    }

    public void onMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(data);
        } catch (Exception e) {
            return;
        }
        for (FileRiskSyncListener listener : listeners) {
            listener.onFileRiskSync(message);
        }
    }
}

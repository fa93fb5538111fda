package skbridge;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.PaperRecoveryStore;

import bridge.RecoverBridge;

/**
 * The scan module's recovery bridge that SK registers in BridgeRegistry (RecoverBridge): the
 * latest camera session that can be recovered, as the camera's recovery store keeps it.
 */
public class ShareBridgeImpl implements RecoverBridge {

    private static final String SOURCE = "camera";

    /** Hands the latest recoverable session, or null, to the callback; read on a worker thread. */
    @Override
    public void recover(@NonNull ValueCallback<camerarecord.CameraRecord.CameraRecordInfo> callback) {
        PaperRecoveryStore.forSource(SOURCE).queryLatest(callback::onReceiveValue);
    }

    /** Drops the latest recoverable session, so it is not offered again. */
    @Override
    public void clearRecover() {
        PaperRecoveryStore.forSource(SOURCE).queryLatest(info -> {
            if (info != null && info.getSession() != null) {
                PaperRecoveryStore.forSource(SOURCE).deleteSession(info.getSession().getBizType(),
                        info.getSession().getSessionId());
            }
        });
    }
}

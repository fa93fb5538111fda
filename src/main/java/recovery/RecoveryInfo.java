package recovery;

import androidx.annotation.NonNull;

import camerarecord.CameraRecordStore;

/**
 * An unfinished camera session that the home page offers to recover: the stored record of what
 * was shot. The asset lists show it as a header row above the assets.
 */
public class RecoveryInfo {
    @NonNull
    private final CameraRecordStore.CameraRecordInfo data;

    public RecoveryInfo(@NonNull CameraRecordStore.CameraRecordInfo data) {
        this.data = data;
    }

    /** The stored record of the session to recover. */
    @NonNull
    public CameraRecordStore.CameraRecordInfo getData() {
        return data;
    }
}

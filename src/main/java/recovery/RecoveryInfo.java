package recovery;

import androidx.annotation.NonNull;

import camerarecord.CameraRecord;

/**
 * An unfinished camera session that the home page offers to recover: the stored record of what
 * was shot. The asset lists show it as a header row above the assets.
 */
public class RecoveryInfo {
    @NonNull
    private final CameraRecord.CameraRecordInfo data;

    public RecoveryInfo(@NonNull CameraRecord.CameraRecordInfo data) {
        this.data = data;
    }

    /** The stored record of the session to recover. */
    @NonNull
    public CameraRecord.CameraRecordInfo getData() {
        return data;
    }
}

/*
 * Declares recovery of a saved camera record, delivered through a callback, and clearing it.
 */
package bridge;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import camerarecord.CameraRecord;

public interface RecoverBridge extends Bridge {
    void recover(@NonNull ValueCallback<CameraRecord.CameraRecordInfo> callback);

    void clearRecover();
}

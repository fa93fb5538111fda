package bridge;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import recover.CameraRecordData;

/**
 * Camera record recovery, stored under RecoverBridge.class.
 */
public interface RecoverBridge extends Bridge {
    void recover(@NonNull ValueCallback<CameraRecordData.CameraRecordInfo> callback);

    void clearRecover();
}

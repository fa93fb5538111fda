/*
 * Sits between the upload step and the caller's callback. It logs a warning when the result is not
 * TRUE, then reposts the same value to the original callback through ThreadManager.
 */
package app.asr;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * 中转回调：记录 create_task_rejected 后把原 callback 还原回调出去。
 * <ul>
 *   <li>{@link #onReceiveValue} — 接收结果并转发</li>
 * </ul>
 */
public final class UploadResultCallback implements ValueCallback<Boolean> {

    /** 上传记录 ID */
    public final String recordId;

    /** 上传结果回调 */
    public final ValueCallback<Boolean> callback;

    public UploadResultCallback(String recordId, ValueCallback<Boolean> callback) {
        this.recordId = recordId;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean accepted) {
        // Null counts as rejected for logging, yet the original value, null included, is forwarded
        // unchanged. With a null callback, nothing is forwarded.
        if (!Boolean.TRUE.equals(accepted)) {
            ULog.w("ASR.CloudSync", "[upload] create_task_rejected recordId=" + recordId);
        }
        final ValueCallback<Boolean> cb = callback;
        if (cb != null) {
            ThreadManager.post(2,
                    () -> cb.onReceiveValue(accepted));
        }
    }
}

/*
 * Decides what follows a send to PC. A false result shows the send-to-PC guide dialog on the UI
 * thread while the per-file shown count stays below GuideCountConfig's maximum; otherwise a
 * clickable success toast appears. Each path reports once through CrossDeviceStats.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import guide.GuideCountConfig;
import fv2.KeyValueStore;

/**
 * Handles the send result: shows the guide dialog while its show limit is not reached,
 * otherwise shows a clickable toast, and reports the result.
 */
public final class SendResultCallback2 implements ValueCallback<Boolean> {

    public final String fileId;
    public final String strategy;
    public final String source;

    public SendResultCallback2(String fileId, String strategy, String source) {
        this.fileId = fileId;
        this.strategy = strategy;
        this.source = source;
    }

    @Override
    public final void onReceiveValue(Boolean sendResult) {
        if (!sendResult) {
            // The count key is a fixed prefix plus the file id, so each id keeps its own count,
            // read as 0 when absent.
            String key = "D4613B97151B3FE1AF6643667DB203AF" + fileId;
            int result = KeyValueStore.getInt(key, 0);
            int maxSize = GuideCountConfig.getInstance().getMaxCount(fileId);
            // Example: count 1 with a maximum of 3 shows the dialog, records the show and returns;
            // count 3 falls through to the toast.
            if (result < maxSize) {
                Runnable showDialogRunnable = new ShowTransferDialogRunnable(fileId, result);
                ThreadManager.runOnUiThread(showDialogRunnable);
                GuideCountConfig.getInstance().recordShown(fileId);
                CrossDeviceStats.reportSendResult(strategy, "2", "0", source, fileId);
                return;
            }
        }
        ToastManager.getInstance().showClickableToast("发送成功，请到电脑上查看", "传输记录", 0, new SendClickListener(fileId));
        CrossDeviceStats.reportSendResult(strategy, "0", sendResult ? "1" : "0", source, fileId);
    }
}

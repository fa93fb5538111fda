package com.bririlin.scank.feature.asset.upload;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * Asks the asset-increase manager to run a failed task again. The task is found by its local
 * file id; the command's upload and progress callbacks replace the task's. The retry callback
 * hears whether a failed task with that id was found and started again.
 */
public class RetryCommand extends AssetIncreaseTaskRecord {

    private final String retryLocalFid;
    private ValueCallback2<Boolean> retryCallback;

    public RetryCommand(String product, String retryLocalFid) {
        super(product);
        this.retryLocalFid = retryLocalFid;
    }

    public String getRetryLocalFid() {
        return retryLocalFid;
    }

    public ValueCallback2<Boolean> getRetryCallback() {
        return retryCallback;
    }

    public void setRetryCallback(ValueCallback2<Boolean> retryCallback) {
        this.retryCallback = retryCallback;
    }
}

package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

/**
 * Logs the result of reading the RMB message.
 */
public final class ReadRmbLogCallback implements ValueCallback<Boolean> {

    /**
     * Only logs. A null result is logged as "null", because string concatenation does not unbox.
     */
    @Override
    public final void onReceiveValue(Boolean result) {
        ULog.i("MutualPCMessageManager", "processInnerUrl, readRmbMsg result=" + result);
    }
}

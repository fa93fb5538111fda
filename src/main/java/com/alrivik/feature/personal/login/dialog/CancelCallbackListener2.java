/*
 * Forwards a dialog cancel, such as a back press, to a ValueCallback as Boolean.FALSE, so the
 * cancel path answers the same as a No button.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

/**
 * 取消回调监听器
 * 
 * 用于处理对话框取消事件的回调
 */
public final class CancelCallbackListener2 implements DialogInterface.OnCancelListener {

    public final ValueCallback callback;

    /**
     * 构造函数
     * 
     * @param callback 回调对象
     */
    public CancelCallbackListener2(ValueCallback callback) {
        // Must be non-null; onCancel calls it without a check.
        this.callback = callback;
    }

    /**
     * 处理取消事件
     * 
     * @param dialog 对话框
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // 返回false表示用户取消操作
        callback.onReceiveValue(Boolean.FALSE);
    }
}

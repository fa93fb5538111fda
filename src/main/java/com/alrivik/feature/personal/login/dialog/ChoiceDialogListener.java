package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

/**
 * 选择对话框监听器
 * 
 * 用于处理选择对话框的点击事件
 */
public final class ChoiceDialogListener implements DialogClickHandler {

    public final ValueCallback callback;

    /**
     * 构造函数
     * 
     * @param callback 回调对象
     */
    public ChoiceDialogListener(ValueCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理对话框点击事件
     * 
     * @param dialog 对话框命令目标
     * @param commandId 命令ID
     * @param data 可选参数
     * @return 总是返回false
     */
    @Override
    public final boolean onDialogClick(DialogCommandTarget dialog, int commandId, Object data) {
        // Only the yes and no buttons reach the callback; any other command id leaves it uncalled.
        if (commandId == DialogCommandTarget.YES_BUTTON_ID) {
            // 点击是按钮
            callback.onReceiveValue(Boolean.TRUE);
        } else if (commandId == DialogCommandTarget.NO_BUTTON_ID) {
            // 点击否按钮
            callback.onReceiveValue(Boolean.FALSE);
        }
        // Returns false for every command, including yes and no.
        return false;
    }
}

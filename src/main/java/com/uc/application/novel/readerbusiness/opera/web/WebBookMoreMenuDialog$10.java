/*
 * Receives a Boolean result for removing a bookmark. A true value enters the branch that reads
 * WebBookMoreMenuDialog.DEFAULT_VALUE, and false falls through to a toast saying the bookmark
 * could not be removed.
 */
package com.uc.application.novel.readerbusiness.opera.web;

import android.webkit.ValueCallback;

import com.alrivik.ui.toast.ToastManager;

class WebBookMoreMenuDialog$10 implements ValueCallback<Boolean> {
    WebBookMoreMenuDialog dialog;

    WebBookMoreMenuDialog$10(WebBookMoreMenuDialog dialog) {}

    @Override
    public void onReceiveValue(Boolean value) {
        if (value) {
            int defaultValue = WebBookMoreMenuDialog.DEFAULT_VALUE;
            // success path ends in a NullPointerException
            throw null;
        }
        ToastManager.getInstance().showToast("移除书签失败", 0);
    }
}

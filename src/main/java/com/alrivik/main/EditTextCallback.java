/*
 * Supplies clipboard text to CustomEditText. requestText posts ClipboardHelper's load to the work
 * thread, with delivery to the caller's callback as the follow-up task. setText writes straight
 * through the helper.
 */
package com.alrivik.main;

import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.edittext.CustomEditText;

import app.clipboard.ClipboardHelper;

class EditTextCallback implements CustomEditText.TextProvider {
    public EditTextCallback(){}

    @Override
    public void requestText(ValueCallback<String> valueCallback) {
        ClipboardHelper cleaner = ClipboardHelper.getInstance();
        // A null callback skips the load, since nothing could receive the text.
        if (valueCallback != null) {
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> ClipboardHelper.loadText(cleaner),
                    () -> ClipboardHelper.deliverText(cleaner, valueCallback));
        }
    }

    @Override
    public void setText(String str) {
        ClipboardHelper.getInstance().setText(str);
    }

}

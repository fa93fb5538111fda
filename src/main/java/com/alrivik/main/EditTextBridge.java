/*
 * Connects a custom text field to the shared clipboard helper. Reads load the text on a work
 * thread and deliver it to the caller afterwards, while writes go straight through.
 */
package com.alrivik.main;

import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.edittext.CustomEditText;

import app.clipboard.ClipboardHelper;

class EditTextBridge implements CustomEditText.TextAccessor {
    @Override
    public void getText(final ValueCallback<String> valueCallback) {
        final ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
        // When the callback is null, no load is queued.
        if (valueCallback != null) {
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> ClipboardHelper.loadText(clipboardHelper),
                    () -> ClipboardHelper.deliverText(clipboardHelper, valueCallback));
        }
    }

    @Override
    public void setText(String str) {
        ClipboardHelper.getInstance().setText(str);
    }
}

package com.alrivik.main;

import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.edittext.CustomEditText;

import clipboard.ClipboardTextCleaner;

class EditTextCallback implements CustomEditText.TextProvider {
    public EditTextCallback(){}

    @Override
    public void requestText(ValueCallback<String> valueCallback) {
        ClipboardTextCleaner cleaner = ClipboardTextCleaner.getInstance();
        // A null callback skips the clipboard read.
        if (valueCallback != null) {
            // readText and deliverText are posted together as one task pair.
            ThreadManager.post(1, () -> ClipboardTextCleaner.readText(cleaner),
                    () -> ClipboardTextCleaner.deliverText(cleaner, valueCallback));
        }
    }

    @Override
    public void setText(String str) {
        ClipboardTextCleaner.getInstance().setText(str);
    }

}

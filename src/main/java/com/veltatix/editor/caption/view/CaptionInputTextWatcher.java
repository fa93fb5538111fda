/*
 * Keeps the caption input within inputView.maxLength, shows a toast once the text reaches that
 * length, and passes every change on to the input view's listener.
 */
package com.veltatix.editor.caption.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.veltatix.base.utils.AppUtils;
import com.veltatix.editor.DelegatingEditorCallback;
import com.bririlin.browser.R;

class CaptionInputTextWatcher implements TextWatcher {
    final CaptionInputView inputView;

    CaptionInputTextWatcher(CaptionInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cut the text down to the allowed length
        int length = editable.length();
        if (length > this.inputView.maxLength) {
            editable.delete(this.inputView.maxLength, length);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The toast fires at exactly maxLength too, for example at the 100th character under the
        // default limit. onTextChanged runs before afterTextChanged trims any excess.
        if (text.length() >= this.inputView.maxLength) {
            DelegatingEditorCallback.getInstance().showToast(AppUtils.getApp().getString(R.string.edit_error_input_exceed_error));
        }
        if (null != this.inputView.listener) {
            // The listener can briefly see over-long text; the deletion in afterTextChanged fires
            // this watcher again with the trimmed text.
            this.inputView.listener.onTextChanged(String.valueOf(text));
        }
    }
}

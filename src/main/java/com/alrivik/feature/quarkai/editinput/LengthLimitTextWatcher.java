/*
 * Caps edited text at 2000 characters: after any change, longer text is cut back to its first 2000
 * and a short toast states the limit.
 */
package com.alrivik.feature.quarkai.editinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

public class LengthLimitTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        // Deleting here fires the watcher again, which then finds exactly 2000 and stops.
        if (s.toString().length() > 2000) {
            s.delete(2000, s.length());
            ToastManager.getInstance().showToast("问题最多输入 2000 字", Toast.LENGTH_SHORT);
        }
    }
}

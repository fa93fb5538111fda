/*
 * Sends the field's text to the box's listener after every change. When the field is empty it
 * sends the box's hint text instead, so the preview falls back to the hint.
 */
package com.norveza.platform.renlaria.custom;

import android.text.Editable;
import android.text.TextWatcher;

import app.renlaria.CoverTextChangeListener;
import org.jetbrains.annotations.Nullable;

public final class CoverTextWatcher implements TextWatcher {
    final CustomCoverAddTextSecondBottomBox box;

    CoverTextWatcher(CustomCoverAddTextSecondBottomBox customCoverAddTextSecondBottomBox) {
        this.box = customCoverAddTextSecondBottomBox;
    }


    /**
     * Only the final text matters here, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(@Nullable CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@Nullable CharSequence sequence, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(@Nullable Editable editable) {
        String text = editable != null ? editable.toString() : null;
        // Null text and zero-length text both take the hint path below. When no listener is set,
        // the change is dropped.
        if (text != null && text.length() != 0) {
            CoverTextChangeListener coverTextChangeListener = this.box.uiCallback;
            if (coverTextChangeListener != null) {
                coverTextChangeListener.onTextChange(text);
            }
            return;
        }
        CoverTextChangeListener coverTextChangeListener2 = this.box.uiCallback;
        if (coverTextChangeListener2 != null) {
            coverTextChangeListener2.onTextChange(this.box.hintText);
        }
    }
}

package com.bririlin.publish.business.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the clear icon of a {@link TitleEditContentView} as its text changes.
 */
class TitleTextWatcher implements TextWatcher {
    final TitleEditContentView view;

    TitleTextWatcher(TitleEditContentView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.updateClearDrawable();
    }
}

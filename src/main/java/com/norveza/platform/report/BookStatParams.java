package com.norveza.platform.report;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the report description: each edit recomputes whether the report can be submitted (the
 * description may be required), and updates the submit button to match.
 */
final class BookStatParams implements TextWatcher {

    private final ReportView view;

    BookStatParams(ReportView view) {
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
        view.updateSubmitState(view.canSubmit());
    }
}

/*
 * Click listener that requests input focus for the held text field whenever the attached view is
 * clicked.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;
import android.widget.EditText;

public final class FocusEditTextClickListener implements View.OnClickListener {

    public final EditText editText;

    public FocusEditTextClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        this.editText.requestFocus();
    }
}

/*
 * An editor action listener that handles nothing; returning false leaves the EditText's default
 * IME action handling in place.
 */
package com.veltatix.editor.caption.view;

import android.view.KeyEvent;
import android.widget.TextView;

class EmptyEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}

/*
 * EditText for search input that forces plain-text input type and a configurable IME action on
 * each new input connection. These values override whatever super or XML attributes set.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditText extends AppCompatEditText {
    /**
     * IME action written at connection time, Search by default; a change reaches only connections
     * created afterwards, such as after InputMethodManager.restartInput.
     */
    public int imeOptions = EditorInfo.IME_ACTION_SEARCH;

    public SearchEditText(@NonNull Context context) {
        super(context);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @Nullable
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Overwrites the type super filled in, dropping multiline or other flags in favor of plain
        // text.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = imeOptions;
        return conn;
    }
}

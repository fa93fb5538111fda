/*
 * TextWatcher whose three callbacks are all empty, so registering it on a field has no effect on
 * text changes.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {


    }
}

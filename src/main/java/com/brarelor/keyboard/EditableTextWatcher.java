/*
 * Keeps an editable input view in step with its text. After each change it refreshes the view's
 * button state, moves the cursor to the end and hands the new text to the content-changed callback
 * if one is set. The before-change and on-change callbacks only offer the call to the static hook.
 */
package com.brarelor.keyboard;

import android.text.Editable;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class EditableTextWatcher implements TextWatcher {

    private static transient ISurgeon $surgeonFlag;

    final EditableInputContentView contentView;

    EditableTextWatcher(EditableInputContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook accepts key 1, it gets this watcher and the editable, and none of the view
        // updates below run.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, editable});
            return;
        }
        EditableInputContentView contentView = this.contentView;

        contentView.updateButtonState();
        CharSequence charSequence = contentView.getEditableView().getText();
        if (charSequence != null) {
            // Uses the view's own text, not the argument, so for "abc" the cursor goes to index 3,
            // after the last character.
            contentView.getEditableView().setSelection(charSequence.length());
        }

        var onContentChangedListener = contentView.getOnContentChangedListener();
        if (onContentChangedListener != null) {
            // A null editable is passed on as the string "null", since String.valueOf picks its
            // Object overload.
            onContentChangedListener.invoke(String.valueOf(editable));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, sequence, start, count, after});
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, sequence, start, before, count});
        }
    }

}

/*
 * Mirrors the comment input box into the edit view's model as the user types. Only
 * afterTextChanged updates state, by setting a has-input flag and the current text. The other two
 * callbacks only forward to the hook.
 */
package com.talvovex.home.comment.edit;

import android.text.Editable;
import android.text.TextWatcher;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class CommentEditTextWatcher implements TextWatcher {
    private static transient ISurgeon $surgeonFlag;
    final AIUgcCommentEditView editView;

    public CommentEditTextWatcher(AIUgcCommentEditView aIUgcUCommentEditView) {
        this.editView = aIUgcUCommentEditView;
    }

    @Override
    public void afterTextChanged(@Nullable Editable editable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, editable});
            return;
        }
        // The model is fetched and null-checked separately for each update, so a missing model
        // skips that update without error.
        AIUgcCommentEditViewModel viewModel = this.editView.getViewModel();
        if (viewModel != null) {
            // Whitespace-only text counts as no input, so typing three spaces sets hasInput to
            // false.
            viewModel.setHasInput(!StringsKt.isBlank(String.valueOf(editable)));
        }
        AIUgcCommentEditViewModel viewModel2 = this.editView.getViewModel();
        if (viewModel2 != null) {
            // The stored text keeps its whitespace, so the flag and the text can differ, as in "
            // " with hasInput false.
            viewModel2.setInputText(String.valueOf(editable));
        }
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
        ISurgeon surgeon = $surgeonFlag;
        // This callback changes no state, and its only action is dispatching id "2" to the hook.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, charSequence, i, i2, i3});
        }
    }

    @Override
    public void onTextChanged(@Nullable CharSequence charSequence, int i, int i2, int i3) {
        ISurgeon surgeon = $surgeonFlag;
        // As with beforeTextChanged, only id "3" is dispatched, and no model update happens.
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, charSequence, i, i2, i3});
        }
    }
}

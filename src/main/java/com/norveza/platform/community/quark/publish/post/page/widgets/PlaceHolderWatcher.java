/*
 * Keeps the placeholder character of PlaceHolderEditorView in step with the editor text. It
 * inserts the placeholder on the first typed character, clears the editor when only the
 * placeholder remains, truncates text past the limit and re-applies emoji spans to each changed
 * range. It works by writing the view's shared fields and calling updatePadding.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.service.api.AdService;

import com.norveza.platform.widgets.emoji.EmojiSpanUtils;

import locator.ServiceLocator;

class PlaceHolderWatcher implements TextWatcher {
    final PlaceHolderEditorView editorView;

    PlaceHolderWatcher(PlaceHolderEditorView placeHolderEditorView) {
        this.editorView = placeHolderEditorView;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (editable.length() > this.editorView.maxLength + this.editorView.holderLen) {
            PlaceHolderEditorView placeHolderEditorView = this.editorView;
            placeHolderEditorView.editor.setText(editable.subSequence(0, placeHolderEditorView.maxLength + placeHolderEditorView.holderLen));
            Selection.setSelection(this.editorView.editor.getText(), this.editorView.maxLength + this.editorView.holderLen);
            if (!TextUtils.isEmpty(this.editorView.limitTip)) {
                ServiceLocator.get(AdService.class).showToast(this.editorView.limitTip);
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Editable text;
        // Deleting from the very start would remove the placeholder, so put it back first
        if (start == 0 && count >= 1 && after == 0 && (text = this.editorView.editor.getText()) != null) {
            text.insert(0, this.editorView.placeholderText);
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int holderOffset = 0;
        if (this.editorView.editor.length() > 0) {
            // holderShown is set before the insert below, so when that insert runs the watcher
            // again, the nested pass does not insert a second placeholder.
            if (!this.editorView.holderShown) {
                PlaceHolderEditorView placeHolderEditorView = this.editorView;
                placeHolderEditorView.holderShown = true;
                Editable text = placeHolderEditorView.editor.getText();
                if (text != null) {
                    text.insert(0, this.editorView.placeholderText);
                    // Shifts the emoji range by the inserted placeholder. For example, typing "a"
                    // into an empty editor gives start 0 and count 1. The text becomes " a" with
                    // offset 1, so the spans cover index 1 to 2.
                    holderOffset = this.editorView.holderLen;
                }
                this.editorView.updatePadding();
                this.editorView.post(new PaddingUpdater(this));
            } else if (this.editorView.editor.length() == 1) {
                // Only the placeholder is left
                this.editorView.editor.setText("");
                this.editorView.holderShown = false;
                this.editorView.updatePadding();
            }
        } else {
            this.editorView.holderShown = false;
            this.editorView.updatePadding();
        }
        // Emoji spans are applied only to the changed range and not to the whole text.
        EmojiSpanUtils.applySpans(this.editorView.getContext(), this.editorView.editor.getText(), this.editorView.editor.getEmojiIconSize(), start + holderOffset, start + count + holderOffset);
    }
}

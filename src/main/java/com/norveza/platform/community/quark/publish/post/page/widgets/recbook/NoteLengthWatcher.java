/*
 * Limits BookNoteView's note to 200 characters by checking the trimmed text after every edit. When
 * the text is over the limit, it keeps the first 200 trimmed characters, moves the cursor to the
 * end and shows a toast. The setText call runs afterTextChanged again, but the text is then at
 * most 200 characters long, so the second pass changes nothing.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.recbook;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.service.api.LegacyToastService;

import locator.ServiceLocator;

class NoteLengthWatcher implements TextWatcher {

    final BookNoteView noteView;

    NoteLengthWatcher(BookNoteView bookNoteView) {
        noteView = bookNoteView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Because the length is measured after trimming, leading and trailing spaces are also
        // dropped when the text gets cut.
        String content = noteView.noteEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 200) {
                if (content.length() > 200) {
                    noteView.noteEdit.setText(content.substring(0, 200));
                    Selection.setSelection(noteView.noteEdit.getText(), 200);
                    ServiceLocator.get(LegacyToastService.class).showToast("最多输入200个字");
                }
            }
        }
    }
}

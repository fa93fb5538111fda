/*
 * Watches the group name field. Each change trims the text and updates the yes button, and text
 * longer than 12 characters is cut back to 12 with a toast.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.alrivik.ui.toast.ToastManager;

class GroupNameWatcher implements TextWatcher {
    final CreateGroupDialog dialog;

    GroupNameWatcher(CreateGroupDialog createGroupDialog) {
        this.dialog = createGroupDialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str;
        if (s == null) {
            str = "";
        } else {
            str = s.toString().trim();
        }
        CreateGroupDialog.onNameChanged(this.dialog, str);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Counts untrimmed characters, spaces included.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence nameString = CreateGroupDialog.getNameEdit(this.dialog).getText();
        // Group names are limited to 12 characters
        if (nameString.length() > 12) {
            int selectEnd = Selection.getSelectionEnd(nameString);
            // Replacing the text calls this watcher again, but the new length is 12, so it stops
            // there.
            CreateGroupDialog.getNameEdit(this.dialog).setText(nameString.toString().substring(0, 12));
            Editable newNameString = CreateGroupDialog.getNameEdit(this.dialog).getText();
            // The caret stays where it was, clamped to the new end. Typing a 13th character at the
            // end leaves it at 12, while an edit at position 5 leaves it at 5.
            if (selectEnd > newNameString.length()) {
                selectEnd = newNameString.length();
            }
            Selection.setSelection(newNameString, selectEnd);
            ToastManager.getInstance().showToast("最多输入12个字", 0);
        }
    }
}

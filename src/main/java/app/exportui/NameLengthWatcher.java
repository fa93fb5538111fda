/*
 * Caps the text of a RenameExportDialog's name field at the dialog's maximum length and keeps its
 * count label in step. After each edit, text over the limit is cut back, the cursor goes to the
 * end, and a toast states the limit; the label then shows the length over the maximum.
 */
package app.exportui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class NameLengthWatcher implements TextWatcher {

    final RenameExportDialog dialog;

    NameLengthWatcher(RenameExportDialog renameExportDialog) {
        super();
        this.dialog = renameExportDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int currentLength = s.length();
        // setText below fires this watcher again with the cut text, which is within the limit, so
        // the second round only updates the label.
        if (s.length() > RenameExportDialog.getMaxCount(dialog)) {
            currentLength = RenameExportDialog.getMaxCount(dialog);
            RenameExportDialog.getNameInput(dialog).setText(s.subSequence(0, RenameExportDialog.getMaxCount(dialog)));
            // Puts the cursor after the last kept character, at index max.
            Selection.setSelection(RenameExportDialog.getNameInput(dialog).getText(), RenameExportDialog.getMaxCount(dialog));
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.EditExportNameDialog_71e42004) +
                    RenameExportDialog.getMaxCount(dialog) +
                    ResourceUtil.getString(R.string.EditExportNameDialog_18cbf47b), Toast.LENGTH_SHORT);
        }
        // E.g. with a maximum of 20, pasting 25 characters leaves 20 and shows 20/20.
        RenameExportDialog.getCountTipView(dialog).setText(currentLength + "/" + RenameExportDialog.getMaxCount(dialog));
    }
}

/*
 * Wraps another dialog click listener for a check-box dialog. Each click is first logged with the
 * file details, the pressed button's label and the check-box state, then forwarded to the wrapped
 * listener.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.widget.TextView;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogCheckView;
import com.alrivik.ui.prodialog.ProDialogClickListener;

class DialogButtonClickListener implements ProDialogClickListener {
    final ProDialogCheckView dialogView;
    final ProDialogClickListener listener;
    final DownloadDialogManager manager;

    DialogButtonClickListener(DownloadDialogManager downloadDialogManager, ProDialogCheckView proDialogCheckView, ProDialogClickListener proDialogClickListener) {
        this.manager = downloadDialogManager;
        this.dialogView = proDialogCheckView;
        this.listener = proDialogClickListener;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public boolean onDialogClick(ProDialog3 proDialog3, int id, Object data) {
        String str;
        ProDialogCheckView proDialogCheckView = this.dialogView;
        TextView buttonById = proDialogCheckView.getButtonById(id);
        // A button id with no view gives an empty label, which the log below records as not
        // agreeing.
        if (buttonById != null) {
            str = buttonById.getText().toString();
        } else {
            str = "";
        }
        DownloadDialogManager manager = this.manager;
        String fileName = manager.task.fileType;
        // The type is logged as doc or archive, decided from the task's fileType. The agree flag
        // is 1 only when the label equals the agree text exactly, so any other button logs 0.
        DownloadDialogManager.statTipDialogClick(manager, fileName, DownloadDialogManager.isDocumentType(fileName) ? "doc" : "archive", DownloadDialogManager.callGetFileName(manager), DownloadDialogManager.callGetFileSizeText(manager), "同意".equals(str) ? "1" : "0", proDialogCheckView.isChecked() ? "1" : "0");
        // The original data is replaced by the checkbox state as a Boolean. The wrapped listener's
        // return value is ignored.
        this.listener.onDialogClick(proDialog3, id, Boolean.valueOf(proDialogCheckView.isChecked()));
        return false;
    }
}

package exportdialog;

import android.content.Context;

import exportfile.ExportFileDialog;
import exportfile.ExportFileDialogListener;

/**
 * The download dialog of the PDF preview: the export file dialog with its open action reported as
 * onCheckClick and its view-file action as onContentClick.
 */
public class AccountSwitchAction extends ExportFileDialog {

    public AccountSwitchAction(Context context) {
        super(context);
    }

    public void setCallback(ExportDialogCallback callback) {
        setListener(callback == null ? null : new ExportFileDialogListener() {
            @Override
            public void onOpenDocument() {
                callback.onCheckClick();
            }

            @Override
            public void onDownload() {
                callback.onContentClick();
            }
        });
    }
}

package com.alrivik.feature.gaokao;

/**
 * The listener of the PDF export dialog: told which button the user picked (cancel or the close
 * icon, retry, open the folder, open the file) before the dialog closes or redraws.
 */
public interface GaoKaoExportActionHandler extends GaoKaoExportPDFDialog.ShareDialogListener {
    void onAction(GaoKaoExportPDFDialog.ShareDialogAction action);
}

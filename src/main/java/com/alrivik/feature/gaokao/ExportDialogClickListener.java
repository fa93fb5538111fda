/*
 * Adapts ProDialogClickListener for one GaoKaoExportPDFDialog, passing each click to its static
 * handleDialogClick and always reporting the click as handled.
 */
package com.alrivik.feature.gaokao;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ExportDialogClickListener implements ProDialogClickListener {

    public final GaoKaoExportPDFDialog dialog;

    public ExportDialogClickListener(GaoKaoExportPDFDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int id, Object data) {
        GaoKaoExportPDFDialog.handleDialogClick(dialog, proDialog3, id, data);
        return true;
    }
}

/*
 * Shows a yes/no dialog with the params' title as its title and the file name as its message. Yes
 * starts a local export through the handler given with setHandler, and no cancels the dialog.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;

/**
 * The export confirm dialog shown outside panel mode: it names the export and, on yes, exports
 * locally as the first type the params offer, all pages selected.
 */
public class ExportConfirmDialog extends ProDialog2 {
    private final ExportParams exportParams;
    /**
     * Set after construction; until setHandler is called, a yes click does nothing.
     */
    private DefaultShareExportHandler handler;

    public ExportConfirmDialog(Context context, ExportParams exportParams) {
        super(context, false, false);
        this.exportParams = exportParams;
        setTitle(exportParams.getTitle());
        setMessage(exportParams.getFileName());
        setButtons(context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
        setOnClickListener((target, id, data) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                export();
            } else if (id == DialogCommandTarget.NO_BUTTON_ID) {
                cancel();
            }
            return false;
        });
    }

    public void setHandler(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    private void export() {
        // Nothing happens without a handler or with an empty type list; otherwise only the first
        // listed result type is exported and any others are ignored.
        if (handler == null || exportParams.getExportTypes().isEmpty()) {
            return;
        }
        handler.onShareExport(false, true,
                new Pair<>(exportParams.getExportTypes().get(0), IExportManager.ExportType.LOCAL));
    }
}

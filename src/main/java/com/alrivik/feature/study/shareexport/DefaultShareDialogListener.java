/*
 * Handles button clicks on the dialog shown for the default share export handler. The YES button
 * starts a local PDF export and then reports a PDF confirm statistic. The NO button reports a PDF
 * cancel statistic. Any other button id does nothing, and the method returns false for every id.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import exportstat.ExportStatTracker;

public class DefaultShareDialogListener implements DialogClickHandler {
    private static transient ISurgeon $surgeonFlag;
    final DefaultShareExportHandler handler;

    DefaultShareDialogListener(DefaultShareExportHandler defaultShareExportHandler) {
        this.handler = defaultShareExportHandler;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, dialogCommandTarget, Integer.valueOf(i), obj})).booleanValue();
        }
        if (i == DialogCommandTarget.YES_BUTTON_ID) {
            // The export starts before the confirm statistic is sent, and both use the handler's
            // business name and entry source.
            this.handler.startExport(false, true, new Pair(IExportManager.ExportResultType.PDF, IExportManager.ExportType.LOCAL));
            ExportStatTracker.reportPdfConfirm(this.handler.mBizName, ((ExportConfig) this.handler.mHandlerConfig).getEntrySource(), "pdf");
        } else if (i == DialogCommandTarget.NO_BUTTON_ID) {
            ExportStatTracker.reportPdfCancel(this.handler.mBizName, ((ExportConfig) this.handler.mHandlerConfig).getEntrySource(), "pdf");
        }
        // False is returned whatever button was pressed.
        return false;
    }
}

package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import app.syneto.VisualResultStat;

/**
 * The buttons of the pdf guide that follows an image export: following it exports the document
 * as PDF with the last export's settings; declining it is only reported. The dialog then closes.
 */
public final class GuideToPdfClickListener implements DialogClickHandler {
    public final DefaultShareExportHandler handler;

    public GuideToPdfClickListener(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget dialog, int id, Object data) {
        if (id == DialogCommandTarget.YES_BUTTON_ID) {
            VisualResultStat.clickExportGuideAgree(handler.mBizName, handler.mHandlerConfig.getStatParams(), "pdf");
            handler.onShareExport(handler.mAutoSave2Cloud, handler.mPageSelectAll,
                    new Pair<>(IExportManager.ExportResultType.PDF, IExportManager.ExportType.LOCAL));
        } else if (id == DialogCommandTarget.NO_BUTTON_ID) {
            VisualResultStat.clickExportGuideAbandon(handler.mBizName, handler.mHandlerConfig.getStatParams(), "pdf");
        }
        return false;
    }
}

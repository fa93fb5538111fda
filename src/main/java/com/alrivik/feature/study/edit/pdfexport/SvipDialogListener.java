/*
 * Handles the two buttons of an SVIP dialog for the presenter held by an ExportPreviewObserver.
 * Yes opens the SVIP pay page for non-SVIP users, with SvipResultCallback receiving the outcome,
 * and records the upgrade click for everyone; no downloads the PDF and records the export settings
 * and the click.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public class SvipDialogListener implements ProDialogClickListener {
    final ExportPreviewObserver listener;

    SvipDialogListener(ExportPreviewObserver listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int btnState, Object param) {
        if (btnState == ProDialog3.ID_BUTTON_YES) {
            // An SVIP member only gets the upgrade-click statistic below.
            if (MemberManager.getInstance().isSvip()) {
            }else {
                PDFExportPreviewPresenter.getSvipHelper(listener.presenter).openSvipPay(PDFExportPreviewPresenter.getSvipEntry(listener.presenter), PDFExportPreviewPresenter.getSvipScene(listener.presenter),
                        new SvipResultCallback(this));
                PdfExportUtils.statSvipPayShow(PDFExportPreviewPresenter.getPreviewContext(listener.presenter));
            }
            PdfExportUtils.statUpgradeClick(PDFExportPreviewPresenter.getPreviewContext(listener.presenter));
        } else if (btnState == ProDialog3.ID_BUTTON_NO) {
            PDFExportPreviewPresenter.downloadPdf(listener.presenter);
            // The setting statistic reads the current value of the view model's setting config
            // after the download has started.
            PdfExportUtils.statExportSetting(PDFExportPreviewPresenter.getPreviewContext(listener.presenter), PDFExportPreviewPresenter.getViewModel(listener.presenter).getSettingConfig().getValue(),
                    PDFExportPreviewPresenter.getViewModel(listener.presenter));
            PdfExportUtils.statExportClick(PDFExportPreviewPresenter.getPreviewContext(listener.presenter));
        }
        return false;
    }

}

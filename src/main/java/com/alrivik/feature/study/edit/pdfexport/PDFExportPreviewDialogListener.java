/*
 * Handles the two buttons of a preview dialog for a PDFExportPreviewPresenter, reaching its SVIP
 * helper, entry, scene, context and view model through the presenter's static accessors. The yes
 * button leads toward an SVIP purchase and the no button downloads the PDF, and each path also
 * records statistics.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public class PDFExportPreviewDialogListener implements ProDialogClickListener {
    final PDFExportPreviewPresenter presenter;

    PDFExportPreviewDialogListener(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onDialogClick(ProDialog3 dialog, int btnState, Object param) {
        if (btnState == ProDialog3.ID_BUTTON_YES) {
            // An SVIP member skips the pay page and only gets the upgrade-click statistic below.
            if (MemberManager.getInstance().isSvip()) {
            }else {
                PDFExportPreviewPresenter.getSvipHelper(presenter).openSvipPay(PDFExportPreviewPresenter.getSvipEntry(presenter), PDFExportPreviewPresenter.getSvipScene(presenter),
                        new PreviewSvipResultCallback(this));
                PdfExportUtils.statSvipPayShow(PDFExportPreviewPresenter.getPreviewContext(presenter));
            }
            PdfExportUtils.statUpgradeClick(PDFExportPreviewPresenter.getPreviewContext(presenter));
        } else if (btnState == ProDialog3.ID_BUTTON_NO) {
            // The download starts first; the export-setting statistic then reads the current value
            // of the view model's setting config, followed by the export-click statistic.
            PDFExportPreviewPresenter.downloadPdf(presenter);
            PdfExportUtils.statExportSetting(PDFExportPreviewPresenter.getPreviewContext(presenter), PDFExportPreviewPresenter.getViewModel(presenter).getSettingConfig().getValue(),
                    PDFExportPreviewPresenter.getViewModel(presenter));
            PdfExportUtils.statExportClick(PDFExportPreviewPresenter.getPreviewContext(presenter));
        }
        return false;
    }
}

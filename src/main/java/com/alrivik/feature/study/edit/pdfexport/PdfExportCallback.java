/*
 * Handles the result of a PDF download export for the preview presenter. On success with at least
 * one file, it shows a download panel with two buttons: one opens the first file in the document
 * viewer and the other routes to the export file viewer. It also reports panel statistics, clears
 * the loading text and saves the PDF asset. Errors only clear the loading text. onSuccess, onError
 * and both panel buttons first offer the call to the instrumentation hook and return without
 * running their body when the hook claims it.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ExportRouteConfig;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;

import docstat.DocumentStat;

import exportdialog.AccountSwitchAction;
import exportdialog.ExportDialogCallback;

import message.MessageBus;

import route.RouteBuilder;

import export.UploadNotifier;

public class PdfExportCallback implements ExportCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Presenter whose view model and preview context supply the loading state and the stat
     * parameters.
     */
    final PDFExportPreviewPresenter presenter;

    PdfExportCallback(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
        this.presenter = pDFExportPreviewPresenter;
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadResult(FileUploadRecord record, int code, String message) {
        // Upload results skip the hook check and go straight to UploadNotifier.
        UploadNotifier.notifyUploadResult(this, record, code, message);
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onSuccess(String[] files, ExportCallback.ResultListener resultListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, files, resultListener});
            return;
        }
        // With null or empty files nothing happens, and the loading text is left as it is.
        if (files != null && files.length != 0) {
            // The panel is built on the application context taken from AppContextHolder.
            AccountSwitchAction accountSwitchAction = new AccountSwitchAction(AppContextHolder.getContext());
            // The anonymous callback captures files, so both buttons act on files[0] from this
            // success call, whenever they are tapped.
            accountSwitchAction.setCallback(new ExportDialogCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override // exportdialog.ExportDialogCallback
                public void onCheckClick() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    // The toolbar style falls back to 2 when the setting is absent.
                    int toolbarStyle = SettingFlags.getInt("office_toolbar_style", 2);
                    // Opens with the "pdf_download" source, the same value passed to the open stat
                    // on the next line.
                    JSApiDocumentHandler.openDocument(files[0], "pdf_download", toolbarStyle, "camera_export_doc", false);
                    DocumentStat.reportOpen(files[0], "pdf_download");
                    // The click stat is sent after the open call, using the presenter's preview
                    // context.
                    PdfExportStats.reportDownloadPanelCheckClick(PDFExportPreviewPresenter.getPreviewContext(PdfExportCallback.this.presenter));
                }

                @Override // exportdialog.ExportDialogCallback
                public void onContentClick() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "2")) {
                        surgeon2.surgeon$dispatch("2", new Object[]{this});
                        return;
                    }
                    // The route URL and the "route" flag both come from ExportRouteConfig; the
                    // flag is "1" for the new route and "0" otherwise.
                    RouteBuilder routeBuilder = new RouteBuilder(ExportRouteConfig.getRouteUrl());
                    routeBuilder.put("route", ExportRouteConfig.isNewRoute() ? "1" : "0");
                    // Stat parameters from the preview context are merged in before page_entry and
                    // the file path are set.
                    routeBuilder.putAll(PdfExportUtils.buildStatParams(PDFExportPreviewPresenter.getPreviewContext(PdfExportCallback.this.presenter)));
                    routeBuilder.put("page_entry", "download_toast");
                    routeBuilder.setFilePath(files[0]);
                    // The viewer is opened by sending a message on the bus rather than by a direct
                    // call, with both integer arguments set to 0.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_EXPORT_FILE_VIWER, 0, 0, routeBuilder);
                    PdfExportStats.reportDownloadPanelContentClick(PDFExportPreviewPresenter.getPreviewContext(PdfExportCallback.this.presenter));
                }
            });
            accountSwitchAction.setTitle(ExportRouteConfig.getDialogTitle());
            accountSwitchAction.show();
            // The exposure stat is reported right after the panel is asked to show.
            PdfExportStats.reportDownloadPanelShow(PDFExportPreviewPresenter.getPreviewContext(this.presenter));
            // postValue rather than setValue allows this to run off the main thread.
            PDFExportPreviewPresenter.getViewModel(this.presenter).getLoadingText().postValue(null);
            // Saving the asset happens as soon as the panel is shown and does not depend on which
            // button the user picks.
            PDFExportPreviewPresenter.savePdfAsset(this.presenter);
        }
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onExportStart() {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onError(int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), message});
        } else {
            // Only the loading text is cleared; no toast or message is shown for the error code.
            PDFExportPreviewPresenter.getViewModel(this.presenter).getLoadingText().postValue(null);
        }
    }
}

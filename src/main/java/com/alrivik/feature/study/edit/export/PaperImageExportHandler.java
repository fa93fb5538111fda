/*
 * A share-export window that adds the paper document's images. startAddImage runs the
 * ExportFlowController's start step. When the controller's callback fires, it exports all pages
 * and then calls addImage. Export start and export event notifications go to the same controller
 * for reporting.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.shareexport.ExportImageSource;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.feature.study.shareexport.ShareExportWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import result.control.PaperResultFacade;

public class PaperImageExportHandler extends ShareExportWindow2 {
    private final ExportFlowController<ExportImageSource, ShareExportConfig> flowController;

    public PaperImageExportHandler(@NonNull CyleRioContext cyleRioContext,
                                   @NonNull CyleRioViewModel viewModel,
                                   @NonNull CameraSVIPHelper svipHelper,
                                   @NonNull PaperResultFacade resultFacade,
                                   WindowManager2 windowManager) {
        super(EditFilterHelper.getDocTypeKey(cyleRioContext.getBizId()), windowManager);
        // The controller is typed for image sources and share configs, and it receives this window
        // as its handler.
        flowController = new ExportFlowController<>(cyleRioContext, viewModel, svipHelper, resultFacade, this);
    }

    @Override
    public void startAddImage() {
        ShareLogger.log("add_asset", "begin add image");
        // The Boolean result is never read. exportAll is called before addImage inside this
        // callback, and neither runs until startExport invokes it.
        ValueCallback<Boolean> override = (result) -> {
            ShareLogger.log("add_asset", "login and check right finish");
            flowController.exportAll();
            addImage();
        };
        flowController.startExport(override);
    }

    @Override
    public void onExportStart(boolean showAssetButton) {
        flowController.reportExportStart(showAssetButton);
    }

    @Override
    public void onExportEvent() {
        flowController.reportExportEvent();
    }
}

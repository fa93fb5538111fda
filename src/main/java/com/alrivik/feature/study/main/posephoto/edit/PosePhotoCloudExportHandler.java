/*
 * Exports the edited pose photo and leads to the share dialog, on top of PhotoExportHandler. The
 * constructor points the ShareExportManager built by initExportManager at a storage folder.
 * exportToCloud either reuses an earlier export or asks the CertificateEngine to export images,
 * then registers an upload task, queues PosePhotoExportCompleteTask through saveAndRun and exports
 * a JPEG. Every method first asks InstrumentAPI.support whether $surgeonFlag handles its index
 * string; if it does, the arguments go to surgeon$dispatch and the local body is skipped.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.ui.prodialog.ProConfirmDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import app.export.photo.PhotoExportHandler;
import app.export.photo.SubmitRequest;
import certificate.export.CertificateEngine;
import export.UploadNotifier;

public class PosePhotoCloudExportHandler extends PhotoExportHandler {
    /**
     * Dispatcher checked at the top of each method of this class; each method uses a fixed index
     * string, from "1" to "11".
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Folder name given at construction; showSaveDialog reads it again to build the text of the
     * dialog.
     */
    private String folderName;

    public PosePhotoCloudExportHandler(String bizName, String folderName) {
        super(bizName);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, folderName});
        } else {
            this.folderName = folderName;
            // A null or empty folder name falls back to the folder-name string resource; any other
            // value gets a leading slash, so "Poses" becomes "/Poses". showSaveDialog applies the
            // same rule, so change both together. The cast on the next line expects mExportManager
            // to hold the ShareExportManager built in initExportManager; any other type throws
            // ClassCastException.
            String storageFolderName = TextUtils.isEmpty(folderName) ? ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name) : "/" + this.folderName;
            ((ShareExportManager) this.mExportManager).setStoragePath(storageFolderName);
        }
    }

    /**
     * Builds the name from a string resource, an underscore and
     * ExportFileNameUtil.timestampSuffix(); the prefix argument only reaches the dispatcher.
     */
    public static String buildDefaultFileName(String prefix) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{prefix});
        }
        StringBuilder sb = new StringBuilder(ResourceUtil.getString(R.string.ExportParam_28b1bd62));
        sb.append("_");
        sb.append(ExportFileNameUtil.timestampSuffix());
        return sb.toString();
    }

    /**
     * Without a dispatcher this call does nothing.
     */
    public void onProgress(String taskName, long id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, taskName, id});
        }
    }

    /**
     * Shows a confirm dialog whose text is a resource format string filled with the same folder
     * label the constructor computes. Its listener only dismisses the dialog.
     */
    protected void showSaveDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        ProConfirmDialog dialog = new ProConfirmDialog(AppContextHolder.getContext());
        String folderName = TextUtils.isEmpty(this.folderName) ? ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name) : "/" + this.folderName;
        dialog.setContent(String.format(ResourceUtil.getString(R.string.PosePhotoExportHandler_df3d6c64), folderName));
        dialog.setConfirmText(ResourceUtil.getString(R.string.PosePhotoExportHandler_3ca3f156));
        dialog.setOnClickListener(new PosePhotoFolderDialogListener());
        dialog.show();
    }

    @Override
    protected void initExportManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        this.mExportManager = new ShareExportManager.Builder()
                .setSourcePath(ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name))
                .setCacheKey(mBizName)
                .setResultTypes(getDefaultExportTypes())
                .build();
    }

    /**
     * With useExisted true nothing is exported: the share dialog opens and the callback, if any,
     * gets onSuccess with null names and listener at once. Otherwise the model's export parameter
     * names and values go to bitmapSet.exportImages, and the anonymous callback below carries the
     * outcome back. callback may be null on the reuse path.
     */
    public void exportToCloud(CertificateEngine bitmapSet, boolean useExisted, ExportCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, bitmapSet, useExisted, callback});
            return;
        }
        if (useExisted) {
            showShareDialog();
            if (callback != null) {
                callback.onSuccess(null, null);
            }
            return;
        }
        CertificateModel editWindowModel = bitmapSet.getModel();
        bitmapSet.exportImages(editWindowModel.getExportParamNames(), editWindowModel.getExportParams(), new ExportCallback() {
            // The anonymous callback has its own dispatcher and its own index strings, which are
            // separate from the outer class's indexes.
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onUploadProgress(FileUploadRecord record, int state, String message, int progress) {
            }

            @Override
            public void onResult(IExportManager.ExportResultType type, Object data) {
            }

            @Override
            public void onUploadResult(FileUploadRecord record, int state, String message) {
                // Upload results are handed on to UploadNotifier together with this callback.
                UploadNotifier.notifyUploadResult(this, record, state, message);
            }

            @Override
            public void onSuccess(String[] names, ExportCallback.ResultListener listener) {
                ISurgeon surgeonInner = $surgeonFlag;
                if (InstrumentAPI.support(surgeonInner, "1")) {
                    surgeonInner.surgeon$dispatch("1", new Object[]{this, names, listener});
                    return;
                }
                // Order on success: register an upload task for the navigator's asset record and
                // the current export type, queue the completion task (share dialog, then the
                // caller's onSuccess) through saveAndRun, then export a JPEG.
                addAssetUploadTask2(mHandlerConfig.getNavigator().getAssetRecord(), currentExportType, null, null);
                saveAndRun(null, new PosePhotoExportCompleteTask(PosePhotoCloudExportHandler.this, callback, names, listener));
                exportPhoto(IExportManager.ExportResultType.JPEG);
            }

            @Override
            public void onExportStart() {
            }

            @Override
            public void onError(int errorCode, String message) {
                ISurgeon surgeonInner = $surgeonFlag;
                if (InstrumentAPI.support(surgeonInner, "2")) {
                    surgeonInner.surgeon$dispatch("2", new Object[]{this, errorCode, message});
                    return;
                }
                // The handler's own error handling runs first; then the caller's callback, error
                // code and message go to ShareExportHelper2 on ThreadManager.execute.
                PosePhotoCloudExportHandler.this.onError(errorCode, message);
                ThreadManager.execute(new ShareExportHelper2(callback, errorCode, message));
            }
        });
    }

    @Override
    public void onResultButtonClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        super.onResultButtonClick();
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, exportResult});
            return;
        }
        super.onShareSelected(exportResult);
    }

    @Override
    public void onError(int errorCode, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, errorCode, message});
            return;
        }
        super.onError(errorCode, message);
    }

    public void onStop() {
        // Without a dispatcher this call does nothing.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }

    @Override
    protected void showShareDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        super.showShareDialog();
    }
}

/*
 * Drives share and export for an asset whose last sub-document is a Word, Excel, PPT or PDF file:
 * the constructor picks download and share result types from the file type and installs a handler
 * config with dialog, parameters, export manager and an AssetExportTask. On start, storage
 * permission is requested, the task's download future is awaited, the file is copied into the
 * export directory under the chosen name, and dispatchExport hands the copy to another app or
 * opens the file viewer. savedPath carries the copy's location from saveToExportDir to
 * dispatchExport.
 */
package camera.assetexport;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.files.FileUtils2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.cameraasset.util.FileTypeHelper;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.BaseHandlerConfig;
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.ShareDialogConfig;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.StorageScene;
import executor.ExecutorHolder;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;

public class ExportHandler extends DefaultShareExportHandler {
    /**
     * Index of the document URL that ImageSaveResolver fetches; set to 0 in the static block.
     */
    public static final int DEFAULT_INDEX;
    /**
     * Absolute path of the latest copy in the export directory; cleared by prepareAndExport before
     * each copy and set by saveToExportDir only on success.
     */
    private String savedPath;
    private final AssetItem assetItem;
    private String fileName;

    static {
        DEFAULT_INDEX = 0;
    }

    public ExportHandler(String bizName, boolean isLocalExport, AssetItem assetItem2) {
        super(bizName, isLocalExport);
        this.assetItem = assetItem2;
        // The last sub-document is the export subject; its file type and name are read here
        // without a null check, so it must exist.
        AssetDocItem docItem = assetItem2.getLastSubDoc();
        ArrayList<IExportManager.ExportResultType> arrayList = new ArrayList<>();
        // When the type name matches none of the four branches, the file type stays IMAGE and the
        // result-type list stays empty.
        IExportManager.ExportFileType fileType = IExportManager.ExportFileType.IMAGE;
        String fileTypeName = FileTypeHelper.getTypeName(docItem.getFileType());
        if (StringUtils2.isEqual("word", fileTypeName)) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_WORD);
            arrayList.add(IExportManager.ExportResultType.SHARE_WORD);
            fileType = IExportManager.ExportFileType.WORD;
        } else if (StringUtils2.isEqual("excel", fileTypeName)) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_EXCEL);
            arrayList.add(IExportManager.ExportResultType.SHARE_EXCEL);
            fileType = IExportManager.ExportFileType.EXCEL;
        } else if (StringUtils2.isEqual("ppt", fileTypeName)) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_PPT);
            arrayList.add(IExportManager.ExportResultType.SHARE_PPT);
            fileType = IExportManager.ExportFileType.PPT;
        } else if (StringUtils2.isEqual("pdf", fileTypeName)) {
            arrayList.add(IExportManager.ExportResultType.DOWNLOAD_PDF);
            arrayList.add(IExportManager.ExportResultType.SHARE_PDF);
            fileType = IExportManager.ExportFileType.PDF;
        }
        // The same result-type list feeds both the export manager and the export params below.
        ShareExportManager shareExportManager = new ShareExportManager.Builder().setCacheKey("camera_meltabex_fastexport").setResultTypes(arrayList).setDataType(IExportManager.ExportDataType.IMAGE).build();
        String fileName2 = docItem.getFileName();
        this.fileName = fileName2;
        ExportParams exportParams = new ExportParams.ExportRequestBuilder().setFileName(fileName2).setNameEditable(true).setStyleType(IExportManager.ExportStyleType.ASSET_DOC).setShowPreview(false).setFileType(fileType).setShowQuality(false).setShowWatermark(false).setResultTypes(arrayList).setTitle(ResourceUtil.getString(R.string.AssetDocExportHandler_b4682a89)).build();
        ShareDialogConfig.ShareDialogConfigBuilder shareDialogConfigBuilder = new ShareDialogConfig.ShareDialogConfigBuilder();
        shareDialogConfigBuilder.setTitle(ResourceUtil.getString(R.string.AssetDocExportHandler_2f35ba80)).setSubTitle(ResourceUtil.getString(R.string.AssetDocExportHandler_dc47e9e8));
        exportParams.setShowFileType(true);
        exportParams.setSubTitle(ResourceUtil.getString(R.string.AssetDocExportHandler_379ff9d9));
        BaseHandlerConfig.ConfigBuilder<HandlerConfig.HandlerConfigBuilder, ExportTask, HandlerConfig> configBuilderImpl = new HandlerConfig.HandlerConfigBuilder();
        ShareDialogConfig shareDialogConfig = shareDialogConfigBuilder.build();
        // setHandlerConfig is overridden in this class, so this call also attaches the Word share
        // and download observers.
        setHandlerConfig(configBuilderImpl.setLoginSource(AccountDefine.LoginSource.OTHERS).setExportParams(exportParams).setDialogConfig(shareDialogConfig).setExportManager(shareExportManager).setExportTask(new AssetExportTask(this, docItem)).build());
    }

    /**
     * Static accessor through which AssetExportTask reads the private asset item for its cover.
     */
    static AssetItem getAssetItem(ExportHandler exportHandler) {
        return exportHandler.assetItem;
    }

    @Override
    protected void startExportTask() {
        // Runs as the callback of the storage permission request made at the end of this method.
        ValueCallback<Boolean> extra = aBoolean -> {
            AssetDocItem docItem = this.assetItem.getLastSubDoc();
            // getFutures builds a new download future whenever the document has no local path yet,
            // so the checks below may see a download that has just started.
            ListenableFuture future = Futures.h(((ExportTask) this.mHandlerConfig.getExportTask()).getFutures());
            // Done without a local path means the download failed, so dispatchExport gets null;
            // done with a path goes straight to the copy; otherwise a loading message is shown and
            // the copy runs on the shared executor once the future finishes, where a failed
            // download makes the copy fail and again yields a null path.
            if (TextUtils.isEmpty(docItem.getLocalPath()) && future.isDone()) {
                dispatchExport(null);
            } else if (future.isDone()) {
                prepareAndExport(docItem);
            } else {
                showLoading(ResourceUtil.getString(R.string.AssetDocExportHandler_ae70cf04));
                future.addListener(() -> prepareAndExport(docItem), ExecutorHolder.getExecutor());
            }
        };
        PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
        permissionRequestBuilder.setRequired(true);
        permissionRequestBuilder.setSource("Camera_ExportPaper");
        PermissionsUtil.requestPermission(extra, new PermissionRequest2(permissionRequestBuilder), StorageScene.CAMERA);
    }

    @Override
    protected boolean shouldSkipNameInput() {
        return false;
    }

    private void prepareAndExport(AssetDocItem docItem) {
        this.savedPath = null;
        // getFuture calls the resolver at once, and saveToExportDir completes the completer before
        // returning, so the future is already done and the first branch runs.
        final ListenableFuture<Boolean> exportFuture = CallbackToFutureAdapter.getFuture(new SaveItemResolver(this, docItem));
        if (exportFuture.isDone()) {
            dispatchExport(this.savedPath);
        } else {
            exportFuture.addListener(() -> dispatchExport(this.savedPath), ExecutorHolder.getExecutor());
        }
    }

    /**
     * Copies the downloaded document into the export directory and completes with the outcome.
     */
    public static Object saveToExportDir(ExportHandler exportHandler, AssetDocItem docItem, CallbackToFutureAdapter.Completer completer) {
        String path = docItem.getLocalPath();
        String name = exportHandler.mViewModel.getFileName().getValue();
        try {
            // Keeps the name up to and including its last dot so the file type can follow it, e.g.
            // 'notes.old' becomes 'notes.' and, with file type 'pdf', 'notes.pdf'; a name without
            // a dot gets one appended.
            if (name != null && name.contains(".")) {
                name = name.substring(0, name.lastIndexOf(".") + 1);
            } else {
                name = name + ".";
            }
            String dirPath = PaperLocalExportManager.getExportDir();
            // Share result types use the plain name, so the exists check below can reuse a file
            // already there; other result types take the name returned by uniqueFileName for the
            // directory.
            String fileName2 = exportHandler.mExportType.first == IExportManager.ExportResultType.SHARE_WORD || exportHandler.mExportType.first == IExportManager.ExportResultType.SHARE_EXCEL || exportHandler.mExportType.first == IExportManager.ExportResultType.SHARE_PDF || exportHandler.mExportType.first == IExportManager.ExportResultType.SHARE_PPT ? name + docItem.getFileType() : PhotoExportUtils.uniqueFileName(dirPath, name + docItem.getFileType());
            File sourceFile = new File(path);
            File target = new File(dirPath, fileName2);
            // An existing target is not overwritten, and its path is still reported as the result.
            if (!target.exists()) {
                FileUtils2.copyFile(sourceFile, target);
            }
            exportHandler.savedPath = target.getAbsolutePath();
            completer.set(Boolean.TRUE);
            return null;
        } catch (Exception e) {
            completer.set(Boolean.FALSE);
            return null;
        }
    }

    @Override
    public void showShareExportDialog() {
        ShareLogger.log("ShareExportHandler", "showShareExportDialog");
        this.mTrace.onDialogShow();
        showShareDialog(this.mHandlerConfig.getShareConfig());
    }

    @Override
    protected boolean isDownloadSupported() {
        return false;
    }

    private void dispatchExport(String savedPath2) {
        // Hides the loading message first on every path, whether or not one was shown.
        dismissLoading();
        AssetDocItem docItem = this.assetItem.getLastSubDoc();
        // Nothing at all happens, not even a toast, when the document is null or its URL list is
        // null or empty.
        if (docItem != null && docItem.getDocUrl() != null && !docItem.getDocUrl().isEmpty()) {
            // An empty path means the download or the copy failed, so only a toast is shown.
            if (TextUtils.isEmpty(savedPath2)) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AssetDocExportHandler_6c0829d3), 1);
            } else if (this.mExportType.first == IExportManager.ExportResultType.SHARE_WORD || this.mExportType.first == IExportManager.ExportResultType.SHARE_EXCEL || this.mExportType.first == IExportManager.ExportResultType.SHARE_PDF || this.mExportType.first == IExportManager.ExportResultType.SHARE_PPT) {
                CameraJsapiShareExportHandler.sendFilesToOtherApp(new String[]{savedPath2});
            } else if (this.mExportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD || this.mExportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL || this.mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PPT || this.mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF) {
                DefaultShareExportHandler.showExportFileViewer(this.mBizName, new String[]{savedPath2}, ((HandlerConfig) this.mHandlerConfig).getExportSource());
            }
        }
    }

    @Override
    public void setHandlerConfig(HandlerConfig config) {
        super.setHandlerConfig(config);
        // Hooks the view model's Word share and download events to onShareExport through
        // WordShareObserver and WordDownloadObserver.
        this.mViewModel.getShareWordEvent().addObserver(new WordShareObserver(this));
        this.mViewModel.getDownloadWordEvent().addObserver(new WordDownloadObserver(this));
    }

    @Override
    public void onRenameResult(boolean isNeedRename, String fileName2) {
        // The new name is posted only when a rename is asked for; getFutures and saveToExportDir
        // read it from the view model later.
        if (isNeedRename) {
            this.mViewModel.getFileName().postValue(fileName2);
        }
    }
}

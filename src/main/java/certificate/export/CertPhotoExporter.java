/*
 * Exports an edited certificate photo. It decides whether a paid right must be consumed, runs the
 * save once that check allows it, and reports results both to stats and to the caller's
 * ExportCallback. exportCertPhoto is the entry point: if mConsumeActions already records a
 * consume, it either skips the save or reruns it. Otherwise it calls consume, and
 * handlePayResponse then chooses between saving, a configured fallback save, or error 108. Saves
 * pass through runAfterSave, which may first ask for confirmation; exportWithStoragePermission
 * requests storage access and then calls engine.exportImages. Several fields carry state across
 * calls: payCheckRequired is cleared by a successful handleExportResult, exportPending is read by
 * isAssetExportable, and rightCode is set by checkExportRight and read when ResultInfo is built.
 * The constructor and every instance method first ask InstrumentAPI whether their key is
 * supported; if so, they hand their arguments to $surgeonFlag and skip their own body.
 */
package certificate.export;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.PayCheckRequest;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.taobaoprint.TaobaoPrintConfig;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ConfirmDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.export.photo.PhotoExportHandler;
import app.export.photo.SubmitRequest;
import certificate.stats.CertificateStatReporter;
import certificate.stats.CertificateStats;
import certificate.stats.ExportStats;
import appcontext.AppContextHolder;
import logging.Logger2;
import export.UploadNotifier;
import message.MessageBus;
import app.syneto.VisualResultStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CertPhotoExporter extends PhotoExportHandler {
    /**
     * Checked on entry to the constructor and each instance method. When InstrumentAPI.support
     * accepts that method's key, the call goes to this object's surgeon$dispatch instead of the
     * body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set to !localOnly by exportCertPhoto and returned by isAssetExportable whatever the result
     * type.
     */
    private boolean exportPending;
    /**
     * Starts true. A successful handleExportResult clears it, after which needPayCheck returns
     * false instead of asking the base class.
     */
    private boolean payCheckRequired;
    /**
     * Stays at the int default 0 until checkExportRight receives an OK result with a non-null
     * callback. The save success path marks ResultInfo noRight only when this equals -1.
     */
    private int rightCode;
    /**
     * Folder given to the constructor. Null or empty selects the default cloud folder resource,
     * both for the storage path and in the save tip dialog.
     */
    private String saveFolderName;

    public CertPhotoExporter(CertificateHolder certificateHolder, String bizName, String folderName) {
        super(bizName);
        payCheckRequired = true;
        mSvipPayManager.setEntry(certificateHolder.getEntry());
        mSvipPayManager.setSource(certificateHolder.getSource());
        // Copies the shared static list, so the optional cloud-print entry below is added to this
        // instance only; openShareWindow sends this copy.
        pendingExportTypes = new ArrayList<>(PhotoExportHandler.exportTypes);
        if (TaobaoPrintConfig.isEnabled()) {
            ((ArrayList) pendingExportTypes).add(IExportManager.ExportResultType.CERT_CLOUD_PRINT);
        }
        // When key "1" is dispatched, the folder field and storage path below are not set here.
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "1");
        if (isSupport) {
            surgeon.surgeon$dispatch("1", new Object[]{this, folderName});
            return;
        }
        saveFolderName = folderName;
        // Example: folderName "Certs" gives "/Certs", while null or "" gives the default folder
        // string. The cast relies on mExportManager being the ShareExportManager built in
        // initExportManager.
        String storagePath = TextUtils.isEmpty(folderName)
                ? ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name)
                : "/" + saveFolderName;
        ((ShareExportManager) mExportManager).setStoragePath(storagePath);
    }

    /**
     * Static accessor used by the anonymous export callback to read rightCode.
     */
    static int getRightCode(CertPhotoExporter certPhotoExporter) {
        return certPhotoExporter.rightCode;
    }

    /**
     * Static route from the anonymous export callback into reportErrorAndCallback.
     */
    static void reportFailure(CertPhotoExporter certPhotoExporter, int code, String message, ExportCallback exportCallback) {
        certPhotoExporter.reportErrorAndCallback(code, message, exportCallback);
    }

    private void reportErrorAndCallback(final int code, final String message, final ExportCallback exportCallback) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "14");
        if (isSupport) {
            surgeon.surgeon$dispatch("14", new Object[]{this, Integer.valueOf(code), message, exportCallback});
            return;
        }
        // Runs the exporter's own onError first, then posts ExportErrorRunnable through
        // ThreadManager, so the caller's callback is delivered from the posted task rather than
        // inline.
        onError(code, message);
        ThreadManager.post(new ExportErrorRunnable(exportCallback, code, message));
    }

    /**
     * On success it clears payCheckRequired, resets the finished flag and, if asked, refreshes the
     * view (which sets finished false again and opens the share dialog). It then passes the paths
     * as an array, so list must be non-null here. On failure it reports code 2 with no message.
     */
    public static void handleExportResult(CertPhotoExporter certPhotoExporter, boolean success, boolean updateView, ExportCallback exportCallback, List<String> list) {
        if (success) {
            certPhotoExporter.payCheckRequired = false;
            certPhotoExporter.mViewModel.setExportFinished(false);
            if (updateView) {
                certPhotoExporter.updateViewState(false);
            }
            exportCallback.onSuccess(list.toArray(new String[0]), null);
        } else {
            exportCallback.onError(2, null);
        }
    }

    public static void handlePayResponse(final CertPhotoExporter certPhotoExporter, HashMap hashMap, IExportManager.ExportResultType resultType, final CertificateEngine engine, final ExportCallback exportCallback, final boolean uploadAsset, final boolean updateView, final PayResponse payResponse) {
        // The consume succeeded. Stats from the response are merged, dim_0 takes the response
        // message, and dim_2 copies the map's "http" entry, which is null if absent.
        if (payResponse != null && payResponse.getCode() == PayResponse.Code.SUCCESS) {
            ULog.e("CertPhotoExport", "核销成功，导出图片");
            hashMap.putAll(payResponse.getStat());
            hashMap.put("dim_0", payResponse.getMessage());
            hashMap.put("dim_2", (String) hashMap.get("http"));
            ExportStats.reportPayResult(true, hashMap);
            // Records mBizName followed by resultType's string form, so the next exportCertPhoto
            // sees hasConsume and does not consume again.
            certPhotoExporter.mConsumeActions.add(certPhotoExporter.mBizName + resultType);
            // The save runs through runAfterSave, so any pending file-name or pay confirmation
            // happens first.
            certPhotoExporter.runAfterSave(new ExportRetryRunnable(certPhotoExporter, engine, exportCallback, uploadAsset, updateView));
        } else {
            if (payResponse != null) {
                hashMap.putAll(payResponse.getStat());
                hashMap.put("dim_0", payResponse.getMessage());
                hashMap.put("dim_2", (String) hashMap.get("http"));
            }
            // The consume failed or the response was null. If the network is connected and this
            // config value is "1" (its default), the photo is still exported and stats count the
            // payment as passed.
            String paramConfig = CMSService.getInstance().getParamConfig("cd_selfie_export_when_fail", "1");
            if (NetworkUtil.isNetworkConnected() && TextUtils.equals("1", paramConfig)) {
                ULog.e("CertPhotoExport", "鉴权异常，允许直接导出图片");
                hashMap.put("export_when_fail", "true");
                ExportStats.reportPayResult(true, hashMap);
                // Unlike the success branch, nothing is added to mConsumeActions here, so the next
                // export asks for a consume again.
                certPhotoExporter.runAfterSave(new ExportWithCallbackRunnable(certPhotoExporter, engine, exportCallback, uploadAsset, updateView));
                CertificateStatReporter.reportExportWhenFail();
            } else {
                hashMap.put("export_when_fail", "false");
                ExportStats.reportPayResult(false, hashMap);
                // Code 108 carries the response message, or null when no response arrived.
                certPhotoExporter.reportErrorAndCallback(108, payResponse != null ? payResponse.getMessage() : null, exportCallback);
            }
        }
    }

    @Override
    protected void showSaveTipDialog() {
        // Read before the dispatch check. It follows the same rule as the constructor: empty uses
        // the default folder resource, otherwise "/" plus the name.
        final String saveFolderName = this.saveFolderName;
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "21");
        if (isSupport) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(AppContextHolder.getContext());
        dialog.setTitleText(ResourceUtil.getString(R.string.CertPhotoExportHandler_e241ce62));
        String folderText;
        if (TextUtils.isEmpty(saveFolderName)) {
            folderText = ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        } else {
            folderText = "/" + saveFolderName;
        }
        // The content resource is a format string whose placeholder receives the folder text.
        dialog.setContentText(String.format(ResourceUtil.getString(R.string.CertPhotoExportHandler_e81e7bae), folderText));
        dialog.setButtonText(ResourceUtil.getString(R.string.CertPhotoExportHandler_432bbd23));
        dialog.setOnClickListener(new ProDialogClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public boolean onDialogClick(ProDialog3 promptDialog, int which, Object obj) {
                ISurgeon surgeon = $surgeonFlag;
                boolean isSupport = InstrumentAPI.support(surgeon, "1");
                if (isSupport) {
                    return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, promptDialog, Integer.valueOf(which), obj});
                }
                promptDialog.dismiss();
                return false;
            }
        });
        dialog.show();
    }

    public void observeViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "2");
        if (isSupport) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Each call adds another ShareTableObserver to the share table event.
        mViewModel.getShareTableEvent().addObserver(new ShareTableObserver());
    }

    protected void exportWithStoragePermission(final CertificateEngine engine, final ExportCallback exportCallback, final boolean finishOnSuccess, final boolean uploadAsset, final boolean updateView) {
        ISurgeon surgeon = $surgeonFlag;
        Object[] objArr = {this, engine, exportCallback, Boolean.valueOf(finishOnSuccess), Boolean.valueOf(uploadAsset), Boolean.valueOf(updateView)};
        boolean isSupport = InstrumentAPI.support(surgeon, "13");
        if (isSupport) {
            surgeon.surgeon$dispatch("13", objArr);
            return;
        }
        // Start stats are sent before the permission request, so a denial still produces a
        // matching failed save result below.
        CertificateStats.reportExportToAlbum(false);
        final CertificateModel model = engine.getModel();
        // The name list is read now, before permission is granted, while the params are read from
        // the same model only when the callback runs.
        final List list = model.getExportParamNames();
        ExportStats.reportSaveStart();
        // When granted is true, the export starts and the callback returns; any other value falls
        // through to the denial path.
        final ValueCallback<Boolean> storageCallback = granted -> {
            if (granted) {
                engine.exportImages(list, model.getExportParams(), new ExportCallback() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onSuccess(String[] files, ResultInfo info) {
                        ISurgeon surgeon = $surgeonFlag;
                        boolean isSupport = InstrumentAPI.support(surgeon, "1");
                        if (isSupport) {
                            surgeon.surgeon$dispatch("1", new Object[]{this, files, info});
                            return;
                        }
                        // 导出成功
                        ExportStats.reportSaveResult(true);
                        if (uploadAsset) {
                            // Uploads the handler config's asset list under currentExportType.
                            // mHandlerConfig must be a SubmitRequest for this cast.
                            addAssetUploadTask2(((SubmitRequest) mHandlerConfig).getData().getAssetList(), currentExportType, null, null);
                        }
                        // A fresh ResultInfo is created when none was supplied, so the noRight
                        // flag can always be set.
                        if (info == null) {
                            info = new ResultInfo();
                        }
                        // noRight is true only when rightCode is -1. While rightCode is still its
                        // initial 0, noRight is false.
                        info.setNoRight(getRightCode(CertPhotoExporter.this) != -1 ? false : true);
                        // Completion, including the finishOnSuccess and updateView handling, is
                        // posted through ThreadManager. The this passed here is the anonymous
                        // callback, not the exporter.
                        ThreadManager.post(new ExportCompleteRunnable(this, updateView, finishOnSuccess, exportCallback, files, info));
                        // The JPEG result type is marked done after completion has been posted.
                        onExportTypeDone(IExportManager.ExportResultType.JPEG);
                    }

                    @Override
                    public void onTypeResult(IExportManager.ExportResultType resultType, Object obj) {
                    }

                    @Override
                    public void onUploadResult(FileUploadRecord fileUploadRecord, int code, String message) {
                        // Upload outcomes go to UploadNotifier, with this callback passed as the
                        // source.
                        UploadNotifier.notifyUploadResult(this, fileUploadRecord, code, message);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onUploadProgress(FileUploadRecord fileUploadRecord, int code, String message, int progress) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        ISurgeon surgeon = $surgeonFlag;
                        boolean isSupport = InstrumentAPI.support(surgeon, "2");
                        if (isSupport) {
                            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), message});
                            return;
                        }
                        ExportStats.reportSaveResult(false);
                        // Goes through reportErrorAndCallback, so the exporter's onError runs
                        // before the caller's callback.
                        CertPhotoExporter.reportFailure(CertPhotoExporter.this, code, message, exportCallback);
                    }
                });
                return;
            }
            // 存储权限拒绝
            ExportStats.reportSaveResult(false);
            // A denied storage permission is reported with code 3 and a fixed message.
            reportErrorAndCallback(3, "storage permission not granted", exportCallback);
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        // The request is marked required, and its source tag distinguishes it from the request in
        // exportWithCameraPermission.
        builder.setRequired(true);
        builder.setSource("Camera_ExportCertPhotoInternal");
        PermissionsUtil.requestPermission(storageCallback, new PermissionRequest2(builder), StorageScene.CAMERA);
    }

    public void exportWithCameraPermission(CertificateHolder certificateHolder, boolean autoExport, ExportCallback exportCallback) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "7");
        if (isSupport) {
            surgeon.surgeon$dispatch("7", new Object[]{this, certificateHolder, Boolean.valueOf(autoExport), exportCallback});
            return;
        }
        // The holder, the autoExport flag and the caller's callback are carried into the
        // permission result handling.
        ExportPermissionCallback exportPermissionCallback = new ExportPermissionCallback(this, certificateHolder, autoExport, exportCallback);
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setRequired(true);
        builder.setSource("Camera_ExportCertPhoto");
        PermissionsUtil.requestPermission(exportPermissionCallback, new PermissionRequest2(builder), StorageScene.CAMERA);
    }

    public void exportCertPhoto(CertificateEngine engine, boolean localOnly, boolean uploadAsset, boolean updateView, ExportCallback exportCallback) {
        ISurgeon surgeon = $surgeonFlag;
        Object[] objArr = {this, engine, Boolean.valueOf(localOnly), Boolean.valueOf(uploadAsset), Boolean.valueOf(updateView), exportCallback};
        boolean isSupport = InstrumentAPI.support(surgeon, "8");
        if (isSupport) {
            surgeon.surgeon$dispatch("8", objArr);
            return;
        }
        ExportStats.reportExportStart();
        // localOnly true makes isAssetExportable return false until the next call changes it.
        exportPending = !localOnly;
        List<String> mConsumeActions = this.mConsumeActions;
        // Any recorded consume counts, and a null list counts as none.
        final boolean hasConsume = mConsumeActions != null && !mConsumeActions.isEmpty();
        // Stat dimensions: dim_1 mirrors hasConsume, while dim_0 and dim_2 start as placeholders
        // that handlePayResponse overwrites when a response arrives.
        final HashMap hashMap = new HashMap();
        hashMap.put("isDataHasModified", String.valueOf(isDataHasModified()));
        hashMap.put("hasConsume", String.valueOf(hasConsume));
        hashMap.put("dim_0", "-");
        hashMap.put("dim_1", String.valueOf(hasConsume));
        hashMap.put("dim_2", "false");
        // 未修改
        if (!isDataHasModified() && hasConsume) {
            ULog.i("CertPhotoExport", "图片未改动，且已核销");
            if (updateView) {
                updateViewState(true);
            }
            if (exportCallback != null) {
                exportCallback.onSuccess(null, null);
            }
            ExportStats.reportPayResult(true, hashMap);
            return;
        }
        // 已核销
        if (hasConsume) {
            ULog.i("CertPhotoExport", "已核销，且图片有改动");
            ExportStats.reportPayResult(true, hashMap);
            runAfterSave(new ExportDelayedRunnable(this, engine, exportCallback, uploadAsset, updateView));
            return;
        }
        // 鉴权
        IExportManager.ExportResultType resultType = IExportManager.ExportResultType.JPEG;
        Pair<String, String> pair = ExportSvipPayManager.getConsumeParams(mBizName, resultType);
        mSvipPayManager.consume(pair.first, pair.second, response -> handlePayResponse(this, hashMap, resultType, engine, exportCallback, uploadAsset, updateView, response));
    }

    /**
     * Returns null when the model has no export params. Otherwise it uses the first non-null param
     * whose image type is "format". If none matches, or the built name is empty, it falls back to
     * the prefix resource plus "_" plus ExportFileNameUtil.buildSuffix(). Example: params [a with
     * another type, b with "format"] give b.buildFileName(sizeInfo).
     */
    public String buildExportFileName(CertificateModel certificateModel) {
        ISurgeon surgeon = $surgeonFlag;
        String fileName = null;
        boolean isSupport = InstrumentAPI.support(surgeon, "3");
        if (isSupport) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this, certificateModel});
        } else {
            List<ExportParam> exportParams = certificateModel.getExportParams();
            if (exportParams != null && !exportParams.isEmpty()) {
                int i = 0;
                // Size info is fetched before the search, so getSizeModel() must be non-null
                // whenever params exist.
                SizeInfo sizeInfo = certificateModel.getSizeModel().getSizeInfo();
                for (i = 0; i < exportParams.size(); i++) {
                    ExportParam exportParam = exportParams.get(i);
                    if (exportParam != null && "format".equals(exportParam.getImgType())) {
                        fileName = exportParam.buildFileName(sizeInfo);
                        break;
                    }
                }
                return TextUtils.isEmpty(fileName) ? ResourceUtil.getString(R.string.sk_export_cert_photo_filename_prefix) + "_" + ExportFileNameUtil.buildSuffix() : fileName;
            }
        }
        return fileName;
    }

    /**
     * Sends a right check carrying mBizName, the result type, the modification flag and the
     * recorded consume actions. On an OK result with a callback, rightCode is saved before the
     * callback runs; results in other states go straight to the callback.
     */
    public void checkExportRight(IExportManager.ExportResultType resultType, final ValueCallback2<ExportSvipPayManager.PayCheckResult> callback) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "12");
        if (isSupport) {
            surgeon.surgeon$dispatch("12", new Object[]{this, resultType, callback});
            return;
        }
        PayCheckRequest request = new PayCheckRequest.Builder(new ExportResultCallback(this), result -> {
            if (result.state == ExportSvipPayManager.RightState.OK) {
                if (callback != null) {
                    rightCode = result.getRightCode();
                    callback.onReceiveValue(result);
                }
            } else {
                callback.onReceiveValue(result);
            }
        }).setBizName(mBizName).setResultType(resultType).setDataModified(isDataHasModified()).setConsumeActions(mConsumeActions).build();
        ((CertSvipPayManager) mSvipPayManager).checkRight(request);
    }

    public void queryExportRight(IExportManager.ExportResultType resultType, ValueCallback2<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "9");
        if (isSupport) {
            surgeon.surgeon$dispatch("9", new Object[]{this, resultType, callback});
            return;
        }
        // Delegates to the pay manager under mBizName, and the callback receives the answer.
        mSvipPayManager.queryRight(mBizName, resultType, "", callback);
    }

    protected void updateViewState(boolean finished) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "17");
        if (isSupport) {
            surgeon.surgeon$dispatch("17", new Object[]{this, Boolean.valueOf(finished)});
            return;
        }
        // The finished flag is set before the share dialog is shown.
        mViewModel.setExportFinished(finished);
        showShareDialog();
    }

    @Override
    protected ExportSvipPayManager createSvipPayManager(boolean accessStatus) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "15");
        if (isSupport) {
            return (ExportSvipPayManager) surgeon.surgeon$dispatch("15", new Object[]{this, Boolean.valueOf(accessStatus)});
        } else {
            // Right checking is on only when the config value is exactly "1"; a missing value
            // defaults to "0", which means off.
            boolean rightCheckEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_selfie_enable_right_check", "0"));
            return new CertSvipPayManager(rightCheckEnabled);
        }
    }

    @Override
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "19");
        if (isSupport) {
            surgeon.surgeon$dispatch("19", new Object[]{this});
        } else {
            super.destroy();
        }

    }

    @Override
    public void onExportResult(Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "18");
        if (isSupport) {
            surgeon.surgeon$dispatch("18", new Object[]{this, pair});
        } else {
            super.onExportResult(pair);
        }
    }

    @Override
    protected boolean needPayCheck() {
        boolean defaultValue = false;
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "20");
        if (isSupport) {
            return (Boolean) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // Once payCheckRequired is cleared, the base check is skipped and false is returned.
        return payCheckRequired ? super.needPayCheck() : defaultValue;
    }

    @Override
    public void onError(int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "16");
        if (isSupport) {
            surgeon.surgeon$dispatch("16", new Object[]{this, code, message});
        } else {
            // Called by reportErrorAndCallback before the caller's callback is posted.
            super.onError(code, message);
        }
    }

    @Override
    protected void initExportManager() {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "6");
        if (isSupport) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // The source path is the default folder resource and the cache key is mBizName. The
        // constructor sets the storage path on the resulting manager.
        String sourcePath = ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        mExportManager = new ShareExportManager.Builder().setSourcePath(sourcePath).setCacheKey(mBizName).setResultTypes(getResultTypes()).build();
    }

    @Override
    protected boolean isAssetExportable(IExportManager.ExportResultType resultType) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "5");
        if (isSupport) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, resultType});
        }
        // resultType is ignored; the answer depends only on the localOnly flag of the last
        // exportCertPhoto call.
        return exportPending;
    }

    @Override
    protected void openShareWindow() {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "10");
        if (isSupport) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // The cover path is published on the view model before the message is sent. The message
        // carries the view model, this exporter and pendingExportTypes, which includes cloud print
        // when that is enabled.
        mViewModel.getCoverPathData().setValue(mHandlerConfig.getData().getCoverPath());
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW_FOR_PHOTO, 0, 0, new Object[]{mViewModel, this, pendingExportTypes});
    }

    @Override
    protected void runAfterSave(Runnable runnable) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "11");
        if (isSupport) {
            surgeon.surgeon$dispatch("11", new Object[]{this, runnable});
            return;
        }
        Logger2.log(runnable);
        // The file counts as not renamed when the view model flag is anything but Boolean.TRUE
        // (null included) and mHasChangdFileName is false. In that case the runnable runs at once,
        // unless a file-name confirmation or pay check is needed; then confirmThenRun receives the
        // current file path and the runnable.
        if (mViewModel.getFileNameEdited().getValue() != Boolean.TRUE && !mHasChangdFileName) {
            if (!needConfirmFileName() && !needPayCheck()) {
                runnable.run();
            } else {
                confirmThenRun(mHandlerConfig.getData().getFileInfo().getFilePath(), runnable);
            }
        } else {
            // A renamed file skips both the confirmation and the pay check, and autoNameState is
            // reset to 0 before the runnable runs.
            VisualResultStat.autoNameState = 0;
            runnable.run();
        }
    }

    @Override
    public void setFileName(String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        boolean isSupport = InstrumentAPI.support(surgeon, "4");
        if (isSupport) {
            surgeon.surgeon$dispatch("4", new Object[]{this, fileName});
            return;
        }
        super.setFileName(fileName);
    }
}

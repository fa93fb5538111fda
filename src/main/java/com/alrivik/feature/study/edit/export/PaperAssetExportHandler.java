/*
 * A share-export handler that saves the edited paper document as an asset rather than sharing it.
 * showShareExportDialog hands control to an ExportFlowController. When that controller's callback
 * fires, all pages are exported, the pre-export checks run, and an asset-add task is queued with
 * the parent id and upload source from the ExportSession. When an asset is reported as added, a
 * delayed task dismisses loading, sends add statistics and notifies the session callback. Export
 * start and export event notifications are forwarded to the same controller for reporting.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import bizutil.BizLabelUtil;
import export.ExportSession;
import app.stat.AssetAddStat;
import result.control.PaperResultFacade;

public class PaperAssetExportHandler extends DefaultShareExportHandler {
    private final ExportFlowController flowController;
    /**
     * Set by setExportSession and read when the export callback and onAssetAdded's delayed task
     * run, so it has to stay non-null for as long as an export is in progress.
     */
    private ExportSession exportParams;

    public PaperAssetExportHandler(@NonNull CyleRioContext cyleRioContext,
                                   @NonNull CyleRioViewModel viewModel,
                                   @NonNull CameraSVIPHelper svipHelper,
                                   @NonNull PaperResultFacade resultFacade,
                                   @NonNull WindowManager2 windowManager) {
        super(EditFilterHelper.getDocTypeKey(cyleRioContext.getBizId()), true);
        // The controller receives this handler together with the context, view model, SVIP helper
        // and result facade.
        flowController = new ExportFlowController(cyleRioContext, viewModel, svipHelper, resultFacade, this);
    }

    @Override
    protected AbsShareExportHandler.HandleWay getHandleWay() {
        // This value is returned unless a subclass overrides it. Because onAssetAdded counts only
        // JumpAsset or PanelToAsset as a new task, this value makes it report newTask as "0".
        return HandleWay.JumpAssetPopWindow;
    }

    @Override
    protected boolean isAssetSaveDisabled() {
        // Asset saving stays enabled for this handler.
        return false;
    }

    public void setExportSession(ExportSession exportParams) {
        this.exportParams = exportParams;
    }

    /**
     * exportParams must be set through setExportSession before this runs. Both this callback and
     * onAssetAdded read its fields without a null check.
     */
    @Override
    public void showShareExportDialog() {
        ShareLogger.log("add_asset", "begin process total");
        // The Boolean passed to this callback is never read; the callback being invoked is what
        // starts the export.
        ValueCallback<Boolean> override = (result) -> {
            ShareLogger.log("add_asset", "login and check right finish");
            flowController.exportAll();
            // The asset steps run only when checkBeforeExport invokes this completion; the log
            // line that follows marks that auto naming has finished.
            checkBeforeExport(() -> {
                ShareLogger.log("add_asset", "request auto name finish");
                ShareLogger.log("add_asset", "start add asset record id:" + exportParams.parentId + " source:" + exportParams.uploadSource);
                // 把参数设置到上传逻辑里
                AssetIncreaseTaskRecord recorder = mHandlerConfig.getExportTask().getAssetRecord();
                recorder.setParentId(exportParams.parentId);
                // An empty upload source leaves whatever value the record already holds.
                if (!TextUtils.isEmpty(exportParams.uploadSource)) {
                    recorder.setUploadSource(exportParams.uploadSource);
                }
                // The task is queued with the SAVE_ASSET result type.
                addAssetTask(recorder, IExportManager.ExportResultType.SAVE_ASSET, false);
            });
        };
        flowController.startExport(override);
    }

    @Override
    protected void showAssetLoading(boolean addImmediately) {
    }

    @Override
    protected void onAssetAdded(AssetItem assetFileItem, String title) {
        // A null item skips both the statistics report and the session callback.
        if (assetFileItem == null) {
            return;
        }
        // The work runs 500 ms later through ThreadManager, so exportParams is read at that moment
        // rather than when the asset was added.
        ThreadManager.postDelayed(2, () -> {
                    dismissLoading();
                    // The check-state LiveData must hold a value here, because it is unboxed to a
                    // boolean.
                    boolean checked = mViewModel.getCheckState().getValue();
                    boolean isNewTask = getHandleWay() == HandleWay.JumpAsset || getHandleWay() == HandleWay.PanelToAsset ? true : false;
                    String flags = "";
                    if (!TextUtils.isEmpty(mLastModifyTags)) {
                        // Commas become carets; for example, the tags "a,b" are reported as "a^b".
                        flags = mLastModifyTags.replaceAll(",", "^");
                    }

                    String statFrom = exportParams.sourceName;
                    // A missing source name is reported as "share".
                    if (statFrom == null) {
                        statFrom = "share";
                    }
                    AssetAddStat.Params statObject = new AssetAddStat.Params();
                    statObject.setFid(assetFileItem.getFid());
                    statObject.setLocalFid(assetFileItem.getLocalFid());
                    statObject.setCommonIndex(assetFileItem.getCommonIndex());
                    statObject.setParentId(exportParams.parentId);
                    statObject.setTitle(title);
                    statObject.setFrom(statFrom);
                    statObject.setBizName(BizLabelUtil.getLabel(mBizName));
                    statObject.put("remove_window_group", ShareExportConstants.getRemoveWindowGroup());
                    statObject.setChecked(checked);
                    // The same checked value is reported as both the current state and the
                    // default.
                    statObject.setCheckedDefault(checked);
                    statObject.setTags(flags);
                    statObject.setNewTask(isNewTask ? "1" : "0");
                    statObject.setStatFlag(exportParams.statFlag);
                    statObject.setAuto(false);
                    statObject.setExtra(exportParams.extra);
                    statObject.setMemberType(String.valueOf(MemberManager.getInstance().getMemberType()));
                    AssetAddStat.report(statObject);
                    // The check state is reset after reporting, so the next add starts unchecked.
                    mViewModel.getCheckState().setValue(false);
                    // The session callback receives true only after the statistics have been sent.
                    if (exportParams.callback != null) {
                        exportParams.callback.onReceiveValue(true);
                    }
                }, 500
        );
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

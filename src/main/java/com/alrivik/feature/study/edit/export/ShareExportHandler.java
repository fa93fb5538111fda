/*
 * Adapts the shared share-and-export handler to the paper editing screen. It hands the export flow
 * to an ExportFlowController, reports stats around the base handling of each lifecycle callback,
 * and chooses which loading view to show. The entry point is showShareExportDialog, which runs the
 * controller's startExport and then onPreCheckResult. That method either chooses the export way at
 * once or first queries a fixed folder picked by the first page's subject. onExportWayChosen then
 * shows the share dialog for panel ways and otherwise exports straight into an asset task;
 * mHandlerConfig must exist before the pre-check result arrives.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.OpenAssetHandler;
import com.alrivik.ui.resource.ResourceHelper;

import cameraparams.CameraParamKeysHolder;
import appcontext.AppContextHolder;
import camerautil.EditContextUtils;
import result.control.PaperResultFacade;
import app.livechat.state.ProductTypeMapper;

import java.util.HashMap;
import java.util.List;

public class ShareExportHandler extends DefaultShareExportHandler {

    /**
     * Built with this handler itself; startExport, exportAll and both report methods here delegate
     * to it.
     */
    protected final ExportFlowController<ExportTask, HandlerConfig> exportFlow;

    protected final CyleRioContext editContext;

    /** The page results the export reads; subclasses (ChatCyleRioExportHandler) use it too. */
    protected final PaperResultFacade resultFacade;

    /**
     * Its file name LiveData is updated after each rename.
     */
    private final CyleRioViewModel viewModel;
    /**
     * True between showLoadingToast and hideLoadingToast; while true, showLoading uses loadingView
     * instead of the hidden default.
     */
    private boolean useLoadingView = false;
    /**
     * Copy of mLoadingView taken in setLoadingTip; it stays null until that method runs.
     */
    private CameraLoadingView loadingView;
    /**
     * Created once from the application context and kept invisible; showLoading uses it whenever
     * no loading toast is active.
     */
    private final CameraLoadingView defaultLoadingView;
    public ShareExportHandler(@NonNull CyleRioContext context, @NonNull CyleRioViewModel viewModel,
                              @NonNull CameraSVIPHelper rightsHelper, @NonNull PaperResultFacade resultFacade) {
        // The base handler gets the doc type key derived from the biz id, the same key that
        // getBizName computes later.
        super(EditFilterHelper.getDocTypeKey(context.getBizId()), true);
        this.editContext = context;
        this.viewModel = viewModel;
        this.resultFacade = resultFacade;
        exportFlow = new ExportFlowController<>(context, viewModel, rightsHelper, resultFacade, this);
        // The entry falls back to "default" when the context has no entry config.
        mEntry = context.getConfig(CameraParamKeysHolder.ENTRY_KEY, "default");
        defaultLoadingView = new CameraLoadingView(AppContextHolder.getContext());
        defaultLoadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected String getBizName() {
        // Checks the context on every call, then derives the key again from the current biz id.
        EditContextUtils.check(editContext);
        return EditFilterHelper.getDocTypeKey(editContext.getBizId());
    }

    @Override
    public boolean isExportAllEnabled() {
        // Always true here, so onExportWayChosen reads exportAll from the task whenever a task
        // exists.
        return true;
    }

    @Override
    public void showShareExportDialog() {
        mTrace.onPanelShow();
        // The controller's pre-check result goes to onPreCheckResult, which picks the export way.
        exportFlow.startExport((ValueCallback<Boolean>) preCheck -> onPreCheckResult(preCheck));
    }

    @Override
    protected void scheduleStatUpdate(boolean read) {
        // Base stats run first, then the paper share stat with the task's export info and the base
        // params.
        super.scheduleStatUpdate(read);
        PaperExportStats.exportShare(mHandlerConfig.getExportTask().getExportInfo(), editContext.buildBaseParams());
    }

    @Override
    protected void showShareDialog(ExportParams params) {
        // The controller's exportAll runs before the base class shows the dialog; panel ways reach
        // this method from onExportWayChosen.
        exportFlow.exportAll();
        super.showShareDialog(params);
    }

    @Override
    protected void onExportStart() {
    }

    @Override
    public void onError(int code, String msg) {
        // The failure is reported with the current export type pair before the base class handles
        // the error.
        HashMap<String, String> map = editContext.buildExportParams(true);
        CyleRioStat.reportExportFailed(String.valueOf(code), msg, mExportType.first, mExportType.second, map);
        super.onError(code, msg);
    }

    @Override
    public void hideLoadingToast() {
        super.hideLoadingToast();
        useLoadingView = false;
    }

    @Override
    public void reportExportEvent() {
        exportFlow.reportExportEvent();
    }

    @Override
    public void reportExportStart(boolean autoSave2Cloud) {
        exportFlow.reportExportStart(autoSave2Cloud);
    }

    @Override
    protected void startExportTask() {
        super.startExportTask();
        // These fields are read after the base task has started; auto_save becomes "on" or "off"
        // from mAutoSave2Cloud.
        boolean autoSave2Cloud = mAutoSave2Cloud;
        Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportType = mExportType;
        HashMap<String, String> map = editContext.buildParams();
        map.put("auto_save", autoSave2Cloud ? "on" : "off");
        CyleRioStat.reportFileExport(exportType.first, map);
        CyleRioStat.statExportStartDetail(exportType.first, editContext);
    }

    @Override
    public void reportShareStat() {
        super.reportShareStat();
        HashMap<String, String> map = editContext.buildParams();
        CyleRioStat.putSource(map, mHandlerConfig.getStatSource());
        CyleRioStat.statEvent(CyleRioStat.EVENT_SHARE, map);
    }

    @Override
    public void onExportResult(String[] handleFiles, ExportCallback.ExportResult info) {
        // Marks finish_export as 1 before the stat params are built and the base result handling
        // runs.
        editContext.setUserOptState("finish_export", 1);
        HashMap<String, String> map = editContext.buildExportParams(true);
        // Elapsed milliseconds since mExportStartTime; for example, a start of 1000 and a current
        // time of 4500 give "3500".
        map.put("total_tm", String.valueOf(System.currentTimeMillis() - mExportStartTime));
        CyleRioStat.reportExportComplete(mExportType.first, mExportType.second, map);
        super.onExportResult(handleFiles, info);
    }

    @Override
    public void onRenameResult(boolean succ, String filename) {
        // Base rename handling runs first. The file name LiveData then gets the new name even when
        // succ is false, and setValue must be called on the main thread.
        super.onRenameResult(succ, filename);
        viewModel.getFileNameLive().setValue(filename);
        // The changed flag is updated only when an export record exists.
        if (editContext.getExportRecord() != null) {
            editContext.getExportRecord().changed = succ;
        }
        HashMap<String, String> map = editContext.buildParams();
        CyleRioStat.putSource(map, mHandlerConfig.getStatSource());
        CyleRioStat.reportFileRename(CyleRioStat.exportFilenameComplete, map, filename, succ);
    }

    @Override
    protected void showLoadingToast(String l) {
        // Set before the base call, so showLoading picks loadingView from this point on.
        useLoadingView = true;
        super.showLoadingToast(l);
    }

    @Override
    protected void openAssetPage(boolean fromUnsaved) {
        // The tab is chosen by precedence: exam paper, then meeting record, then the last asset
        // task's product, then "scan_file". When fromUnsaved is true, "recently" replaces any of
        // these.
        String source_tab;
        if (mHandlerConfig.getExportParams().isExamPaper()) {
            source_tab = "examination_paper";
        } else if (mHandlerConfig.getExportParams().isMeetingRecord()) {
            source_tab = "meeting_record";
        } else {
            AssetIncreaseTaskRecord taskRecord = AssetIncreaseManager.getInstance().getLastTaskRecord();
            if (taskRecord != null) {
                source_tab = ProductTypeMapper.INSTANCE.toTabSource(taskRecord.getProduct());
            } else {
                source_tab = "scan_file";
            }
        }
        if (fromUnsaved) {
            source_tab = "recently";
        }
        // The same tab goes to the open-asset handler and, as tabSource in JSON, to the Flutter
        // event that opens the latest page.
        mOpenAssetHandler.setSourceTab(source_tab);
        JSONObject json = new JSONObject();
        json.put("tabSource", source_tab);
        FlutterViewManager manager = FlutterViewManager.getInstance();
        manager.dispatchEventSafely("UCEVT_Global_OpenLatestPage", json.toJSONString());
    }

    @Override
    public void showLoading(String text, long time) {
        // mLoadingView is swapped before the base shows it: loadingView during a loading toast,
        // otherwise the invisible default view.
        if (useLoadingView) {
            mLoadingView = loadingView;
        } else {
            mLoadingView = defaultLoadingView;
        }
        super.showLoading(text, time);
    }

    @Override
    protected void setLoadingTip() {
        super.setLoadingTip();
        // Keeps the view the base just set up, so a later showLoading can put it back.
        loadingView = mLoadingView;
    }

    /**
     * Does nothing until mHandlerConfig exists.
     */
    public void setExportAll(boolean exportAll) {
        if (mHandlerConfig != null) mHandlerConfig.setExportAll(exportAll);
    }

    /** Refreshes the night mode of the config on each show; does nothing until the config exists. */
    public void setNightMode(boolean nightMode) {
        if (mHandlerConfig != null) mHandlerConfig.setNightMode(nightMode);
    }

    private void onPreCheckResult(Boolean preCheck) {
        // Each early exit passes "0" on at once; only the study-subject path waits for the folder
        // query.
        ValueCallback<String> onWayChosen = this::onExportWayChosen;
        // Only a CyleRioExportProvider task has pages to inspect.
        if (!(mHandlerConfig.getExportTask() instanceof CyleRioExportProvider)) {
            onWayChosen.onReceiveValue("0");
            return;
        }
        CyleRioExportProvider provider = (CyleRioExportProvider) mHandlerConfig.getExportTask();
        List<PaperImagePreviewViewModel<PaperResultPage>> preViewPages = provider.getPages();
        // A null or empty page list means no folder lookup.
        if (preViewPages == null || preViewPages.isEmpty()) {
            onWayChosen.onReceiveValue("0");
            return;
        }
        PaperResultPage firstResult = preViewPages.get(0).getPageInfo();
        // A first page that is not classified as study skips the folder lookup, unless the task id
        // is "assets_paper".
        if (firstResult.getClassify() != PaperClassify.STUDY && !"assets_paper".equals(provider.getTaskId())) {
            onWayChosen.onReceiveValue("0");
            return;
        }
        // The first page's subject picks the folder id, name and type. For example, "math" gives
        // "question_math" with type 4, while an unknown or null subject falls through to
        // "question_paper" with type 3.
        String docType = firstResult.getSubject();
        String folderId;
        String folderName;
        int folderType;
        if ("chinese".equals(docType)) {
            folderName = ResourceHelper.getString(R.string.PaperEditShareExportHandler_69c5d9e1);
            folderId = "question_chinese";
            folderType = 6;
        } else if ("math".equals(docType)) {
            folderName = ResourceHelper.getString(R.string.CyleRioShareExportHandler_eb0ba817);
            folderId = "question_math";
            folderType = 4;
        } else if ("english".equals(docType)) {
            folderName = ResourceHelper.getString(R.string.CyleRioShareExportHandler_caf3cdcb);
            folderId = "question_english";
            folderType = 5;
        } else {
            folderName = ResourceHelper.getString(R.string.CyleRioShareExportHandler_dc998a5c);
            folderId = "question_paper";
            folderType = 3;
        }
        ExportParams params = getHandlerConfig().getExportParams();
        // The export params are marked to save into the folder, with both tip texts, before the
        // query starts.
        params.setSaveToFolder(true);
        params.setSaveToFolderTip(ResourceHelper.getString(R.string.CyleRioShareExportHandler_2d32acdf),
                ResourceHelper.getString(R.string.CyleRioShareExportHandler_50f14c89));
        // The callback gets the params, provider, folder name and type, plus a forwarder built on
        // this handler for its string result.
        QueryFixFolderApi.INSTANCE.queryFolder(folderId, new ExportPathCallback(params, provider, folderName, folderType, new StringValueForwarder(this)));
    }

    /** Hands a value of the folder query to {@link #onExportWayChosen(String)}. */
    static void handleValue(ShareExportHandler handler, String value) {
        handler.onExportWayChosen(value);
    }

    private void onExportWayChosen(String value) {
        // Panel-to-home and panel-to-asset ways show the share dialog with the task's export-all
        // choice; every other way exports at once into an asset task.
        if (getHandleWay() == AbsShareExportHandler.HandleWay.PanelToHome
                || getHandleWay() == AbsShareExportHandler.HandleWay.PanelToAsset) {
            // Stays false when export-all is disabled or there is no task.
            boolean exportAll = false;
            if (isExportAllEnabled() && mHandlerConfig.getExportTask() != null) {
                exportAll = mHandlerConfig.getExportTask().isExportAll();
            }
            mHandlerConfig.getExportParams().setExportAll(exportAll);
            showShareDialog(mHandlerConfig.getExportParams());
        } else {
            // The controller exports all, the loading toast switches useLoadingView on, and the
            // asset task is added only from checkBeforeExport's callback.
            exportFlow.exportAll();
            showLoadingToast(mLoadingToastTip);
            checkBeforeExport(() -> {
                addAssetTask(mHandlerConfig.getExportTask().getAssetRecord(), null, false);
            });
        }
    }
}

/*
 * Drives the removal window's main button. onRemoveClick checks VIP and login state, then does one
 * of three things: removes at once, asks the cost panel whether a free or SVIP use covers a
 * multi-layer result, or opens the purchase panel. loginResult records a click that is still
 * waiting on the account, so onMemberInfoChanged can replay it; doRemove and release clear it.
 * doRemove itself ends in a share-export window, in a server or local remove task that is built
 * once and restarted later, or in handing the last layer's paths back to the caller. Many methods
 * first offer the call to an ISurgeon handler by a string id and skip their own body when the
 * handler supports it.
 */
package paint.removal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.export.ExportPaths;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.paint.BaseRemoveTask;
import com.alrivik.feature.study.main.paint.PaintRemoveUtils;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.RemoveTask;
import com.alrivik.feature.study.main.paint.viewmodel.PageItem;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCostPanel;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.shareexport.ShareDialogConfig;
import com.alrivik.feature.study.shareexport.ImageExportConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.study.shareexport.ShareExportWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import app.export.photo.SubmitRequest;
import export.ExportSession;
import app.exportui.ExportStatMapper;
import login.LoginManager;
import messaging.MessageBus;
import cameraparams.ConfigKeys;
import paint.OpenWindowParams;
import region.RemoveRegionInfo;
import paintstat.PaintStatHelper;
import app.scan2.RemoveItem;
import app.scan2.ScanState;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaintRemovePresenter {
    /**
     * This is the hook shared by the methods below. When InstrumentAPI.support accepts a method's
     * id, the call goes to surgeon$dispatch with this and any arguments, and the method's own body
     * does not run.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Raised only by increaseClickCount and read only through getClickCount; nothing in this class
     * branches on it.
     */
    private int clickCount = 0;

    private final PaintViewModel viewModel;
    private final WindowManager2 windowManager;
    /**
     * Used to leave the paint view after a server removal result and to close the window after a
     * non-export result.
     */
    private final PaintRemoveWindowPresenter panel;
    private final OpenWindowParams config;

    /**
     * The window can read the cost state from it. Its VIP type is also what reportRemoveStat
     * passes to the purchase panel.
     */
    public final FreeCostPanel costPanel;

    /**
     * Together with freeCountUsed, decides whether checkExportCost may skip a new cost query. A
     * free use already spent counts only while this is false; setPending can raise it again, and a
     * FREE_COUNT reply clears it.
     */
    private boolean pending;
    /**
     * Set once, the first time the user is seen as VIP on this path, and never cleared. This means
     * onMemberActivated runs doRemove at most once per presenter, even if both the purchase-panel
     * callback and a member-info notice reach it.
     */
    private volatile boolean memberActivated;
    /**
     * Tracks a click that is waiting on the account. null means no click is waiting, so
     * member-change notices are ignored. FALSE means the login window was shown and the click
     * should be replayed when member info changes. TRUE means the user was logged in when the
     * click went on. doRemove, release and each new paid cost query reset it to null.
     */
    private Boolean loginResult;
    /**
     * Set when a FREE_COUNT reply has paid for a removal, so later clicks can skip the query.
     */
    private volatile boolean freeCountUsed;
    /**
     * Created by the first doRemove that reaches the task branch and reused afterwards, so retry
     * and later clicks restart the same task with its original submit request.
     */
    private RemoveTask removeTask;

    /**
     * Starts at -1 and changes only through setSelectedIndex; this class never reads it itself.
     */
    private int selectedIndex = -1;

    public PaintRemovePresenter(@NonNull OpenWindowParams config,
                                PaintViewModel viewModel,
                                WindowManager2 windowManager,
                                PaintRemoveWindowPresenter panel) {
        this.config = config;
        this.viewModel = viewModel;
        this.windowManager = windowManager;
        this.panel = panel;

        this.costPanel = new FreeCostPanel();
        // The VIP type is read from the open-window config, with VIP passed to config.get as the
        // default.
        costPanel.setVipType(config.get(ConfigKeys.KEY_VIP_TYPE, CameraVipPurchasePanelManager.VIP_TYPE.VIP));
    }

    private boolean hasMultipleLayers() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "17")) {
            return (Boolean) iSurgeonFlag.surgeon$dispatch("17", new Object[]{this});
        }
        // The original photo counts as an extra layer when the config has one. With it, three page
        // items are needed and two give false; without it, two are enough.
        return viewModel.getPageItems().size() > (config.hasOriginalLayer() ? 2 : 1);
    }

    private void onMemberActivated() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "8")) {
            iSurgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // The purchase callback's isSvip value is ignored, so membership is read again here. A
        // user who closed the panel without buying therefore does not trigger a removal.
        if (MemberManager2.isVip() && !this.memberActivated) {
            this.memberActivated = true;
            // The pay result for the config's pay entry is reported before the removal runs.
            PaintRemoveUtils.sendVipPayResult(config.getPayEntry());
            doRemove();
        }
    }

    /**
     * 检查导出费用
     */
    private void checkExportCost() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "6")) {
            iSurgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Single-layer results skip the cost query altogether and go straight to removal.
        if (!hasMultipleLayers()) {
            doRemove();
            return;
        }
        // Handles the cost reply. SVIP or FREE_COUNT lets the removal go ahead, ERROR shows a
        // toast, and any other state leaves the window as it is.
        ValueCallback2<FreeCostResult> doExport = new ValueCallback2<FreeCostResult>() {
            @Override
            public void onReceiveValue(FreeCostResult value) {
                SvipFreeCostCommonLayout.State state = value.state;
                if (state == SvipFreeCostCommonLayout.State.SVIP
                        || state == SvipFreeCostCommonLayout.State.FREE_COUNT) {
                    // The reply is posted before doRemove so the window's cost display matches the
                    // use that paid for this removal.
                    viewModel.getFreeCostLive().postValue(value);
                    doRemove();
                    // Only a free use is remembered. An SVIP reply leaves freeCountUsed unchanged,
                    // so the next click queries again.
                    if (value.state == SvipFreeCostCommonLayout.State.FREE_COUNT) {
                        freeCountUsed = true;
                        pending = false;
                    }
                } else if (state == SvipFreeCostCommonLayout.State.ERROR) {
                    ToastManager.getInstance().showToast(
                            ResourceUtil.getString(R.string.PaintExportHelper_5ca26598), 0);
                }
            }
        };
        ValueCallback2<Boolean> loadingStateListener = new ValueCallback2<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // Any value other than TRUE, including null, clears the loading text.
                boolean isLoading = value == Boolean.TRUE;
                viewModel.getLoadingText().post(isLoading ? ResourceUtil.getString(R.string.PaintExportHelper_b44508e1) : null);
            }
        };

        // If a free use was already spent and setPending has not re-armed the query, this click
        // goes straight to removal without asking again.
        if (freeCountUsed && !pending) {
            doRemove();
        } else {
            // Cleared before the query so that a member-change notice arriving meanwhile cannot
            // replay the click a second time.
            loginResult = null;
            HashMap<String, String> statParams = new HashMap<>();
            statParams.put("multi_combine", config.isMultiFrame() ? "1" : "0");
            String uploadBizId = config.getBizType();
            String title = config.getFileName();
            String itemId = config.getTaskId();
            String pageId = config.getPageId();
            // The flag is true here, unlike in queryFreeCost, and the loading listener is passed
            // so the window shows progress. doExport is what finally calls doRemove.
            costPanel.requestFreeCost(uploadBizId, title, itemId, pageId, true, statParams, doExport, loadingStateListener);
        }
    }

    // 将去除结果回传给调用方
    public void sendResultToCaller(RemoveItem result) {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "13")) {
            iSurgeonFlag.surgeon$dispatch("13", new Object[]{this, result});
            return;
        }
        // The caller's callback is held through a Reference. If the reference or its referent is
        // gone, the result is dropped without notice.
        Reference r = config.getCallback();
        if (r == null) return;
        ValueCallback2 callback = (ValueCallback2) r.get();
        if (callback == null) return;
        if (result != null) {
            // A non-null result is wrapped as a ScanState holding that single RemoveItem. When a
            // current page exists, its region image, mask and bounds are added.
            ScanState state = new ScanState();
            ArrayList<RemoveItem> items = new ArrayList<>();
            items.add(result);
            state.setItems(items);
            PageItem pageItem = viewModel.getCurrentPageItem();
            if (pageItem != null) {
                RemoveRegionInfo info = new RemoveRegionInfo();
                info.setRegionImage(pageItem.getRegionImage());
                info.setRegionMask(pageItem.getRegionMask());
                info.setRegionBounds(pageItem.getRegionBounds());
                state.setResult(info);
            }
            // loading is true when more layers exist or keep-editing is on, while completed
            // follows the layer count alone. With one layer and keep-editing off, both are false.
            state.setLoading(hasMultipleLayers() || viewModel.getKeepEditing().getValue() == Boolean.TRUE);
            state.setCompleted(hasMultipleLayers());
            callback.onReceiveValue(state);
        } else {
            // A null result is still forwarded, so the caller hears that the window ended without
            // one.
            callback.onReceiveValue(null);
        }
    }

    /**
     * 执行去除：导出模式下打开分享导出窗口或提交去除任务，否则将结果回传给调用方
     */
    private void doRemove() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "9")) {
            iSurgeonFlag.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // Export mode with a session opens the share-export window, and export mode without a
        // session runs a remove task. Outside export mode, the last layer is handed back to the
        // caller and the window closes.
        if (config.isExport()) {
            if (config.getExportSession() != null) {
                ExportSession exportSession = config.getExportSession();
                ISurgeon iSurgeonFlag1 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeonFlag1, "11")) {
                    iSurgeonFlag1.surgeon$dispatch("11", new Object[]{this, exportSession});
                } else {
                    List<PageItem> paintings = viewModel.getPageItems();
                    if (!paintings.isEmpty()) {
                        // The export uses the last page item only. It combines the cache entry
                        // named by the config's cache id, that layer's result path, and a default
                        // name derived from its origin path.
                        String cacheId = PaintingsGroupView.getEntryPath(CacheManager.getInstance().getCache().get(config.getCacheId()));
                        String cacheName = config.getFileName();
                        final PageItem last = paintings.get(paintings.size() - 1);
                        final String sourcePath = last.resultPath;
                        final String defaultName = CacheEntry2.getDefaultName(last.originPath);
                        if (exportSession != null) {
                            // The session's bizType is overwritten before the session goes into
                            // the export config.
                            exportSession.bizType = "assets_general_remove";
                        }
                        ArrayList<ExportPaths> exportPaths = new ArrayList<>();
                        exportPaths.add(new ExportPaths(cacheName, cacheId, sourcePath, defaultName));

                        ShareDialogConfig shareDialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder()
                                .setTitle(ResourceUtil.getString(R.string.PaintExportHelper_40c43ea5))
                                .setSubTitle(ResourceUtil.getString(R.string.PaintExportHelper_6d4840d4)).build();
                        ImageExportConfig shareExportConfig = new ImageExportConfig.Builder()
                                .setLoginSource(AccountDefine.LoginSource.SCAN_EXPORT).setItemProvider(new BackupDevice(exportPaths))
                                .setExportSession(exportSession).setDialogConfig(shareDialogConfig).build();
                        ShareExportWindow2 shareExportWindow = new PaintExportHandler(CameraSubTabID.PAINT_REMOVE.getUniqueTabId(), windowManager);
                        shareExportWindow.setImageConfig(shareExportConfig);
                        shareExportWindow.showExportDialog();
                        // Statistics run through ThreadManager.execute rather than inline, after
                        // the dialog has been asked to show.
                        ThreadManager.execute(() -> PaintStatHelper.statRemoveResult(this.config, config.getSessionId(), sourcePath, config.getEntry(), config.get(ConfigKeys.source, null), viewModel));
                    }
                }
            } else {
                ISurgeon iSurgeonFlag1 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeonFlag1, "12")) {
                    iSurgeonFlag1.surgeon$dispatch("12", new Object[]{this});
                } else {
                    // The task and its submit request are built only on the first call. Later
                    // calls and retry just call start on the existing task, so config values read
                    // here are fixed at that first call.
                    if (removeTask == null) {
                        // The source tag is the tab id unless the tool runs in single mode. In
                        // single mode, human_remover becomes passerby, watermark_remover becomes
                        // watermark, and any other tool becomes eraserall.
                        String from = CameraSubTabID.PAINT_REMOVE.getUniqueTabId();
                        if (config.isSingleMode()) {
                            if ("human_remover".equals(config.getToolType())) {
                                from = "passerby";
                            } else if ("watermark_remover".equals(config.getToolType())) {
                                from = "watermark";
                            } else {
                                from = "eraserall";
                            }
                        }
                        if (config.isServerRemove()) {
                            BaseRemoveTask serverTask = new ServerRemoveTask(this, from, config, viewModel);
                            removeTask = serverTask;
                            // On a server result, the paint panel is exited before the config's
                            // result callback, if any, receives the paints.
                            serverTask.setOnResultListener(paints -> {
                                if (panel != null) {
                                    panel.exitPaint();
                                }
                                if (config.getResultCallback() != null) {
                                    config.getResultCallback().onReceiveValue(paints);
                                }
                            });
                        } else {
                            removeTask = new LocalRemoveTask(this, from, config, viewModel);
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        ISurgeon iSurgeonFlag2 = $surgeonFlag;
                        String subTitle;
                        if (InstrumentAPI.support(iSurgeonFlag2, "15")) {
                            subTitle = (String) iSurgeonFlag2.surgeon$dispatch("15", new Object[]{this});
                        } else {
                            // The subtitle starts from a default string and is replaced for the
                            // object, watermark and human removers. It becomes the file name's
                            // prefix: subtitle, an underscore, then ExportFileNameUtil's date
                            // suffix.
                            subTitle = ResourceUtil.getString(R.string.PaintExportHelper_320a0f0d);
                            if ("object_remover".equals(config.getToolType())) {
                                subTitle = ResourceUtil.getString(R.string.PaintExportHelper_b7a5e319);
                            } else if ("watermark_remover".equals(config.getToolType())) {
                                subTitle = ResourceUtil.getString(R.string.PaintExportHelper_eb3641bc);
                            } else if ("human_remover".equals(config.getToolType())) {
                                subTitle = ResourceUtil.getString(R.string.PaintExportHelper_13ae9e26);
                            }
                        }
                        final String basicFileName = stringBuilder.append(subTitle).append("_").
                                append(ExportFileNameUtil.getDateSuffix()).toString();

                        ExportNameCallback exportNameCallback = new ExportNameCallback(this, basicFileName);

                        // An earlier upload's biz id, when present, goes into the stat params. A
                        // non-empty id also sets the request's asset upload state to SUCCESS
                        // before the task gets the request.
                        String currentUploadedBizId = config.get(ConfigKeys.KEY_UPLOADED_BIZ_ID, null);
                        SubmitRequest request = new SubmitRequest.SubmitRequestBuilder(
                        ).setExportCallback(exportNameCallback).setLoginSource(AccountDefine.LoginSource.SCAN_EXPORT).setDialogConfig(new ShareDialogConfig.ShareDialogConfigBuilder().setSingleTool(config.isSingleMode()).build()).setFileName(basicFileName).setStatParams(java.util.Collections.singletonMap("uploaded_biz_id", currentUploadedBizId)).build();
                        if (!TextUtils.isEmpty(currentUploadedBizId)) {
                            request.getViewModel().getAssetUploadState().setValue(ShareExportViewModel.AssetUploadState.SUCCESS);
                        }
                        removeTask.setSubmitRequest(request);
                    }
                    removeTask.start();
                    // Tool-removal statistics are logged only in single mode.
                    if (config.isSingleMode()) {
                        ThreadManager.execute(() -> PaintStatHelper.statToolRemove(this.config));
                    }
                }
            }
        } else {
            ISurgeon iSurgeonFlag1 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeonFlag1, "10")) {
                iSurgeonFlag1.surgeon$dispatch("10", new Object[]{this, viewModel});
            } else {
                // Outside export mode only the last page item matters: its origin and result paths
                // become a finished RemoveItem for the caller. An empty list only logs an error;
                // it neither answers the caller nor closes the window.
                List<PageItem> results = viewModel.getPageItems();
                if (results.size() > 0) {
                    final PageItem result = results.get(results.size() - 1);
                    final RemoveItem removeItem = new RemoveItem();
                    removeItem.setOriginPath(result.originPath);
                    removeItem.setResultPath(result.resultPath);
                    removeItem.setRemoveType(config.getRemoverType());
                    removeItem.markFinished();
                    sendResultToCaller(removeItem);
                    panel.exitWindow(false);
                    PaintStatHelper.statRemoveResult(this.config, config.getSessionId(), result.resultPath, config.getEntry(), config.get(ConfigKeys.source, null), viewModel);
                } else {
                    ULog.e("PaintRemoveWindowPresenter", "getResultList size == 0");
                }
            }
        }
        // Reached after each of the three branches, including when their own hooks handled the
        // work, so a waiting click is settled and later member-change notices do nothing.
        loginResult = null;
    }

    /** Hides the guides of the window, as any removal or crop starts. */
    public void hideGuide() {
        viewModel.getHideGuideEvent().post(null);
    }

    /** Shows the free uses left, once the window is open. */
    public void init() {
        // The VIP flag passed in has no effect; onVipCheckResult only checks for the AI remover.
        onVipCheckResult(this, MemberManager2.isVip());
    }

    /**
     * The window is closing: the caller hears the result (null when the user left without one)
     * and no login or member change resumes a click any more.
     */
    public void release(RemoveItem result) {
        sendResultToCaller(result);
        loginResult = null;
    }

    /** Starts the removal that failed again. */
    public void retry() {
        // This does nothing until doRemove has built a task, for example in export-session or
        // non-export mode.
        if (removeTask != null) {
            removeTask.start();
        }
    }

    public void increaseClickCount() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "2")) {
            iSurgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        this.clickCount++;
    }

    public void queryFreeCost() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "14")) {
            iSurgeonFlag.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("multi_combine", config.isMultiFrame() ? "1" : "0");
        String uploadBizId = config.getBizType();
        String title = config.getFileName();
        String itemId = config.getTaskId();
        String pageId = config.getPageId();
        // Unlike checkExportCost's reply, this one only updates the displayed cost: every state
        // except NEED_PAY is posted, and nothing is removed.
        ValueCallback2<FreeCostResult> result = new ValueCallback2<FreeCostResult>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onReceiveValue(FreeCostResult value) {
                ISurgeon iSurgeonFlag = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeonFlag, "1")) {
                    iSurgeonFlag.surgeon$dispatch("1", new Object[]{this, value});
                } else if (value.state != SvipFreeCostCommonLayout.State.NEED_PAY) {
                    viewModel.getFreeCostLive().postValue(value);
                }
            }
        };
        // The query is made with false and no loading listener, so no loading text appears while
        // it runs.
        costPanel.requestFreeCost(uploadBizId, title, itemId, pageId, false, statParams, result, null);
    }

    public void onMemberInfoChanged(int notificationDef) {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "5")) {
            iSurgeonFlag.surgeon$dispatch("5", new Object[]{this, notificationDef});
            return;
        }
        // Only a click that set loginResult is resumed. Without one, membership changes are
        // ignored here, including the VIP state post below.
        if (loginResult == null) return;
        if (notificationDef == NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED) {
            // FALSE means the click was waiting on the login window. The user is now counted as
            // logged in, and the same decision onRemoveClick makes for a logged-in user runs, or
            // doRemove runs directly if the user is now VIP.
            if (this.loginResult == Boolean.FALSE) {
                this.loginResult = Boolean.TRUE;
                if (MemberManager2.isVip()) {
                    doRemove();
                } else {
                    if (config.isAiRemover() || (!config.isSingleMode() && hasWatermarkOrHandwriting())) {
                        reportRemoveStat();
                    } else {
                        checkExportCost();
                    }
                }
            } else {
                // TRUE means the login had already happened, so the change is treated as a
                // possible purchase.
                onMemberActivated();
            }
            // This is posted for every member-info change that arrives while a click is waiting,
            // whichever branch ran above.
            viewModel.getVipStateChanged().post(MemberManager2.isVip());
        }
    }

    public boolean hasWatermarkOrHandwriting() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "16")) {
            return (Boolean) iSurgeonFlag.surgeon$dispatch("16", new Object[]{this});
        }
        List<PageItem> items = this.viewModel.getPageItems();
        for (PageItem item : items) {
            // Each item's remove types are read as one string and matched by substring, so an item
            // listing several types counts if any of them matches. Null types are skipped.
            String path = item.getRemoveTypes();
            if (path != null) {
                if (path.contains("watermark_remover") || path.contains("handwriting_remover")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onRemoveClick() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "1")) {
            iSurgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ISurgeon iSurgeonFlag1 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag1, "4")) {
            iSurgeonFlag1.surgeon$dispatch("4", new Object[]{this});
        } else {
            // only for stats
            ThreadManager.execute(() -> {
                // Runs off the click's thread with the last page item's result path. Any exception
                // is caught and dropped, so a logging failure cannot affect the removal.
                try {
                    List<PageItem> results = viewModel.getPageItems();
                    if (results.size() > 0) {
                        final PageItem result = results.get(results.size() - 1);
                        PaintStatHelper.statRemoveClick(config, config.getSessionId(), result.resultPath, config.getEntry(), config.get(ConfigKeys.source, null), viewModel);
                    }
                } catch (Exception ignored) {
                }
            });
        }
        // VIP users remove at once. Logged-in users who are not VIP go to the purchase panel for
        // the AI remover, or outside single mode when any layer uses watermark or handwriting
        // removal; otherwise they go through the free-cost check.
        if (MemberManager2.isVip()) {
            doRemove();
        } else {
            CameraAccountManager.LoginState loginState = CameraAccountManager.getInstance().getLoginState();
            if (loginState != CameraAccountManager.LoginState.UNLOGGED) {
                loginResult = Boolean.TRUE;
                if (config.isAiRemover() || (!config.isSingleMode() && hasWatermarkOrHandwriting())) {
                    reportRemoveStat();
                } else {
                    checkExportCost();
                }
            } else {
                // The click is recorded as waiting for login so that onMemberInfoChanged can
                // replay it.
                loginResult = Boolean.FALSE;
                PaintRemovePresenter.this.showLoginDialog(new LoginCallbackHolder(PaintRemovePresenter.this));
            }
        }
    }

    /**
     * 弹出登录框
     */
    private void showLoginDialog(final LoginCallbackHolder callbackHolder) {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "18")) {
            iSurgeonFlag.surgeon$dispatch("18", new Object[]{this, callbackHolder});
        } else {
            // The login state is checked again. A user who is already logged in is answered with
            // TRUE on the holder at once, and no window is shown.
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                ArrayList<Object> data = new ArrayList<>();
                data.add(Boolean.FALSE);
                // The login source defaults to the mapper's type for null and becomes SCAN_EXPORT
                // in export mode.
                AccountDefine.LoginSource loginSource = ExportStatMapper.getStatType(null);
                if (config.isExport()) {
                    loginSource = AccountDefine.LoginSource.SCAN_EXPORT;
                }
                data.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                        loginSource, AccountDefine.BindSource.OTHERS));
                data.add("2");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, data);
                // The registered listener passes TRUE or FALSE to the holder on login success or
                // cancel, and it removes itself in either case.
                LoginManager.getInstance().addListener(new LoginResultCallback(this, callbackHolder));
            } else {
                callbackHolder.onReceiveValue(Boolean.TRUE);
            }
        }
    }

    private void reportRemoveStat() {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "7")) {
            iSurgeonFlag.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        List<PageItem> results = viewModel.getPageItems();
        if (results.size() > 0) {
            final PageItem result = results.get(results.size() - 1);
            // The purchase-panel statistics include whether the brush, lasso, auto select and undo
            // were used.
            PaintStatHelper.statPurchaseShow(config, config.getSessionId(), result.resultPath, config.getEntry(), config.get(ConfigKeys.source, null), viewModel.hasUsedBrush()
                    , viewModel.hasUsedLasso(), viewModel.hasUsedAutoSelect(), viewModel.hasUsedUndo());
        }

        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("multi_combine", config.isMultiFrame() ? "1" : "0");
        String itemId = config.getTaskId();
        String pageId = config.getPageId();
        // The panel's isSvip argument is ignored; onMemberActivated reads membership again and
        // removes only once the user is VIP.
        MemberManager2.showPurchasePanel(AppContextHolder.getContext(), costPanel.getVipType(), itemId, pageId, statParams, isSvip -> onMemberActivated());
    }

    /**
     * Re-arms the cost query: while pending is true, checkExportCost asks again even after a free
     * use was spent.
     */
    public void setPending(boolean pending) {
        ISurgeon iSurgeonFlag = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeonFlag, "3")) {
            iSurgeonFlag.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(pending)});
        } else {
            this.pending = pending;
        }
    }

    /**
     * The Boolean is ignored; only non-AI removers query the free cost.
     */
    public static void onVipCheckResult(PaintRemovePresenter paintRemovePresenter, Boolean bool) {
        if (!paintRemovePresenter.config.isAiRemover()) {
            paintRemovePresenter.queryFreeCost();
        }
    }

    /**
     * These static accessors give code in this package access to the presenter's private state.
     */
    static int getSelectedIndex(PaintRemovePresenter paintRemovePresenter) {
        return paintRemovePresenter.selectedIndex;
    }

    static int getClickCount(PaintRemovePresenter paintRemovePresenter) {
        return paintRemovePresenter.clickCount;
    }

    static OpenWindowParams getConfig(PaintRemovePresenter paintRemovePresenter) {
        return paintRemovePresenter.config;
    }

    static PaintViewModel getViewModel(PaintRemovePresenter paintRemovePresenter) {
        return paintRemovePresenter.viewModel;
    }

    static void setSelectedIndex(PaintRemovePresenter paintRemovePresenter, int i) {
        paintRemovePresenter.selectedIndex = i;
    }
}

/*
 * Runs a paper-scanning camera tab. Its constructor pulls shared view models from the tab context
 * and observes bottom-menu events (shoot, import, complete, preview, back) and the scan result
 * data. A shot goes from takePhoto through the private submitShoot to captureBurst. Imports go
 * from addImages or processSampleImage to processImages on a background thread. Each path wraps
 * images as PaperResultPage.PaperPageProxy pages, hands them to mPaperTaskManager, and then
 * openCyleRio posts MSG_OPEN_PAPER_EDIT_WINDOW and resets the tab. The shooting and processing
 * flags, the dialog and pop-layer flags and the image counts decide whether the tab accepts input,
 * and resetState clears that state.
 */
package com.alrivik.feature.study.main.duguang;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.detector.SmartFocusHelper;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.detector.RealTimeDetectObserver;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appcontext.AppContextHolder;
import logging.Logger2;
import appconfig.AppEnvironment;
import bundle.ExtraBundle;
import cameraparams.CameraParamKeys;
import app.files.FileUtils;
import fs.AddMorePageData;
import messaging.MessageBus;
import export.ExportSession;
import paperexport.ClickThrottle;
import resrelease.ResourceReleaser;
import shootstat.ErrorHandler;
import util.StringUtils2;
import studystate.StudyState;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tracker.EventTracker;
import app.camera.viewmodel.PaperScanViewModel;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;

/**
 * Also serves as the real-time detector's callback: the observer is built with this instance, and
 * refresh() is the entry that triggers an automatic shot.
 */
public abstract class BasePaperScanTabManager extends MultiShotTabManager implements RealTimeDetectObserver.DetectCallback {
    public static final String TAG = "PaperScanningTabManager";
    protected final BottomMenuVModel mBottomMenuVModel;
    private final CameraControlVModel mControlVModel;
    /**
     * Collects result pages and builds the editor context. openCyleRio, showCyleRio, processImages
     * and the list form of submitShoot all dereference it, so it must be non-null when they run.
     * openCyleRio and resetState set it back to null.
     */
    protected EditResultController mPaperTaskManager;
    protected StudyCameraWindowConfig mConfig;

    /**
     * Handed to the detector through setRenderView when real-time detection starts; it may still
     * be null at that point.
     */
    @Nullable
    public PreviewRenderTarget mQuadRender;
    /**
     * Created at most once in initDetectHelper, and only when the tab config has a detector
     * config. Every use checks for null, because tabs without that config never get one.
     */
    private RealTimeDetectObserver mDetectHelper;
    /**
     * Always a PaperScanController built in the constructor; resetState casts it back to call
     * release().
     */
    private final TabMarker mPreviewManager;
    protected final PaperScanViewModel mPaperScanningVModel;
    protected CameraTipsViewModel mTipsDialogVModel;
    private final CameraMainViewModel mTopBarVModel;
    protected final CameraSubTabID mCameraSubTabId;
    protected PaperScanConfig mTabConfig;

    /**
     * The window that addImages attached the loading view to, kept so the view can be removed from
     * that same window later.
     */
    private AbsWindow mAbsShowWindow;
    private CameraLoadingView mLoadingView;

    /**
     * Both flags are written from dialog and LiveData callbacks and read by isAvailable. Either
     * one being true makes the tab report itself unavailable.
     */
    private volatile boolean isWarnDialogShowing;
    private volatile boolean isPopLayerShowing;

    /**
     * Holds one info object per camera shot taken through takePhoto and is cleared by resetState.
     * processImages adds its size to the import count to tell a lone first image apart from a
     * batch.
     */
    private final List<PaperImageInfo> mResultImages = new ArrayList<>();
    private long mLastActiveTime;

    public BasePaperScanTabManager(CameraTabContext tabContext, CameraSubTabID tabId, PaperScanConfig tabConfig) {
        super(tabContext);
        this.mCameraSubTabId = tabId;
        // Seeds the scanning view model with the sub-tab data that is current at construction
        // time.
        mPaperScanningVModel = tabContext.viewModelStore.getViewModel(PaperScanViewModel.class);
        mPaperScanningVModel.setCurrentTabData(tabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentTabData());

        mConfig = tabContext.viewModelStore.getConfig();
        mTabConfig = tabConfig;
        mBottomMenuVModel = tabContext.viewModelStore.getViewModel(BottomMenuVModel.class);
        mTipsDialogVModel = tabContext.viewModelStore.getViewModel(CameraTipsViewModel.class);
        mTopBarVModel = tabContext.viewModelStore.getViewModel(CameraMainViewModel.class);
        mControlVModel = tabContext.viewModelStore.getViewModel(CameraControlVModel.class);
        // Tags toast statistics with the launch entry taken from the camera config, or "default"
        // when none was given.
        mToastVModel.putStatParam("entry", mCameraViewModel.getConfig().get(CameraParamKeys.ENTRY, "default"));

        mPreviewManager = new PaperScanController(mCameraSession, mPaperScanningVModel);

        // This is the same view model instance as mBottomMenuVModel, fetched again from the store.
        // Every observer below is bound to this tab's lifecycle.
        BottomMenuVModel bottomMenuVModel = tabContext.viewModelStore.getViewModel(BottomMenuVModel.class);
        bottomMenuVModel.getShootEvent().observeEvent(this, take -> takePhoto());
        bottomMenuVModel.getCompleteClickEvent().observeEvent(this, this::onExportAction);
        // A preview click has only one effect here: the limit toast when no image has been taken
        // yet.
        bottomMenuVModel.getPreviewClickEvent().observeEvent(this, this::showShootLimitIfNone);
        bottomMenuVModel.getImportImageEvent().observeEvent(this, this::processSampleImage);
        bottomMenuVModel.getImportImagesEvent().observeEvent(this, this::addImages);
        mBottomMenuVModel.getBackClickEvent().observeEvent(this, back -> showExitDialog());

        // Result events go to a separate observer object, while result data changes toggle the
        // shoot and complete controls through onResultChanged.
        mPaperScanningVModel.getResultEvent().observeEvent(this, new PaperResultObserver(this));
        mPaperScanningVModel.getResultData().observe(this, this::onResultChanged);

        mTopBarVModel.getPopLayerShowing().observe(this, show -> {
            // A null value counts as hidden. Showing a pop layer stops live detection so that it
            // cannot trigger shots underneath the layer.
            isPopLayerShowing = Boolean.TRUE == show;
            if (isPopLayerShowing && mDetectHelper != null) {
                mDetectHelper.stopDetect();
            }
        });

        if (mConfig.isMultiShootDefault()) {
            mPaperScanningVModel.getMultiShoot().setValue(true);
        }

        // The remaining quota becomes the image limit. For example, totalCount 20 and usedCount 5
        // allow 15 more images. The assertion expects at least one image to be left.
        ExportSession bundle = mConfig.getPageMode();
        if (bundle != null) {
            int shootMaxCount = bundle.totalCount - bundle.usedCount;
            Logger2.assertTrue(shootMaxCount > 0);
            mPaperScanningVModel.limitMaxImageCount(shootMaxCount);
        }
    }

    @Override
    protected boolean shouldUseSession() {
        return true;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder().setShowRotate(true).setShowPreview(true);
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        return new TabCameraConfig().setFlashEnabled(true).setFocusEnabled(true);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        mToastVModel.getTipsToastData().postValue(null);
        if (mDetectHelper != null) {
            mDetectHelper.stopDetect();
        }
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            mControlVModel.getMultiCombineState().setValue(false);
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Records the activation time that getLastActiveTime exposes to helper classes.
        mLastActiveTime = System.currentTimeMillis();
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getMenuVisible().setValue(true);
        ThreadManager.getBackgroundExecutor().execute(new DetectorReleaseTask());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        mBottomMenuVModel.updateCount(mPaperScanningVModel.getMaxCount());
        initDetectHelper(mCameraTabData);
        List<String> labels = mTabConfig.getClassifyConfig() != null ? mTabConfig.getClassifyConfig().getLabels() : new ArrayList<>();
        if (!labels.isEmpty() && handleClassifyDetect(labels)) {
            getClassifyDetectHelper().setPreviewState(mPaperScanningVModel.getMultiShoot());
        } else {
            disableClassify();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        resetState();
        mBottomMenuVModel.updateCount(1);
        ResourceReleaser.getInstance().release();
    }

    @Override
    public void onResume3() {
    }

    @Override
    public boolean isCameraReady() {
        if (mPaperScanningVModel.getProcessing().getValue() == Boolean.TRUE) {
            return true;
        }
        PaperResultData resultData = mPaperScanningVModel.getResultData().getValue();
        if (resultData != null && resultData.getResult() != null && resultData.getResult().imgs.size() > 0) {
            showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        // The tab takes input only when no shot is in flight, no exit dialog is open and no pop
        // layer is showing.
        return mPaperScanningVModel.getShooting().getValue() != Boolean.TRUE && !isWarnDialogShowing && !isPopLayerShowing;
    }

    /**
     * Turns a tips-dialog sample into an import. The sample file is wrapped in a cache entry,
     * registered with the image cacher, and then processed like a single imported image. Samples
     * without a file are ignored.
     */
    public void onTipsDialogSampleClick(CameraTipsDialogModel model) {
        File file = CameraTipsDialogModel.getImgFromSample(model);
        if (file == null) {
            return;
        }
        CacheEntry2.CacheEntry imgCacheEntry = new CacheEntry2.CacheEntry(600000L);
        imgCacheEntry.setPath(file.getAbsolutePath());
        CacheManager.getInstance().getImageCacher().put(imgCacheEntry);
        processSampleImage(imgCacheEntry);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop4() {
        super.onStop4();
    }

    /** The real-time detector found the page stable with auto capture on: the tab shoots. */
    @Override
    public void refresh() {
        takePhoto();
    }

    protected void initDetectHelper(@NonNull CameraTabContext tabContext) {
        // The guard makes repeated calls do nothing once a detector exists.
        if (mDetectHelper == null && mTabConfig.getDetectorConfig() != null) {
            // This switch defaults to on when it has no stored value.
            boolean realtimeOn = AppEnvironment.isSwitchOn("is_use_walle_realtime", AppEnvironment.getDefaultBiz(), true);
            // The tab config loader is scheduled whenever a detector config exists, even if the
            // switches below keep detection off.
            ThreadManager.getBackgroundExecutor().execute(new TabConfigLoader(this));
            // The observer is always constructed here. When either switch is off it is never
            // started or enabled, so refresh-driven shots cannot happen.
            mDetectHelper = new RealTimeDetectObserver(
                    mControlVModel,
                    mToastVModel,
                    mCameraViewModel.getViewModel(CameraSubTabVModel.class),
                    this,
                    this,
                    tabContext.cameraSession,
                    tabContext.studyState
            );
            // The remote parameter defaults to "1" and is compared case-insensitively. Detection
            // starts only when both this and the environment switch are on.
            boolean cmsRealtimeOn = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("screen_rec_realtime_switch", "1"));
            if (cmsRealtimeOn && realtimeOn) {
                ThreadManager.getBackgroundExecutor().execute(new WalleActiveTask());
                mDetectHelper.setRenderView(mQuadRender);
                mDetectHelper.setProcessingData(mPaperScanningVModel.getProcessing());
                // The render view and processing data are bound before startDetect, which ties
                // detection to this tab's lifecycle.
                mDetectHelper.startDetect(getLifecycle(), tabContext.detectManager, mTabConfig.getDetectorConfig().getDetectorClass());
                mDetectHelper.setEnabled(true);
                mDetectHelper.setShootingData(mPaperScanningVModel.getShooting());
                ThreadManager.getBackgroundExecutor().execute(new WalleInitTask());
            }
        }
    }

    private void showShootLimitIfNone(Boolean visible) {
        // Only warns; nothing is opened or changed.
        if (mPaperScanningVModel.getImageCount() < 1) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
        }
    }

    private void onExportAction(CameraEventHub.StudyMainEvent event) {
        // Export needs at least one image. Otherwise it shows the limit text and returns.
        if (mPaperScanningVModel.getImageCount() < 1) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }
        boolean isMulti = mPaperScanningVModel.getMultiShoot().getValue() == Boolean.TRUE;
        ClickThrottle.exportImages(mConfig, "photo", isPreviewUpright(), isMulti, mCameraSubTabId, false);
    }

    protected abstract void resetCaptureState();

    private void takePhoto() {
        // Any tip toast is cleared first, even when the shot is then refused.
        mToastVModel.getTipsToastData().postValue(null);
        // The shot count counts attempts, not finished images. With a maximum of 15 and 15 shots
        // already taken, this toasts and returns.
        if (mPaperScanningVModel.getShootCount() >= mPaperScanningVModel.getMaxCount()) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }

        // A second trigger while a capture is in flight is dropped; the flag is set in
        // submitShoot.
        if (mPaperScanningVModel.getShooting().getValue() == Boolean.TRUE) {
            return;
        }

        // The info object is registered with the view model and mResultImages before capture
        // starts, so the counts include the pending shot.
        PaperImageInfo imageInfo = new PaperImageInfo();
        imageInfo.setSourceFrom("shoot");
        mPaperScanningVModel.addImage(imageInfo, true);
        mResultImages.add(imageInfo);
        CAPTURE_MODE captureScanType = mControlVModel.getCaptureMode();
        boolean isMultiMode = mPaperScanningVModel.getMultiShoot().getValue() == Boolean.TRUE;
        submitShoot(imageInfo, isMultiMode, captureScanType);
    }

    private String getShootLimitText() {
        // Formats the limit message with the current maximum image count.
        return String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), mPaperScanningVModel.getMaxCount());
    }

    /**
     * True when either the multi-combine switch or the multi-combine state is on. This is separate
     * from the multi-shoot flag, which decides whether a shot opens the editor at once.
     */
    protected boolean isMultiMode() {
        return mControlVModel.getMultiCombineSwitch().getValue() == Boolean.TRUE || mControlVModel.getMultiCombineState().getValue() == Boolean.TRUE;
    }

    /**
     * Synchronized together with the list-based submitShoot and processImages, so a reset cannot
     * interleave with page building. It resets mPaperTaskManager only if it is still set.
     */
    protected synchronized void resetState() {
        mPaperScanningVModel.reset();
        if (mPaperTaskManager != null) {
            mPaperTaskManager.reset();
            mPaperTaskManager = null;
        }
        ((PaperScanController) mPreviewManager).release();
        mResultImages.clear();
        mPaperScanningVModel.getPaperPreview().postValue(null);
        // After the reset the counter shows the maximum image count again.
        mBottomMenuVModel.updateCount(mPaperScanningVModel.getMaxCount());
    }

    /**
     * Undoes the result-mode layout: shoot and import buttons are shown, complete is hidden, and
     * rotate and preview follow getLayoutConfig. The QR helper is re-enabled if present.
     */
    public void restoreCameraState() {
        if (mQRCodeHelper != null) {
            mQRCodeHelper.enable();
        }
        mBottomMenuVModel.getShootButtonVisible().postValue(true);
        mBottomMenuVModel.getImportButtonVisible().postValue(true);
        mBottomMenuVModel.getCompleteButtonVisible().postValue(false);
        mTopBarVModel.getTopBarVisible().postValue(true);
        boolean rotateButtonEnabled = getLayoutConfig().isShowRotate();
        mTopBarVModel.getRotateButtonState().setValue(rotateButtonEnabled);
        mTopBarVModel.setPreviewEnabled(getLayoutConfig().isShowPreview());
    }

    // Upright when the preview rotation is a multiple of 180 degrees.
    private boolean isPreviewUpright() {
        int rotation = 0;
        Integer orientation = mCameraViewModel.getViewModel(BottomMenuPresenter.class).getOrientation().getValue();
        if (orientation != null) {
            if (orientation == 90) {
                rotation = -90;
            } else if (orientation == 270) {
                rotation = 90;
            }
        }
        return rotation % 180 == 0;
    }

    private boolean needsCorrection() {
        // Correction needs both the tab's filter option and privacy authorization.
        return mTabConfig.isEnableFilter() && PrivacyManager.getInstance().isAuthorized();
    }

    /**
     * Builds the editor context from mPaperTaskManager. Auto-save needs both the manager's save
     * flag and correction. Multi-combine is only set for the "shoot" action, so imports never
     * carry it.
     */
    public void openCyleRio(String action, String scanType) {
        CyleRioContext context = mPaperTaskManager.getContext()
                .setAutoSaveEnabled(mPaperTaskManager.isSaveEnabled()
                        && needsCorrection())
                .setPageCount(mPaperScanningVModel.getMaxCount())
                .setMultiCombine(isMultiMode() && "shoot".equals(action))
                .setOcrAllowed(mPaperTaskManager.getContext().isOcrAvailable())
                .setSourceBundle(mConfig.getPageMode())
                .putConfig(CameraParamKeys.EXTRA_PARAMS, mCameraViewModel.getConfig().get(CameraParamKeys.EXTRA_PARAMS, null))
                .putConfig(CameraParamKeys.ACTION, action)
                .putConfig(CameraParamKeys.MULTI_MODE, isMultiMode())
                .putConfig(StudyCameraWindowConfig.qcMode, mCameraViewModel.getConfig().get(StudyCameraWindowConfig.qcMode, "normal"))
                .putConfig(CameraParamKeys.ENTRY, mCameraViewModel.getConfig().get(CameraParamKeys.ENTRY, "default"))
                .putConfig(CameraParamKeys.SCAN_TYPE, scanType);
        // The map is reused and cleared for each page. A page counts toward each total when its
        // extras hold a non-empty value under the "sm_f_s" or "sm_f_o" keys that the list
        // submitShoot writes. Three pages with two "sm_f_s" values give sectionAutoCount 2.
        HashMap<String, String> attachment = new HashMap<>();
        int focusManualCount = 0;
        int sectionAutoCount = 0;
        for (PaperResultPage page : mPaperTaskManager.getResults()) {
            attachment.clear();
            page.fillExtras(attachment);
            String sectionAuto = attachment.get("sm_f_s");
            String focusManualIndex = attachment.get("sm_f_o");
            if (!TextUtils.isEmpty(sectionAuto)) {
                sectionAutoCount++;
            }
            if (!TextUtils.isEmpty(focusManualIndex)) {
                focusManualCount++;
            }
        }
        context.setSaveCounts(sectionAutoCount, focusManualCount);

        // After the editor message goes out, the tab finish is reported and the local state is
        // torn down. The manager is nulled before resetState, so resetState skips its reset()
        // call.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, context);
        EventTracker.notifyTabFinish(EventTracker.createTabFinishEvent(mCameraSubTabId.getUniqueTabId()));
        mPaperTaskManager = null;
        resetState();
        mPaperScanningVModel.getEditResult().postValue(null);
        mPaperScanningVModel.clearPaperResult();
        mBottomMenuVModel.updateCount(mPaperScanningVModel.getMaxCount());
        mControlVModel.getMultiCombineState().postValue(false);
    }

    /**
     * A null entry is ignored. At the limit only the toast is shown. Otherwise one shot is counted
     * at once and the heavy work runs on a background thread.
     */
    private void processSampleImage(CacheEntry2.CacheEntry entry) {
        if (entry == null) {
            return;
        }
        if (mPaperScanningVModel.getShootCount() >= mPaperScanningVModel.getMaxCount()) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }
        mPaperScanningVModel.incrementShootCount();
        mBottomMenuVModel.updateCount(mPaperScanningVModel.getImageCount());
        ThreadManager.runOnBackground(() -> processImages(Arrays.asList(entry)));
    }

    private void showExitDialog() {
        // The flag is raised before show and lowered by the dismiss listener, so isAvailable is
        // false for the whole time the dialog is visible.
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_title));
        dialog.setMessageText(ResourceUtil.getString(R.string.paper_scan_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new TabDialogClickListener(this));
        isWarnDialogShowing = true;
        dialog.setOnDismissListener(dia -> isWarnDialogShowing = false);
        dialog.show();
    }

    private void onResultChanged(PaperResultData it) {
        // No result, or one with no images, restores the camera controls. A non-empty result hides
        // shoot, import, the top bar and rotation, shows complete, and disables the QR helper.
        if (it == null || it.getResult() == null || it.getResult().getImgs().isEmpty()) {
            restoreCameraState();
        } else {
            if (it.getResult() != null && it.getResult().imgs.size() > 0) {
                if (mQRCodeHelper != null) {
                    mQRCodeHelper.disable();
                }
                mBottomMenuVModel.getShootButtonVisible().postValue(false);
                mBottomMenuVModel.getImportButtonVisible().postValue(false);
                mBottomMenuVModel.getCompleteButtonVisible().postValue(true);
                mTopBarVModel.getTopBarVisible().postValue(false);
                mTopBarVModel.getRotateButtonState().postValue(false);
                mTopBarVModel.setPreviewEnabled(false);
            }
        }
    }

    private void submitShoot(PaperImageInfo info, boolean isMulti, CAPTURE_MODE captureScanType) {
        // The start time and shot parameters travel to the result callback together with the image
        // info.
        long shootStartTime = System.currentTimeMillis();
        // Set before anything else so that takePhoto and isAvailable reject further shots while
        // this one is in flight.
        mPaperScanningVModel.getShooting().setValue(true);
        HashMap<String, String> attach = new HashMap<String, String>() {
            {
                put("is_multi", isMulti ? "1" : "0");
                put("capture_mode", String.valueOf(captureScanType));
            }
        };

        // Both tags carry the same multi-combine flag as "1" or "0".
        String str = isMultiMode() ? "1" : "0";
        attach.put("multi_combine", str);
        attach.put("dim_9", str);

        // With no detector there is no focus result, so no focus point is set.
        SmartFocusHelper.FocusResult sectionFocus = mDetectHelper != null ? mDetectHelper.getFocusResult() : null;
        TabLaunchParams params = new TabLaunchParams();
        // With smart focus on, the focus point is used only when it has at least two coordinates.
        // The "c_f_t" tag is written even when its value is null.
        if (com.alrivik.feature.study.edit.result.EditResultManager.isSmartFocusEnabled()) {
            if (sectionFocus != null && sectionFocus.point != null) {
                if (sectionFocus.point.length >= 2) { // touch point
                    params.setFocusPoint(new TabLaunchParams.FocusPoint(sectionFocus.point[0], sectionFocus.point[1]).setType(sectionFocus.getFocusType()));
                }
            }
            attach.put("c_f_t", sectionFocus != null ? sectionFocus.getFocusType() : null);
        }
        params.putParams(attach).putParam("sub_tab", mCameraSubTabId.getTab());

        StudyState.onShoot();
        ErrorHandler.onShootStart(info.getId(), attach);

        // Multi-combine mode captures a burst of 3 frames, otherwise 1. The list submitShoot marks
        // a page as multi-combine only when exactly 3 photos arrive.
        captureBurst(
                params,
                isMultiMode() ? 3 : 1,
                attach,
                new ScanResultCallback(this, info, attach, isMulti, shootStartTime, params, captureScanType, sectionFocus)
        );
    }

    /**
     * Turns captured photo paths into one result page. The multi-shoot flag is read before
     * resetCaptureState runs.
     */
    synchronized void submitShoot(List<String> photos, long shootTime, TabLaunchParams params, AddMorePageData pageData, CAPTURE_MODE captureScanType, PaperImageInfo info, SmartFocusHelper.FocusResult focusResult) {
        Boolean multi = mPaperScanningVModel.getMultiShoot().getValue();
        resetCaptureState();
        boolean needsCorrection = needsCorrection();
        PaperResultPage.PaperPageProxy proxy = new PaperResultPage.PaperPageProxy(mPaperTaskManager.getResultSource());
        long size = 0;
        // The page size is the sum of the cached files; for example, files of 100 and 200 bytes
        // give 300.
        for (String photo : photos) {
            size += FileUtils.getFileSize(CyleRioHelper.getCacheFilePath(photo));
        }
        proxy.setFileSize(size);

        proxy.setTimestamp(shootTime);
        proxy.putTag("multi_combine", photos.size() == 3 ? "1" : "0");
        proxy.setSource(info.getSourceFrom());
        // The first photo is the page's main file. An empty list leaves the file path unset but
        // still stores the empty image list.
        if (!photos.isEmpty()) {
            proxy.setFilePath(photos.get(0));
        }
        proxy.setImageList(photos);
        proxy.setCaptureMode(captureScanType);
        proxy.setCaptureInfo(pageData);

        // Flags that are off are stored as null instead of "0", except second_focus, which is
        // always written.
        proxy.putTag("wait_af", params.isWaitAf() ? "1" : null);
        proxy.putTag("auto_shoot", mControlVModel.getShootParams().isAutoShoot() ? "1" : null);
        proxy.putTag("flash_value", String.valueOf(mControlVModel.getShootParams().getFlashValue()));
        proxy.putTag("second_focus", mControlVModel.getShootParams().isSecondFocus() ? "1" : "0");
        proxy.putTag("sm_f_s", params.getFocusPoint() != null ? params.getFocusPoint().getType() : null);
        proxy.putTag("sm_f_o", focusResult != null ? focusResult.getFocusType() : null);

        // Only an explicit FALSE opens the editor right away. TRUE or a null flag queues the page
        // in mPaperTaskManager, which is activated first only when correction is needed.
        if (multi == Boolean.FALSE) {
            showCyleRio(proxy, needsCorrection, "shoot", "SCAN");
        } else {
            if (needsCorrection) {
                mPaperTaskManager.setActive(true);
            }
            mPaperTaskManager.processResults(Collections.singletonList(proxy), needsCorrection);
        }
    }

    private void showCyleRio(PaperResultPage.PaperPageProxy proxy, boolean needsCorrection, String action, String scanType) {
        // Activates the manager unconditionally before handing over the single page, then opens
        // the editor.
        resetCaptureState();
        mPaperTaskManager.setActive(true);
        mPaperTaskManager.processResults(Collections.singletonList(proxy), needsCorrection);
        openCyleRio(action, scanType);
    }

    private void addImages(List<CacheEntry2.CacheEntry> images) {
        // A null or empty list does nothing.
        if (images == null || images.isEmpty()) {
            return;
        }

        // All or nothing: with a maximum of 20, 18 shots already counted and 3 images, 21 exceeds
        // 20, so only the toast is shown and no image is added.
        if (images.size() + mPaperScanningVModel.getShootCount() > mPaperScanningVModel.getMaxCount()) {
            ToastManager.getInstance().showCommonToast(getShootLimitText(), 1);
            return;
        }
        mLoadingView = new CameraLoadingView(AppContextHolder.getContext());
        mLoadingView.setLoadingText(ResourceUtil.getString(R.string.BasePaperScanTabManager_558282a6));
        mLoadingView.showLoading();
        mLoadingView.setMaskColor(Color.WHITE);
        // The loading view is attached only if the synchronous reply is an AbsWindow. Otherwise it
        // is created but never shown in a window.
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<Object>) (data) -> {
            if (data instanceof AbsWindow) {
                mAbsShowWindow = (AbsWindow) data;
                mAbsShowWindow.addView(mLoadingView);
            }
        });
        // The whole batch is counted before background processing, so limit checks that run
        // meanwhile already include it.
        mPaperScanningVModel.addShootCount(images.size());
        mBottomMenuVModel.updateCount(mPaperScanningVModel.getImageCount());
        ThreadManager.runOnBackground(() -> processImages(images));
    }

    /**
     * Runs on a background thread and is synchronized with resetState. A batch of one image with
     * no earlier camera shots activates the manager.
     */
    private synchronized void processImages(List<CacheEntry2.CacheEntry> images) {
        resetCaptureState();
        long startTime = System.currentTimeMillis();
        CAPTURE_MODE captureScanType = mControlVModel.getCaptureMode();
        boolean isAuthorized = PrivacyManager.getInstance().isAuthorized();
        if (mResultImages.size() + images.size() == 1) {
            mPaperTaskManager.setActive(true);
        }
        List<PaperResultPage.PaperPageProxy> pages = new ArrayList<>();
        for (CacheEntry2.CacheEntry entry : images) {
            // Entries that are null or have no file path are skipped. The page index uses
            // pages.size(), so indexes stay contiguous after a skip.
            if (entry == null || StringUtils2.isEmpty(entry.getFilePath())) {
                continue;
            }
            CacheEntry2.ImageCacheEntry cacheEntry = new CacheEntry2.ImageCacheEntry();
            cacheEntry.setSourcePath(entry.getFilePath());
            ImageSourceCacher cacher = CacheManager.getInstance().getImageCacher();
            cacheEntry.setBizType("photo");
            cacher.put(cacheEntry);
            long size = FileUtils.getFileSize(cacheEntry.getFilePath());

            PaperResultPage.PaperPageProxy proxy = new PaperResultPage.PaperPageProxy(mPaperTaskManager.getResultSource());
            proxy.setFileSize(size);
            proxy.setCaptureMode(captureScanType);
            // The timestamp stores time elapsed since this batch started, not the wall-clock time.
            proxy.setTimestamp(System.currentTimeMillis() - startTime);
            proxy.setSource(TextUtils.isEmpty(entry.getSource()) ? "photo" : entry.getSource());
            proxy.setPageIndex(pages.size());
            proxy.setFilePath(cacheEntry.getCachePath());

            proxy.setCallback(new ExtraBundle(entry.getExtraParams()));
            proxy.setSourceTag(entry.getSourceTab());
            proxy.setSourceType(entry.getSourceType());
            pages.add(proxy);
        }
        // Here correction depends only on privacy authorization, unlike camera shots, which also
        // need the tab's filter option.
        mPaperTaskManager.processResults(pages, isAuthorized);
        String bizType = "photo";
        // The scan type comes from the last entry and falls back to "SCAN" when it is missing.
        String scanType = images.isEmpty() ? null : images.get(images.size() - 1).getScanType();
        if (TextUtils.isEmpty(scanType)) {
            scanType = "SCAN";
        }
        openCyleRio(bizType, scanType);
        // The loading view is hidden and detached in a posted task after the editor has been
        // opened.
        ThreadManager.post(2, () -> {
            if (mLoadingView != null) {
                mLoadingView.hideLoading();
                mLoadingView.setVisibility(View.GONE);
            }
            if (mAbsShowWindow != null && mLoadingView != null) {
                mAbsShowWindow.removeView(mLoadingView);
            }
        });
    }

    /** When the tab last became active (onActive), in milliseconds; 0 before that. */
    static long getLastActiveTime(BasePaperScanTabManager manager) {
        return manager.mLastActiveTime;
    }

    public static void applyWalleConfig(PaperScanConfig.DetectorConfig filterConfig) {
        // The switch result is discarded. The call is followed by a readiness request for the same
        // resource and then one per mode id of the given config.
        AppEnvironment.isSwitchOn("is_use_walle_correct_img", "baizheng", false);
        ImageJsApiHandler.ensureResourceReady("is_use_walle_correct_img", "baizheng");
        if (filterConfig != null) {
            for (String model : filterConfig.getModeIds()) {
                ImageJsApiHandler.ensureModuleReady(model);
            }
        }
    }

    /** Whether the preview of the tab is upright; for the helper classes that report shots. */
    static boolean isCameraUpright(BasePaperScanTabManager owner) {
        return owner.isPreviewUpright();
    }

    /** The mPreviewManager of basePaperScanTabManager; for the helper classes that work on it. */
    static TabMarker getPreviewManager(BasePaperScanTabManager owner) {
        return owner.mPreviewManager;
    }

    /** The mControlVModel of basePaperScanTabManager; for the helper classes that work on it. */
    static CameraControlVModel getControlVModel(BasePaperScanTabManager owner) {
        return owner.mControlVModel;
    }

    /** The mLoadingView of basePaperScanTabManager; for the helper classes that work on it. */
    static CameraLoadingView getLoadingView(BasePaperScanTabManager owner) {
        return owner.mLoadingView;
    }
}

/*
 * Runs the paper-scanning camera tab: the constructor sets up real-time edge detection and
 * registers LiveData observers for shooting, picking from the album, incoming bitmaps, the back
 * button and the complete button. Images from a shot, the gallery or a sample tip become
 * PaperPageProxy pages, which are fed to a lazily created EditResultController. scheduleOpenEdit
 * then posts openCyleRio, which sends that controller's context on the message bus and resets the
 * tab. The capturing, exitDialogShowing and scanInProgress flags together decide isAvailable.
 * qrDetectPaused switches the UI between result mode and restoreCameraUi. Each method first checks
 * $surgeonFlag for its index and, if supported, dispatches there instead of running its own body.
 */
package com.alrivik.feature.study.main.testpaper;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.EditResultController;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.EditResultConfig;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.ErrorHandler;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.detector.PreviewRealTimeDetector;
import com.alrivik.feature.study.main.detector.RealTimeDetectObserver;
import com.alrivik.feature.study.main.duguang.MultiShotTabManager;
import com.alrivik.feature.study.main.duguang.TabMarker;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheData;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import appenv.AppEnvironment;

import cameraparams.ConfigKeys;

import app.files.FileUtils;

import fs.AddMorePageData;

import messaging.MessageBus;

import export.ExportSession;

import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TabTopConfig;

import util.StringUtils2;

import com.alrivik.chat.trace.TraceLogger;

import tracker.EventTracker;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ScanTabModel;
import app.camera.viewmodel.PaperScanViewModel;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.CameraMainViewModel;

import stats.CameraStatsReporter;

/**
 * 试卷识别的tab管理
 */
public class PaperFlowController extends MultiShotTabManager implements RealTimeDetectObserver.DetectCallback  {
    // Hotpatch hook: when a patch supports a method index, the call is routed to it.
    private static transient ISurgeon $surgeonFlag;
    private final TestPaperViewModel paperViewModel;
    private final CameraTipsViewModel tipsViewModel;
    /**
     * Null until createEffect runs, so resetPaperSession and onActive check it before use.
     */
    private TestPaperEffect testPaperEffect;
    private final BottomMenuVModel bottomMenuVModel;
    private final RealTimeDetectObserver realtimeDetectorHelper;

    /**
     * Set just before the exit dialog is shown and cleared by its dismiss listener; volatile
     * because isAvailable reads it together with the other two flags.
     */
    private volatile boolean exitDialogShowing;
    /**
     * Mirrors the document-mode LiveData observed in the constructor; while true, isAvailable
     * returns false.
     */
    private volatile boolean scanInProgress;
    private TabMarker captureHelper;
    /**
     * Created on demand by ensureEditSession and shared across captures. It is set to null when
     * openCyleRio hands it off, and after reset() in resetPaperSession and onStop4.
     */
    private EditResultController editSession;
    private final CameraControlVModel cameraControlVModel;

    /**
     * True while the result-mode UI is shown. The result observer switches to that UI only while
     * this is false, and restoreCameraUi undoes it only while this is true, so each switch runs
     * once.
     */
    private boolean qrDetectPaused = false;
    /**
     * Holds the continuous-mode flag, the maximum image count that isShootLimitReached compares
     * against, and the images counted by saveCapturedImages.
     */
    private PaperScanViewModel paperCountModel;
    /**
     * Set true by onShootClick before a burst starts and set back through accessSetCapturing;
     * while true, further shoot clicks are dropped.
     */
    private boolean capturing = false;
    private final StudyCameraWindowConfig cameraState;
    /**
     * Stays null unless both the remote switch and useRealtimeDetect are on; createEffect passes
     * it to bindDetector either way.
     */
    public PreviewRenderTarget realtimeRender;
    /**
     * Read from the app config key is_use_walle_realtime with a default of false, unless a patch
     * handles index 3.
     */
    private boolean useRealtimeDetect;

    public PaperFlowController(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        this.paperViewModel = TestPaperViewModel.create(cameraTabContext.viewModelStore);
        this.bottomMenuVModel = mCameraViewModel.getViewModel(BottomMenuVModel.class);
        this.paperCountModel = new PaperScanViewModel();
        // Continuous mode is switched on unconditionally here; the auto-crop check further down
        // sets it to true again.
        this.paperCountModel.getContinuousMode().setValue(true);
        cameraState = cameraTabContext.viewModelStore.getConfig();
        tipsViewModel = cameraTabContext.viewModelStore.getViewModel(CameraTipsViewModel.class);
        cameraControlVModel = cameraTabContext.viewModelStore.getViewModel(CameraControlVModel.class);
        mToastVModel.setCurrentTab(CameraSubTabID.PAPER)
                .putParam("entry", mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY_MODE, "default"));
        // onStop4 casts this field back to PaperScanController to release it, so it must keep
        // holding that type.
        captureHelper = new PaperScanController(mCameraSession, paperViewModel);

        realtimeDetectorHelper = new RealTimeDetectObserver(
                cameraControlVModel, mToastVModel, mCameraViewModel.getViewModel(CameraSubTabVModel.class), this, this, cameraTabContext.cameraSession, null
        );
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            useRealtimeDetect = AppEnvironment.getBoolean("is_use_walle_realtime", AppEnvironment.getAppConfig(), false);
        }
        // Real-time detection is set up only when the CMS parameter (default "1") equals "1"
        // ignoring case and useRealtimeDetect is also true; otherwise realtimeRender stays null.
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_enable_test_paper_realtime_detect", "1"))
                && useRealtimeDetect) {
            // The render target is built on the session's preview view and attached to the helper
            // before startDetect, which ties detection to this controller's lifecycle.
            realtimeRender = QSCustomRenderFactory.create(AppContextHolder.getContext(), ((ErrorHandler) cameraTabContext.cameraSession).getPreviewView());
            ThreadManager.getExecutor().execute(new WalleSetupRunnable());
            realtimeDetectorHelper.setRenderView(realtimeRender);
            // The helper's enabled state follows paperViewModel's showTips LiveData.
            realtimeDetectorHelper.setEnabledLiveData(paperViewModel.getShowTips());
            realtimeDetectorHelper.startDetect(getLifecycle(), cameraTabContext.detectManager, PreviewRealTimeDetector.class);
            ThreadManager.getExecutor().execute(new com.alrivik.feature.study.main.duguang.WalleActiveTask());
        }
        // Only an exact Boolean.TRUE counts as scanning, so a null value clears the flag. Edge
        // history is cleared each time scanning starts, so earlier edges are not carried over.
        cameraTabContext.viewModelStore.getViewModel(CameraMainViewModel.class).getDocModeEnabled().observe(this, aBoolean -> {
            this.scanInProgress = Boolean.TRUE == aBoolean;
            if (this.scanInProgress) {
                realtimeDetectorHelper.clearEdgeHistory();
            }
        });
        ISurgeon configSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(configSurgeon, "1")) {
            configSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            if (cameraState.isAutoCropEnabled()) {
                paperCountModel.getContinuousMode().setValue(true);
            }
            ExportSession pageMode = cameraState.getPageMode();
            // With no page mode, no limit is applied here and the view model's default maximum
            // stays in effect.
            if (pageMode != null) {
                // Only pages not yet exported may be shot: totalCount 10 with usedCount 7
                // limits this session to 3 images. A result of zero or less is still passed on as
                // the limit, so with a page count of 0 the shoot limit already counts as reached.
                int leftPages = pageMode.totalCount - pageMode.usedCount;
                Logger2.record(leftPages > 0);
                paperCountModel.limitMaxImageCount(leftPages);
            }
        }

        ISurgeon observerSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(observerSurgeon, "13")) {
            observerSurgeon.surgeon$dispatch("13", new Object[]{this});
        } else {
            // A shoot event from the bottom menu follows the same path as refresh().
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observe(this, cameraMainEvent -> {
                onShootClick();
            });
            // A file-pick click only shows the limit toast when the limit is reached; nothing else
            // is done here.
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getPickFileClick().observe(this, cameraMainEvent -> {
                if (isShootLimitReached()) {
                    ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit),
                            paperCountModel.getMaxImageCount()), 1);
                }
            });
            // Below the limit, the capture is reported with the number the next page would get:
            // with 2 pages held, it reports 3.
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getPickAlbumClick().observe(this, cameraMainEvent -> {
                if (isShootLimitReached()) {
                    ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit),
                            paperCountModel.getMaxImageCount()), 1);
                } else {
                    CameraStatsReporter.reportCapture(CameraSubTabID.PAPER, mCameraViewModel.getConfig(), "default", "photo",
                            getPageRotation(mCameraViewModel.getViewModel(BottomMenuPresenter.class)),
                            paperViewModel.getPageCount() + 1);
                }
            });
            // A single bitmap is wrapped in a one-element list so it goes through the same gallery
            // path as a candidate list.
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observe(this, cacheEntry -> {
                if (cacheEntry == null) {
                    return;
                }
                if (isShootLimitReached()) {
                    ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit),
                            paperCountModel.getMaxImageCount()), 1);
                    return;
                }
                addImagesFromGallery(Arrays.asList(cacheEntry));
            });
            // Null or empty lists are ignored. The limit check looks only at pages already held,
            // before any entry of the list is added.
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getCandidateList().observe(this, cacheEntries -> {
                if (cacheEntries == null || cacheEntries.isEmpty()) {
                    return;
                }
                if (isShootLimitReached()) {
                    ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit),
                            paperCountModel.getMaxImageCount()), 1);
                    return;
                }
                addImagesFromGallery(cacheEntries);
            });
            this.bottomMenuVModel.getBackClickEvent().observe(this, studyMainEvent -> showExitDialog());

            // Reports the shot with the current page count, then opens the editor with source
            // "shoot".
            this.paperViewModel.getViewModel(BottomMenuVModel.class).getCompleteClickEvent().observe(this, event -> {
                CameraStatsReporter.reportShoot(
                        CameraSubTabID.PAPER,
                        this.mCameraViewModel.getConfig(),
                        "default",
                        "shoot",
                        getPageRotation(this.mCameraViewModel.getViewModel(BottomMenuPresenter.class)),
                        paperViewModel.getPageCount()
                );
                PaperResultData resultData = this.paperViewModel.getResultData().getValue();
                scheduleOpenEdit("shoot");
            });

            // An empty image list returns the tab to the camera UI. A non-empty one switches to
            // result mode once and moves the bottom menu index.
            this.paperViewModel.getResultData().observe(this, result -> {
                if (result == null || result.getData() == null) {
                    return;
                }
                List<PaperImageInfo> images = result.getData().getImgs();
                if (images.isEmpty()) {
                    restoreCameraUi();
                } else {
                    ISurgeon resultSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(resultSurgeon, "15")) {
                        resultSurgeon.surgeon$dispatch("15", new Object[]{this});
                    } else {
                        if (!this.qrDetectPaused) {
                            this.qrDetectPaused = true;
                            if (this.mQRCodeHelper != null) {
                                this.mQRCodeHelper.disable();
                            }
                            // Result mode hides the lens and the top bar, shows the bottom menu
                            // without animation, marks the view model busy, and hides the tips
                            // button where the tab's tips config shows it.
                            this.mCameraViewModel.getViewModel(CameraMainViewModel.class).getLensReady().postValue(false);
                            this.mCameraViewModel.getViewModel(CameraMainViewModel.class).getTopBarVisible().postValue(false);
                            this.bottomMenuVModel.getSelectedFlag().postValue(false);
                            this.bottomMenuVModel.getVisibleFlag().postValue(true);
                            this.bottomMenuVModel.getAnimFlag().postValue(false);
                            this.paperViewModel.getBusy().postValue(true);
                            CameraTipsDialogModel tipsDialogModel = CameraTipsDialogModel.getTipsConfig(CameraSubTabID.PAPER.getUniqueTabId());
                            if (tipsDialogModel != null && tipsDialogModel.isShowTipsBtn()) {
                                this.mCameraViewModel.getViewModel(CameraTipsViewModel.class).getTipsVisible().postValue(false);
                            }
                        }
                    }
                    // The index is the number of images still allowed: a maximum of 10 with 3
                    // images gives 7.
                    this.bottomMenuVModel.setCurrentIndex(paperCountModel.getMaxImageCount() - images.size());

                }
            });
        }
   }

    /**
     * Static accessors let helper classes, such as the capture callback built in onShootClick,
     * read and change this controller's private state.
     */
    static StudyCameraWindowConfig accessCameraState(PaperFlowController controller) {
        return controller.cameraState;
    }

    static TestPaperViewModel accessPaperViewModel(PaperFlowController controller) {
        return controller.paperViewModel;
    }

    static TabMarker accessCaptureHelper(PaperFlowController controller) {
        return controller.captureHelper;
    }

    /**
     * Lets the capture callback clear the capturing flag that onShootClick set.
     */
    static void accessSetCapturing(PaperFlowController controller, boolean capturing) {
        controller.capturing = capturing;
    }

    static void accessSaveCapturedImages(PaperFlowController controller, List paths, long time, TabLaunchParams launchParams,
                                         PaperImageInfo paperInfo, AddMorePageData data, CAPTURE_MODE captureMode, boolean route, String source) {
        controller.saveCapturedImages(paths, time, launchParams, paperInfo, data, captureMode, route, source);
    }

    /**
     * True once the page count reaches the maximum: with a maximum of 3 and 3 pages, it returns
     * true. A maximum of 0 or less makes it true even with no pages.
     */
    private boolean isShootLimitReached() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (Boolean) surgeon.surgeon$dispatch("23", new Object[]{this});
        } else {
            return paperViewModel.getPageCount() >= paperCountModel.getMaxImageCount();
        }
    }

    /**
     * Clears the current image, the result data and the recapture index, and puts the bottom menu
     * index back to the full maximum. It resumes the effect and cancels any pending edit session.
     * restoreCameraUi does nothing unless result mode is on.
     */
    private void resetPaperSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this});
        } else {
            paperViewModel.getImageInfo().postValue(null);
            paperViewModel.clearResult();
            paperViewModel.getRecaptureIndex().setValue(0);
            int pageCount = paperCountModel.getMaxImageCount();
            this.bottomMenuVModel.setCurrentIndex(pageCount);
            if (testPaperEffect != null) {
                testPaperEffect.onResume();
            }
            if (editSession != null) {
                editSession.reset();
                editSession = null;
            }
            restoreCameraUi();
        }
    }

    private void onShootClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
        } else {
            // Any pending toast is cleared before the checks, so an earlier toast does not stay up
            // over the new one.
            mToastVModel.getToastEvent().postValue(null);
            // The limit toast takes priority over the in-progress check, so a click at the limit
            // always gives feedback, even during a capture.
            if (isShootLimitReached()) {
                ToastManager.getInstance().showCommonToast(String.format(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit),
                        paperCountModel.getMaxImageCount()), 1);
                return;
            }
            if (capturing) {
                return;
            }

            PaperImageInfo paperImageInfo = new PaperImageInfo();
            paperImageInfo.setSourceFrom("shoot");
            final CAPTURE_MODE captureMode = cameraControlVModel.getCaptureMode();
            ISurgeon captureSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(captureSurgeon, "18")) {
                captureSurgeon.surgeon$dispatch("18", new Object[]{this, paperImageInfo, captureMode});
            } else {
                final long startTime = System.currentTimeMillis();
                capturing = true;
                final String sessionId = UUID.randomUUID().toString();
                HashMap<String, String> params = new TestPaperTabManager$1(this, captureMode);
                // Both trace parameters read "1" in multi-image mode and "0" otherwise.
                params.put("multi_combine", isMultiImageMode() ? "1" : "0");
                params.put("dim_9", isMultiImageMode() ? "1" : "0");
                TraceLogger.logCaptureInfo(sessionId, params);
                TabLaunchParams launchParams = new TabLaunchParams();
                // A burst takes 3 frames in multi-image or batch mode, otherwise 1.
                int captureCount = 1;
                if (isMultiImageMode()) {
                    captureCount = 3;
                }
                // capturing stays true until the callback resets it through accessSetCapturing;
                // meanwhile isAvailable is false and new shoot clicks return early.
                captureBurst(launchParams, captureCount, null, new PaperCaptureCallback(this, sessionId, params, paperImageInfo, startTime, launchParams, captureMode));
            }
        }
    }

    /**
     * Either the multi or the batch LiveData must hold exactly Boolean.TRUE; a null value counts
     * as off.
     */
    private boolean isMultiImageMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Boolean) surgeon.surgeon$dispatch("31", new Object[]{this});
        } else {
            return cameraControlVModel.getMultiLiveData().getValue() == Boolean.TRUE || cameraControlVModel.getBatchLiveData().getValue() == Boolean.TRUE;
        }
    }

    /**
     * Maps the menu's rotation to a page rotation: 90 gives -90, 270 gives 90, and every other
     * value, null included, gives 0.
     */
    public static int getPageRotation(@NonNull BottomMenuPresenter present) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (Integer) surgeon.surgeon$dispatch("24", new Object[]{present});
        } else {
            Integer rotation = present.getRotationLive().getValue();
            int pageRotation = 0;
            if (rotation != null) {
                if (rotation == 90) {
                    pageRotation = -90;
                } else if (rotation == 270) {
                    pageRotation = 90;
                }
            }
            return pageRotation;
        }
    }

    /**
     * Builds one page for a capture, whatever the number of paths, feeds it to the edit session
     * without routing, then counts the image in paperCountModel. The editor is opened only when
     * route is true, using the given source.
     */
    @MainThread
    private void saveCapturedImages(List<String> paths, long time, @Nullable TabLaunchParams launchParams,
                                    PaperImageInfo paperInfo, @Nullable AddMorePageData data, @NonNull CAPTURE_MODE captureMode, boolean route, String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, paths, time, launchParams, paperInfo, data, captureMode, route, source});
        } else {
            // The session must exist before the page is built, since the page takes its result
            // source from it.
            ensureEditSession();
            paperInfo.timestamp = time;
            PaperResultPage.PaperPageProxy page = new PaperResultPage.PaperPageProxy(editSession.getResultSource());
            long duration = 0;
            // The page's duration holds the summed cache-file sizes of all paths: files of 1000
            // and 2500 bytes give 3500.
            for (String path : paths) {
                duration += FileUtils.getFileSize(CyleRioHelper.getCacheFilePath(path));
            }
            page.setDuration(duration);
            page.setTimestamp(time);
            page.setSourceTag(paperInfo.getSourceFrom());
            page.setCaptureMode(captureMode);
            page.setCaptureInfo(data);
            // The first path becomes the category; with an empty list, no category is set, but the
            // empty tag list is still set.
            if (!paths.isEmpty()) {
                page.setCategory(paths.get(0));
            }
            page.setTags(paths);
            if (launchParams != null) {
                // Set to "1" only when the launch waited for focus; otherwise null is passed, and
                // with no launch params the tag is not set at all.
                page.putTag("wait_af", launchParams.isWaitFocus() ? "1" : null);
            }
            page.putTag("auto_shoot", cameraControlVModel.getFocusConfig().isAutoShoot() ? "1" : null);
            page.putTag("flash_value", String.valueOf(cameraControlVModel.getFocusConfig().getFlashValue()));
            // Unlike the tags above, second_focus always gets a value: "1" or "0".
            page.putTag("second_focus", cameraControlVModel.getFocusConfig().isSecondFocus() ? "1" : "0");
            editSession.processResults(Collections.singletonList(page), false);
            paperCountModel.addImage(paperInfo, true);
            if (route) {
                scheduleOpenEdit(source);
            }
        }
    }

    /**
     * Each usable gallery entry becomes its own page, and all of them go to the edit session in
     * one call. The editor is then opened with source "photo" and the effect is paused.
     */
    private void addImagesFromGallery(List<CacheEntry2.CacheEntry> entries) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, entries});
        } else {
            ensureEditSession();
            CAPTURE_MODE captureMode = cameraControlVModel.getCaptureMode();
            List<PaperResultPage.PaperPageProxy> pageList = new ArrayList<>();
            for (CacheEntry2.CacheEntry entry : entries) {
                // Null entries and blank paths are skipped, so a list holding only those still
                // reaches processResults with no pages.
                if (entry == null || StringUtils2.isBlank(entry.getPath())) {
                    continue;
                }
                final long start = System.currentTimeMillis();
                CacheData.ImageCacheEntry cacheEntry = new CacheData.ImageCacheEntry();
                cacheEntry.setPath(entry.getPath());
                ImageSourceCacher cacher = CacheManager.getInstance().getCacher();
                cacheEntry.setSourceType("photo");
                // Registering the path with the cacher gives the entry the id used below as the
                // page category.
                cacher.put(cacheEntry);
                long duration = FileUtils.getFileSize(cacheEntry.getPath());

                PaperResultPage.PaperPageProxy page = new PaperResultPage.PaperPageProxy(editSession.getResultSource());
                page.setDuration(duration);
                page.setCaptureMode(captureMode);
                // The timestamp holds the milliseconds spent caching this entry, not a wall-clock
                // time.
                page.setTimestamp(System.currentTimeMillis() - start);
                // Uses the entry's label as the source tag, or "photo" when the label is empty.
                page.setSourceTag(TextUtils.isEmpty(entry.getLabel()) ? "photo" : entry.getLabel());
                page.setCategory(cacheEntry.getId());
                pageList.add(page);
            }
            editSession.processResults(pageList, false);
            scheduleOpenEdit("photo");
            testPaperEffect.onPause();
        }
    }

    private void ensureEditSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this});
        } else {
            // The session is created lazily and reused across captures until openCyleRio hands
            // it off or resetPaperSession or onRelease cancels it.
            if (editSession == null) {
                FilterSession filterSession = new FilterSession("paper", -1);
                EditResultConfig domain = new EditResultConfig("paper", filterSession);
                editSession = new EditResultController(new CyleRioContext(domain)
                        .setToolTab(ToolTabItemEnum.ITEM_REMOVE));
                // Smart filtering is switched on for each new session. Correction is switched off
                // only when the filter session's current type is 1024.
                editSession.setSmartFilter(true);
                editSession.setCorrectionEnabled(filterSession.getCurrentType() != 1024);
            }
        }
    }

    private void showExitDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
        } else {
            // 判断是否有已拍页面
            if (paperViewModel.getResultData().getValue() == null) {
                return;
            }
            // Confirming resets the session and restores the camera UI; cancelling leaves the
            // captured pages as they are.
            ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitle(ResourceUtil.getString(R.string.paper_camera_exit_dialog_title));
            dialog.setMessage(ResourceUtil.getString(R.string.paper_camera__exit_dialog_detail));
            dialog.setDialogType(1);
            dialog.setButtons(ResourceUtil.getString(R.string.paper_camera_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_camera_exit_dialog_cancel));
            dialog.setOnClickListener((proDialog, buttonId, extra) -> {
                if (buttonId == ProDialog3.BUTTON_CONFIRM) {
                    resetPaperSession();
                    restoreCameraUi();
                }
                return false;
            });
            // Set before show() so that isAvailable already reports false while the dialog is
            // opening.
            exitDialogShowing = true;
            dialog.setOnDismissListener(dialog1 -> exitDialogShowing = false);
            dialog.show();
        }
    }

    /**
     * Defers the open: openCyleRio runs later from ThreadManager's queue rather than inside the
     * caller, so editSession may already be null by then, which openCyleRio checks.
     */
    private void scheduleOpenEdit(String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, source});
        } else {
            ThreadManager.post(2, () -> openCyleRio(source));
        }
    }

    private void openCyleRio(String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, source});
        } else {
            // With no session, for example after a reset in between, there is nothing to open.
            if (editSession == null) {
                return;
            }
            // Batch mode is switched off as the editor opens.
            cameraControlVModel.getBatchLiveData().postValue(false);
            // Pages are combined only for shots taken in multi-image mode; gallery and sample
            // sources never combine.
            editSession.getContext().setMultiCombine(isMultiImageMode() && "shoot".equals(source));
            editSession.getContext().setTranslateEnabled(true);
            // OCR is allowed only when the session reports editing as disabled. The page count
            // passed on is the configured maximum, not the number of pages held.
            editSession.getContext()
                    .setResultDomain(editSession.getRepository())
                    .setOcrAllowed(!editSession.isEditEnabled())
                    .setPageCount(paperCountModel.getMaxImageCount())
                    .setSourceBundle(cameraState.getPageMode())
                    .putConfig(ConfigKeys.SHOOT_SOURCE, source)
                    .putConfig(ConfigKeys.MULTI_IMAGE, isMultiImageMode())
                    .putConfig(StudyCameraWindowConfig.qcMode, mCameraViewModel.getConfig().getConfigValue(StudyCameraWindowConfig.qcMode, "normal"))
                    .putConfig(ConfigKeys.ENTRY_MODE, mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY_MODE, "default"));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW,
                    0, 0, editSession.getContext());
            EventTracker.send(EventTracker.build("paper"));
            // The field is cleared before resetPaperSession so that the reset there does not call
            // reset() on the session just handed to the edit window.
            editSession = null;
            resetPaperSession();
        }
    }

    @Override
    protected boolean shouldUseSession() {
        // Returns true unless a patch decides otherwise.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Boolean) surgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue();
        } else {
            return true;
        }
    }

    /**
     * Returns true when tips are shown, and also when pages exist, in which case the exit dialog
     * is shown too. It returns false only when neither holds.
     */
    @Override
    public boolean isCameraReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (Boolean) surgeon.surgeon$dispatch("30", new Object[]{this});
        } else {
            if (paperViewModel.getShowTips().getValue() == Boolean.TRUE) {
                return true;
            }
            PaperResultData resultData = paperViewModel.getResultData().getValue();
            // This dialog behaves like showExitDialog's but does not set exitDialogShowing.
            if (resultData != null && !resultData.getData().getImgs().isEmpty()) {
                ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
                dialog.setTitle(ResourceUtil.getString(R.string.paper_camera_exit_dialog_title));
                dialog.setMessage(ResourceUtil.getString(R.string.paper_camera__exit_dialog_detail));
                dialog.setDialogType(1);
                dialog.setButtons(ResourceUtil.getString(R.string.paper_camera_exit_dialog_confirm), ResourceUtil.getString(R.string.paper_camera_exit_dialog_cancel));
                dialog.setOnClickListener((proDialog, buttonId, extra) -> {
                    if (buttonId == ProDialog3.BUTTON_CONFIRM) {
                        resetPaperSession();
                        restoreCameraUi();
                    }
                    return false;
                });
                dialog.show();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isAvailable() {
        // Busy while a capture runs, the exit dialog is up, or a document scan is in progress.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (Boolean) surgeon.surgeon$dispatch("32", new Object[]{this});
        } else {
            return !(capturing || exitDialogShowing || scanInProgress);
        }
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // Shows both the camera and the tab bar.
            return (TabCameraConfig) surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            return new TabCameraConfig().setShowCamera(true).setShowTabs(true);
        }
    }

    /**
     * Builds the tab's effect view and registers this controller as an observer of its lifecycle,
     * so onTabCreate and onTabDestroy follow the effect. A sample chosen from the tips is cached
     * and sent through onImageCaptured as a photo.
     */
    @Override
    public EffectView createEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (EffectView) surgeon.surgeon$dispatch("28", new Object[]{this});
        } else {
            testPaperEffect = new TestPaperEffect(mCameraViewModel.getContext(), mCameraViewModel, paperViewModel, mToastVModel, paperCountModel);
            testPaperEffect.bindDetector(realtimeRender);
            testPaperEffect.getLifecycle().addObserver(this);
            testPaperEffect.bindToastViewModel(mToastVModel);
            tipsViewModel.getSampleTipsModel().observe(testPaperEffect, cameraTipsDialogModel -> {
                ISurgeon tipsSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(tipsSurgeon, "29")) {
                    tipsSurgeon.surgeon$dispatch("29", new Object[]{this, cameraTipsDialogModel});
                } else {
                    long t = System.currentTimeMillis();
                    File sampleFile = CameraTipsDialogModel.getImgFromSample(cameraTipsDialogModel);
                    // With no sample file, nothing happens.
                    if (sampleFile != null) {
                        CacheData.ImageCacheEntry imageCacheEntry = new CacheData.ImageCacheEntry();
                        imageCacheEntry.setPath(sampleFile.getAbsolutePath());
                        CacheManager.getInstance().getCacher().put(imageCacheEntry);
                        PaperImageInfo paperInfo = new PaperImageInfo();
                        paperInfo.setOriginImageCacheId(imageCacheEntry.getId());
                        paperInfo.setSourceFrom("photo");
                        // paperInfo.timestamp holds the milliseconds spent caching the sample.
                        paperInfo.timestamp = System.currentTimeMillis() - t;
                        CAPTURE_MODE captureMode = cameraControlVModel.getCaptureMode();
                        // Posted so that the save runs on ThreadManager's queue with the capture
                        // mode read at this point.
                        ThreadManager.post(2, () -> onImageCaptured(this, imageCacheEntry, t, paperInfo, captureMode));
                    }
                }
            });
            return testPaperEffect;
        }
    }

    /**
     * Wraps the cached image id in a one-element list and saves it with route true and source
     * "photo", so a sample goes straight to the editor. The time passed is the milliseconds since
     * t, measured on entry.
     */
    public static void onImageCaptured(PaperFlowController paperFlowController, CacheData.ImageCacheEntry imageCacheEntry, long t, PaperImageInfo paperInfo, CAPTURE_MODE captureMode) {
        String imageId = imageCacheEntry.getId();
        long elapsed = System.currentTimeMillis() - t;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{paperFlowController, imageId, elapsed, null, paperInfo, null, captureMode, Boolean.TRUE, "photo"});
        } else {
            ArrayList<String> images = new ArrayList<>();
            images.add(imageId);
            paperFlowController.saveCapturedImages(images, elapsed, null, paperInfo, null, captureMode, true, "photo");
        }
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (TabLayoutConfigBuilder) surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Shows the title and the menu.
            return new TabLayoutConfigBuilder().setShowTitle(true).showMenu(true);
        }
    }

    @NonNull
    @Override
    public TabTopConfig getTopConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (TabTopConfig) surgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            // Shows the back button.
            return new TabTopConfig().setShowBack(true);
        }
    }

    @Override
    public void onStop4() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
        } else {
            // After the base class stops, any pending edit session is cancelled and the capture
            // helper is released.
            super.onStop4();
            if (editSession != null) {
                editSession.reset();
                editSession = null;
            }
            ((PaperScanController) captureHelper).release();
        }
    }

    @Override
    public void onActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            // The bottom menu is made visible each time the tab becomes active.
            super.onActive();
            this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getMenuVisible().setValue(true);
            Boolean showGuide = tipsViewModel.getSampleDialogShown().getValue();
            if (testPaperEffect != null) {
                // The hint is shown only when the sample dialog state is explicitly false; null
                // skips it.
                if (showGuide != null && !showGuide)
                    testPaperEffect.showHint();
            }
        }
    }

    @Override
    public void onInactive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            super.onInactive();
            // setValue rather than postValue clears the toast at once, before the tab goes
            // inactive.
            mToastVModel.getToastEvent().setValue(null);
            realtimeDetectorHelper.clearEdgeHistory();
            // Batch mode is switched off only when the tab went inactive because of a tab change.
            if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
                cameraControlVModel.getBatchLiveData().postValue(false);
            }
        }
    }

    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this});
        } else {
            onShootClick();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
        } else {
            int pageCount = paperCountModel.getRemainingImageCount();
            this.bottomMenuVModel.setCurrentIndex(pageCount);

            ISurgeon tagSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(tagSurgeon, "11")) {
                tagSurgeon.surgeon$dispatch("11", new Object[]{this});
            } else {
                ArrayList<String> tags = new ArrayList<>();
                tags.add("has_qr_code");
                tags.add("need_search_question");
                if (handleClassifyDetect(tags)) {
                    // Classify detection follows the view model's busy flag, which result mode
                    // sets.
                    getClassifyDetectHelper().setPreviewState(paperViewModel.getBusy());
                } else {
                    startQRCodeHelper();
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            resetPaperSession();
            this.bottomMenuVModel.setCurrentIndex(1);
        }
    }

    /**
     * Undoes what the result observer set on entering result mode, re-enabling the QR helper and
     * clearing qrDetectPaused. It returns early when result mode is not on, so repeated calls are
     * harmless.
     */
    public void restoreCameraUi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this});
        } else {
            if (!qrDetectPaused) {
                return;
            }
            if (this.mQRCodeHelper != null) {
                this.mQRCodeHelper.enable();
            }
            this.qrDetectPaused = false;
            this.mCameraViewModel.getViewModel(CameraMainViewModel.class).getLensReady().postValue(true);
            // The top bar's visibility follows getTopConfig().isVisible() rather than being forced
            // on.
            this.mCameraViewModel.getViewModel(CameraMainViewModel.class).getTopBarVisible().postValue(getTopConfig().isVisible());
            this.bottomMenuVModel.getSelectedFlag().postValue(true);
            this.bottomMenuVModel.getVisibleFlag().postValue(false);
            this.paperViewModel.getBusy().postValue(false);
            CameraTipsDialogModel tipsDialogModel = CameraTipsDialogModel.getTipsConfig(CameraSubTabID.PAPER.getUniqueTabId());
            if (tipsDialogModel != null && tipsDialogModel.isShowTipsBtn()) {
                this.mCameraViewModel.getViewModel(CameraTipsViewModel.class).getTipsVisible().postValue(true);
            }
            CameraTabConfig tabState = mCameraViewModel.getViewModel(ScanTabModel.class).getTabState().getValue();
            // The bottom menu animates only when at least two tabs exist: one tab leaves the
            // animation flag untouched.
            if (tabState.getTabs() != null && tabState.getTabs().size() >= 2) {
                this.bottomMenuVModel.getAnimFlag().postValue(true);
            }
        }
    }

    /** The paperViewModel of paperFlowController; for the helper classes that work on it. */
    static TestPaperViewModel getPaperViewModel(PaperFlowController owner) {
        return owner.paperViewModel;
    }

    /** The captureHelper of paperFlowController; for the helper classes that work on it. */
    static TabMarker getCaptureHelper(PaperFlowController owner) {
        return owner.captureHelper;
    }

    /** The cameraState of paperFlowController; for the helper classes that work on it. */
    static StudyCameraWindowConfig getCameraState(PaperFlowController owner) {
        return owner.cameraState;
    }
}

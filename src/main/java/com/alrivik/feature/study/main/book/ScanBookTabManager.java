/*
 * Runs the scan-book camera tab. The constructor picks a capture flow and a start step by checking
 * whether the launch params carry a ConfigViewAction under "key_more_pic_params". It then
 * subscribes to the bottom-menu back, result and shoot events, to capture-mode and position
 * changes, and to the sample-dialog state. A shoot event checks the 500-shot cap and the capturing
 * flag, holds capture for three seconds and takes a picture. The package-level static helpers
 * build result pages, order the two split halves, count shots and start capture through the flow.
 * One ScanBookVModel carries the shot count, capture lock, AB/BA position and SINGLE/DOUBLE mode,
 * and it is shared with the preview controller, the flow and the effect.
 */
package com.alrivik.feature.study.main.book;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.task.main.ConfigViewAction;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.home.toast.ToastTextData;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.duguang.BasePaperScanTabManager;
import com.alrivik.feature.study.main.duguang.PaperScanConfig;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.view.ScanBookPreviewController;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.DialogHandle;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheData;
import com.alrivik.brivanix.cache.CacheManager;

import app.scan.edit.BookDialogClickListener;
import app.scan.edit.BookTabObserver;
import app.scan.edit.ResultSink;

import appcontext.AppContextHolder;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.study.camera2.StudyCameraWindowHost;
import fs.AddMorePageData;
import fileutil.FileUtil;
import app.scan.model.PaperPageNode;
import android.text.TextUtils;

public class ScanBookTabManager extends CameraTabManager {
    private final StudyCameraWindowConfig scanParams;
    private final StudyCameraWindowHost captureController;
    protected final CameraControlVModel cameraControl;
    /**
     * Single instance handed to the preview controller, the standalone flow, the effect and the
     * static callbacks, so they all see the same shot count and capture lock.
     */
    private final ScanBookVModel scanBookVModel = new ScanBookVModel();
    /**
     * Latches once the sample dialog has been seen shown, so the orientation tip fires only on a
     * shown-then-hidden transition.
     */
    private boolean sawLoading;
    private final ChatContext2 tabComponent;
    private final BottomMenuVModel bottomMenu;
    /**
     * Fixed in the constructor by window mode and never replaced.
     */
    private final ScanBookCaptureStrategy captureFlow;
    private final ScanBookPreviewController stepController;
    private final WindowMode windowMode;

    public ScanBookTabManager(CameraTabContext tabContext) {
        super(tabContext);
        this.tabComponent = tabContext.viewModelStore;
        this.captureController = tabContext.subTabHolder;
        this.scanParams = tabComponent.getWindowConfig();
        this.cameraControl = tabContext.viewModelStore.getViewModel(CameraControlVModel.class);
        this.bottomMenu = tabContext.viewModelStore.getViewModel(BottomMenuVModel.class);
        // Must be built before either setStep call below, because setStep forwards straight to
        // this controller.
        this.stepController = new ScanBookPreviewController(this, tabComponent, mCameraSession, scanBookVModel);
        // A ConfigViewAction here selects CaptureMore mode with the task-based flow, starting in
        // CAPTURING. Anything else, including a missing value, selects Normal mode with the
        // standalone flow, starting in IDEA.
        Object result = tabComponent.getParams().get("key_more_pic_params");
        if (result instanceof ConfigViewAction) {
            this.windowMode = WindowMode.CaptureMore;
            this.captureFlow = new ScanBookTaskController(this.scanParams, this.tabComponent);
            setStep(Step.CAPTURING);
        } else {
            this.windowMode = WindowMode.Normal;
            this.captureFlow = new BookCaptureControllerImpl(this.scanParams, scanBookVModel);
            setStep(Step.IDEA);
        }
        // Called only after both the window mode and the flow are fixed, so the controller sees
        // the final mode.
        this.stepController.onWindowModeChanged(this.windowMode, this.tabComponent);
        bindBottomMenuClickEvent();
        bindLoadLoginResultEvent();
        bindAbPositionReportEvent();
        bindShootRequested();
        bindCaptureModeChanged();
        tabComponent.getViewModel(BottomMenuPresenter.class).getRotationLive().observe(this, new BookTabObserver(this));
        tabComponent.getViewModel(CameraTipsViewModel.class).getSampleDialogShown().observe(this, (Boolean v) -> {
            {
                // This only ever sets the latch to true. For example, the sequence TRUE then FALSE
                // shows the tip once and clears the latch, while a FALSE with no earlier TRUE
                // shows nothing.
                if (sawLoading == false) {
                    sawLoading = (v == Boolean.TRUE);
                }
                if (v == Boolean.FALSE && sawLoading == true) {
                    showOrientationTip();
                    sawLoading = false;
                }
                // Reads the current dialog value rather than v. While the dialog is up, any toast
                // is cleared so it does not sit over the dialog.
                if (tabComponent.getViewModel(CameraTipsViewModel.class).getSampleDialogShown().getValue() == Boolean.TRUE) {
                    mToastVModel.getToastData().postValue(null);
                }
            }
        });
        // Detector settings and the multi-point detection module are prepared at construction,
        // before any shot is taken.
        BasePaperScanTabManager.applyWalleConfig(new PaperScanConfig().getDetectorConfig());
        ImageJsApiHandler.ensureModuleReady("multi_point_detect");
    }

    @Override
    public boolean isCameraReady() {
        // More shots than the base recorded by setInitialCount opens the exit dialog and reports
        // true. Otherwise the tab goes back toward IDEA and reports true only in CaptureMore mode.
        if (scanBookVModel.getShotCount() > scanBookVModel.getCountBase()) {
            showExitDialog();
        } else {
            backToIdea();
            return windowMode == WindowMode.CaptureMore ? true : false;
        }
        return true;
    }

    @NonNull
    @Override
    public tabconfig.TabTopConfig getTopConfig() {
        return new tabconfig.TabTopConfig().setVisible(false);
    }

    @NonNull
    @Override
    public tabconfig.TabBottomConfig getBottomConfig() {
        // The bottom bar is hidden in CaptureMore mode and shown in Normal mode.
        return new tabconfig.TabBottomConfig().setVisible(windowMode != WindowMode.CaptureMore);
    }

    @NonNull
    @Override
    public tabconfig.TabLayoutConfigBuilder getLayoutConfig() {
        return new tabconfig.TabLayoutConfigBuilder()
                .setFullScreen(true)
                .setShowThumbnailList(false)
                .setShowSegmentControl(false);
    }

    @Override
    public void onActive() {
        super.onActive();
        stepController.onTabTrigger(getTabStateTriggerFactor());
        // A tab switch resets the step to IDEA only in Normal mode. CaptureMore keeps its current
        // step.
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            if (windowMode == WindowMode.Normal) {
                setStep(Step.IDEA);
            }
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        stepController.onTabTrigger(getTabStateTriggerFactor());
        // Clears any toast so it does not stay on screen after the tab goes inactive.
        mToastVModel.getToastData().postValue(null);
    }

    @Override
    public void onStop4() {
        super.onStop4();
        stepController.releaseTaskManager();
    }

    private void bindLoadLoginResultEvent() {
        // Handles each non-null result only while no capture is held. If the flow accepts the null
        // input, the sub-tab switch is locked; otherwise the step goes back to IDEA. Either way
        // the bottom menu is refreshed, which zeroes the shot count.
        bottomMenu.getResultEvent().observeEvent(this, data -> {
            if (data != null) {
                if (!scanBookVModel.isCapturing()) {
                    if (captureFlow.submitInput(null)) {
                        captureController.setSwitchEnabled(false);
                    } else {
                        stepController.onStepChanged(Step.IDEA);
                    }
                    refreshBottomMenu();
                }
                // Clears the event with null so it is not handled twice. The null check above
                // skips that cleared value.
                bottomMenu.getResultEvent().setEvent(null);
            }
        });
    }

    private void backToIdea() {
        // With pending pages the step stays as it is and only the sub-tab switch is locked.
        // Without them the step returns to IDEA.
        if (captureFlow.hasPendingPages()) {
            captureController.setSwitchEnabled(false);
        } else {
            setStep(Step.IDEA);
        }
        // Runs on both branches, so the shot count is always reset to 0 here.
        refreshBottomMenu();
    }

    private void bindBottomMenuClickEvent() {
        bottomMenu.getBackClickEvent().observeEvent(this, ret -> {
            // Uses the same check as isCameraReady: leaving with unsaved shots asks for
            // confirmation first.
            if (scanBookVModel.getShotCount() > scanBookVModel.getCountBase()) {
                showExitDialog();
            } else {
                backToIdea();
            }
        });
    }

    private void bindAbPositionReportEvent() {
        scanBookVModel.getPositionLive().observe(this, position -> BookCaptureStats.reportAbPageSwitch(scanParams));
    }

    private void bindShootRequested() {
        bottomMenu.getShootEvent().observeEvent(this, studyMainEvent -> {
            mToastVModel.getToastData().postValue(null);
            // Refuses a shot at the cap or one that would pass it. In DOUBLE mode a count of 499
            // gives a next count of 501, which is over 500 and refused. In SINGLE mode 499 gives
            // 500 and is allowed.
            if (scanBookVModel.getShotCount() >= scanBookVModel.getMaxShots() || scanBookVModel.getNextCount() > scanBookVModel.getMaxShots()) {
                ToastManager.getInstance().showCommonToast(scanBookVModel.getLimitMessage(), 1);
                return;
            }
            // A shot that is still held blocks a new one, so repeated taps do not start
            // overlapping captures.
            if (scanBookVModel.isCapturing()) return;
            CAPTURE_MODE mode = cameraControl.getCaptureMode();

            TabLaunchParams launchParams = new TabLaunchParams()
                    .put("sub_tab", "scan_book")
                    .setAutoFocus(true);
            long shootStartTs = System.currentTimeMillis();
            // Locks shooting for 3 seconds. onSplitResult releases the lock sooner when a result
            // arrives.
            scanBookVModel.holdCapture(3_000L);
            // The rotation value at tap time goes to the save callback as pageIndex. It may be
            // null if no rotation has been posted yet.
            Integer pageIndex = tabComponent.getViewModel(BottomMenuPresenter.class).getRotationLive().getValue();
            mCameraSession.takePicture(launchParams, new ImageSaveCallback(this, pageIndex, shootStartTs, launchParams, mode));
        });
    }

    private void bindCaptureModeChanged() {
        // Each mode change is reported and forwarded to the flow. In SINGLE mode the toast is
        // cleared at once with setValue, which runs on the observer's main thread.
        scanBookVModel.getCaptureModeLive().observe(this, mode -> {
            BookCaptureStats.reportCaptureModeSwitch(scanParams, mode);
            captureFlow.setCaptureMode(mode);
            if (mode == BookCaptureMode.SINGLE) {
                mToastVModel.getToastData().setValue(null);
            }
        });
    }

    public enum Step {
        IDEA, WART_CAPTURE, CAPTURING
    }

    public enum WindowMode {
        CaptureMore,
        Normal
    }

    /**
     * 单层摆放展示方式，分为两页和单页
     */
    public enum BookCaptureMode {
        SINGLE,
        DOUBLE,
    }

    @Override
    public EffectView createEffect() {
        // The effect shares this tab's view model and toast model, so its state follows the
        // manager.
        ScanBookEffect effect = new ScanBookEffect(tabComponent.getContext(), tabComponent, scanBookVModel);
        effect.bindToastViewModel(mToastVModel);
        return effect;
    }

    private void showOrientationTip() {

        // The tip appears only in DOUBLE mode and only when no sample dialog is showing.
        if (scanBookVModel.getCaptureModeLive().getValue() == BookCaptureMode.SINGLE) {
            return;
        }
        if (tabComponent.getViewModel(CameraTipsViewModel.class).getSampleDialogShown().getValue() == Boolean.TRUE) {
            return;
        }
        int value = tabComponent.getViewModel(BottomMenuPresenter.class).getOrientationState().getDegree().get();
        // At 90 or 270 degrees a sticky 2.5-second tip is posted, with the degree as its priority.
        // At 0 the scanbook_horizontal_tip text is posted with its icon. Any other degree, such as
        // 180, shows nothing.
        if (value == 90 || value == 270) {
            mToastVModel.getToastData().postValue(new TipsToastUIData(ResourceUtil.getString(R.string.ScanBookTabManager_25497928), 2500)
                    .setSticky(true)
                    .setPriority(value));
        }
        if (value == 0) {
            mToastVModel.getToastData().postValue(new ToastTextData(ResourceUtil.getString(R.string.scanbook_horizontal_tip), 2500, "scan_book_orientation_tips_icon.png"));
        }

    }

    private void setStep(Step step) {
        stepController.onStepChanged(step);
    }

    /**
     * Confirm-or-cancel dialog shown when the shot count is above its base. Clicks go to
     * BookDialogClickListener.
     */
    private void showExitDialog() {
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.paper_scan_exit_dialog_title));
        dialog.setDialogContent(ResourceUtil.getString(R.string.paper_scan_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtons(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm),
                ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new BookDialogClickListener(this));
        dialog.show();
    }

    private void refreshBottomMenu() {
        // Sets the bottom-menu index to the cap of 500 and zeroes the shot count. countBase is
        // left unchanged.
        int max = scanBookVModel.getMaxShots();
        bottomMenu.setCurrentIndex(max);
        scanBookVModel.resetShots();
    }

    /**
     * Click handling of the exit dialog; the confirm button goes back to the idle step.
     */
    public static boolean handleExitDialogClick(ScanBookTabManager manager, DialogHandle dialog, int id, Object extra) {
        if (id == DialogHandle.ID_BUTTON_YES) {
            manager.backToIdea();
        }
        // Returns false for every button. Only the confirm button changes state.
        return false;
    }

    public static void notifyOrientationTip(ScanBookTabManager manager) {
        manager.showOrientationTip();
    }

    public static void onSplitResult(ScanBookTabManager manager, BookCaptureMode mode, int rotation,
            ScanBookVModel.AB_POSITION position, BookSmartSplitter.SplitResult result) {
        // A two-part split counts as two shots and a single result as one. The capture lock is
        // then released ahead of its 3-second timeout, so the next shoot can start, and the
        // preview is corrected last.
        boolean doublePage = !result.isSingleResult();
        ScanBookVModel vModel = manager.scanBookVModel;
        vModel.addShots(doublePage);
        vModel.releaseCapture();
        manager.stepController.applyPreviewCorrection(result, mode, rotation, position);
    }

    // Accessors for the capture callbacks of this package.
    static BottomMenuVModel getBottomMenu(ScanBookTabManager manager) {
        return manager.bottomMenu;
    }

    /** The capture flow of the tab; for the helper classes that capture with it. */
    static ScanBookCaptureStrategy getCaptureHelper(ScanBookTabManager manager) {
        return manager.captureFlow;
    }

    static ScanBookVModel getScanBookVModel(ScanBookTabManager manager) {
        return manager.scanBookVModel;
    }

    static PaperResultPage.PaperPageProxy createResultPage(ScanBookTabManager manager, PaperPageNode node,
            PageDependencies dependencies, long startTime, long costTime, CAPTURE_MODE mode, AddMorePageData captureInfo,
            TabLaunchParams launchParams) {
        // The image is registered in the image cache, and the page stores the cache item's id as
        // its file path, not the disk path.
        CacheData.FileItem fileItem = new CacheData.FileItem();
        fileItem.setFilePath(node.getFileImage().getPath());
        CacheManager.getInstance().getImageCache().add(fileItem);
        PaperResultPage.PaperPageProxy pageInfo = new PaperResultPage.PaperPageProxy(dependencies);
        pageInfo.setFilePath(fileItem.getId());
        // The page timestamp is filled from costTime.
        pageInfo.setTimestamp(costTime);
        pageInfo.setSource("shoot");
        pageInfo.setCaptureMode(mode);
        pageInfo.setCaptureInfo(captureInfo);
        // wait_af and auto_shoot are "1" or null, second_focus is "0" or "1", and flash_value is
        // the numeric setting as text.
        pageInfo.putTag("wait_af", launchParams.isWaitAutoFocus() ? "1" : null);
        CameraControlVModel control = manager.cameraControl;
        pageInfo.putTag("auto_shoot", control.getCameraSetting().isAutoShoot() ? "1" : null);
        pageInfo.putTag("flash_value", String.valueOf(control.getCameraSetting().getFlashValue()));
        pageInfo.putTag("second_focus", !control.getCameraSetting().isSecondFocus() ? "0" : "1");
        return pageInfo;
    }

    static Pair<PaperResultPage.PaperPageProxy, PaperResultPage.PaperPageProxy> arrangePagePair(ScanBookTabManager manager,
            PaperResultPage.PaperPageProxy first, PaperResultPage.PaperPageProxy second, ScanBookVModel.AB_POSITION position,
            int rotation) {
        // Both halves are first marked as start and end and given the rotation. The switch below
        // then rewrites the split indexes for either position.
        SplitIndex left = SplitIndex.SPLIT_START;
        first.setSplitIndex(left);
        SplitIndex right = SplitIndex.SPLIT_END;
        second.setSplitIndex(right);
        first.setOrientation(rotation);
        second.setOrientation(rotation);
        // at 270 degrees the page order is reversed
        if (rotation == 270) {
            if (position == ScanBookVModel.AB_POSITION.AB) {
                position = ScanBookVModel.AB_POSITION.BA;
            } else {
                position = ScanBookVModel.AB_POSITION.AB;
            }
        }
        // position must not be null, since switching on a null enum throws NullPointerException.
        // Example: BA at 270 becomes AB, so first is SPLIT_START.
        switch (position) {
            case AB:
                first.setSplitIndex(left);
                second.setSplitIndex(right);
                break;
            case BA:
                first.setSplitIndex(right);
                second.setSplitIndex(left);
                break;
            default:
                break;
        }
        return new Pair<>(first, second);
    }

    static void onPictureTaken(ScanBookTabManager manager, PaperPageNode node, long startTime,
            TabLaunchParams launchParams, AddMorePageData captureInfo, CAPTURE_MODE mode, int rotation) {
        // An empty image path gives a file length of 0 instead of a file lookup.
        long fileLength = !TextUtils.isEmpty(node.getFileImage().getPath())
                ? FileUtil.getFileLength(node.getFileImage().getPath()) : 0L;
        ScanBookCaptureStrategy flow = manager.captureFlow;
        // The flow is reset before each new capture, so state from the last shot does not carry
        // over.
        flow.reset();
        ScanBookVModel vModel = manager.scanBookVModel;
        // Position and mode are read now and passed into both the factory and the sink, so later
        // toggles do not change this shot.
        ScanBookVModel.AB_POSITION position = vModel.getPositionLive().getValue();
        BookCaptureMode captureMode = vModel.getCaptureModeLive().getValue();
        // The step goes to CAPTURING and the preview controller gets the rotation before capture
        // starts.
        manager.setStep(Step.CAPTURING);
        manager.stepController.onCaptureRequested(rotation);
        flow.capture(node,
                new BookResultFactory(manager, fileLength, startTime, mode, captureInfo, launchParams, position, rotation),
                new ResultSink(manager, captureMode, rotation, position));
        // Reports the shot count as it stands when this call returns.
        BookCaptureStats.reportImageCapture(manager.scanParams, vModel.getShotCount(), "shoot");
    }
}

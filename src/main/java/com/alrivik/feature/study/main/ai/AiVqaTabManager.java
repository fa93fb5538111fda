/*
 * Runs the AI visual-question camera tab. It builds an effect view with a bottom tip, and it
 * collects photos from the shutter, the image picker and sample items into a shared
 * VQAMultiTakePicProcess. The constructor picks a window mode from the screen params, and that
 * mode decides the photo limit, the result listener and whether QR scanning exists. Lifecycle
 * callbacks follow the effect view once createEffect registers the manager as its observer. The
 * redirecting flag is shared by QR-code opening and result confirmation so that only the first of
 * them proceeds until onActive clears it.
 */
package com.alrivik.feature.study.main.ai;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import appcontext.AppContextHolder;
import cameratab.CameraTabHelper;
import cameraparams.ConfigKeys;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;
import app.study.camera2.StudyCameraWindowHost;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.aichat.UploadPreconnector;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.edit.task.main.ConfigViewAction;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.detector.OpenUrlQSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.effect.GeneralEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle;
import com.alrivik.feature.study.main.tab.config.CameraTabConfigControl;
import com.alrivik.feature.study.main.tab.config.TopBarLogoType;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.files.db.FileEnum;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtil;
import executor.ExecutorHolder;
import app.filetype.FileExtensionSets;
import app.files.FileUtils2;
import util.StringUtils2;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TipsConfig;
import vqasample.SampleImageLoader;
import web.callback.SampleVqaHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AiVqaTabManager extends CameraTabManager {

    /**
     * Effect view for this tab. It adds a tip pinned to the bottom centre, 60dp tall and at least
     * 210dp wide, hides the tip on any dismiss event, and fills it with content fetched for the
     * window's biz type, which is "default" when unset.
     */
    public static class AiVqaEffect extends GeneralEffect {

        private AiBottomTipView tipView;

        public AiVqaEffect(@NonNull Context context, String bizName, ChatContext2 chatContext2, MutableLiveData<Boolean> shootingSignal, boolean autoCapture) {
            super(context, bizName, chatContext2, shootingSignal, autoCapture);

            tipView = new AiBottomTipView(getContext(), chatContext2);
            tipView.setMinimumWidth(DimenUtil.dpToPx(210));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(60));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(tipView, params);
            String bizType = chatContext2.getWindowConfig().getConfigValue(ConfigKeys.BIZ_TYPE, "default");
            // The dismiss observer has no lifecycle owner, so a non-null dismiss event from
            // anywhere in the camera hides the tip.
            chatContext2.getViewModel(CameraTipsViewModel.class).getDismissEvent().observeEventForever(event -> {
                if (event != null) {
                    tipView.hide();
                }
            });
            // The tip is filled only when the fetch returns a non-null item; a null result leaves
            // the tip as it was built.
            SampleVqaHelper.INSTANCE.fetchBottomTip(bizType, new ValueCallback<VqaBottomTipCmsItem>() {
                @Override
                public void onReceiveValue(VqaBottomTipCmsItem bottomTipCmsItem) {
                    if (bottomTipCmsItem != null) {
                        tipView.setData(bottomTipCmsItem);
                    }
                }
            });
        }

        @Override
        protected void initContinueView(ChatContext2 chatContext2, MutableLiveData<Boolean> shootingSignal) {
            // The labels are assigned before the superclass call, so they already hold these
            // values while super.initContinueView runs.
            singleText = "拍单图";
            doubleText = "拍多图";
            super.initContinueView(chatContext2, shootingSignal);
        }

    }

    /**
     * 最大拍摄张数，CMS 配置，默认 10
     */
    private static final int maxCaptureCount = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_ai_camera_max_capture_count", null), 10);

    /**
     * Stays null until the first onActive creates it, so the takePicProcess built in the
     * constructor receives null and only gets the real processor through initialize.
     */
    private BookCaptureProcessor pendingTask;
    /**
     * Makes the initialize call in onActive happen once per manager, however often the tab becomes
     * active.
     */
    private boolean processBound = false;
    /**
     * Photo limit for the current mode: taken from the params in CaptureMore mode and from the CMS
     * value in Normal mode; a value above 1 means continuous shooting.
     */
    private int maxPicCount = 1;
    private WindowMode windowMode;
    private final StudyCameraWindowHost captureController;
    private final ResultListener resultListener;
    private AiVqaEffect vqaEffect;
    private QSRealtimeQRCodeHelper qrHelper;
    /**
     * Decides whether the QR-redirect toast still has to be shown; it is created with false in
     * CaptureMore mode, and in Normal mode only when the window was opened from a QR code.
     */
    private final ToastRecord redirectTip;
    /**
     * Set by the first QR-code open or by the first confirmed result, and read by both, so each
     * activation handles only one of them; onActive clears it.
     */
    private boolean redirecting = false;

    public enum WindowMode {
        CaptureMore,
        Normal,
    }

    private final VQAMultiTakePicProcess takePicProcess;
    private final BottomMenuVModel bottomMenuModel;

    public AiVqaTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        bottomMenuModel = cameraTabContext.viewModelStore.getViewModel(BottomMenuVModel.class);
        mCameraViewModel.getViewModel(CameraTipsViewModel.class).getTipsVisible().postValue(Boolean.FALSE);
        captureController = cameraTabContext.subTabHolder;
        // The resetState override also clears the bottom menu hint flag, and in CaptureMore mode
        // the animation flag as well.
        takePicProcess = new VQAMultiTakePicProcess(mCameraViewModel, this, mCameraSession, pendingTask, null) {
            @Override
            public void resetState() {
                super.resetState();
                bottomMenuModel.getHintFlag().postValue(false);
                if (windowMode == WindowMode.CaptureMore) {
                    bottomMenuModel.getAnimFlag().postValue(false);
                }
            }
        };
        // CaptureMore mode is chosen only when the params carry a ConfigViewAction under this key;
        // any other value, or none, gives Normal mode.
        if (mCameraViewModel.getParams().get("key_more_pic_params") instanceof ConfigViewAction) {
            windowMode = WindowMode.CaptureMore;
            resultListener = new ResultListenerAdapter(mCameraViewModel);
            // Requires the params to hold an Integer under this key in CaptureMore mode, because
            // the cast unboxes the value directly.
            maxPicCount = (int) mCameraViewModel.getParams().get("key_take_pic_max_num");
            takePicProcess.setMaxShootCount(maxPicCount);
            redirectTip = new ToastRecord(false);
        } else {
            windowMode = WindowMode.Normal;
            AiChatCameraUploader uploader = new AiChatCameraUploader(mCameraViewModel);
            resultListener = uploader;
            // Normal mode uses the CMS limit, so with the default of 10 the tab starts in
            // continuous shooting.
            maxPicCount = maxCaptureCount;
            takePicProcess.setMaxShootCount(maxPicCount);
            // QR scanning inside the photo process, the redirect toast and the QR stat all depend
            // on the window having been opened from a QR code.
            takePicProcess.setQrScanEnabled(mCameraViewModel.getWindowConfig().isFromQRCode());
            redirectTip = new ToastRecord(mCameraViewModel.getWindowConfig().isFromQRCode());
            if (mCameraViewModel.getWindowConfig().isFromQRCode()) {
                uploader.onStat(AIChatStatConstants.QRCodeCamera);
            }
        }
        // The defaults are file picker off and image picker on. getCameraConfig repeats the
        // same defaults, so change both together.
        Boolean enableFilePicker = (Boolean) mCameraViewModel.getParams().get("key_enable_file_picker");
        bottomMenuModel.getEnableFilePicker().setValue(Objects.requireNonNullElse(enableFilePicker, false));
        Boolean enableImagePicker = (Boolean) mCameraViewModel.getParams().get("key_enable_image_picker");
        bottomMenuModel.getEnableImagePicker().setValue(Objects.requireNonNullElse(enableImagePicker, true));
        // Sets the starting mode from the limit, for example 10 gives FORCE_CONTINUES and 1 gives
        // FORCE_SINGLE; qrHelper is still null at this point, so no scanner is touched.
        applyContinuousMode(maxPicCount > 1);
        {
            // Later switches of continuous mode from the paper-scan model apply the same rules
            // again, including the QR enable or disable.
            mCameraViewModel.getViewModel(PaperScanViewModel.class).getContinuousMode().observe(this, this::applyContinuousMode);
            // Album clicks and shutter clicks are recorded with the current tab, window config,
            // params and continuous mode, and then close any open tips.
            bottomMenuModel.getPickAlbumClick().observeEvent(this, o -> {
                VqaClickStat.recordPhotoImportClick(
                        mCameraViewModel.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(),
                        mCameraViewModel.getWindowConfig(),
                        mCameraViewModel.getParams(),
                        mCameraViewModel.getViewModel(PaperScanViewModel.class).getContinuousMode().getValue());
                mCameraViewModel.getViewModel(CameraTipsViewModel.class).getDismissEvent().send(new Object());
            });
            bottomMenuModel.getShootEvent().observeEvent(this, o -> {
                VqaClickStat.recordShootClick(
                        mCameraViewModel.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(),
                        mCameraViewModel.getWindowConfig(),
                        mCameraViewModel.getParams(),
                        mCameraViewModel.getViewModel(PaperScanViewModel.class).getContinuousMode().getValue());
                mCameraViewModel.getViewModel(CameraTipsViewModel.class).getDismissEvent().send(new Object());
            });
            bottomMenuModel.getMenuActionEvent().observeEvent(this, o -> {
                mCameraViewModel.getViewModel(CameraTipsViewModel.class).getDismissEvent().send(new Object());
            });
            EditTaskViewModel editTaskViewModel = mCameraViewModel.getViewModel(EditTaskViewModel.class);
            if (editTaskViewModel != null) {
                // The preview flag is on only when the edit task has no paper data and the window
                // is in Normal mode; every change also closes the tips.
                editTaskViewModel.getPaperLive().observe(this, data -> {
                    bottomMenuModel.getPreviewFlag().setValue(data == null && windowMode == WindowMode.Normal);
                    mCameraViewModel.getViewModel(CameraTipsViewModel.class).getDismissEvent().send(new Object());
                });
            }
        }
    }

    /**
     * Continuous shooting and live QR detection are never on together: continuous mode disables
     * the QR helper and single mode enables it, while a null helper is left untouched.
     */
    private void applyContinuousMode(boolean continuous) {
        if (continuous) {
            takePicProcess.setContinuesMode(TakePicContinuesMode.FORCE_CONTINUES);
            if (qrHelper != null) {
                qrHelper.disable();
            }
        } else {
            takePicProcess.setContinuesMode(TakePicContinuesMode.FORCE_SINGLE);
            if (qrHelper != null) {
                qrHelper.enable();
            }
        }
    }

    /**
     * Returns the result of showExitDialogIfNeeded; when that is false, the result listener is
     * told to go back before false is returned.
     */
    @Override
    public boolean isCameraReady() {
        boolean result = takePicProcess.showExitDialogIfNeeded();
        if (!result) {
            resultListener.onBack();
        }
        return result;
    }

    /**
     * Always returns true, so the action counts as handled even when the menu allows no image (a
     * max count below 1) and no picker opens.
     */
    @Override
    public boolean onMenuAction(CameraEventHub.StudyMainEvent event) {
        int maxSelectImage = bottomMenuModel.getMaxCount();
        if (maxSelectImage < 1) {
            return true;
        }
        // The picker opens on ThreadManager queue 2. A max of 5, for example, opens it for 5 with
        // the menu's multi-select flag, while a max of exactly 1 forces single selection.
        ThreadManager.post(2, () -> {
            if (maxSelectImage > 1) {
                takePicProcess.openImagePicker(maxSelectImage, CameraSubTabID.AI_VQA,
                        bottomMenuModel.isMultiSelect());
            } else {
                takePicProcess.openImagePicker(1, CameraSubTabID.AI_VQA, false);
            }
        });
        return true;
    }

    @NonNull
    @Override
    public TipsConfig getTipsConfig() {
        Boolean enableTips = (Boolean) mCameraViewModel.getParams().get("key_enable_show_tips");
        TipsConfig tipsConfig = CameraTabConfigControl.AI_VQA;
        if (enableTips != null) {
            tipsConfig.setEnable(enableTips);
        }
        return tipsConfig;
    }

    @Override
    public void onStop4() {
        // Clears the SampleVqaHelper state that the effect's bottom-tip fetch relies on.
        super.onStop4();
        SampleVqaHelper.INSTANCE.clear();
    }

    @Override
    public EffectView createEffect() {
        // The effect gets the continuous-mode LiveData as its shooting signal only when more than
        // one photo is allowed; with a limit of 1 it gets null.
        vqaEffect = new AiVqaEffect(mCameraViewModel.getContext(), "", mCameraViewModel,
                maxPicCount > 1 ? mCameraViewModel.getViewModel(PaperScanViewModel.class).getContinuousMode() : null, true);
        vqaEffect.bindToastViewModel(mToastVModel);
        // Registering the manager on the effect's lifecycle is what makes onCreate, onResume and
        // onTabDestroy run, so onCreate, and with it qrHelper, depends on this line.
        vqaEffect.getLifecycle().addObserver(this);

        takePicProcess.setupView(AppContextHolder.getAppContext(), vqaEffect, vqaEffect);

        mCameraViewModel.getViewModel(CameraTipsViewModel.class).getTipsDialogModel().observe(vqaEffect, new CameraTipsObserver(this));
        // A selected sample image is turned into a file off the main thread and added like a
        // captured photo.
        mCameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleItem().observe(vqaEffect, item -> {
            if (item != null) {
                ThreadManager.execute(() -> {
                    // Asset samples resolve to a file path through a future cached on the item, so
                    // repeated selections reuse a load that is running or finished.
                    if (item.getInAssets()) {
                        //获取样图文件路径
                        ListenableFuture<String> currentFuture = item.getFilePathFuture();
                        if (currentFuture == null) {
                            currentFuture = SampleImageLoader.INSTANCE.loadSampleImage(item.getSampleImage());
                            item.setFilePathFuture(currentFuture);
                        }
                        ListenableFuture<String> future = currentFuture;
                        if (future.isDone()) {
                            try {
                                String fileDirPath = future.get();
                                // A finished load with an empty path is started again, and the new
                                // future replaces the cached one before its result is captured.
                                if (!StringUtils2.isEmpty(fileDirPath)) {
                                    File file = new File(fileDirPath);
                                    captureFile(file);
                                } else {
                                    ListenableFuture<String> fileDirFuture = SampleImageLoader.INSTANCE.loadSampleImage(item.getSampleImage());
                                    item.setFilePathFuture(fileDirFuture);
                                    fileDirFuture.addListener(() -> {
                                        try {
                                            String fileDir = fileDirFuture.get();
                                            File file = new File(fileDir);
                                            captureFile(file);
                                        } catch (Throwable t) {
                                            //nop
                                        }
                                    }, ExecutorHolder.getExecutor());
                                }
                            } catch (Throwable t) {
                                //nop
                            }
                        } else {
                            future.addListener(() -> {
                                try {
                                    String fileDir = future.get();
                                    File file = new File(fileDir);
                                    captureFile(file);
                                } catch (Throwable t) {//nop
                                }
                            }, ExecutorHolder.getExecutor());
                        }
                    } else {
                        // Non-asset samples are read straight from the item's save directory
                        // joined with the image name.
                        File file = new File(item.getSaveDir() + File.separator + item.getSampleImage());
                        captureFile(file);
                    }
                });
                // Posting null clears the selection so the same item is not handled twice; the
                // observer ignores null, and this runs without waiting for the background work
                // above.
                mCameraViewModel.getViewModel(CameraTipsViewModel.class).getSampleItem().postValue(null);
            }
        });
        return vqaEffect;
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        TabCameraConfig config = new TabCameraConfig()
                .setShowTabs(windowMode == WindowMode.Normal);
        config.setShowAlbum(Objects.requireNonNullElse(
                (Boolean) mCameraViewModel.getParams().get("key_enable_image_picker"),
                true
        ));
        config.setShowFilePicker(Objects.requireNonNullElse(
                (Boolean) mCameraViewModel.getParams().get("key_enable_file_picker"),
                false
        ));
        return config;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        // Always shows the top bar with the AI logo type.
        return new TabLayoutConfigBuilder()
                .setShowTopBar(true)
                .setLogoType(TopBarLogoType.TYPE_AI);
    }

    @Override
    public void onActive() {
        super.onActive();
        if (!processBound) {
            processBound = true;
            // The processor is created on the first activation and handed to takePicProcess
            // together with the listener that reports results back to this manager.
            pendingTask = new BookCaptureProcessor("ai_vqa");
            takePicProcess.initialize(pendingTask, new AiVqaProcessListener(this));
        }
        // Each activation starts with no redirect in progress, so a new QR code or result can be
        // handled again.
        redirecting = false;
        bottomMenuModel.getSettingVisible().setValue(CameraTabHelper.isSettingVisible());
        bottomMenuModel.getEventL().setValue(true);
        takePicProcess.updatePreviewState();
        AIVqaPreConnectHelper.INSTANCE.preConnect();
        // The QR helper is enabled again only when continuous mode is off, which keeps the rule
        // set by applyContinuousMode.
        if (qrHelper != null && !mCameraViewModel.getViewModel(PaperScanViewModel.class).getContinuousMode().getValue()) {
            qrHelper.enable();
        }
        UploadPreconnector.INSTANCE.preconnectUpload();
        // The QR-redirect toast shows for 3000 ms and is recorded as shown, so redirectTip decides
        // whether later activations show it again.
        if (redirectTip.shouldShowToast()) {
            mToastVModel.getTipsToastData().postValue(new TipsToastUIData(ResourceUtil.getString(R.string.sk_qrcode_redirect_ai_vqa_toast),
                    3000));
            redirectTip.recordToastShown();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        mToastVModel.resetToast();
        if (windowMode == WindowMode.Normal) {
            qrHelper = new OpenUrlQSRealtimeQRCodeHelper(QSRealtimeQRCodeHelper.StreamMode.QStream, mToastVModel, this, mCameraTabData.detectManager) {
                @Override
                protected void openSingleQRCodeUrl(QRDetectResult result, QRDetectResultItem item) {
                    if (redirecting) {
                        return;
                    }
                    redirecting = true;
                    super.openSingleQRCodeUrl(result, item);
                }
            };
            qrHelper.setCameraViewModel(mCameraViewModel);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // Tab-specific state is reset only when the tab is left by a tab change: the stat is
        // cleared, the settings button comes back, in-process QR scanning is turned off and the
        // target tab is cleared.
        if (getTabStateTriggerFactor() == ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            resultListener.onStat(null);
            bottomMenuModel.getSettingVisible().setValue(true);
            takePicProcess.setQrScanEnabled(false);
            mCameraViewModel.getViewModel(CameraSubTabVModel.class).getTargetTab().setValue(null);
        }
        if (qrHelper != null) {
            qrHelper.disable();
        }
        // Posting null removes any tip toast that is still showing, such as the redirect toast.
        mToastVModel.getTipsToastData().postValue(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Runs on the effect's ON_RESUME and refreshes the preview state as onActive does.
        takePicProcess.updatePreviewState();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        // Runs on the effect's ON_DESTROY, once the effect view is done, and releases the photo
        // process.
        takePicProcess.release();
    }

    private void captureFile(File file) {
        // A null or missing file is skipped; otherwise the file is registered in the shared cache
        // and added to the photo process as a non-camera photo. The constructor argument 600 *
        // 1000 is the same one addSampleModel uses.
        if (file != null && file.exists()) {
            CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry(600 * 1000);
            entry.setPath(file.getAbsolutePath());
            CacheManager.getInstance().getCache().put(entry);
            takePicProcess.addPhoto(entry, false, null);
        }
    }

    // 只处理一次拍照结果，处理成功后关闭窗口
    static void onTakePicResult(AiVqaTabManager manager, List list, String source) {
        // The flag is set before onConfirm runs, so a failed confirm still blocks further results
        // and QR opens until onActive. The view params map is null when no effect has been
        // created.
        if (!manager.redirecting) {
            manager.redirecting = true;
            AbsFrameTabEffect effect = manager.vqaEffect;
            Map map = effect != null ? effect.getViewParamsMap() : null;
            if (manager.resultListener.onConfirm(list, source, map)) {
                manager.captureController.setSwitchEnabled(false);
            }
        }
    }

    /**
     * Adds a sample dialog's image as a photo. A file that is not recognised as an image is
     * renamed with the extension of the sample URL, for example a file at a path ending in abc
     * with a URL ending in .png becomes abc.png. If the rename fails or throws, the original file
     * is used.
     */
    public static void addSampleModel(AiVqaTabManager manager, CameraTipsDialogModel item) {
        File sampleImageFile = CameraTipsDialogModel.getImgFromSample(item);
        if (sampleImageFile != null) {
            try {
                if (FileExtensionSets.getFileType(sampleImageFile) != FileEnum.FileType.image) {
                    String sampleUrl = item.getSampleUrl();
                    if (!TextUtils.isEmpty(sampleUrl)) {
                        String ext = FileUtils2.getFileExtension(sampleUrl);
                        if (!TextUtils.isEmpty(ext)) {
                            String newPath = sampleImageFile.getAbsolutePath() + "." + ext;
                            boolean success = FileUtils2.rename(sampleImageFile, newPath);
                            if (success) {
                                sampleImageFile = new File(newPath);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600 * 1000);
            cacheEntry.setPath(sampleImageFile.getAbsolutePath());
            CacheManager.getInstance().getCache().put(cacheEntry);
            manager.takePicProcess.addPhoto(cacheEntry, false, null);
        }
    }

    /** The captureController of aiVqaTabManager; for the helper classes that work on it. */
    static StudyCameraWindowHost getCaptureController(AiVqaTabManager owner) {
        return owner.captureController;
    }

    /** The pendingTask of aiVqaTabManager; for the helper classes that work on it. */
    static BookCaptureProcessor getPendingTask(AiVqaTabManager owner) {
        // Returns null until the tab has been activated once, because onActive creates the
        // processor.
        return owner.pendingTask;
    }

    /** The takePicProcess of aiVqaTabManager; for the helper classes that work on it. */
    static VQAMultiTakePicProcess getTakePicProcess(AiVqaTabManager owner) {
        return owner.takePicProcess;
    }
}

/*
 * Runs the whole-page topic camera tab. A shoot, a picked bitmap or a capture result each set
 * captureMode and pageSource, then reach prepareResultImage. That method decodes the image or
 * takes its bitmap, rotates and wraps it on a worker thread, and on the main thread calls
 * openResultWindow, which builds a crop result from those two fields and the camera config. The
 * constructor wires these observers, posts the pre-render warm-up and publishes whether the study
 * flow is on. Most methods first ask InstrumentAPI whether $surgeonFlag supports their key; if it
 * does, surgeon$dispatch takes the call and the local body is skipped.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.answer.AnswerFloatWindowController;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEvents;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.effect.WholePageEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.ImageDecodeHelper;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import stats.CameraStatsReporter;
import camerastats.ResultUrlBuilder;
import message.MessageBus;
import cameraparams.ConfigKeys;
import reactive.Observer2;
import io.reactivex.Observable;
import reactive.Single;
import tabconfig.TabLayoutConfigBuilder;
import tracker.EventTracker;
import app.camera.viewmodel.CameraSubTabVModel;
import viewmodel.MarkdownConfig;

public class StudyTopicTabManager2 extends CameraTabManager {
    private static transient ISurgeon $surgeonFlag;
    private AnswerFloatWindowController answerController;
    /**
     * Written just before each image is prepared ("shoot" or "photo") and read by openResultWindow
     * as the capture-mode param.
     */
    private String captureMode;
    /**
     * Always set to "default" in this class, and sent as the page-source param of the result
     * window.
     */
    private String pageSource;
    /**
     * Starts null and is filled at most once in onActive, so the detect check runs once per
     * manager.
     */
    private com.google.common.util.concurrent.ListenableFuture<TopicPrefetchManager.CheckResult> prefetchFuture;

    public StudyTopicTabManager2(CameraTabContext tabContext) {
        super(tabContext);
        // The CMS flag counts as on only when its value is exactly "1". The default "0" or any
        // other value turns it off, and it is read once here.
        boolean equals = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_topic_enable_brivanix_cache", "0"));
        this.answerController = new AnswerFloatWindowController(this.mCameraViewModel, this.mToastVModel);
        // Shoot events go to the static onShootEvent, along with the cache flag read above.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(this, event -> onShootEvent(this, equals, tabContext, event));
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observeEvent(this, item -> {
            if (item != null) {
                this.captureMode = "photo";
                this.pageSource = "default";
                // Gallery-style bitmaps skip the rotation lookup, so only the rotation already on
                // the item is applied later.
                this.prepareResultImage(item);
                AppCommentManager.getInstance().recordScene("camera_use_scene1");
            }
        });
        this.mCameraSession.getCaptureResult().observe(this, item -> {
            if (item != null) {
                this.captureMode = "photo";
                this.pageSource = "default";
                // The capture gets the counter-rotation for the current device orientation before
                // it is prepared, so RotateBitmapFunction can straighten it.
                item.setRotation(getRotationOffset(tabContext.viewModelStore.get(MarkdownConfig.class)));
                this.prepareResultImage(item);
                // Clearing the value stops the same capture from being handled again. The null
                // check above ignores the change this reset itself triggers.
                this.mCameraSession.getCaptureResult().setValue(null);
            }
        });
        // The toast view model is tagged with the current sub-tab and with the entry from config,
        // or "default" if none is set.
        this.mToastVModel.setSubTabId((CameraSubTabID) tabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue()).setParam("entry", this.mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY, "default"));
        // The pre-render warm-up runs on a background ThreadManager queue, so the constructor does
        // not wait on it.
        ThreadManager.post(2, new PreRenderWarmupTask());
        // The bottom menu's refresh flag mirrors whether the answer controller has the study flow
        // enabled.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getRefreshFlag().setValue(Boolean.valueOf(this.answerController.isStudyFlowEnabled()));
    }

    /**
     * Starts a capture and records it as a shoot. The picture itself arrives later through the
     * capture-result observer set up in the constructor.
     */
    public static void onShootEvent(StudyTopicTabManager2 manager, boolean brivanixCache, CameraTabContext context, CameraEvents.StudyMainEvent event) {
        CameraSession cameraSession = manager.mCameraSession;
        ISurgeon iSurgeon = $surgeonFlag;
        // The shoot matrix is only ever supplied through the surgeon dispatch; otherwise it is null.
        cameraSession.takePicture(InstrumentAPI.support(iSurgeon, "1") ? (float[]) iSurgeon.surgeon$dispatch("1", new Object[]{manager})
                : null, brivanixCache);
        manager.captureMode = "shoot";
        manager.pageSource = "default";
        // The shot is reported with the same rotation offset that the capture-result observer
        // applies.
        CameraStatsReporter.reportShootEvent(CameraSubTabID.STUDY_TOPIC_WHOLE, manager.mCameraViewModel.getConfig(), "default", "shoot", getRotationOffset(context.viewModelStore.get(MarkdownConfig.class)));
        AppCommentManager.getInstance().recordScene("camera_use_scene1");
    }

    /**
     * Ends the image flow. A null entry is logged and dropped; otherwise a crop result for the
     * whole-page sub-tab is built and handed to the message bus to open the result window.
     */
    static void openResultWindow(StudyTopicTabManager2 studyWholePageTabManager, final CacheEntry2 imageCacheData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{studyWholePageTabManager, imageCacheData});
            return;
        }
        if (imageCacheData == null) {
            StudyLog.logError("StudyWholePageTabManager", "openResultWindow imageCacheData is null");
            return;
        }
        // Each putParam returns the base state type, so every step is cast back to CropResult to
        // keep chaining. The rotation put here comes from the entry being opened.
        CameraResultState resultState = (CameraResultState.CropResult) ((CameraResultState.CropResult) ((CameraResultState.CropResult) ((CameraResultState.CropResult) ((CameraResultState.CropResult) new CameraResultState.CropResult()
                .setSubtabId(CameraSubTabID.STUDY_TOPIC_WHOLE).withCacheEntry(imageCacheData).setPreRender(CameraWebPreRenderManager.getInstance().getPreRender()))
                .putParam(ConfigKeys.ENTRY, "default")).putParam(ConfigKeys.PAGE_SOURCE, studyWholePageTabManager.pageSource))
                .putParam(ConfigKeys.CAPTURE_MODE, studyWholePageTabManager.captureMode)).putParam(ConfigKeys.ROTATION, imageCacheData.getRotation());
        Config.ConfigKey<String> specIdKey = ConfigKeys.SPEC_ID;
        // Spec id and extra come from the camera config and are passed as null when it has none.
        CameraResultState withSpecId = (CameraResultState.CropResult) resultState.putParam(specIdKey,
                (String) studyWholePageTabManager.mCameraViewModel.getConfig().getConfigValue(specIdKey, null));
        Config.ConfigKey<String> extraKey = ConfigKeys.EXTRA;
        // The mode is fixed at "normal" and KEY_FLAG is set to TRUE on every result opened from
        // this tab.
        CameraResultState.CropResult cropResult = ((CameraResultState.CropResult) ((CameraResultState.CropResult) withSpecId.putParam(extraKey,
                (String) studyWholePageTabManager.mCameraViewModel.getConfig().getConfigValue(extraKey, null))).putParam(StudyCameraWindowConfig.qcMode, "normal"))
                .putParam(CameraResultState.KEY_FLAG, Boolean.TRUE);
        MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, cropResult);
        EventTracker.track(EventTracker.buildEvent("questionpage-search"));
    }

    /**
     * Maps the orientation held by MarkdownConfig to the rotation applied to the captured image.
     * For example 90 gives -90 and 270 gives 90, while 0, 180, any other value or null gives 0.
     */
    public static int getRotationOffset(@NonNull MarkdownConfig markdownConfig) {
        int offset = 0;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Integer) iSurgeon.surgeon$dispatch("2", new Object[]{markdownConfig})).intValue();
        }
        Integer num = (Integer) markdownConfig.getRotationLiveData()
                .getValue();
        ISurgeon offsetSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(offsetSurgeon, "3")) {
            offset = ((Integer) offsetSurgeon.surgeon$dispatch("3", new Object[]{num})).intValue();
        } else if (num != null) {
            // Device rotation is mapped to the counter rotation applied to the image.
            if (num.intValue() == 90) {
                offset = -90;
            } else if (num.intValue() == 270) {
                offset = 90;
            }
        }
        return offset;
    }

    /**
     * Gets a Bitmap from the entry and starts the async pipeline. A file entry is decoded from its
     * path, and a bitmap item supplies its bitmap directly. Any other entry type, or a failed
     * decode, leaves the bitmap null and falls through to the toast at the end.
     */
    private void prepareResultImage(final CacheEntry2 cacheEntry) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, cacheEntry});
            return;
        }
        Bitmap bitmap = null;
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            CacheEntry2.CacheEntry fileEntry = (CacheEntry2.CacheEntry) cacheEntry;
            // An empty path ends the flow with a toast and nothing is decoded.
            if (TextUtils.isEmpty(fileEntry.getFilePath())) {
                ToastManager.getInstance()
                        .showToast(ResourceUtil.getString(R.string.StudyWholePageTabManager_4cd62f3f), 1);
                return;
            }
            // The decode size limit is 2000 on a high-end device running Android O or later, and
            // 1200 otherwise.
            int i = (SystemUtil.isHighEndDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? 2000 : 1200;
            // The flag is true for every path except those ending in ".png". The check is
            // case-sensitive, so ".PNG" counts as not png.
            boolean z = !fileEntry.getFilePath().endsWith(".png");
            if (ImageDecodeHelper.isEnabled()) {
                // ImageDecodeHelper is used when it is enabled, otherwise
                // ImageSizeUtils.decodeBitmap. Both get the same path, size limit and flag.
                bitmap = ImageDecodeHelper.decode(fileEntry.getFilePath(), i, z);
            } else {
                bitmap = ImageSizeUtils.decodeBitmap(fileEntry.getFilePath(), i, null, z);
            }
        } else if (cacheEntry instanceof CacheEntry2.BitmapCacheItem) {
            bitmap = ((CacheEntry2.BitmapCacheItem) cacheEntry).getBitmap();
        }
        if (bitmap != null) {
            // Rotation and wrapping run on a scheduler backed by ThreadManager's executor, and the
            // result is delivered on the Android main thread. RotateBitmapFunction reads its
            // rotation from the original entry, and a new BitmapCacheItem then carries the bitmap.
            Single.just(bitmap).observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).map(new RotateBitmapFunction(cacheEntry)).map(new BitmapToCacheFunction()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer2() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onSubscribe(Disposable d) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (!InstrumentAPI.support(iSurgeon2, "1")) {
                        return;
                    }
                    iSurgeon2.surgeon$dispatch("1", new Object[]{this, d});
                }

                @Override
                public void onError(Throwable e) {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (!InstrumentAPI.support(iSurgeon2, "3")) {
                        return;
                    }
                    iSurgeon2.surgeon$dispatch("3", new Object[]{this, e});
                }

                @Override
                public void onComplete() {
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "4")) {
                        iSurgeon2.surgeon$dispatch("4", new Object[]{this});
                    }
                }

                @Override
                public void onNext(Object object) {
                    CacheEntry2.BitmapCacheItem value = (CacheEntry2.BitmapCacheItem) object;
                    ISurgeon iSurgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon2, "2")) {
                        iSurgeon2.surgeon$dispatch("2", new Object[]{this, value});
                    } else {
                        // The wrapped bitmap is what openResultWindow receives, not the original
                        // entry.
                        StudyTopicTabManager2.openResultWindow(StudyTopicTabManager2.this, value);
                    }
                }
            });
            return;
        }
        // Reached only when no bitmap could be obtained.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.StudyWholePageTabManager_45910f9c), 1);
    }

    @Override
    public EffectView createEffect() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (EffectView) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // The whole-page effect shares the toast view model with this manager. It only subscribes
        // to the answer controller's data when the study flow is on, and the entry is recorded for
        // answer stats before that.
        AbsFrameTabEffect effectView = new WholePageEffect(this.mCameraViewModel.getContext(), this.mCameraViewModel);
        effectView.bindToastViewModel(this.mToastVModel);
        if (this.answerController.isStudyFlowEnabled()) {
            AnswerStatHelper.setEntry(this.mCameraViewModel.getConfig().getConfigValue(ConfigKeys.ENTRY, "default"));
            this.answerController.observeLiveData(effectView);
        }
        return effectView;
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (TabLayoutConfigBuilder) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // Builds a fresh enabled builder instead of starting from the parent's layout config.
        TabLayoutConfigBuilder builder = new TabLayoutConfigBuilder().setEnabled(true);
        builder.setStudyFlowEnabled(this.answerController.isStudyFlowEnabled());
        return builder;
    }

    @NonNull
    public TabLayoutConfigBuilder createDetailConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (TabLayoutConfigBuilder) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Unlike getLayoutConfig, this starts from the parent's layout config and only overrides
        // the study-flow setting.
        TabLayoutConfigBuilder createDetailConfig = super.getLayoutConfig();
        createDetailConfig.setStudyFlowEnabled(this.answerController.isStudyFlowEnabled());
        return createDetailConfig;
    }

    @Override
    public void onActive() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onActive();
        // Setting the bottom menu's event value to TRUE each time the tab becomes active.
        this.mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(Boolean.TRUE);
        // The detect check starts only when pre-detect is enabled and no earlier check exists.
        if (this.prefetchFuture == null && TopicPrefetchHelper.isTopicPreDetectEnabled()) {
            this.prefetchFuture = TopicPrefetchManager.checkDetectEnabled();
        }
        // Records when the tab last became active in the shared ResultUrlBuilder field.
        ResultUrlBuilder.lastActiveTime = System.currentTimeMillis();
        this.answerController.resumeFloatWindow();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            startQRCodeHelper();
        }
    }
}

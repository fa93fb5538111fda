/*
 * Drives the question-scanning camera tab. Shot photos and picked images each become a cache
 * entry, go through automatic edge detection when it is enabled, and are then sent as a
 * crop-window request built by openCropWindow. The constructor wires the shoot and bitmap events
 * and the tips-dialog observer, posts a warm-up or prerender task, and sets bottom-menu flags.
 * onActive starts the pre-detect check, whose future is later combined with the captured bitmap. A
 * static statParams map collects the image source and size along the way and is attached to every
 * trace that sendTrace records.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerFloatWindowController;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.MultiTakeTab;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.effect.GridEffect_AStyle;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import camera.trace.StudyStatHelper;
import app.study.autocrop.AutoCropper;
import cameraparams.CameraParamKeysHolder;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import stats.CameraStatsReporter;
import camerastats.ResultUrlBuilder;
import cms.CmsConfig;
import tracker.EventTracker;
import io.reactivex.android.schedulers.AndroidSchedulers;
import messagebus.MessageBus;
import preload.AppEnvironment;
import app.result2.ProcessListener;
import io.reactivex.Observable;
import tabconfig.TabCameraConfig;
import tabconfig.TabLayoutConfigBuilder;
import base64.trace.CameraTabMapper;
import webcore.WebCoreConfig;
import resultweb.ResultWebViewFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描题目
 */
public class StudyTopicTabManager extends CameraTabManager {

    /**
     * Shared by all instances because it is static. dim_0 holds the sub tab, dim_1 the image
     * source (camera, photo or url), and dim_2 and indavg_0 the image file size. Later writes
     * overwrite earlier ones, so a trace carries whatever values were set last.
     */
    private static final Map<String, String> statParams = new HashMap<>();

    private AnswerFloatWindowController topicHelper;
    /**
     * Created in onActive only while it is still null and pre-detect is enabled, and otherwise
     * left null. It is passed down to openCropWindow to be combined with the captured bitmap.
     */
    private com.google.common.util.concurrent.ListenableFuture<TopicPrefetchManager.CheckResult> prefetchFuture;
    /**
     * Set by createEffect, so the pure-chat branch of the constructor can only disable the
     * settings view if createEffect has already set it.
     */
    private AbsFrameTabEffect tabEffect;

    public StudyTopicTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // Records the sub tab as dim_0 for later traces; since the map is static, the value from
        // the most recently constructed manager wins.
        statParams.put("dim_0", cameraTabContext.subTabId.getSubTab());
        topicHelper = new AnswerFloatWindowController(mCameraViewModel, mToastVModel);

        // 拍摄事件
        mCameraViewModel.getVModel(BottomMenuVModel.class).getShootEvent()
                .observeEvent(this, event -> startShootCapture(this, cameraTabContext, event));

        // 选图事件
        mCameraViewModel.getVModel(BottomMenuVModel.class).getBitmapEvent().observeEvent(this, cacheEntry -> {
            // A null entry means no image came back, so nothing is recorded or cropped.
            if (cacheEntry != null) {
                statParams.put("dim_1", "photo");
                // Picked images always pass fromFile as false, so openCropWindow may combine the
                // prefetch future from onActive with the bitmap instead of running a local
                // prefetch.
                detectAndCrop(cacheEntry,
                        mCameraViewModel.getConfig().get(StudyCameraWindowConfig.qcMode, null),
                        "photo",
                        "default",
                        false,
                        isPureChatMode(),
                        mCameraViewModel.getConfig().get(CameraParamKeysHolder.entry, "default"),
                        mCameraViewModel.getConfig().get(CameraParamKeysHolder.extra, null),
                        mCameraViewModel.getConfig().get(CameraParamKeysHolder.channel, null),
                        mCameraViewModel.getLifecycleId(), mCameraViewModel.getTraceId(),
                        mCameraViewModel.getTraceMap(), prefetchFuture, MultiTakeTab.findTakePicListener(mCameraViewModel));
                AppCommentManager.getInstance().recordScene("camera_use_scene1");
            }
        });
        // Tags toasts with the currently selected sub tab and the launch entry, which defaults to
        // "default" when none is configured.
        mToastVModel.withSubTab(cameraTabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue())
                .withParam("entry",
                        mCameraViewModel.getConfig().get(CameraParamKeysHolder.entry, "default"));
        cameraTabContext.viewModelStore.getViewModel(CameraTipsViewModel.class).getTipsDialogModel().observe(this, new ModelChangeObserver(this));
        // Posts exactly one task through ThreadManager: a web-view warm-up when warm-up is
        // enabled, otherwise a prerender task.
        if (WebCoreConfig.isWarmUpEnabled()) {
            ResultWebViewFactory factory = ResultWebViewFactory.INSTANCE;
            ThreadManager.post(2, new WarmUpTask());
        } else {
            ThreadManager.post(2, new PrerenderTask());
        }

        // The refresh flag mirrors whether the study flow is enabled, the same value that
        // createEffect, getLayoutConfig and getToolbarConfig consult.
        mCameraViewModel.getVModel(BottomMenuVModel.class).getRefreshFlag().setValue(topicHelper.isStudyFlowEnabled());
        mCameraViewModel.getVModel(BottomMenuVModel.class).getGuideModel().showGuide("pati_question");
        // 纯聊天模式
        if (isPureChatMode()) {
            mCameraViewModel.getVModel(BottomMenuVModel.class).getPrimaryToggle().setValue(false);
            mCameraViewModel.getVModel(BottomMenuVModel.class).getSecondaryToggle().setValue(false);
            mCameraViewModel.getVModel(BottomMenuVModel.class).getTertiaryToggle().setValue(false);
            // tabEffect stays null until createEffect runs, hence the check.
            if (null != tabEffect) {
                tabEffect.disableSettingView();
            }
        }
    }

    /**
     * statShoot and the scene record run right after takePicture is requested, not inside its
     * callback. They are therefore reported even when the callback later receives null.
     */
    public static void startShootCapture(StudyTopicTabManager tabManager, CameraTabContext cameraTabContext,
                                         CameraEventHub.StudyMainEvent studyMainEvent) {
        tabManager.mCameraSession.takePicture(null, true,
                cacheEntry -> {
                    if (cacheEntry != null) {
                        statParams.put("dim_1", "camera");
                        // Rotation comes from the current bottom-menu orientation, normalized so
                        // that 90 becomes -90 and 270 becomes 90. It is stored on the entry so
                        // edge detection and the crop request can read it.
                        int rotation = getRotation(cameraTabContext.viewModelStore.getViewModel(BottomMenuPresenter.class));
                        cacheEntry.setRotation(rotation);
                        // fromFile is true when the captured entry has a source path. In that case
                        // openCropWindow forces pre-detect and prefetch on and uses a local
                        // prefetch instead of the combined pre-detect task.
                        detectAndCrop(cacheEntry,
                                tabManager.mCameraViewModel.getConfig().get(StudyCameraWindowConfig.qcMode, null),
                                "shoot",
                                "default",
                                cacheEntry.getSourcePath() != null,
                                tabManager.isPureChatMode(),
                                tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.entry, "default"),
                                tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.extra, null),
                                tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.channel, null),
                                tabManager.mCameraViewModel.getLifecycleId(), tabManager.mCameraViewModel.getTraceId(),
                                tabManager.mCameraViewModel.getTraceMap(), tabManager.prefetchFuture,
                                MultiTakeTab.findTakePicListener(tabManager.mCameraViewModel));
                    }
                });
        // Reads the orientation again rather than reusing the callback's value, so the stat
        // reflects the presenter state at call time.
        CameraStatsReporter.statShoot(CameraSubTabID.STUDY_TOPIC, tabManager.mCameraViewModel.getConfig(),
                "default",
                "shoot",
                getRotation(cameraTabContext.viewModelStore.getViewModel(BottomMenuPresenter.class)));
        AppCommentManager.getInstance().recordScene("camera_use_scene1");
    }


    @Override
    public EffectView createEffect() {
        // The hint text is shown by the grid effect. When the study flow is enabled, the answer
        // controller also observes live data through this effect.
        AbsFrameTabEffect effect = new GridEffect_AStyle(mCameraViewModel.getContext(), mCameraViewModel, "题目放在中央，用“+”对准");
        if (topicHelper.isStudyFlowEnabled()) {
            AnswerStatHelper.setEntry(mCameraViewModel.getConfig().get(CameraParamKeysHolder.entry, "default"));
            topicHelper.observeLiveData(effect);
        }
        effect.bindToastViewModel(mToastVModel);
        // Registering this manager on the effect's lifecycle lets the ON_CREATE handler in
        // onTabCreate fire.
        effect.getLifecycle().addObserver(this);
        // Kept so the pure-chat branch of the constructor can reach the settings view.
        tabEffect = effect;
        return effect;
    }

    @Override
    @NonNull
    public TabLayoutConfigBuilder getLayoutConfig() {
        TabLayoutConfigBuilder panelConfig = new TabLayoutConfigBuilder().setEnabled(true);
        panelConfig.setStudyFlowEnabled(topicHelper.isStudyFlowEnabled());
        return panelConfig;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTabCreate() {
        startQRCodeHelper();
    }

    @NonNull
    public TabLayoutConfigBuilder getToolbarConfig() {
        // Hides the title, subtitle and tips for this tab; only the study-flow flag varies.
        return new TabLayoutConfigBuilder()
                .setShowTitle(false)
                .setShowSubTitle(false)
                .setShowTips(false)
                .setStudyFlowEnabled(topicHelper.isStudyFlowEnabled());
    }

    @NonNull
    @Override
    public TabCameraConfig getCameraConfig() {
        // Flash and zoom controls are hidden, while autofocus and the alignment grid are on.
        return new TabCameraConfig().setFlashVisible(false).setAutoFocus(true).setZoomVisible(false).setGridVisible(true);
    }

    @Override
    public void onActive() {
        super.onActive();
        mCameraViewModel.getVModel(BottomMenuVModel.class).getActiveToggle().setValue(true);
        // A non-null future is reused on later activations, so repeated tab switches don't start
        // new pre-detect checks.
        if (prefetchFuture == null && TopicPrefetchHelper.isTopicPreDetectEnabled()) {
            prefetchFuture = TopicPrefetchManager.checkDetectEnabled();
        }
        // Preloading needs both pre-detect and isWallePaitiEnabled. timeStart lets
        // StudyTopicInitCallback measure from this point.
        if (TopicPrefetchHelper.isTopicPreDetectEnabled() && TopicPrefetchHelper.isWallePaitiEnabled()) {
            ULog.i("paitinit", "statr call preload");
            long timeStart = System.currentTimeMillis();
            AppEnvironment.preload(true).subscribe(new StudyTopicInitCallback(this, timeStart));
        }
        // Stores the activation time in a static field of ResultUrlBuilder, overwritten on every
        // activation.
        ResultUrlBuilder.tabActiveTime = System.currentTimeMillis();
        topicHelper.resumeFloatWindow();
    }

    @Override
    public void handleLaunchConfig(LaunchConfig launchConfig) {
        super.handleLaunchConfig(launchConfig);
        boolean autoControl = launchConfig.isAutoControl();
        String imgUrl = launchConfig.getImageUrl();
        String cacheId = launchConfig.getCacheId();
        // Only launches that ask for auto control and supply a non-empty image URL are handled;
        // the cache id may be empty.
        if (autoControl && !TextUtils.isEmpty(imgUrl)) {
            // The pair is mapped by PairResultMapper on the worker looper, and the result is
            // handed to TopicResultOpener on the main thread.
            Observable.just(new Pair<>(imgUrl, cacheId))
                    .subscribeOn(AndroidSchedulers.from(ThreadManager.getWorkerLooper()))
                    .map(new PairResultMapper())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TopicResultOpener(this));
        }
    }

    /**
     * Turns an (image URL, cache id) pair into an (image URL, bitmap item) pair, or null when no
     * usable bitmap results. Without a cache id, the bitmap is decoded from the URL's local cache
     * path and stored as a new cache item. With a cache id, a path-backed entry is decoded into a
     * new item that is not put in the cache, an existing bitmap item is reused, and a missing or
     * other entry gives null.
     */
    public static Pair loadImageFromUrl(Pair param) {
        String imageUrl = (String) param.first;
        String cacheId = (String) param.second;
        // Marks the source as url for the next trace, even if loading then fails.
        statParams.put("dim_1", "url");
        CacheEntry2.BitmapCacheItem item;
        if (TextUtils.isEmpty(cacheId)) {
            String localPath = BitmapCachePaths.getLocalPath(imageUrl);
            item = new CacheEntry2.BitmapCacheItem(600_000L);
            item.setBitmap(BitmapFactory.decodeFile(localPath));
            CacheManager.getInstance().getCache().put(item);
            // cacheId takes the new item's id so that the final non-null check can pass.
            cacheId = item.getId();
        } else {
            CacheEntry2 entry = CacheManager.getInstance().getCache().get(cacheId);
            if (entry instanceof CacheEntry2.CacheEntry) {
                String localPath = ((CacheEntry2.CacheEntry) entry).getPath();
                item = new CacheEntry2.BitmapCacheItem(600_000L);
                item.setBitmap(BitmapFactory.decodeFile(localPath));
            } else if (entry instanceof CacheEntry2.ImageCacheEntry) {
                String localPath = ((CacheEntry2.ImageCacheEntry) entry).getPath();
                item = new CacheEntry2.BitmapCacheItem(600_000L);
                item.setBitmap(BitmapFactory.decodeFile(localPath));
            } else if (entry instanceof CacheEntry2.BitmapCacheItem) {
                item = (CacheEntry2.BitmapCacheItem) entry;
            } else {
                item = null;
            }
        }
        // A null item, from a missing or unsupported cached entry, returns null. Otherwise the
        // item's isValid result decides whether the pair is returned.
        if (cacheId != null && item != null && item.isValid()) {
            return new Pair<>(imageUrl, item);
        }
        return null;
    }

    /**
     * Package-level access to the private sendTrace, which records the trace with the current
     * statParams.
     */
    static void traceResult(String traceId) {
        sendTrace(traceId);
    }

    /**
     * Opens the crop window directly for a tips dialog's sample image, skipping edge detection. It
     * passes autoCorrect as true, qcMode as null, and a fresh pre-detect future instead of the
     * tab's field. Nothing happens when there is no sample file or it fails to decode.
     */
    public static void cropSampleImage(StudyTopicTabManager tabManager, CameraTipsDialogModel dialogModel) {
        File localFile = CameraTipsDialogModel.getImgFromSample(dialogModel);
        if (localFile != null) {
            CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem(600_000L);
            item.setBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
            if (item.getBitmap() != null) {
                CacheManager.getInstance().getCache().put(item);
                // The rectangle spans the whole bitmap; for example, a 1080x1920 image gets (0, 0,
                // 1080, 1920).
                item.setRect(new RectF(0, 0, item.getBitmap().getWidth(), item.getBitmap().getHeight()));
                String imgPath = resolveImagePath(item);
                openCropWindow(true,
                        imgPath, item, null,
                        "shoot",
                        "default",
                        tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.entry, "default"),
                        tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.extra, null),
                        tabManager.mCameraViewModel.getConfig().get(CameraParamKeysHolder.channel, null),
                        item.getSourcePath() != null, tabManager.isPureChatMode(),
                        tabManager.mCameraViewModel.getLifecycleId(), tabManager.mCameraViewModel.getTraceId(),
                        tabManager.mCameraViewModel.getTraceMap(), TopicPrefetchManager.checkDetectEnabled(),
                        MultiTakeTab.findTakePicListener(tabManager.mCameraViewModel));
            }
        }
    }

    /**
     * True only when the params contain key_pure_chat_mode as a Boolean true. A missing map, a
     * missing key or a value of another type counts as false; for example, the string "true" gives
     * false.
     */
    private boolean isPureChatMode() {
        if (null == mCameraViewModel.getParams()) {
            return false;
        }
        Object pureChatMode = mCameraViewModel.getParams().get("key_pure_chat_mode");
        return pureChatMode instanceof Boolean && (boolean) pureChatMode;
    }

    // 检测边缘并裁剪
    public static void detectAndCrop(CacheEntry2 cacheEntry2, String qcMode, String mode, String source,
                                     boolean fromFile, boolean pureChatMode, String entry, String extra, String channel,
                                     String lifecycleId, String traceId, Map<String, String> traceMap,
                                     com.google.common.util.concurrent.ListenableFuture<TopicPrefetchManager.CheckResult> futureResult,
                                     EditTaskCallback uploadCallback) {
        // Captured before detection so the finish log can report the elapsed time.
        long timeStart = System.currentTimeMillis();
        boolean isAutoCropEnable = AutoCropper.isAutoCropEnabled("cd_study_auto_crop");
        // Resolved from the unprocessed entry before detection, so originPath always points at the
        // input image.
        String imgPath = resolveImagePath(cacheEntry2);
        // With auto-crop off, the unprocessed entry goes straight to the crop window with
        // autoCorrect set to false.
        if (!isAutoCropEnable) {
            ULog.d("Correct", "跳过摆正");
            openCropWindow(false,
                    imgPath, cacheEntry2, qcMode, mode, source, entry,
                    extra, channel, fromFile, pureChatMode, lifecycleId,
                    traceId, traceMap, futureResult, uploadCallback);
            return;
        }
        // The crop window opens only from onFinish. The questionsearch event below is tracked as
        // soon as runEdgeDetect returns, not when detection finishes.
        AutoCropper.runEdgeDetect(CameraSubTabID.STUDY_TOPIC.getUniqueTabId(), cacheEntry2, new ProcessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean success, @Nullable IProcessNode node) {
                // With no node there is no result to consume, so neither the log nor the crop
                // window happens.
                if (node == null) {
                    return;
                }
                ULog.d("Correct", "detect finish: cost= " + (System.currentTimeMillis() - timeStart));
                // A failed detection is only logged, and the crop window is not opened.
                if (!success) {
                    ULog.e("Correct", "detect error");
                } else {
                    // The node's output replaces the input as the processed entry. The input's
                    // rotation is copied onto it because openCropWindow sends
                    // processed.getRotation() as the subject parameter.
                    CacheEntry2 nodeCacheEntry = (CacheEntry2) node.consume();
                    nodeCacheEntry.setRotation(cacheEntry2.getRotation());   // 拿到旋转角度
                    openCropWindow(true,
                            imgPath, nodeCacheEntry, qcMode, mode, source, entry, extra, channel, fromFile, pureChatMode, lifecycleId, traceId, traceMap, futureResult, uploadCallback);
                }
            }

            @Override
            public void onNodeStart(IProcessNode node) {
            }

            @Override
            public void onNodeFinish(IProcessNode node) {
            }
        });
        EventTracker.track(EventTracker.createEvent("questionsearch"));
    }

    /**
     * Builds the crop request for the processed entry and posts it on the message bus as
     * MSG_OPEN_CAMERA_CROP_WINDOW. Pre-detect and prefetch follow their global flags unless
     * fromFile forces both on. For bitmap items, the prefetch task combines the pre-detect future
     * with the bitmap when the image is not from a file, or uses a local prefetch when it is. For
     * any other entry type, no prefetch task is set. A new ask id is created, traced and attached
     * before sending.
     */
    protected static void openCropWindow(boolean autoCorrect,
                                         String origin, CacheEntry2 processed,
                                         String qcMode, String mode, String source, String entry, String extra, String channel,
                                         boolean fromFile, boolean pureChatMode, String id, String traceId, Map<String, String> traceMap,
                                         com.google.common.util.concurrent.ListenableFuture<TopicPrefetchManager.CheckResult> futureResult,
                                         EditTaskCallback uploadCallback) {
        CameraSubTabID subTabId = CameraSubTabID.STUDY_TOPIC;
        // The provider is chosen by tab and qcMode, and supplies both the request params and the
        // image-process params set below.
        CameraSubTabRequest subTabRequest = CameraSubTabID.getProvider(subTabId, qcMode);
        CameraCropController.CameraCropBuilder builder = CameraCropController.CameraCropBuilder.from(processed)
                .setPreDetect(TopicPrefetchHelper.isTopicPreDetectEnabled())
                .setPrefetch(TopicPrefetchHelper.isPrefetchEnabled())
                .putParam(CameraParamKeysHolder.mode, mode)
                .putParam(StudyCameraWindowConfig.qcMode, qcMode)
                .putParam(CameraParamKeysHolder.source, source)
                .putParam(CameraParamKeysHolder.subject, processed.getRotation())
                .putParam(CameraParamKeysHolder.entry, entry)
                .putParam(CameraParamKeysHolder.extra, extra)
                .putParam(CameraParamKeysHolder.channel, channel)
                .putParam(CameraParamKeysHolder.answerMode, CameraTabMapper.studyTopicStore.isDeepSeekEnabled())
                .putParam(CameraParamKeysHolder.callback, uploadCallback)
                .setSubTabId(subTabId)
                .setRequestParam(subTabRequest.buildRequestParam())
                .setImageProcessParam(subTabRequest.buildImageProcessParam())
                .setLifecycleId(id)
                .setTraceId(traceId)
                .setTraceMap(traceMap);

        if (processed instanceof CacheEntry2.BitmapCacheItem) {
            CacheEntry2.BitmapCacheItem bitmapItem = (CacheEntry2.BitmapCacheItem) processed;
        }
        // Overrides the global flags set above, so file-backed images always request pre-detect
        // and prefetch.
        if (fromFile) {
            builder.setPreDetect(true);
            builder.setPrefetch(true);
        }
        builder.setPureChatMode(pureChatMode);
        // The correct and originPath values written here are in cropExtra when it is passed to
        // combineDetectResult below.
        HashMap<String, String> cropExtra = builder.getExtraParams();
        // Records whether edge detection produced the entry; for example, "false" when auto-crop
        // is disabled.
        cropExtra.put("correct", String.valueOf(autoCorrect));
        cropExtra.put("originPath", origin);
        // Needs a future, a non-file source and a bitmap item; a bitmap item from a file takes the
        // local-prefetch branch instead.
        if (futureResult != null && !fromFile && processed instanceof CacheEntry2.BitmapCacheItem) {
            builder.setPrefetchTask(TopicPrefetchManager.combineDetectResult(builder.getConfig().requestKey, futureResult,
                    ((CacheEntry2.BitmapCacheItem) processed).getBitmap(), processed.getRotation(),
                    builder.getConfig(), cropExtra));
        } else if (fromFile && processed instanceof CacheEntry2.BitmapCacheItem) {
            CacheEntry2.BitmapCacheItem bitmapItem =
                    (CacheEntry2.BitmapCacheItem) processed;
            builder.setPrefetchTask(TopicPrefetchManager.prefetchLocal(bitmapItem.getBitmap(), bitmapItem.getSourcePath()));
        }
        // Each crop request gets a new ask id. The trace is recorded with the statParams current
        // at this moment, before the message is sent.
        String askId = StudyStatHelper.INSTANCE.createTraceId();
        builder.setAskId(askId);
        sendTrace(askId);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, 0, 0, builder);
    }

    /**
     * Returns a file path for the entry. A CacheEntry uses its own path, and a bitmap item uses
     * the path of an image entry made from its bitmap. Any other type or a failed conversion
     * yields an empty string. For a non-empty path, the file length is stored as dim_2 and
     * indavg_0; for example, a 250000-byte file stores "250000", and File.length gives 0 for a
     * missing file.
     */
    private static String resolveImagePath(CacheEntry2 processed) {
        String imgPath = "";
        if (processed instanceof CacheEntry2.CacheEntry) {
            imgPath = ((CacheEntry2.CacheEntry) processed).getPath();
        } else if (processed instanceof CacheEntry2.BitmapCacheItem) {
            CacheEntry2.ImageCacheEntry cacheEntry = CacheEntry2.fromBitmap(((CacheEntry2.BitmapCacheItem) processed).getBitmap(), false);
            if (cacheEntry != null) {
                imgPath = cacheEntry.getPath();

            } else {
                // Returning early leaves dim_2 and indavg_0 holding the previous image's size.
                return "";
            }
        }
        if (!TextUtils.isEmpty(imgPath)) {
            // Errors while reading the size are ignored, so the stat step never stops the path
            // from being returned.
            try {
                String size = String.valueOf(new File(imgPath).length());
                statParams.put("dim_2", size);
                statParams.put("indavg_0", size);
            } catch (Exception ignore) {
            }
        }
        return imgPath;
    }

    /**
     * Picks the trace name by the deep-seek flag, the same flag sent as answerMode in
     * openCropWindow, and records it with the shared statParams.
     */
    private static void sendTrace(String traceId) {
        String traceName;
        if (CameraTabMapper.studyTopicStore.isDeepSeekEnabled()) {
            traceName = "question_deepseek_trace";
        } else {
            traceName = "question_fastsearch_trace";
        }
        StudyStatHelper.INSTANCE.recordTrace(traceId, traceName, statParams);
    }

    public static boolean isQuestionSearchUnable() {
        // The CMS switch defaults to false when it is not configured.
        return CmsConfig.getBoolean("cms_unable_camera_study_question_search", false);
    }

    public static int getRotation(@NonNull BottomMenuPresenter presenter) {
        // The orientation value may be null, which normalizes to 0.
        Integer value = presenter.getOrientation().getValue();
        return normalizeRotation(value);
    }

    /**
     * Maps device orientation to the rotation stored on entries: 90 gives -90, 270 gives 90, and
     * null, 0, 180 or any other value gives 0.
     */
    public static int normalizeRotation(Integer value) {
        int rotation = 0;
        if (value != null) {
            if (value == 90) {
                rotation = -90;
            } else if (value == 270) {
                rotation = 90;
            }
        }
        return rotation;
    }
}

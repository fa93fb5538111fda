/*
 * Runs the wrong-question camera tab. It listens for shutter clicks, captured frames and album
 * picks, can straighten each image through a paper-detect and correction pipeline, and then opens
 * the crop window with the result. Captured and picked images both pass through
 * correctAndCallback, whose callback calls openCropWindow with the tab's config values, the biz
 * source and the shared prefetchFuture. onActive fills prefetchFuture lazily and starts model
 * preload, createEffect builds the grid overlay and ties this manager to its lifecycle, and
 * getLayoutConfig hides the album, flash and history controls. Nearly every method first offers
 * its call to an installed ISurgeon handler and returns early when one takes it.
 */
package com.alrivik.feature.study.main.errorbook;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import edit.smartdet.SmartDetNode;

import tabconfig.TabLayoutConfigBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerFloatWindowController;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.effect.GridEffect_AStyle;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import appconfig.AppEnvironment;

import app.result2.SmartCorrectNode;

import app.camera.viewmodel.BottomMenuPresenter;

import stats.CameraStatsReporter;

import app.camera.viewmodel.CameraSubTabVModel;

import pipeline.ImageFilterNode;

import app.scan.model.BitmapHolder;

import app.scan.model.ImageSource;

import algorithm.AlgorithmResult2;

import cameraparams.CameraParamKeysHolder;

import cms.CmsConfig;

import messaging.MessageBus;

import tracker.EventTracker;

import camerastats.ResultUrlBuilder;

public class WrongQuestionBookTabManager extends CameraTabManager {
    /**
     * Patch hook read by each method. When InstrumentAPI.support accepts it for that method's key,
     * the call is forwarded through surgeon$dispatch and the normal body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * A field initializer runs after the superclass constructor, so this takes whatever
     * mCameraViewModel and mToastVModel hold at that point. Its isStudyFlowEnabled result decides
     * both whether the layout shows the answer entry and whether createEffect observes live data.
     */
    private final AnswerFloatWindowController answerTabHelper = new AnswerFloatWindowController(mCameraViewModel, mToastVModel);
    /**
     * Null until onActive runs with topic pre-detect enabled, and assigned only once there.
     * openCropWindow treats a null future as no prefetched result, so images handled before
     * activation get no combined detect future.
     */
    private ListenableFuture<TopicPrefetchManager.CheckResult> prefetchFuture;

    /**
     * All three observers are registered, with this manager as lifecycle owner, before the patch
     * check at the end. A handler for key "1" therefore replaces only the readiness calls, not the
     * event wiring.
     */
    public WrongQuestionBookTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        final WrongQuestionBookTabManager self = this;
        // A shoot click only asks the session for a picture; the frame arrives later through
        // getCaptureResult. The click is reported with the current rotation from getRotation.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(this, aVoid -> {
            self.mCameraSession.takePicture(null, false);
            CameraStatsReporter.statShootClick(CameraSubTabID.WRONG_QUESTION, self.mCameraViewModel.getConfig(),
                    "default", "shoot", getRotation(cameraTabContext.viewModelStore.getViewModel(BottomMenuPresenter.class)));
        });
        // An album pick goes to correction and then to the crop window as a "photo" edit.
        // isCorrected is fixed to false, so openCropWindow never takes its corrected branch for
        // picked images.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getPhotoSelectedEvent().observeEvent(this, bitmapCacheItem -> {
            if (bitmapCacheItem != null) {
                self.correctAndCallback(bitmapCacheItem, new ValueCallback<CacheEntry2>() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onReceiveValue(CacheEntry2 entry) {
                        ISurgeon iSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(iSurgeon, "1")) {
                            iSurgeon.surgeon$dispatch("1", new Object[]{this, entry});
                            return;
                        }
                        self.mCameraViewModel.getConfig().get(CameraParamKeysHolder.EXTRA_PARAMS, new HashMap<>()).get("biz_source");
                        openCropWindow(entry,
                                self.mCameraViewModel.getConfig().get(StudyCameraWindowConfig.qcMode, null),
                                "photo",
                                "default",
                                false,
                                self.mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY, "default"),
                                self.mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY_SOURCE, null),
                                self.readBizSource(),
                                self.prefetchFuture
                        );
                    }
                });
            }
        });
        // Captured frames take the same correction path but are stamped with the rotation first.
        // The final pipeline node copies getRotation from this entry onto the corrected one, and
        // openCropWindow passes the rotation to the combined detect.
        mCameraSession.getCaptureResult().observe(this, bitmapCacheItem -> {
            if (bitmapCacheItem != null) {
                bitmapCacheItem.setRotation(getRotation(cameraTabContext.viewModelStore.getViewModel(BottomMenuPresenter.class)));
                self.correctAndCallback(bitmapCacheItem, entry -> {
                    // isCorrected reflects whether the original captured item carries correct
                    // info, regardless of whether correction ran for it.
                    openCropWindow(entry,
                            self.mCameraViewModel.getConfig().get(StudyCameraWindowConfig.qcMode, null),
                            "shoot",
                            "default",
                            bitmapCacheItem.getCorrectInfo() != null,
                            self.mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY, "default"),
                            self.mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY_SOURCE, null),
                            self.readBizSource(),
                            self.prefetchFuture
                    );
                });
                // Clearing the value keeps the same frame from being handled again. setValue(null)
                // notifies this observer once more, which is why the null check above is needed.
                self.mCameraSession.getCaptureResult().setValue(null);
            }
        });
        // Tags the toast view model with the tab that is current at construction and with the
        // config entry value, which defaults to "default".
        mToastVModel.setTab(cameraTabContext.viewModelStore.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue())
                .putParam("entry",
                        mCameraViewModel
                                .getConfig()
                                .get(CameraParamKeysHolder.ENTRY, "default")
                );
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        AppEnvironment.isSwitchOn("is_use_walle_correct_img", "baizheng", false);
        // These are the same readiness checks that correctAndCallback repeats for each image. Only
        // their return values there decide whether correction runs.
        ImageJsApiHandler.ensureResourceReady("is_use_walle_correct_img", "baizheng");
        ImageJsApiHandler.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID);
    }

    /**
     * Reads "biz_source" from the extra-params map in config. When no map is set, the empty
     * HashMap default makes the result null rather than throwing.
     */
    private String readBizSource() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return (String) iSurgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return mCameraViewModel.getConfig().get(CameraParamKeysHolder.EXTRA_PARAMS, new HashMap<>()).get("biz_source");
    }

    /**
     * Maps the device orientation to the rotation applied to the captured image.
     */
    public static int getRotation(@NonNull BottomMenuPresenter bottomMenuPresenter) {
        // Only 90 and 270 produce a rotation: 90 gives -90 and 270 gives 90, while null, 0, 180
        // and any other value give 0. Key "3" replaces the whole method, while key "4" replaces
        // only the mapping after the orientation has been read.
        int i = 0;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Integer) iSurgeon.surgeon$dispatch("3", new Object[]{bottomMenuPresenter})).intValue();
        }
        Integer orientation = bottomMenuPresenter.getOrientation().getValue();
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "4")) {
            return ((Integer) iSurgeon2.surgeon$dispatch("4", new Object[]{orientation})).intValue();
        }
        if (orientation != null) {
            if (orientation.intValue() == 90) {
                i = -90;
            } else if (orientation.intValue() == 270) {
                i = 90;
            }
        }
        return i;
    }

    /**
     * Delivers to callback either the original entry or a corrected bitmap item. The entry is
     * passed on unchanged when the CMS switch cms_camera_wrong_book_enable_correct is off (it
     * defaults to true) or when the paper-detect model and resource are not ready. Otherwise the
     * pipeline runs as a submitted task and the result arrives later.
     */
    private void correctAndCallback(CacheEntry2 cacheEntry, final ValueCallback<CacheEntry2> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, cacheEntry, callback});
            return;
        }
        System.currentTimeMillis();
        // The && short-circuits, so the "baizheng" resource is not checked unless the paper-detect
        // model is ready.
        boolean ensureWallePaiResAndModelInited = ImageJsApiHandler.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID)
                && ImageJsApiHandler.ensureResourceReady("is_use_walle_correct_img", "baizheng");
        ISurgeon iSurgeon2 = $surgeonFlag;
        boolean correctEnabled = InstrumentAPI.support(iSurgeon2, "7") ? ((Boolean) iSurgeon2.surgeon$dispatch("7", new Object[]{this})).booleanValue() : CmsConfig.getBoolean("cms_camera_wrong_book_enable_correct", true);
        if (!correctEnabled || !ensureWallePaiResAndModelInited) {
            callback.onReceiveValue(cacheEntry);
            return;
        }
        // Handed to submit together with the task; this method does not read it.
        AlgorithmResult2 algorithmResult = new AlgorithmResult2();
        // The first node depends on the entry type. A bitmap item is wrapped as a BitmapHolder,
        // while any other entry is loaded as an ImageSource from the path for its cache id. The
        // parentheses around the conditional put ImageFilterNode on the path-based branch only.
        // Both branches then share detection with the paper-detect model (errors enabled),
        // correction and the final node.
        ProcessChain build =
                (cacheEntry instanceof CacheEntry2.BitmapCacheItem ? ProcessChain.start(
                        new IProcessNode("") {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
                                ISurgeon iSurgeon = $surgeonFlag;
                                if (InstrumentAPI.support(iSurgeon, "1")) {
                                    iSurgeon.surgeon$dispatch("1", new Object[]{this, context, input, callback});
                                    return;
                                }
                                // Ignores the node input, emits the entry's in-memory bitmap and
                                // reports the step as successful.
                                callback.onResult(true, context, new BitmapHolder(((CacheEntry2.BitmapCacheItem) cacheEntry).getBitmap()));
                            }
                        }
                )
                        : ProcessChain.start(
                        new IProcessNode("") {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
                                ISurgeon iSurgeon = $surgeonFlag;
                                if (InstrumentAPI.support(iSurgeon, "1")) {
                                    iSurgeon.surgeon$dispatch("1", new Object[]{this, context, input, callback});
                                    return;
                                }
                                // Emits a source built from the path looked up by cache id instead
                                // of an in-memory bitmap.
                                callback.onResult(true, context, new ImageSource(PaintingsGroupView.getEntryPathById(cacheEntry.getCacheId())));
                            }
                        }
                ).then(new ImageFilterNode<>()))
                        .then(new SmartDetNode<>().setModelName(CyleRioWindowManager.PAPER_DETECT_MODE_ID).setErrorEnable(true))
                        .then(new SmartCorrectNode<>())
                        .then(new IProcessNode("") {
                            private static transient ISurgeon $surgeonFlag;

                            @Override
                            protected void processInner(@NonNull IProcessNode.NodeContext worker,
                                                        Object input,
                                                        @NonNull IProcessNode.ResultCallback nodeCallback) {
                                // Expects the BitmapHolder emitted by SmartCorrectNode; the cast
                                // throws if an earlier node emits a different type.
                                BitmapHolder bitmapHolder = (BitmapHolder) input;
                                ISurgeon iSurgeon = $surgeonFlag;
                                if (InstrumentAPI.support(iSurgeon, "1")) {
                                    iSurgeon.surgeon$dispatch("1", new Object[]{this, worker, bitmapHolder, nodeCallback});
                                    return;
                                }
                                // Builds a new item rather than changing the original. It holds
                                // the corrected bitmap and the original's rotation, stores the
                                // original's getCorrectInfo value as its rect, and is handed
                                // straight to the caller's callback.
                                CacheEntry2.BitmapCacheItem entry = new CacheEntry2.BitmapCacheItem();
                                entry.setBitmap(bitmapHolder.getBitmap());
                                entry.setRotation(cacheEntry.getRotation());
                                entry.setRect(cacheEntry.getCorrectInfo());
                                callback.onReceiveValue(entry);
                            }
                        });
        // The task is tagged with paper id "wrong_book" and tag "scan_document".
        // BackupSubCardListener receives the same callback and the original entry.
        PaperTaskManager taskManager = new PaperTaskManager<>();
        PaperNodeTask task = new PaperNodeTask(build)
                .setPaperId("wrong_book")
                .setTag("scan_document");
        task.addListener(new BackupSubCardListener(callback, cacheEntry));
        taskManager.submit(algorithmResult, task);
    }

    /**
     * Builds the crop window request and sends it over the message bus instead of opening the
     * window directly. mainTab and bizSource form the BookInfo page and stat params, the other
     * strings are stored under their config keys, and the entry's image info is copied too.
     */
    public static void openCropWindow(CacheEntry2 cacheEntry, String mainTab, String editType, String from, boolean isCorrected, String entry, String entrySource, String bizSource, ListenableFuture<TopicPrefetchManager.CheckResult> prefetchFuture) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{cacheEntry, mainTab, editType, from, isCorrected, entry, entrySource, bizSource, prefetchFuture});
            return;
        }
        BookInfo bookInfo = new BookInfo(mainTab, bizSource);
        CameraCropController.CameraCropBuilder builder =
                WrongBookCropController.create(cacheEntry)
                        .setPreDetectEnabled(TopicPrefetchHelper.isTopicPreDetectEnabled())
                        .setPrefetchEnabled(TopicPrefetchHelper.isPrefetchEnabled())
                        .put(CameraParamKeysHolder.EDIT_TYPE, editType)
                        .put(StudyCameraWindowConfig.qcMode, mainTab)
                        .put(CameraParamKeysHolder.FROM, from)
                        .put(CameraParamKeysHolder.IMAGE_INFO, cacheEntry.getImageInfo())
                        .put(CameraParamKeysHolder.ENTRY, entry)
                        .put(CameraParamKeysHolder.ENTRY_SOURCE, entrySource)
                        .setSubTabId(CameraSubTabID.WRONG_QUESTION)
                        .setPageParams(bookInfo.getPageParams())
                        .setStatParams(bookInfo.getStatParams());
        boolean isBitmapCacheItem = cacheEntry instanceof CacheEntry2.BitmapCacheItem;
        if (isBitmapCacheItem) {
            CacheEntry2.BitmapCacheItem bitmapCacheItem = (CacheEntry2.BitmapCacheItem) cacheEntry;
        }
        // A corrected image always enables pre-detect and prefetch, overriding the helper flags
        // read above.
        if (isCorrected) {
            builder.setPreDetectEnabled(true);
            builder.setPrefetchEnabled(true);
        }
        // At most one detect future is set. An uncorrected bitmap with a pending prefetch check
        // gets a result combined from that check, the bitmap, its rotation and the crop config's
        // session id. A corrected bitmap gets a fresh async detect using its correct info. A
        // path-based entry, or an uncorrected bitmap with no future, gets none.
        if (prefetchFuture != null && !isCorrected && isBitmapCacheItem) {
            CacheEntry2.BitmapCacheItem imageCacheDataWrongBook = (CacheEntry2.BitmapCacheItem) cacheEntry;
            builder.setDetectFuture(TopicPrefetchManager.combineDetectResult(
                    builder.getCropConfig().sessionId,
                    prefetchFuture,
                    imageCacheDataWrongBook.getBitmap(),
                    cacheEntry.getRotation(),
                    builder.getCropConfig(),
                    null
            ));
        } else if (isCorrected && isBitmapCacheItem) {
            final CacheEntry2.BitmapCacheItem imageCacheDataWrongBook = (CacheEntry2.BitmapCacheItem) cacheEntry;
            builder.setDetectFuture(TopicPrefetchManager.detectAsync(imageCacheDataWrongBook.getBitmap(), imageCacheDataWrongBook.getCorrectInfo()));
        }
        // The builder is the message payload; the window is opened by whatever handles
        // MSG_OPEN_CAMERA_CROP_WINDOW. A "questionsearch" event is then tracked.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, 0, 0, builder);
        EventTracker.track(EventTracker.createEvent("questionsearch"));
    }

    @Override
    public EffectView createEffect() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (EffectView) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        AbsFrameTabEffect effectView = new GridEffect_AStyle(
                mCameraViewModel.getContext(),
                mCameraViewModel,
                ResourceUtil.getString(R.string.sk_wrong_question_effect_tip)
        );
        effectView.bindToastViewModel(mToastVModel);
        // Observing the effect's lifecycle is what makes onTaCreate run on its ON_CREATE. Answer
        // live data is observed only when the study flow is enabled, and the entry is stored in
        // AnswerStatHelper first.
        effectView.getLifecycle().addObserver(this);
        if (answerTabHelper.isStudyFlowEnabled()) {
            AnswerStatHelper.setEntry(mCameraViewModel.getConfig().get(CameraParamKeysHolder.ENTRY, "default"));
            answerTabHelper.observeLiveData(effectView);
        }
        return effectView;
    }

    @NonNull
    @Override
    public TabLayoutConfigBuilder getLayoutConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (TabLayoutConfigBuilder) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Album, flash and history buttons are always hidden on this tab, and the answer entry
        // follows isStudyFlowEnabled.
        return new TabLayoutConfigBuilder()
                .showAlbum(false)
                .showFlashLight(false)
                .showHistory(false)
                .showAnswerEntry(answerTabHelper.isStudyFlowEnabled())
                ;
    }

    @Override
    public void onActive() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        super.onActive();
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getEventL().setValue(Boolean.TRUE);
        // The check future is created once and kept across activations, so a later activation
        // reuses the first check.
        if (prefetchFuture == null && TopicPrefetchHelper.isTopicPreDetectEnabled()) {
            prefetchFuture = TopicPrefetchManager.checkDetectEnabled();
        }
        // Preloading needs both topic pre-detect and the Walle paiti switch. PreloadStartCallback
        // receives this manager and the start time for its cost logging.
        if (TopicPrefetchHelper.isTopicPreDetectEnabled()
                && TopicPrefetchHelper.isWallePaitiEnabled()) {
            ULog.i("paitinit", "statr call preload");
            long startTime = System.currentTimeMillis();
            preload.AppEnvironment.preload(true)
                    .subscribe(new PreloadStartCallback(this, startTime));
        }
        // Stores the activation time in a static field of ResultUrlBuilder, which is shared across
        // instances.
        ResultUrlBuilder.lastActiveTime = System.currentTimeMillis();
        answerTabHelper.resumeFloatWindow();
    }

    /**
     * Runs on ON_CREATE of any lifecycle this manager observes, including the effect view's
     * lifecycle that createEffect subscribes to.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onTaCreate() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        startQRCodeHelper();
    }

    /**
     * Logs how long preload took from two start times. startMillis and realStartMillis are each
     * subtracted from the time the success or timeout callback fires.
     */
    public static class PreloadCallback implements MNNPreloadCallback {
        private static transient ISurgeon $surgeonFlag;
        private final long startMillis;
        final long realStartMillis;

        PreloadCallback(WrongQuestionBookTabManager manager, long startMillis, long realStartMillis) {
            this.startMillis = startMillis;
            this.realStartMillis = realStartMillis;
        }

        @Override
        public void onPreloadSuccess(String uuid) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, uuid});
                return;
            }
            ULog.i("paitinit", "preload success cost time " + (System.currentTimeMillis() - startMillis));
            ULog.i("paitinit", "preload real success cost time " + (System.currentTimeMillis() - realStartMillis));
        }

        @Override
        public void onPreloadTimeout(String uuid) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                iSurgeon.surgeon$dispatch("2", new Object[]{this, uuid});
                return;
            }
            ULog.i("paitinit", "preload timeout cost time " + (System.currentTimeMillis() - startMillis));
            ULog.i("paitinit", "preload timeout real cost time " + (System.currentTimeMillis() - realStartMillis));
        }
    }

}

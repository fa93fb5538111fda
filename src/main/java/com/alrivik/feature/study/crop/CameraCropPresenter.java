/*
 * Drives the study camera's crop screen. When a frame arrives it runs detection, or a
 * detection-free pre-request, and it tracks edit, rotation and timing stats. On confirmation it
 * rotates, optionally optimizes and caches the crop, then builds a CropResult: outside solver
 * (chat) mode that result opens the camera result window, while in solver mode
 * CameraCropPresenter$3 saves it and sendCropResult hands a page node to the multi-take listener.
 * preloadImage can pre-upload a rotated copy so onCropComplete skips the full crop once uploadUrl
 * is set. The disposable field keeps one crop pipeline running at a time, and statParams is
 * static, shared by all instances.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.main.IMultiTakePicListener;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.performance.prerequest.PrefetchListener;
import com.alrivik.feature.study.performance.prerequest.PrefetchState;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.CameraResultState.CropResult;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.brivanix.utils.CompressResult;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cameraparams.ConfigKeys;
import stats.CameraStatsReporter;
import stat.NativeSearchStat;
import camera.tab.CameraTabRegistry;
import cropcore.CropCallback;
import functional.Function2;
import imagecompress.ImageCompressHelper;
import imageopt.ImageOptimizer;
import messaging.MessageBus;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;
import reactive.Observer2;
import base64.trace.CameraTabMapper;
import topicstat.TopicReporter;
import camera.trace.StudyStatHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CameraCropPresenter extends CyleRioWindow2 {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Static, so every presenter writes into the same map; the constructor resets only dim_0 and
     * dim_1, and the other keys keep whatever an earlier crop stored.
     */
    private static final Map<String, String> statParams = new HashMap();
    /**
     * Non-null while a startCrop pipeline is subscribed; startCrop returns early while it is set,
     * and the error, next and complete callbacks clear it.
     */
    protected Disposable disposable;
    /**
     * Elapsed-realtime marks where -1 means unset; reportCropStat reports the time since each and
     * resets it to -1, so each is reported at most once per mark.
     */
    private long editStartTime = -1;
    private long enterTime = -1;
    protected final CameraCropController.CameraCropBuilder controller;
    public WindowManager2 windowManager;
    /**
     * Carries detection and prefetch state from onCropFinish, which starts detection and prefetch
     * on it, to startCrop, which asks it for the answer through fetchAnswer.
     */
    private final TopicPrefetchManager prefetchManager = new TopicPrefetchManager();
    public AbsWindow window;
    /**
     * Key returned by studyTopicStore.cacheBitmap in buildBitmapCache and attached to the
     * CropResult in startCrop; each crop overwrites it.
     */
    private String cacheKey;
    /**
     * Set only when a pre-upload compresses successfully. A non-null value lets onCropComplete skip
     * the full crop in solver mode.
     */
    private String uploadUrl;

    public CameraCropPresenter(@NonNull CameraCropController.CameraCropBuilder controller, WindowManager2 windowManager) {
        super(windowManager);
        this.windowManager = windowManager;
        this.controller = controller;
        // dim_1 starts at 0 here, and onRotationChanged sets it to 1.
        statParams.put("dim_0", controller.getTabId().getSubTab());
        statParams.put("dim_1", "0");
        if (!TextUtils.isEmpty(controller.getSessionId())) {
            // handleResult picks the prefix the same way, so traceStart here and traceEnd there
            // use a matching prefix.
            String prefix = controller.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false) ? "question_deepseek_trace" : "question_fastsearch_trace";
            StudyStatHelper.page.traceStart("CropImage", controller.getSessionId(), prefix, statParams);
        }
        enterTime = SystemClock.elapsedRealtime();
    }

    /**
     * Wraps one image path in a single PaperPageNode tagged with camera_from and gives the
     * one-item list to the multi-take listener from the config; with no listener the result is
     * only logged. The posted task exits two windows in a row whether or not the listener received
     * anything.
     */
    private void sendCropResult(String taskId, int bottomIndex, String path) {
        ArrayList<PaperPageNode> pageNodes = new ArrayList<>();
        PaperPageNode pageNode = new PaperPageNode(taskId);
        pageNode.setFileImage(new ImageSource(path));
        pageNode.setIndex(bottomIndex);
        pageNode.putExtra("camera_from", controller.getCameraFrom());
        pageNodes.add(pageNode);
        IMultiTakePicListener listener = controller.getConfig(ConfigKeys.MULTI_TAKE_PIC_LISTENER, null);
        if (listener != null) {
            listener.onResultsReady2(pageNodes, taskId);
        } else {
            ULog.e("CameraCropPresenter", "Crop result error ,IMultiTakePicListener is null!!");
        }
        ThreadManager.post(2, () -> {
            windowManager.exitWindow(false);
            windowManager.exitWindow(false);
        });
    }

    /**
     * Runs on the executor thread in startCrop. With optimization on, the optimized bitmap
     * replaces the input unless optimize returns null, and the time taken goes into indavg_1. The
     * bitmap is cached under a key stored in cacheKey. File size and dimensions are recorded
     * best-effort, and the returned item wraps the possibly replaced bitmap.
     */
    public static CacheEntry2.BitmapCacheItem buildBitmapCache(CameraCropPresenter cameraCropPresenter, Bitmap bitmap) {
        if (ImageOptimizer.isOptimizeEnabled()) {
            long start = System.currentTimeMillis();
            Bitmap compressBitmap = ImageOptimizer.optimize(bitmap);
            if (compressBitmap != null) {
                bitmap = compressBitmap;
            }
            statParams.put("indavg_1", String.valueOf(System.currentTimeMillis() - start));
        }
        cameraCropPresenter.cacheKey = CameraTabMapper.studyTopicStore.cacheBitmap(bitmap, "CameraCrop");
        CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem(0L);
        try {
            // The entry is used only to read its file's length; if anything here throws, dim_2,
            // indavg_0 and dim_3 keep the values of an earlier crop because statParams is static.
            CacheEntry2.ImageCacheEntry entry = CacheEntry2.create(bitmap, false);
            String fileSize = String.valueOf(new File(entry.getFilePath()).length());
            statParams.put("dim_2", fileSize);
            statParams.put("indavg_0", fileSize);
            statParams.put("dim_3", "w:" + bitmap.getWidth() + "|h:" + bitmap.getHeight());
        } catch (Exception ignore) {
        }
        item.setBitmap(bitmap);
        return item;
    }

    /**
     * Runs on ThreadManager queue 3 via schedulePreUpload with the rotated crop. On success the
     * url is stored for onCropComplete and broadcast on the crop pre-upload message.
     */
    public static void preUploadCropImage(CameraCropPresenter cameraCropPresenter, Bitmap bitmap) {
        // A null result leaves uploadUrl unset, so onCropComplete falls back to startCrop.
        CompressResult result = ImageCompressHelper.compress(bitmap, 204800L, 720, -1, 0.8f, 0.8f);
        if (result != null) {
            cameraCropPresenter.uploadUrl = result.url;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_CHAT_STUDY_CROP_PRE_UPLOAD_EVENT, 0, 0, result.url);
        }
    }

    /**
     * Takes the shortcut only when a pre-upload has set uploadUrl and the controller is in chat
     * mode. In that case stats are reported with a freshly constructed PrefetchState, and the url
     * itself is sent as the page path under task id camera and index 0. Otherwise the full crop
     * pipeline runs.
     */
    public void onCropComplete(CropCallback.CropResult cropRect, float rotation) {
        if (uploadUrl != null && isSolverMode()) {
            PrefetchState state = new PrefetchState();
            reportCropStat(state);
            sendCropResult("camera", 0, uploadUrl);
        } else {
            startCrop(cropRect, rotation);
        }
    }

    /**
     * A null bitmap is ignored. With detection on, the callback below records the outcome in the
     * shared detect state, commits window stats and tells the view which frame to draw, or null on
     * failure.
     */
    public void onCropFinish(@Nullable Bitmap bitmap, @NonNull CameraCropView.CropFrameListener listener) {
        if (bitmap == null) {
            return;
        }
        // Detection disabled: report no frame and only pre-request the image when enabled
        if (!controller.needDetect()) {
            controller.getDetectState().detected = false;
            listener.onCropRect(null);
            Integer rotation = controller.getConfig(ConfigKeys.ROTATION, 0);
            String query = controller.getConfig(ConfigKeys.QUERY_FROM, "");
            String requestId = controller.getDetectState().requestId;
            // This local shadows the static statParams only inside this branch; the detection
            // callback further down sees the static map.
            HashMap<String, String> statParams = controller.getStatParams();
            if (TopicPrefetchHelper.isPrefetchRequestEnabled()) {
                HashMap<String, String> requestParams = new HashMap<>();
                // The copy keeps query_from out of the controller's map; a null controller map
                // just yields a map holding query_from alone.
                if (statParams != null) {
                    requestParams.putAll(statParams);
                }
                requestParams.put("query_from", query);
                // Results and errors go to BitmapConsumer and ErrorConsumer; nothing in this
                // method waits for them.
                TopicPrefetchManager.preRequest(requestId, bitmap, rotation, requestParams)
                        .subscribe(new BitmapConsumer(), new ErrorConsumer());
            }
            return;
        }

        NativeSearchStat.recordQueryFrom(controller.getConfig(ConfigKeys.QUERY_FROM, ""));
        // Both outcomes set detected, code and subCode before reportWindowStat, so the commit runs
        // after the detect state is updated.
        PrefetchListener callback = new PrefetchListener() {
            @Override
            public void onUpdate(String requestId, int code, @NonNull RectF cropRect, @NonNull TopicPrefetchManager.DetectRect detectRect) {
                // 检测结果，做相关的统计
                controller.getDetectState().detected = true;
                controller.getDetectState().code = code;
                controller.getDetectState().subCode = detectRect.subErrorCode;
                reportWindowStat();
                // 回调 UI 层进行更新
                listener.onCropRect(cropRect);
                // 数据非图文流程才进行拍照解题预请求
                if (!CameraTabMapper.studyTopicStore.isTopicFlow() && controller.isPrefetchEnabled()) {
                    // A new batch id is set only when a successful detection goes on to start a
                    // prefetch; startCrop sets one itself when prefetch is off.
                    String batchId = UUID.randomUUID().toString();
                    TopicReporter.setBatchId(batchId);
                    // 拍照解题预请求
                    StudyNativeRequestHepler.NativeRequestParam<?> reqParam = controller.getRequestParam();
                    reqParam.put("session_id", controller.getSessionId());
                    TopicReporter.setRequestParams(reqParam.build());
                    // 执行预请求流程
                    CameraCropPresenter.this.prefetchManager.startPrefetch(cropRect, controller.getConfig(ConfigKeys.ROTATION, 0), detectRect, bitmap, reqParam.put("b_id", controller.getDetectState().requestId), controller.getImageProcessParam(), statParams);
                }
            }

            @Override
            public void onFail(String requestId, int code, int subCode, String msg) {
                controller.getDetectState().detected = false;
                controller.getDetectState().code = code;
                controller.getDetectState().subCode = subCode;
                reportWindowStat();
                listener.onCropRect(null);
            }
        };
        // Try to reuse the previous detection result
        if (controller.getDetectFuture() != null) {
            prefetchManager.notifyDetectResult(controller.getDetectState().requestId, controller.getDetectFuture(), callback, prefetchManager.getDetectTimeout());
        } else {
            // With no earlier future, a fresh detection runs on this bitmap with the configured
            // rotation and fills the same detect state; both paths use the same callback and the
            // manager's timeout.
            prefetchManager.prefetchDetect(controller.getDetectState().requestId, bitmap, controller.getConfig(ConfigKeys.ROTATION, 0), callback, prefetchManager.getDetectTimeout(), controller.getDetectState(), controller.getStatParams());
        }
    }

    /**
     * rotationInt is 90 when degree and rotation differ in orientation (one a quarter turn, the
     * other upright or half turn) and 0 otherwise. Example: degree 90 with rotation 180 gives 90,
     * degree 0 with rotation 180 gives 0, and a rotation that is not one of the four right angles
     * gives 0.
     */
    public void onRotationChanged(int degree, float rotation) {
        int rotationInt = 0;
        if (degree == 90 || degree == 270) {
            if (rotation == 0 || rotation == 180) {
                rotationInt = 90;
            }
        } else {
            if (rotation == 90 || rotation == 270) {
                rotationInt = 90;
            }
        }
        // Resets the edit clock, so after_edit in reportCropStat measures from the latest rotation
        // change.
        editStartTime = SystemClock.elapsedRealtime();
        if (CameraSubTabID.STUDY_TOPIC_FLOW.getUniqueTabId().equals(controller.getTabId().getUniqueTabId())) {
            AnswerStatHelper.reportPicEditClick("adjustment");
        }
        CameraStatsReporter.reportEdit(controller.getTabId(), controller
                .getConfig(ConfigKeys.ENTRY, "default"),
            controller.getConfig(ConfigKeys.SOURCE, null),
            controller.getConfig(ConfigKeys.QUERY_FROM, null),
            controller.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null),
            rotationInt, controller.getDetectState());
        // Written to the static map, so it stays 1 until the next presenter's constructor resets
        // it.
        statParams.put("dim_1", "1");
    }

    /**
     * Only reports: a click stat on the topic flow tab, then a rotate event carrying sub_tab when
     * the deepseek flag is set.
     */
    public void onRotate(int rotationDegree) {
        if (CameraSubTabID.STUDY_TOPIC_FLOW.getUniqueTabId().equals(controller.getTabId().getUniqueTabId())) {
            AnswerStatHelper.reportPicEditClick("rotate");
        }
        boolean isQuestionDeepSeek = controller.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false);
        HashMap<String, String> ext = new HashMap<>();
        if (isQuestionDeepSeek) {
            ext.put("sub_tab", "question-deepseek");
        }
        CameraStatsReporter.reportRotate(controller.getTabId(),
            controller.getConfig(ConfigKeys.ENTRY, "default"),
            controller.getConfig(ConfigKeys.SOURCE, null),
            controller.getConfig(ConfigKeys.QUERY_FROM, null),
            controller.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null),
            rotationDegree, ext);
    }

    /**
     * Uses the same image and param guards as startCrop but no network or pipeline guard, and
     * keeps no disposable, so it can run alongside a crop. It rotates off the main thread and,
     * back on the main thread, schedules a pre-upload; errors are only logged.
     */
    public void preloadImage(CropCallback.CropResult cropRect, float rotation) {
        if (cropRect == null || cropRect.getImage() == null) {
            return;
        }
        if (controller.getRequestParam() == null || controller.getImageProcessParam() == null) {
            return;
        }
        int rotationDegree = controller.getConfig(ConfigKeys.ROTATION, 0);
        // startCrop writes this key again, so a later confirm overrides the preload time.
        controller.getStatParams().put("crop_finish_timestamp", String.valueOf(System.currentTimeMillis()));
        Observable.just(cropRect.getImage())
                .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(new BitmapRotateFunction(rotationDegree, rotation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ULog.e("CameraCropPresenter", "preload image fail" + throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        // Dropping the bitmap here leaves uploadUrl unset, so onCropComplete will
                        // take the full crop.
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        schedulePreUpload(CameraCropPresenter.this, bitmap);
                    }
                });
    }

    /**
     * Moves compression and upload off the main thread onto ThreadManager queue 3.
     */
    static void schedulePreUpload(CameraCropPresenter cameraCropPresenter, Bitmap bitmap) {
        ThreadManager.post(3, () -> preUploadCropImage(cameraCropPresenter, bitmap));
    }

    /**
     * Static bridge that lets CameraCropPresenter$3 reach the private sendCropResult.
     */
    static void forwardCropResult(CameraCropPresenter cameraCropPresenter, String taskId, int bottomIndex, String path) {
        cameraCropPresenter.sendCropResult(taskId, bottomIndex, path);
    }

    /**
     * Opens a camera window with the default tabs, carries over this controller's window config,
     * marks the params FROM_CROP, then reports an open event with the current rotation and
     * deepseek flag.
     */
    public void openCameraWindow() {
        CameraTabConfig.Builder tabConfigBuilder = new CameraTabConfig.Builder();
        tabConfigBuilder.setTabs(CameraTabRegistry.getDefaultTabs());
        StudyCameraWindowConfig windowConfig = new StudyCameraWindowConfig.Builder()
            .setTabConfig(tabConfigBuilder.build())
            .put(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, controller.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null))
            .build();
        StudyWindowParams params = new StudyWindowParams.StudyWindowParamsBuilder()
            .put(StudyWindowParams.FROM_CROP, Boolean.TRUE)
            .build();
        StudyWindowController.OpenRequest request = new StudyWindowController.OpenRequest(windowConfig, params);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, request);
        CameraStatsReporter.reportOpen(controller.getTabId(),
            controller.getConfig(ConfigKeys.ENTRY, "default"),
            controller.getConfig(ConfigKeys.SOURCE, null),
            controller.getConfig(ConfigKeys.QUERY_FROM, null),
            controller.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null),
            controller.getConfig(ConfigKeys.ROTATION, 0),
            controller.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false));
    }

    public void setWindow(AbsWindow window) {
        this.window = window;
    }

    /**
     * Always a long toast; used for save, offline and pipeline errors.
     */
    protected void showToast13(String text) {
        ToastManager.getInstance().showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Each timing is added only while its mark is set, and reading it clears the mark. Example:
     * with enterTime at 1000 and a call at 4500, after_enter is 3500 and a second call omits it. A
     * null prefetchState, as on the offline path, omits both prefetch keys, and a state without a
     * match result reports unknown.
     */
    public void reportCropStat(@Nullable PrefetchState prefetchState) {
        HashMap<String, String> stats = new HashMap<>();
        if (editStartTime != -1) {
            stats.put("after_edit", String.valueOf(SystemClock.elapsedRealtime() - editStartTime));
            editStartTime = -1;
        }
        if (enterTime != -1) {
            stats.put("after_enter", String.valueOf(SystemClock.elapsedRealtime() - enterTime));
            enterTime = -1;
        }
        if (prefetchState != null) {
            stats.put("prefetch", prefetchState.finished ? "1" : "0");
            stats.put("prerequest_match", prefetchState.getMatchResult() != null ? prefetchState.getMatchResult().getMsg() : "unknown");
        }

        controller.getDetectState().fillStats(stats);
        // Stamps wall-clock time in AnswerCache on every crop report, including the offline one.
        AnswerCache.getCache().put("crop_timestamp", System.currentTimeMillis());
        boolean isQuestionDeepSeek = controller.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false);
        if (isQuestionDeepSeek) {
            stats.put("sub_tab", "question-deepseek");
        }

        CameraStatsReporter.reportCrop(controller.getTabId(),
            controller.getConfig(ConfigKeys.ENTRY, "default"),
            controller.getConfig(ConfigKeys.SOURCE, null),
            controller.getConfig(ConfigKeys.QUERY_FROM, null),
            controller.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null),
            controller.getConfig(ConfigKeys.ROTATION, 0),
            stats
        );
    }

    public void reportWindowStat() {
        // Does nothing until setWindow has received a CameraCropWindow.
        if (window != null && window instanceof CameraCropWindow) {
            StatAgent.commit((CameraCropWindow) window, ((CameraCropWindow) window).getExtras());
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Exits only when this presenter's window is on top, so an exit event while another window
        // covers it does nothing.
        if (window != null && windowManager.getCurrentWindow() == window) {
            windowManager.exitWindow(immediately);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Back is consumed on key up only; key down returns false and passes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            windowManager.exitWindow(false);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        super.onWindowStateChange(window, windowState);
        // For these window state codes both timing marks are cleared, so a crop reported
        // afterwards carries no after_edit or after_enter.
        if (windowState == 4 ||
                windowState == 5 ||
                windowState == 13 ||
                windowState == 3 ||
                windowState == 10) {
            editStartTime = -1;
            enterTime = -1;

        }
    }

    @NonNull
    public CameraCropController.CameraCropBuilder getController() {
        return controller;
    }

    /**
     * Solver mode is the controller's chat mode; it selects the upload shortcut in onCropComplete
     * and the save-to-file branch in handleResult.
     */
    public boolean isSolverMode() {
        return controller.isChatMode();
    }

    /**
     * Outside chat mode it stamps the start time, reports the topic store's mode, ends the
     * CropImage trace begun in the constructor when a session id exists, and opens the result
     * window with the result. In chat mode the bitmap is saved to a file by CameraCropPresenter$3
     * on ThreadManager's executor instead.
     */
    protected void handleResult(CropResult result) {
        if (!controller.isChatMode()) {
            result.setStartTime(System.currentTimeMillis());
            HashMap<String, String> studyStats = new HashMap<>();
            studyStats.put("mode", CameraTabMapper.studyTopicStore.getMode().name());
            CameraTabMapper.StudyModeReporter.instance.report(studyStats);
            if (!TextUtils.isEmpty(controller.getSessionId())) {
                String prefix = controller.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false) ? "question_deepseek_trace" : "question_fastsearch_trace";
                StudyStatHelper.page.traceEnd("CropImage", controller.getSessionId(), prefix, statParams);
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, result);
        } else {
            ThreadManager.execute(new CameraCropPresenter$3(this, result));
        }
    }

    /**
     * 截图错误后的回调
     */
    public void onCropError() {

    }

    /**
     * 确认截图
     */
    public void startCrop(CropCallback.CropResult cropRect, float rotation) {
        // The topic flow click is reported before any guard, so it is sent even when a later check
        // returns early.
        if (CameraSubTabID.STUDY_TOPIC_FLOW.getUniqueTabId().equals(controller.getTabId().getUniqueTabId())) {
            AnswerStatHelper.reportPicEditClick("confirm");
        }
        if (cropRect == null || cropRect.getImage() == null) {
            return;
        }
        if (controller.getRequestParam() == null || controller.getImageProcessParam() == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            // Offline, stats are reported with no prefetch state and a toast is shown; no pipeline
            // starts.
            reportCropStat(null);
            showToast13(ResourceUtil.getString(R.string.CameraCropPresenter_1275dd50));
            return;
        }
        // Ignores repeat confirms while an earlier pipeline is still subscribed.
        if (disposable != null) {
            return;
        }
        int rotationDegree = controller.getConfig(ConfigKeys.ROTATION, 0);
        controller.getStatParams().put("crop_finish_timestamp", String.valueOf(System.currentTimeMillis()));
        controller.getStatParams().put("query_compress", ImageOptimizer.isOptimizeEnabled() ? "1" : "0");
        // The same instance goes to fetchAnswer and to PrefetchBindFunction further down this
        // chain.
        PrefetchState prefetchState = new PrefetchState();
        // Rotation and caching run on the executor; CropResult assembly and prefetch binding run
        // on the main thread.
        Observable.just(cropRect.getImage())
                .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map((Function2<Bitmap, Bitmap>) new BitmapRotateFunction(rotationDegree, rotation))
                // 按开关压缩裁剪图
                .map(bitmap -> buildBitmapCache(CameraCropPresenter.this, bitmap))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bitmapCacheItem -> {
                    CameraCropController.CameraCropBuilder builder = this.controller;
                    // With prefetch off, no batch id was set at detection, so one is set here;
                    // with prefetch on, any id set in onUpdate is kept.
                    if (!builder.isPrefetchEnabled()) {
                        String batchId = UUID.randomUUID().toString();
                        TopicReporter.setBatchId(batchId);
                    }
                    CropResult cropResult = new CropResult();
                    Map<String, String> configs = cropResult.getStatParams();
                    // The CropResult takes a copy of the controller's stat params as they are now,
                    // including crop_finish_timestamp and query_compress set above.
                    configs.putAll(builder.getStatParams());
                    // 拍照解题预请求
                    StudyNativeRequestHepler.NativeRequestParam<?> reqParam = builder.getRequestParam()
                            .put("session_id", builder.getSessionId())
                            .put("b_id", builder.getDetectState().requestId);
                    // reqParam is built here for TopicReporter and also handed unbuilt to
                    // requestAnswer below.
                    TopicReporter.setRequestParams(reqParam.build());
                    // cacheKey is the field buildBitmapCache set earlier in this same chain.
                    cropResult.setTab(builder.getTabId())
                            .setImageCache(bitmapCacheItem)
                            .setCacheKey(cacheKey)
                            .setSessionId(builder.getSessionId())
                            .setExtraParams(builder.getResultExtra())
                            .setPreRenderWeb(CameraWebPreRenderManager.getInstance().takePreRenderWeb())
                            .put(ConfigKeys.ENTRY, builder.getConfig(ConfigKeys.ENTRY, "default"))
                            .put(ConfigKeys.SOURCE, builder.getConfig(ConfigKeys.SOURCE, null))
                            .put(ConfigKeys.QUERY_FROM, builder.getConfig(ConfigKeys.QUERY_FROM, null))
                            .put(ConfigKeys.ROTATION, rotationDegree)
                            .put(ConfigKeys.ENTRY_EXTRA, builder.getConfig(ConfigKeys.ENTRY_EXTRA, null))
                            .put(ConfigKeys.SOURCE_EXTRA, builder.getConfig(ConfigKeys.SOURCE_EXTRA, null))
                            .put(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, builder.getConfig(StudyCameraWindowConfig.STUDY_CAMERA_WINDOW_CONFIG, null))
                            .put(CameraResultState.FROM_CROP, true)
                            .put(ConfigKeys.IS_QUESTION_DEEPSEEK, builder.getConfig(ConfigKeys.IS_QUESTION_DEEPSEEK, false));
                    // Bind the answer request outside the topic flow, or on the topic flow tab
                    if (!CameraTabMapper.studyTopicStore.isTopicFlow() || CameraSubTabID.STUDY_TOPIC_FLOW.getUniqueTabId().equals(builder.getTabId().getUniqueTabId())) {
                        // 尝试进行预请求绑定
                        Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> answerStream = StudyNativeRequestHepler.requestAnswer(
                                reqParam,
                                controller.getImageProcessParam().process(bitmapCacheItem),
                                false
                        );
                        // fetchAnswer gets the live answerStream together with the crop, the
                        // cached bitmap and the rotation, and its return value becomes the
                        // prefetch result. On the topic flow from another tab this block is
                        // skipped and no prefetch result is set.
                        cropResult.setPrefetchResult(CameraCropPresenter.this.prefetchManager.fetchAnswer(builder.getDetectState(), cropRect, bitmapCacheItem.getBitmap(), rotation, prefetchState, answerStream, builder.getStatParams()));
                    }
                    return cropResult;
                })
                .map(new PrefetchBindFunction(CameraCropPresenter.this, prefetchState))
                .subscribe(new Observer2() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable arms the re-entry guard in startCrop.
                        CameraCropPresenter.this.disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in rotation, caching, assembly or binding ends here; clearing
                        // the guard lets the user confirm again.
                        showToast13(ResourceUtil.getString(R.string.CameraCropPresenter_49d40efe));
                        CameraCropPresenter.this.disposable = null;
                        onCropError();
                    }

                    @Override
                    public void onNext(Object obj) {
                        CropResult result = (CropResult) obj;
                        handleResult(result);
                        CameraCropPresenter.this.disposable = null;
                    }

                    @Override
                    public void onComplete() {
                        // Observable.just emits once, so onComplete follows onNext and clears the
                        // guard a second time.
                        CameraCropPresenter.this.disposable = null;
                    }
                });

    }

}

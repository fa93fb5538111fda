/*
 * Drives screenshot search: it binds AnswerAssistService, sends it numbered commands through a
 * Messenger and turns each captured bitmap into a crop window and then an answer window. A
 * non-null messenger marks a live connection; every send checks it and opens the service first
 * when it is missing. A captured bitmap either goes straight to manual cropping or, when the
 * simple-result switch is on, runs topic detection. Detection either crops one question
 * automatically or falls back to manual cropping. cropState, the orientation read from the watcher
 * (active only while connected) and the stat executor are shared across these steps, and
 * closeService tears all of them down.
 */
package screencapture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo;
import com.alrivik.base.system.SystemInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerAssistService;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.answer.FlowAnswerController;
import com.alrivik.feature.answer.FlowWindowStatTask;
import com.alrivik.feature.answer.view.FlowCropView;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.performance.prerequest.PrefetchListener;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;
import appcontext.AppContextHolder;
import logging.Logger2;
import cameraparams.ConfigKeys;
import imageprocess.ImageProcessParam;
import imageprocess.RectUtils;
import app.io.IoUtils;
import app.orientation.OrientationWatcher;
import app.orientation.RotationListener;
import spm.SpmUtil;
import app.camera.contract.StatEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureManager implements RotationListener {

    /**
     * Current binding; replaced by openService and cleared on disconnect or close.
     */
    private ServiceConnection serviceConnection;

    /**
     * Non-null only between onServiceConnected and a disconnect or close; it gates every command
     * send.
     */
    private Messenger messenger;

    private final HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Single detection state shared by every capture: its bid keys the detect request, and the
     * prefetch callbacks overwrite success and error codes.
     */
    private final CameraCropController.CropResultCallback cropState = new CameraCropController.CropResultCallback();

    /**
     * Started once when the manager is built and reused by every detection.
     */
    private final ListenableFuture<TopicPrefetchManager.CheckResult> topicPrefetchFuture = TopicPrefetchManager.checkDetectEnabled();

    private final TopicPrefetchManager prefetchManager = new TopicPrefetchManager();

    /**
     * Scheduler for the periodic window stat; at most one exists because handleSwitchResult shuts
     * the old one down first.
     */
    private ScheduledExecutorService captureExecutor;

    private final OrientationWatcher orientationModel;

    /**
     * Last orientation reported by the watcher; stays 0 until the watcher runs after a connection.
     */
    private int screenOrientation = 0;

    ScreenCaptureManager(@SuppressWarnings("unused") CaptureToken captureToken) {
        new Handler(Looper.getMainLooper());
        // Only registers the listener here; the watcher is started when the service connects.
        orientationModel = new OrientationWatcher(AppContextHolder.getContext(), "ScreenOrientationVModel");
        orientationModel.addListener(this);
    }

    /**
     * 将图片以 JPEG 格式保存到指定路径
     */
    public void saveBitmapAsJpeg(Bitmap bitmap, String filePath) {
        // A null bitmap writes nothing and creates no file.
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            // Quality 100; any failure, such as an unwritable path, is logged and the stream is
            // still closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    public void onBitmapCaptured(Bitmap bitmap) {
        // A null bitmap is ignored, so no window opens.
        if (bitmap != null) {
            // With the switch off, detection is skipped: the whole screenshot goes to manual
            // cropping and the stat is tagged "-1".
            if (!CmsConfig.getBoolean("study_flow_question_result_page_simple_switch", false)) {
                HashMap<String, String> extraMap = new HashMap<>();
                extraMap.put("is_singlequestion", "-1");
                AnswerStatHelper.reportScreenshotSuccess(extraMap);
                String filePath = TempImageSaver.forCategory("common").newPath();
                saveBitmapAsJpeg(bitmap, filePath);
                startCropFromFile(filePath);
                return;
            }
            String bid = cropState.bid;
            int mCurOrientation = screenOrientation;
            // 将屏幕旋转角度换算为图片需要的旋转角度
            int rotation;
            // Screen 90 maps to -90 and 270 to 90, so a capture taken at 270 is handed to
            // detection with rotation 90; 0, 180 and other values give 0.
            if (mCurOrientation == 90) {
                rotation = -90;
            } else if (mCurOrientation == 270) {
                rotation = 90;
            } else {
                rotation = 0;
            }
            ULog.i("ScreenCaptureManager", "getRotationFromScreenRotation called,mCurOrientation=" + mCurOrientation + ",finalRotation=" + rotation);
            // Combines the enabled check, the bitmap, the rotation and the shared cropState into
            // one detect future.
            ListenableFuture<TopicPrefetchManager.PrefetchResult> detectFuture = TopicPrefetchManager.combineDetectResult(
                    bid, topicPrefetchFuture, bitmap, rotation, cropState, requestParams);
            // Waits up to the manager's detect timeout; the outcome arrives as onUpdate or onFail
            // on PrefetchCallback.
            prefetchManager.notifyDetectResult(cropState.bid, detectFuture,
                    new PrefetchCallback(bitmap), prefetchManager.getDetectTimeout());
        }
    }

    /**
     * Keeps the captured screenshot so either outcome can crop or save it.
     */
    private class PrefetchCallback implements PrefetchListener {

        private final Bitmap bitmap;

        public PrefetchCallback(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onUpdate(String bid, int errorCode, @NonNull RectF cropRect, @NonNull TopicPrefetchManager.DetectRect detectRect) {
            ULog.i("ScreenCaptureManager", "onUpdate,bid=" + bid + ",code=" + errorCode + ",rectF=" + cropRect + ",isMultiQuestionFlag=" + detectRect.isMultiQuestionFlag);
            // Outcome codes are stored in the shared state before cropping begins.
            cropState.success = true;
            cropState.errorCode = errorCode;
            cropState.subErrorCode = detectRect.subErrorCode;
            cropBitmapIfNeeded(detectRect.isMultiQuestionFlag, cropRect, bitmap);
        }

        @Override
        public void onFail(String bid, int errorCode, int subErrorCode, String message) {
            ULog.i("ScreenCaptureManager", "onFail,bid=" + bid + ",errorCode=" + errorCode + ",subErrorCode=" + subErrorCode + ",message=" + message);
            cropState.success = false;
            cropState.errorCode = errorCode;
            cropState.subErrorCode = subErrorCode;
            // A failed detection is treated as multi-question, so the user crops the whole
            // screenshot by hand.
            cropBitmapIfNeeded(true, null, bitmap);
        }
    }

    /**
     * Reports the stat tag ("2" for multi-question, "1" for single), then chooses between manual
     * cropping and an automatic crop of the detected rectangle.
     */
    private void cropBitmapIfNeeded(boolean isMultiQuestionFlag, RectF cropRect, Bitmap bitmap) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("is_singlequestion", isMultiQuestionFlag ? "2" : "1");
        AnswerStatHelper.reportScreenshotSuccess(extraMap);
        ULog.i("ScreenCaptureManager", "cropBitmapIfNeeded called,multiQuestion=" + isMultiQuestionFlag + ",rect=" + cropRect
                + ",originBitmap.(w|h)=" + bitmap.getWidth() + "|" + bitmap.getHeight());

        // Multi-question or no rectangle means the whole screenshot goes to the manual crop
        // window.
        if (isMultiQuestionFlag || cropRect == null) {
            String filePath = TempImageSaver.forCategory("common").newPath();
            saveBitmapAsJpeg(bitmap, filePath);
            startCropFromFile(filePath);
            return;
        }
        final Rect listRect = new Rect();
        // The int casts truncate: RectF(10.7, 20.2, 300.9, 400.5) becomes Rect(10, 20, 300, 400),
        // which is cropped as 290 by 380 starting at (10, 20).
        listRect.left = (int) cropRect.left;
        listRect.top = (int) cropRect.top;
        listRect.right = (int) cropRect.right;
        listRect.bottom = (int) cropRect.bottom;
        final ImageProcessParam.Builder builder = new ImageProcessParam.Builder(true);
        final Bitmap processBitmap = BitmapFactoryUtils.crop(bitmap, listRect.left, listRect.top, listRect.width(), listRect.height(), null, false);
        // Normalized against the screenshot's size, since listRect is in screenshot coordinates.
        final Rect srcRect = RectUtils.normalize(listRect, bitmap.getWidth(), bitmap.getHeight());
        builder.setRect(srcRect);
        builder.setBitmap(processBitmap);

        // The cropped image gets its own temp file and stored entry, and buildCropTask is keyed by
        // it.
        final String filePath = TempImageSaver.forCategory("common").newPath();
        saveBitmapAsJpeg(processBitmap, filePath);
        CacheEntry2.CacheEntry request = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
        request.setFilePath(filePath);
        CacheManager.getInstance().getStore().save(request);
        CameraCropController.CameraCropBuilder cameraCropBuilder = buildCropTask(request);
        // No crop window is added on this path; the presenter receives the original screenshot and
        // runs the crop with ratio argument 0.0F.
        new ResultCropPresenter(this, cameraCropBuilder, null, bitmap).startCrop(builder, 0.0F);
        AnswerStatHelper.reportPicEditShow();
    }

    /**
     * Builds a crop builder for the STUDY_TOPIC_FLOW tab: the prefetch flags come from
     * TopicPrefetchHelper, the extra is "screen_capture", the scene is the recorded entry, and a
     * random UUID is used as the request id.
     */
    private static CameraCropController.CameraCropBuilder buildCropTask(CacheEntry2.CacheEntry request) {
        CameraSubTabID subTabID = CameraSubTabID.STUDY_TOPIC_FLOW;
        CameraSubTabRequest subTabRequest = CameraSubTabID.getProvider(subTabID, null);
        CameraCropController.CameraCropBuilder cropController = CameraCropController.CameraCropBuilder.of(request)
                .setTopicPreDetectEnabled(TopicPrefetchHelper.isTopicPreDetectEnabled())
                .setPrefetchEnabled(TopicPrefetchHelper.isPrefetchEnabled())
                .setConfig(ConfigKeys.EXTRA, "screen_capture")
                .setConfig(ConfigKeys.SCENE, AnswerStatHelper.getEntry())
                .setSubTabId(subTabID)
                .setRequestId(UUID.randomUUID() + "")
                .setRequestParam(subTabRequest.buildRequestParam())
                .setImageProcessParam(subTabRequest.buildImageProcessParam());
        // Reads the configs just set back from the builder, with defaults 0, "default", "" and
        // "default", and applies them to the object returned by build(). The builder itself is
        // what the presenters receive.
        cropController.build().setRotation(cropController.getConfig(ConfigKeys.ROTATION, 0).intValue())
                .setScene(cropController.getConfig(ConfigKeys.SCENE, "default"))
                .setExtra(cropController.getConfig(ConfigKeys.EXTRA, ""))
                .setSource(cropController.getConfig(ConfigKeys.KEY_SOURCE, "default"));
        return cropController;
    }

    /**
     * Wraps a saved file in a stored cache entry and opens the manual crop window on it.
     */
    private void startCropFromFile(String filePath) {
        ULog.i("ScreenCaptureManager", "startCrop , float");
        CacheEntry2.CacheEntry request = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
        request.setFilePath(filePath);
        CacheManager.getInstance().getStore().save(request);
        startCrop(request);
    }

    /**
     * Opens a full-screen crop window over the entry's file, bound to a CaptureCropPresenter, so a
     * confirmed crop leads to showResultWindow.
     */
    public void startCrop(CacheEntry2.CacheEntry request) {
        CameraSubTabID subTabId = CameraSubTabID.STUDY_TOPIC_FLOW;
        // Mutates the shared STUDY_TOPIC_FLOW value to carry the STUDY_TOPIC tab before its
        // provider is fetched.
        subTabId.setTab(CameraSubTabID.STUDY_TOPIC.getTab());
        subTabId.setSubTab(subTabId.getUniqueTabId());
        CameraSubTabRequest subTabRequest = CameraSubTabID.getProvider(subTabId, null);
        CameraCropController.CameraCropBuilder cropController = buildCropTask(request);
        CaptureCropPresenter cropPresenter = new CaptureCropPresenter(this, cropController, null, request);
        FlowCropView cropView = new FlowCropView(AppContextHolder.getContext(), cropPresenter);
        // The confirm button goes through ThrottledClickListener.
        cropView.setConfirmButton(true, new ThrottledClickListener(new AccountSwitchAction(this, cropView)));
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setLocalCropImage(request.getFilePath());
        // Posted to the UI thread 400 ms later, after the window below has been added.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new BackupActionIconClickListener(subTabRequest), 400);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        DeviceInfo deviceInfo = SystemInfo.DEVICE_INFO;
        // Sized to the full device screen and locked to portrait, whatever the current rotation.
        params.height = deviceInfo.getScreenHeight();
        params.width = deviceInfo.getScreenWidth();
        params.windowAnimations = android.R.style.Animation_Dialog;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        AnswerAssistManager.getInstance().addWindow(cropView, params, true);
        // Status 2 is set once the crop window has been added.
        AnswerAssistManager.getInstance().setStatus(2);
        AnswerStatHelper.reportPicEditShow();
    }

    public void openServiceForCrop() {
        // Runs handleSwitchResult only when this call starts a new binding; if already connected,
        // openService returns without invoking it.
        openService(result -> handleSwitchResult(result));
    }

    public void openServiceForSwitch() {
        // Identical to openServiceForCrop.
        openService(result -> handleSwitchResult(result));
    }

    /**
     * Records the entry, then as openServiceForSwitch; once switched on, code 8 is sent to the
     * service. Send errors are dropped.
     */
    public void openServiceForCropFile(String entry) {
        AnswerStatHelper.setEntry(entry);
        openService(result -> {
            handleSwitchResult(result);
            // The connection passes autoboxed true, which is the cached Boolean.TRUE, so the
            // reference comparison holds.
            if (result == Boolean.TRUE && messenger != null) {
                Message message = Message.obtain();
                message.what = 8;
                try {
                    messenger.send(message);
                } catch (Exception ignore) {
                }
            }
        });
    }

    public void requestCapture() {
        // Connected: code 6 is sent at once. Otherwise code 6 is sent by sendCaptureMessage after
        // the binding connects.
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "sendCaptureRequest");
            Message message = Message.obtain();
            message.what = 6;
            try {
                messenger.send(message);
            } catch (Exception ignore) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
            return;
        }
        ULog.i("ScreenCaptureManager", "服务断开：openService");
        openService(result -> sendCaptureMessage(result));
    }

    public void requestCaptureStop() {
        // Same pattern as requestCapture, using code 7 and sendStopMessage.
        if (messenger != null) {
            Message message = Message.obtain();
            message.what = 7;
            try {
                messenger.send(message);
            } catch (Exception ignore) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
            return;
        }
        ULog.i("ScreenCaptureManager", "服务断开：openService");
        openService(result -> sendStopMessage(result));
    }

    private void openService(ValueCallback<Boolean> callback) {
        // An existing connection ends the call, and the callback is not invoked.
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "服务已连接，不重复打开");
            return;
        }
        Intent intent = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        if (serviceConnection != null) {
            // Unbinding a still-pending earlier connection keeps two bindings from coexisting;
            // failures, such as one that is no longer bound, are ignored.
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception ignore) {
            }
        }
        // Replaces the field on every bind; a pending earlier connection is unbound first.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                ULog.i("ScreenCaptureManager", "截屏服务链接：onServiceConnected");
                // Set before the callback so the callback's sends find a messenger.
                messenger = new Messenger(service);
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                // Orientation is tracked only while the service is connected.
                orientationModel.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Clears both connection fields so the next request binds again.
                onServiceDisconnected2();
                orientationModel.stop();
            }
        };
        ULog.i("ScreenCaptureManager", "openService");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        AppContextHolder.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onRotationChanged(AtomicInteger orientation) {
        // Read at capture time by onBitmapCaptured.
        screenOrientation = orientation.get();
    }

    /**
     * Full teardown: resets the assist manager, unbinds, clears connection state, stops
     * orientation tracking, stops the service and shuts down the stat scheduler.
     */
    public void closeService() {
        ULog.i("ScreenCaptureManager", "closeService,mServiceConnection=" + serviceConnection);
        AnswerAssistManager.getInstance().reset();
        if (serviceConnection != null) {
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception ignore) {
            }
        }
        // unbindService does not trigger onServiceDisconnected, so the fields are cleared here
        // directly.
        messenger = null;
        serviceConnection = null;
        orientationModel.stop();
        Intent intent = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        AppContextHolder.getApplication().stopService(intent);
        if (captureExecutor != null) {
            captureExecutor.shutdownNow();
            captureExecutor = null;
        }
    }

    /**
     * Clears only the connection fields; the framework callback stops the watcher itself.
     */
    public void onServiceDisconnected2() {
        ULog.i("ScreenCaptureManager", "截屏服务断开：onServiceDisconnected");
        messenger = null;
        serviceConnection = null;
    }

    public void onCropCancel() {
        ULog.d("ScreenCaptureManager", "onCropCancel");
        // Records "crop_start_ts" and a "crop_fail" stat with "cancel".
        AnswerCache.getCache().put("crop_start_ts", System.currentTimeMillis());
        AnswerCache.recordStat("crop_fail", "cancel");
    }

    private void handleSwitchResult(Boolean result) {
        // On a successful switch-on: sets status 4, reports the event, clears AnswerCache and
        // restarts the stat schedule.
        if (result == Boolean.TRUE) {
            AnswerAssistManager.getInstance().setStatus(4);
            StatAgent.onEvent("screenshotsearch_switchsuccess",
                    AnswerStatHelper.buildCommonParams());
            AnswerCache.clearCache();
            if (captureExecutor != null) {
                captureExecutor.shutdownNow();
            }
            captureExecutor = Executors.newScheduledThreadPool(1);
            // FlowWindowStatTask first runs after 60 s and then every 60 s until closeService or
            // the next switch.
            captureExecutor.scheduleAtFixedRate(new FlowWindowStatTask(),
                    60L,
                    60L,
                    TimeUnit.SECONDS);
        }
    }

    /**
     * Deferred half of requestCapture; it logs a failure when the result is not true or no
     * messenger exists.
     */
    private void sendCaptureMessage(Boolean result) {
        if (result == Boolean.TRUE) {
            if (messenger != null) {
                ULog.i("ScreenCaptureManager", "sendCaptureRequest");
                Message message = Message.obtain();
                message.what = 6;
                try {
                    messenger.send(message);
                } catch (Exception ignore) {
                }
                return;
            }
        }
        ULog.i("ScreenCaptureManager", "打开截屏服务失败");
    }

    /**
     * Deferred half of requestCaptureStop, with the same failure logging.
     */
    private void sendStopMessage(Boolean result) {
        if (result == Boolean.TRUE) {
            if (messenger != null) {
                Message message = Message.obtain();
                message.what = 7;
                try {
                    messenger.send(message);
                } catch (Exception ignore) {
                }
                return;
            }
        }
        ULog.i("ScreenCaptureManager", "打开截屏服务失败");
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that one-time and thread-safe.
     */
    private static class SingletonHolder {
        private static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager(null);

        static ScreenCaptureManager getInstance() {
            return INSTANCE;
        }
    }

    public static ScreenCaptureManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Reuses an answer future already on the result, such as one from prefetch. Otherwise it
     * builds a request only when both the request builder and the process param exist, defaulting
     * qcMode to "normal", scene to "default", extra to "" and source to "default". With neither,
     * no future is set.
     */
    public static void requestAnswer(FlowAnswerController answerController, CameraResultState.CropResult result) {
        if (result.getAnswerFuture() != null) {
            answerController.setAnswerFuture(result.getAnswerFuture());
        } else if (result.getRequestBuilder() != null && result.getProcessParam() != null) {
            answerController.setAnswerFuture(TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.extractWrapper(StudyNativeRequestHepler.buildRequest(
                    result.getRequestBuilder()
                            .setQcMode(result.getValue(StudyCameraWindowConfig.qcMode, "normal"))
                            .setScene(result.getValue(ConfigKeys.SCENE, "default"))
                            .setExtra(result.getValue(ConfigKeys.EXTRA, ""))
                            .setSource(result.getValue(ConfigKeys.KEY_SOURCE, "default")),
                    result.getProcessParam(), result.getRequestContext()))));
        }
    }

    /**
     * Wires the controller and result window to each other, requests the answer, then adds the
     * window and reports its exposure.
     */
    static void showResultWindow(ScreenCaptureManager manager, CameraResultState.CropResult result) {
        FlowAnswerController answerController = new FlowAnswerController(result);
        Context context = AppContextHolder.getContext();
        FlowResultWindow resultWindow = new FlowResultWindow(context, result, answerController);
        answerController.setFlowResultWindow(resultWindow);
        requestAnswer(answerController, result);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        DeviceInfo deviceInfo = SystemInfo.DEVICE_INFO;
        // A bottom sheet at 70% of screen height, e.g. 2000 px gives 1400 px, with the content
        // behind dimmed.
        params.height = (int) (deviceInfo.getScreenHeight() * 0.7f);
        params.width = deviceInfo.getScreenWidth();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // Added with false, where the crop window uses true; status 5 is set afterwards.
        AnswerAssistManager.getInstance().addWindow(resultWindow, params, false);
        AnswerAssistManager.getInstance().setStatus(5);
        Map<String, String> buildCommonParams = AnswerStatHelper.buildCommonParams();
        StatAgent.onExposure(StatEvent.ofBasic("page_visual_camera", "floatingbox_show",
                SpmUtil.build("visual", "camera", "screenshotsearch", "floatingbox")), buildCommonParams);
    }
}

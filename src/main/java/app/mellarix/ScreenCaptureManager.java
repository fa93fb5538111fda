/*
 * Drives the screenshot-search flow: it binds AnswerAssistService, sends it integer message codes
 * through a Messenger, and turns captured bitmaps into crop and result floating windows. A request
 * sends directly while messenger is set, and otherwise binds first and sends from the connect
 * callback; closeService and onServiceDisconnected2 clear the binding so the next request rebinds.
 * A captured bitmap goes to the interactive crop window unless a CMS switch routes it through
 * topic detection, whose PrefetchCallback picks the crop path in cropBitmapIfNeeded. The crop
 * presenters in this package return here through showResultWindow.
 */
package app.mellarix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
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
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.base.system.ScreenInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.answer.AiAccountService;
import com.alrivik.feature.answer.AnswerAssistService;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.answer.ApplySubtitleAction;
import com.alrivik.feature.answer.CameraWebStats;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.view.FlowCropView;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyParamKeys;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.certificate.view.ClickHandlerWrapper;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.SubTabProvider;
import com.alrivik.feature.study.performance.prerequest.PrefetchListener;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResult;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;
import cms.CmsConfig;
import cropresult.CropRegion;
import cropresult.CropResult;
import ioutil.IoCloseUtil;
import app.orientation.OrientationWatcher;
import app.orientation.RotationListener;
import preview.PreviewKeys;
import spm.ParamBuilder;
import stat.StatEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单例
 */
@RequiresApi(api = 21)
public class ScreenCaptureManager implements RotationListener {
    /**
     * Extra page parameters passed unchanged to every TopicPrefetchManager.detect call.
     */
    private final HashMap<String, String> pageParams = new HashMap<>();
    /**
     * Detection settings and outcome shared across captures: its bid keys each detect and observe
     * call, and PrefetchCallback overwrites success and the error codes with the latest result.
     */
    private final CameraCropController.DetectInfo cropConfig = new CameraCropController.DetectInfo();
    /**
     * Detector future created once, when the singleton is built, and reused by every detect call.
     */
    private final ListenableFuture<TopicPrefetchManager.DetectorHolder> prefetchResult = TopicPrefetchManager.createDetector();
    private final TopicPrefetchManager prefetchManager = new TopicPrefetchManager();
    /**
     * Reports rotation to onRotationChanged; started when the service connects and stopped on
     * disconnect and in closeService.
     */
    private final OrientationWatcher orientationModel;
    /**
     * Current binding; set in bindCaptureService and cleared by closeService or a service
     * disconnect.
     */
    private ServiceConnection serviceConnection;
    /**
     * Assigned only in onServiceConnected; while non-null, requests are sent directly instead of
     * binding first.
     */
    private Messenger messenger;
    /**
     * Last rotation in degrees from the watcher, mapped to an image rotation in onBitmapCaptured.
     */
    private int orientation = 0;
    /**
     * Single-thread scheduler for the periodic ApplySubtitleAction, replaced on each switch
     * success and shut down in closeService.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Registering as a listener here means rotation updates arrive as soon as the watcher is
     * started on connect.
     */
    ScreenCaptureManager(ConstructorToken token) {
        new Handler(Looper.getMainLooper());
        orientationModel = new OrientationWatcher(AppContextHolder.getContext(), "ScreenOrientationVModel");
        orientationModel.addListener(this);
    }

    /**
     * InstanceHolder's static field is initialized by the JVM on the first call, so the single
     * instance is built lazily and only once.
     */
    public static ScreenCaptureManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Binds AnswerAssistService and calls resultCallback with true once connected. When a
     * messenger already exists it returns without calling the callback, so a caller's follow-up
     * message is not sent on that path.
     */
    private void bindCaptureService(ValueCallback<Boolean> resultCallback) {
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "服务已连接，不重复打开");
            return;
        }
        Intent intent = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        // A connection left by an earlier bind is unbound first; errors such as it no longer being
        // registered are swallowed.
        if (serviceConnection != null) {
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                ULog.i("ScreenCaptureManager",
                        "截屏服务链接：onServiceConnected");
                // Assigned before the callback runs so the callback handlers can send through it
                // at once.
                messenger = new Messenger(service);
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(true);
                }
                orientationModel.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Clears the binding fields so the next request rebinds, then stops rotation
                // tracking.
                onServiceDisconnected2();
                orientationModel.stop();
            }
        };
        ULog.i("ScreenCaptureManager", "openService");
        // BIND_AUTO_CREATE starts the service if needed; closeService pairs the unbind with
        // stopService.
        AppContextHolder.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Compares by reference with Boolean.TRUE; the autoboxed true passed by bindCaptureService is
     * that cached instance. On success it sets assist state 4, logs the switch stat and starts web
     * stats.
     */
    public static void onSwitchSuccess(ScreenCaptureManager manager, Boolean success) {
        if (success == Boolean.TRUE) {
            AnswerAssistManager.getInstance().setState(4);
            StatAgent.onEvent("screenshotsearch_switchsuccess", AnswerStatHelper.getStatParams());
            CameraWebStats.start();
            // Shutting the previous scheduler down keeps a single ApplySubtitleAction schedule
            // when the switch succeeds more than once.
            if (manager.scheduler != null) {
                manager.scheduler.shutdownNow();
            }
            manager.scheduler = Executors.newScheduledThreadPool(1);
            // First run 60 seconds after success, then every 60 seconds until closeService or the
            // next success replaces the scheduler.
            manager.scheduler.scheduleAtFixedRate(new ApplySubtitleAction(), 60L,
                    60L, TimeUnit.SECONDS);
        }
    }

    /**
     * Connect callback for openServiceForCropFile: after the switch bookkeeping it sends message
     * code 8 to the service, ignoring send failures.
     */
    public static void onSwitchSuccessAndNotify(ScreenCaptureManager manager, Boolean success) {
        onSwitchSuccess(manager, success);
        if (success == Boolean.TRUE) {
            Message message = Message.obtain();
            message.what = 8;
            try {
                manager.messenger.send(message);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Connect callback for requestScreenshotCrop, sending the same code 7 that method sends when
     * already bound.
     */
    public static void onOpenForCrop(ScreenCaptureManager manager, Boolean success) {
        if (success == Boolean.TRUE && manager.messenger != null) {
            Message message = Message.obtain();
            message.what = 7;
            try {
                manager.messenger.send(message);
            } catch (Exception ignored) {
            }
        } else {
            ULog.i("ScreenCaptureManager", "打开截屏服务失败");
        }
    }

    /**
     * Connect callback for requestCapture, sending the same code 6 that method sends when already
     * bound.
     */
    public static void onOpenForCapture(ScreenCaptureManager manager, Boolean success) {
        if (success == Boolean.TRUE && manager.messenger != null) {
            ULog.i("ScreenCaptureManager", "sendCaptureRequest");
            Message message = Message.obtain();
            message.what = 6;
            try {
                manager.messenger.send(message);
            } catch (Exception ignored) {
            }
        } else {
            ULog.i("ScreenCaptureManager", "打开截屏服务失败");
        }
    }

    @Override
    public void onRotationChanged(AtomicInteger curOrientation) {
        // Copies the current value; a later change to the AtomicInteger is picked up only at the
        // next callback.
        orientation = curOrientation.get();
    }

    /**
     * Full teardown: resets AnswerAssistManager, unbinds, clears the binding fields so the next
     * request rebinds, stops rotation tracking, stops the service and ends the subtitle schedule.
     */
    public void closeService() {
        ULog.i("ScreenCaptureManager", "closeService,mServiceConnection=" + serviceConnection);
        AnswerAssistManager.getInstance().reset();
        if (serviceConnection != null) {
            try {
                AppContextHolder.getApplication().unbindService(serviceConnection);
            } catch (Exception ignored) {
            }
        }
        messenger = null;
        serviceConnection = null;
        orientationModel.stop();
        Intent intent = new Intent(AppContextHolder.getContext(), AnswerAssistService.class);
        AppContextHolder.getApplication().stopService(intent);
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    public void onCropCancel() {
        ULog.d("ScreenCaptureManager", "onCropCancel");
        // Records the current time under crop_start_ts, then commits a crop_fail event with reason
        // cancel.
        CameraWebStats.getTimeRecords().put("crop_start_ts", System.currentTimeMillis());
        CameraWebStats.commit("crop_fail", "cancel");
    }

    public void openServiceForCropFile(String filePath) {
        // The entry is recorded before binding, so it is in place when buildCropController reads
        // AnswerStatHelper.getEntry. If the service is already bound, no code 8 message is sent.
        AnswerStatHelper.setEntry(filePath);
        bindCaptureService((success) -> onSwitchSuccessAndNotify(this, success));
    }

    public void openServiceForSwitch() {
        // Binds only for the switch bookkeeping in onSwitchSuccess; no message goes to the
        // service.
        bindCaptureService((success) -> onSwitchSuccess(this, success));
    }

    /**
     * Null bitmaps are ignored. With the CMS switch on, the bitmap goes through topic detection,
     * and PrefetchCallback picks the crop path. Otherwise it is saved and opened directly in the
     * interactive crop window.
     */
    public void onBitmapCaptured(Bitmap bitmap) {
        if (bitmap != null) {
            if (CmsConfig.getBoolean("study_flow_question_result_page_simple_switch", false)) {
                String bid = cropConfig.bid;
                int rotation = 0;
                //算出方向
                if (orientation == 90) {
                    rotation = -90;
                } else if (orientation == 270) {
                    rotation = 90;
                }
                ULog.i("ScreenCaptureManager", "getRotationFromScreenRotation called,mCurOrientation=" + orientation + ",finalRotation=" + rotation);
                // Detection runs with the shared cropConfig; the observer runs on the prefetch
                // manager's executor and keeps this bitmap for the crop step.
                ListenableFuture<TopicPrefetchManager.DetectResult> future = TopicPrefetchManager.detect(bid, prefetchResult, bitmap, rotation, cropConfig, pageParams);
                prefetchManager.observe(cropConfig.bid, future, new PrefetchCallback(bitmap), prefetchManager.getExecutor());
            } else {
                HashMap<String, String> params = new HashMap<>();
                // -1 marks the path that skips detection, unlike the 1 and 2 set by
                // cropBitmapIfNeeded.
                params.put("is_singlequestion", "-1");
                AnswerStatHelper.putParams(params);
                String fileName = TempImageSaver.getInstance("common").newFilePath();
                // saveBitmap logs and swallows write errors, so startCrop continues with this path
                // even if the file was not written.
                saveBitmap(bitmap, fileName);
                startCrop(fileName);
            }
        }
    }

    /**
     * Wraps the saved file in an image cache entry, registers it with CacheManager and opens the
     * crop window on it.
     */
    private void startCrop(String fileName) {
        ULog.i("ScreenCaptureManager", "startCrop , float");
        CacheEntry.CacheImageEntry cropBitmap = new CacheEntry.CacheImageEntry(600000L);
        cropBitmap.setFilePath(fileName);
        CacheManager.getInstance().getImageCache().put(cropBitmap);
        startFlowCrop(cropBitmap);
    }

    /**
     * Sends code 6 when bound; otherwise binds and sends it from onOpenForCapture once connected.
     */
    public void requestCapture() {
        if (messenger != null) {
            ULog.i("ScreenCaptureManager", "sendCaptureRequest");
            Message message = Message.obtain();
            message.what = 6;
            try {
                messenger.send(message);
            } catch (Exception ignored) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
        } else {
            ULog.i("ScreenCaptureManager", "服务断开：openService");
            bindCaptureService((success) -> onOpenForCapture(this, success));
        }
    }

    /**
     * Same pattern as requestCapture, with code 7 sent from onOpenForCrop after binding.
     */
    public void requestScreenshotCrop() {
        if (messenger != null) {
            Message message = Message.obtain();
            message.what = 7;
            try {
                messenger.send(message);
            } catch (Exception ignored) {
            }
            ULog.i("ScreenCaptureManager", "服务链接中：requestCapture");
        } else {
            ULog.i("ScreenCaptureManager", "服务断开：openService");
            bindCaptureService((success) -> onOpenForCrop(this, success));
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, replacing any existing file; a null bitmap
     * writes nothing, and exceptions are logged, not thrown.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(fileName);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // Runs on both paths, so the stream is closed after success and after failure.
            IoCloseUtil.closeQuietly(fos);
        }
    }

    static void showResultWindow(ScreenCaptureManager manager, CameraResult.CameraResultContext resultContext) {
        AiAccountService accountService = new AiAccountService(resultContext);
        Context context = AppContextHolder.getContext();
        CameraResult.CameraResultContext finalResultContext = resultContext;
        FlowResultWindow window = new FlowResultWindow(context, finalResultContext, accountService);
        accountService.setWindow(window);
        // A prefetched result is used as it is. Otherwise a request is built from the request
        // config and image data, with mode, entry, source and search type taken from the context
        // params. With neither present, no result is set.
        if (resultContext.getPrefetchResult() != null) {
            accountService.setResult(resultContext.getPrefetchResult());
        } else if (resultContext.getRequestConfig() != null && resultContext.getImageData() != null) {
            accountService.setResult(TopicPrefetchHelper.sendRequest(StudyNativeRequestHepler.buildRequest(resultContext.getRequestConfig()
                    .setMode(resultContext.getParam(StudyParamKeys.MODE, "normal"))
                    .setEntry(resultContext.getParam(PreviewKeys.ENTRY, "default"))
                    .setSource(resultContext.getParam(PreviewKeys.SOURCE, ""))
                    .setSearchType(resultContext.getParam(PreviewKeys.SEARCH_TYPE, "default")), resultContext.getImageData(), resultContext.getExtras())));
        }
        WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.x = 0;
        floatLayoutParams.y = 0;
        ScreenInfo screenInfo = ScreenHelper.INFO;
        // 70% of screen height at offset 0,0 with full width; for example, a 2400 px tall screen
        // gives 1680.
        floatLayoutParams.height = (int) (screenInfo.getScreenHeight() * 0.7f);
        floatLayoutParams.width = screenInfo.getScreenWidth();
        // OR keeps the default flags while adding dimming of the content behind the window.
        floatLayoutParams.flags = floatLayoutParams.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        floatLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;

        AnswerAssistManager.getInstance().addWindow(window, floatLayoutParams, false);
        AnswerAssistManager.getInstance().setState(5);

        Map<String, String> arg = AnswerStatHelper.getStatParams();
        // Logs the floating box show event with the shared stat params.
        StatAgent.onStatEvent(StatEvent.create("page_visual_camera", "floatingbox_show", ParamBuilder.build("visual", "camera", "screenshotsearch", "floatingbox")), arg);
    }

    /**
     * Builds and shows the full-screen crop window for the cached image, with FlowCropPresenter
     * handling its results.
     */
    public void startFlowCrop(CacheEntry.CacheImageEntry cropBitmap) {
        // STUDY_TOPIC_FLOW is an enum constant, so setting its tab and sub-tab changes it for
        // every user of that constant, including buildCropController.
        CameraSubTabID tabID = CameraSubTabID.STUDY_TOPIC_FLOW;
        tabID.setTab(CameraSubTabID.STUDY_TOPIC.getTab());
        tabID.setSubTab(tabID.getUniqueTabId());
        SubTabProvider provider = CameraSubTabID.getProvider(tabID, null);
        CameraCropController.CropParams params = buildCropController(cropBitmap);

        // The presenter gets the same cache entry, so each crop result carries this image.
        CameraCropPresenter cameraCropPresenter = new FlowCropPresenter(this, params, null, cropBitmap);

        FlowCropView flowCropView = new FlowCropView(AppContextHolder.getContext(), cameraCropPresenter);
        flowCropView.setCloseHandler(true, new ClickHandlerWrapper(new AppRuntime(this, flowCropView)));
        flowCropView.setBackgroundColor(0xFF000000);
        flowCropView.setLocalCropImage(cropBitmap.getFilePath());
        DialogDismissTask dismissTask = new DialogDismissTask(provider);
        // The provider-bound dismiss task runs 400 ms after the crop window is set up.
        ThreadManager.postDelayed(2, dismissTask, 400L);
        WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();
        floatLayoutParams.x = 0;
        floatLayoutParams.y = 0;
        ScreenInfo screenInfo = ScreenHelper.INFO;
        floatLayoutParams.height = screenInfo.getScreenHeight();
        floatLayoutParams.width = screenInfo.getScreenWidth();
        floatLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
        // Portrait is forced for the crop window, whatever orientation this class has tracked.
        floatLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        AnswerAssistManager.getInstance().addWindow(flowCropView, floatLayoutParams, true);
        AnswerAssistManager.getInstance().setState(2);
        AnswerStatHelper.onCropShow();
    }

    /**
     * Only clears the fields; unlike closeService, it does not unbind, stop the service or stop
     * the scheduler.
     */
    public void onServiceDisconnected2() {
        ULog.i("ScreenCaptureManager", "截屏服务断开：onServiceDisconnected");
        messenger = null;
        serviceConnection = null;
    }

    /**
     * Builds crop params for a cached image. Session and request info come from
     * TopicPrefetchHelper, the source is screen_capture and the entry is the current one. Each
     * call gets a fresh random session id.
     */
    private static CameraCropController.CropParams buildCropController(CacheEntry.CacheImageEntry cropBitmap) {
        CameraSubTabID tabID = CameraSubTabID.STUDY_TOPIC_FLOW;
        SubTabProvider flowProvider = CameraSubTabID.getProvider(tabID, null);
        CameraCropController.CropParams builder = CameraCropController.CropParams.from(cropBitmap)
                .setSessionInfo(TopicPrefetchHelper.getSessionInfo())
                .setRequestInfo(TopicPrefetchHelper.getRequestInfo())
                .putParam(PreviewKeys.SOURCE, "screen_capture")
                .putParam(PreviewKeys.ENTRY, AnswerStatHelper.getEntry())
                .setSubTabId(tabID)
                .setSessionId("" + UUID.randomUUID())
                .setBizName(flowProvider.getBizName())
                .setPageName(flowProvider.getPageName());
        // The request config is filled from the params just set; scene defaults to 0 and search
        // type to "default" unless CropParams.from supplied them.
        builder.getRequestConfig()
                .setScene(builder.getParam(PreviewKeys.SCENE, 0).intValue())
                .setEntry(builder.getParam(PreviewKeys.ENTRY, "default"))
                .setSource(builder.getParam(PreviewKeys.SOURCE, ""))
                .setSearchType(builder.getParam(PreviewKeys.SEARCH_TYPE, "default"));
        return builder;
    }

    /**
     * Routes a bitmap after detection. Multi-question results or a missing rect send the whole
     * image to the interactive crop window. A single rect is cropped in code and sent straight to
     * the result flow.
     */
    static void cropBitmapIfNeeded(ScreenCaptureManager manager, boolean isMultiQuestion, RectF rectF, Bitmap originBitmap) {
        HashMap<String, String> params = new HashMap<>();
        // Stat value 2 for a multi-question result, 1 for a single question.
        params.put("is_singlequestion", isMultiQuestion ? "2" : "1");
        AnswerStatHelper.putParams(params);
        ULog.i("ScreenCaptureManager", "cropBitmapIfNeeded called,multiQuestion="
                + isMultiQuestion + ",rect=" + rectF + ",originBitmap.(w|h)=" + originBitmap.getWidth() + "|" + originBitmap.getHeight());
        if (isMultiQuestion || rectF == null) {
            String fileName = TempImageSaver.getInstance("common").newFilePath();
            manager.saveBitmap(originBitmap, fileName);
            manager.startCrop(fileName);
        } else {
            Rect rect = new Rect();
            // The int casts truncate toward zero, e.g. 10.7 becomes 10; width and height come from
            // the truncated edges.
            rect.left = (int) rectF.left;
            rect.top = (int) rectF.top;
            rect.right = (int) rectF.right;
            rect.bottom = (int) rectF.bottom;
            CropResult.Builder resultBuilder = new CropResult.Builder(true);
            Bitmap bitmap = BitmapFactoryUtils.crop(originBitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
            resultBuilder.setRegion(CropRegion.fromRect(rect, bitmap.getWidth(), bitmap.getHeight()));
            resultBuilder.setBitmap(bitmap);
            String fileName = TempImageSaver.getInstance("common").newFilePath();
            manager.saveBitmap(bitmap, fileName);
            // The cropped image is saved and cached so the crop params built below refer to it.
            CacheEntry.CacheImageEntry cropBitmap = new CacheEntry.CacheImageEntry(600000L);
            cropBitmap.setFilePath(fileName);
            CacheManager.getInstance().getImageCache().put(cropBitmap);

            CameraCropController.CropParams controller = buildCropController(cropBitmap);

            // The presenter receives the uncropped original, and its onCropResult saves that as
            // the result image.
            SingleQuestionCropPresenter presenter = new SingleQuestionCropPresenter(manager, controller, null, originBitmap);
            // Hands the prepared crop result to the presenter without showing a crop window.
            presenter.handleCropResult(resultBuilder, 0.0F);
            AnswerStatHelper.onCropShow();
        }
    }

    private static class InstanceHolder {
        /**
         * The token argument is null; the constructor does not read it.
         */
        private static final ScreenCaptureManager INSTANCE = new ScreenCaptureManager(null);

        static ScreenCaptureManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Receives the detection outcome for one captured bitmap, records it in the shared cropConfig,
     * then routes the bitmap.
     */
    private class PrefetchCallback implements PrefetchListener {
        private final Bitmap bitmap;

        public PrefetchCallback(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onUpdate(String bid, int code, @NonNull RectF rectF, @NonNull TopicPrefetchManager.DetectRect rect) {
            ULog.i("ScreenCaptureManager", "onUpdate,bid=" + bid + ",code=" + code + ",rectF=" + rectF
                    + ",isMultiQuestionFlag=" + rect.isMultiQuestionFlag);
            // A successful detection; the multi-question flag and rect decide the crop path.
            cropConfig.success = true;
            cropConfig.errorCode = code;
            cropConfig.subErrorCode = rect.subErrorCode;
            cropBitmapIfNeeded(ScreenCaptureManager.this, rect.isMultiQuestionFlag, rectF, bitmap);
        }

        @Override
        public void onFail(String bid, int errorCode, int subErrorCode, String msg) {
            ULog.i("ScreenCaptureManager", "onFail,bid=" + bid + ",errorCode=" + errorCode + ",subErrorCode=" + subErrorCode + ",message=" + msg);
            cropConfig.success = false;
            cropConfig.errorCode = errorCode;
            cropConfig.subErrorCode = subErrorCode;
            // Failure is handled like a multi-question result, so the user crops the whole image
            // by hand.
            cropBitmapIfNeeded(ScreenCaptureManager.this, true, null, bitmap);
        }
    }
}

/*
 * Runs a camera-based heart-rate check inside a window and sends the user to a result page when it
 * finishes. The constructor wires the camera controller, a keep-screen-on listener and the
 * detector manager into the window lifecycle, and bindWindow must attach the window before
 * onCreate or any resume or pause. When the preview is ready, the camera is prepared if needed and
 * the detection module is loaded if missing, and then detection starts. After a 2000 ms delay the
 * heart-rate detector is started, and its results flow back to the UI thread until the finger
 * leaves or a finish event fires. The view model holds the shared status, finger info and record.
 */
package com.alrivik.feature.heartrate;

import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bririlin.browser.R;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.heartrate.view.HeartRateDetectWindow;
import com.alrivik.feature.heartrate.view.HeartRatePreviewView;
import com.alrivik.feature.heartrate.view.HeartRateWindowMarker;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.heartrate.DetectorManager;
import app.heartrate.FingerDetectInfo;
import app.heartrate.HeartRateDetector;

import heartratesupport.AccountExitAction;
import heartratesupport.AiModelConfigManager;
import heartratesupport.AlgRecommendationRequest;
import heartratesupport.AppBarOffsetListener;
import heartratesupport.BackupSubCardListener;
import heartratesupport.BaseMetaCache;
import heartratesupport.BookShelfFeedLoadCallback;
import heartratesupport.ChatEntryManager;
import heartratesupport.ClickThrottle;
import heartratesupport.CompleteTask;
import heartratedata.HeartRateData;
import heartratesupport.ToolPanelCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.study.camera2.StudyCameraLifecycleListener;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;

import urlutil.StringCrypto;

import messagebus.MessageBus;

import reactive.Emitter2;

public class HeartRateDetectManager extends CyleRioWindow2{

    @NonNull
    private final HeartRateDetectViewModel viewModel;
    @NonNull
    private final Context context;
    /**
     * Set only by bindWindow. onCreate casts it to HeartRateDetectWindow, and the keep-screen-on
     * listener dereferences it, so it must be bound before either runs.
     */
    private HeartRateWindowMarker detectWindow;

    private final AccountExitAction cameraController;
    /**
     * Set in onDestroy and read by the module-loading callbacks, so a load that completes after
     * teardown does not touch the view model.
     */
    private boolean destroyed;

    /**
     * Receives raw detector output, which may arrive off the UI thread, and forwards it to tasks
     * posted on the UI thread.
     */
    private final ClassifyResultCallback detectListener = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> result) {
            HeartRateDetectViewModel.DetectStatus status = viewModel.getDetectStatusLiveData().getValue();
            // Results that arrive after the state leaves DETECTING, for example after a
            // finger-left error or a finish, are dropped here.
            if (status==null || status.getState()!= HeartRateDetectViewModel.State.DETECTING)
                return;
            Object obj = result.get("result");
            if (obj instanceof FingerDetectInfo) {
                FingerDetectInfo detectInfo = (FingerDetectInfo) obj;
                ThreadManager.post(ThreadManager.THREAD_UI,new AudioBinderInterface(HeartRateDetectManager.this,detectInfo));
            }else {
                // A result map without a FingerDetectInfo under "result" still posts a task,
                // through a different handler.
                ThreadManager.post(ThreadManager.THREAD_UI,new AddMorePageData(HeartRateDetectManager.this));
            }


        }
    };

    /**
     * This delayed task is what actually starts the detector. onDetectStart schedules it 2000 ms
     * after the DETECTING state is set, and onDetectResult, onDetectFinish and onDestroy cancel it
     * if it is still pending.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            HeartRateDetectViewModel.DetectStatus status = viewModel.getDetectStatusLiveData().getValue();
            if (status!=null && status.getState()==status.getState()) {
                // 绑定回调并启动检测器
                moduleManager.getDetector(HeartRateDetector.class).addListener(detectListener);
                moduleManager.getDetector(HeartRateDetector.class).start();
            }
        }
    };

    @NonNull
    private final DetectorManager moduleManager;

    public HeartRateDetectManager(@NonNull WindowManager2 windowManager,
                                  @NonNull Context context,
                                  @NonNull HeartRateDetectViewModel viewModel) {
        super(windowManager);
        this.context = context;
        this.viewModel = viewModel;

        // The controller is tied to the window's lifecycle owner and is registered as a lifecycle
        // listener, so camera state follows the window.
        cameraController = new AccountExitAction(context,getPelteZaOwner());
        cameraController.setExitTarget(viewModel.getExitTarget());
        addLifecycleListener(cameraController);
        //窗口在前台时保持亮屏
        addLifecycleListener(new StudyCameraLifecycleListener() {
            @Override
            public void onCreate2() {

            }

            @Override
            public void onResume3() {
                detectWindow.getWindowView().setKeepScreenOn(true);
            }

            @Override
            public void onPause() {
                detectWindow.getWindowView().setKeepScreenOn(false);
            }

            @Override
            public void onStop4() {

            }
        });
        // Registered as a lifecycle listener like the camera controller, and later given the
        // preview's expansion manager in bindWindow.
        moduleManager = new DetectorManager();
        addLifecycleListener(moduleManager);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast assumes bindWindow was given a HeartRateDetectWindow; any other
        // HeartRateWindowMarker fails here.
        HeartRateDetectWindow window = (HeartRateDetectWindow) this.detectWindow;
        window.initView();
        ThreadManager.execute(new BaseMetaCache(viewModel.getHeartRateData()));

        // The preview-ready and finish events are routed to the static handlers below, with this
        // manager passed explicitly.
        viewModel.getPreviewReadyEvent().observeEvent(getPelteZaOwner(), ready -> onPreviewReady(HeartRateDetectManager.this, ready));
        viewModel.getPopupEvent().observeEvent(getPelteZaOwner(),new AppBarOffsetListener(this));
        viewModel.getFinishEvent().observeEvent(getPelteZaOwner(), finished -> onDetectFinish(HeartRateDetectManager.this, finished));

        //实时检测
        viewModel.getDetectStatusLiveData().observe(viewModel.getLifecycleOwner(), detectStatus -> {
            if (detectStatus==null)
                return;
            if (!cameraController.isActive())
                return;
            if (detectStatus.getState() == HeartRateDetectViewModel.State.DETECTING) {
                cameraController.setDetecting(true);
            } else {
                cameraController.setDetecting(false);
            }
        });
    }

    @UiThread
    public void prepareDetection() {
        // The same callback receives the result on both paths: at once when the module is already
        // present, or after the asynchronous load.
        ValueCallback<Boolean> cb = new BookShelfFeedLoadCallback(this);
        if (!ImageJsApiHandler.ensureModuleReady("heart_beat_detect")) {
            viewModel.getLoadingLiveData().setValue("\u7ec4\u4ef6\u521d\u59cb\u5316");
            // 组件未就绪时先加载组件
            Observable.just(true)
                    .flatMap(new AiModelConfigManager(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (!destroyed) {
                            // A null emission counts as failure.
                            cb.onReceiveValue(aBoolean == Boolean.TRUE);
                            viewModel.getLoadingLiveData().postValue(null);
                        }
                    }, throwable -> {
                        if (!destroyed) {
                            cb.onReceiveValue(Boolean.FALSE);
                            viewModel.getLoadingLiveData().postValue(null);
                        }
                    });
        } else {
            cb.onReceiveValue(Boolean.TRUE);
        }
    }

    @UiThread
    public void onDetectResult(@Nullable FingerDetectInfo detectInfo) {
        HeartRateDetectViewModel vm = viewModel;
        if (detectInfo != null) {
            // Losing the finger for three seconds ends the run with ERROR_FINGER_LEFT. The pending
            // start task is cancelled and the detector is stopped so no further results arrive.
            if (!detectInfo.hasFingerIn3Sec()) {
                //停止结束检测
                ThreadManager.execute(new CompleteTask(vm.getHeartRateData()));
                vm.getDetectStatusLiveData().setValue(new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.DETECT_ERROR, HeartRateDetectViewModel.DetectErrorCode.ERROR_FINGER_LEFT));
                vm.stopDetection();
                ThreadManager.removeRunnable(timeoutTask);
                moduleManager.getDetector(HeartRateDetector.class).stop();
            }
        }
        // Runs for every call, so a null detectInfo also clears the finger data that
        // onDetectFinish later reads.
        vm.getFingerLiveData().setValue(detectInfo);
    }

    /** The detectors that run on this window's camera preview. */
    @NonNull
    public DetectorManager getModuleManager() {
        return moduleManager;
    }

    public void onForegroundChanged(boolean foreground) {
        // Foreground changes are ignored unless this detection window is the one currently shown.
        if (mWindowManager.getCurrentWindow() != this.detectWindow)
            return;
        if (foreground) {
            onWindowActive();
        } else {
            onWindowInactive();
        }
    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        // The record is handed to a background task before the base class processes the exit.
        ThreadManager.execute(new ClickThrottle(viewModel.getHeartRateData()));
        super.onWindowExitEvent(byUser);
    }

    public void bindWindow(HeartRateWindowMarker window) {
        this.detectWindow = window;
        //设置预览容器
        HeartRatePreviewView view = window.getPreviewView();
        cameraController.setPreviewView(view);
        // The detectors are attached to the preview's expansion manager, so they work on the same
        // preview that the camera controller renders into.
        moduleManager.attach(view.getExpansionManager());

    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so that module-load callbacks still in flight see
        // it and skip their work.
        this.destroyed = true;
        ThreadManager.removeRunnable(timeoutTask);
        super.onDestroy();
    }


    /**
     * Only Boolean.TRUE starts detection; false or null shows a toast instead.
     */
    public static void onDetectStart(HeartRateDetectManager manager, Boolean success) {
        if (success == Boolean.TRUE) {
            HeartRateDetectViewModel vm = manager.viewModel;
            vm.getDetectStatusLiveData().setValue(new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.DETECTING));
            vm.resetDetection();
            // Removing the task before posting it again leaves at most one start pending, so
            // repeated starts restart the 2000 ms countdown.
            ThreadManager.removeRunnable(manager.timeoutTask);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI,manager.timeoutTask, 2000);
            return;

        }
        ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.HeartRateDetectManager_4b5b61bd), Toast.LENGTH_LONG);
    }

    public static void onPreviewReady(HeartRateDetectManager manager, Boolean success) {
        HeartRateDetectViewModel vm = manager.viewModel;
        HeartRateData record = vm.getHeartRateData();
        ThreadManager.execute(new AlgRecommendationRequest(record,success == Boolean.TRUE));
        // If the camera is not ready, it is prepared first, with a listener that takes over.
        // Otherwise detection preparation begins at once.
        if (!manager.cameraController.isReady()) {
            manager.cameraController.requestPrepare(new BackupSubCardListener(manager));
        } else {
            manager.prepareDetection();
        }
    }

    /**
     * Feeds the module-load pipeline. On success the module is queued for download at HIGH
     * priority, and ErrorHandler gets the emitter to report the outcome. On failure a
     * "module_error" report is sent and false is emitted at once.
     */
    public static void onPreloadResult(HeartRateDetectManager manager,Boolean success, Emitter2<Boolean> downLoadEmitter) {
        if (success==Boolean.TRUE) {
            WamaEngine.getInstance().preDownloadTaskWithCallback(
                    Collections.singletonList("heart_beat_detect")
                    , Priority.HIGH
                    ,new ErrorHandler(manager,downLoadEmitter));
            return;
        }
        // 加载组件失败
        ThreadManager.execute(new ToolPanelCallback(null, "module_error"));
        downLoadEmitter.onNext(Boolean.FALSE);
    }

    public static void onDetectFinish(HeartRateDetectManager manager, Boolean success) {
        HeartRateDetectViewModel controller = manager.viewModel;
        // Uses the last finger info the detector produced, which may be null if none arrived or it
        // was cleared.
        FingerDetectInfo detectInfo = controller.getFingerLiveData().getValue();
        HeartRateData record = controller.getHeartRateData();

        // Without finger info, the reported heart rate and oxygen are 0. With info showing 72 bpm
        // and 98, those two values are reported.
        int hr = detectInfo!=null ? detectInfo.getHeartRate() : 0;
        int o2 = detectInfo!=null ? detectInfo.getO2() : 0;
        ThreadManager.execute(new ChatEntryManager(record, hr, o2));

        controller.stopDetection();
        ThreadManager.removeRunnable(manager.timeoutTask);
        manager.moduleManager.getDetector(HeartRateDetector.class).stop();
        // postValue applies the idle state asynchronously, after the detector has already been
        // stopped.
        controller.getDetectStatusLiveData().postValue(new HeartRateDetectViewModel.DetectStatus(HeartRateDetectViewModel.State.IDEA));
        //跳转详情
        String url;
        // The developer setting picks which of two result pages is opened.
        if (CameraDevSettings.isPubEnv()) {
            url="https://pub-vt.example/blm/heart-oxygen-page-492/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&sep=1#/detection-result";
        }else{
            url="https://vt.example/blm/heart-oxygen-page-492/index/?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&sep=1#/detection-result?";
        }
        // Each addParam call folds one named value into the url. bloodOxygen is added only when
        // finger info exists and oxygen is enabled, and heartRate whenever finger info exists.
        if (detectInfo != null) {
            if (controller.isBloodOxygenEnabled()) {
                url = StringCrypto.addParam(url, "bloodOxygen", detectInfo.getO2() + "");
            }
            url= StringCrypto.addParam(url, "heartRate", detectInfo.getHeartRate() + "");
        }
        // A random resultId is added on every finish, so no two result pages share an id. The
        // entry value is always added.
        url = StringCrypto.addParam(url, "resultId", UUID.randomUUID()+"");
        url = StringCrypto.addParam(url, "entry", controller.getHeartRateData().getEntry()+"");

        WebWindowParams params = new WebWindowParams();
        // The built url travels in tabId, and the LOAD_URL message asks the message bus to open
        // it.
        params.tabId = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

}

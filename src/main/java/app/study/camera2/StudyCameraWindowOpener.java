package app.study.camera2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alrivik.feature.study.home.HomeCameraWindow;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;
import com.alrivik.feature.study.main.detector.LegacyQSDetector;
import com.alrivik.feature.study.main.detector.RealTimeDetectManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import perf.StartupStat;
import stat.NativeSearchStat;
import studystate.StudyState;

/**
 * Builds the main study camera window for an open request of the study window controller: the
 * window's view models (from the request's config and extras), its camera session, lifecycle
 * owner, detectors and presenter (StudyWindowManager), then binds the home camera window to them
 * and pushes it.
 */
public class StudyCameraWindowOpener implements StudyWindowController.WindowOpener {

    private final Context context;
    private final WindowManager2 windowManager;

    public StudyCameraWindowOpener(@NonNull Context context, @NonNull WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    @Override
    public boolean open(@NonNull StudyWindowController.OpenRequest request) {
        StudyCameraWindowConfig config = request.getConfig() != null ? request.getConfig()
                : new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder().build();
        Map<String, Object> params = new HashMap<>(request.getExtras());
        ChatContext2 viewModel = new ChatContext2(context, config, params);
        ResultLifecycleOwner owner = new ResultLifecycleOwner();
        CameraPresenter cameraSession = new CameraPresenter(context, new StartupStat(), viewModel, config, owner);
        StudyState permHelper = new StudyState();
        RealTimeDetectManager detectManager = new RealTimeDetectManager(LegacyQSDetector.class);
        StudyWindowManager presenter = new StudyWindowManager(context, windowManager, viewModel, cameraSession,
                owner, new NativeSearchStat(), permHelper, detectManager);
        HomeCameraWindow window = new HomeCameraWindow(context, owner, viewModel, permHelper);
        window.bindViewModel(viewModel, presenter);
        cameraSession.setPreviewView(window.getPreviewView());
        presenter.onWindowCreate();
        // The camera opens into the preview now when the permission is held.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // SKCamera gets its pipeline first when the start's camera preload has not given it one.
            SkCameraInitializer.init();
            cameraSession.preloadCamera();
        }
        // Applies the request's config to the window (a target tab in it is selected).
        window.setCameraListener(config);
        windowManager.pushWindow(window, true);
        return true;
    }
}

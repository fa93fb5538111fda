package camerastart;

import android.Manifest;
import android.content.Context;

import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.services.permission.PermissionRequester;
import com.alrivik.startup.task.CameraPreloadTask;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * Gets the study camera ready while its window is being opened from the home page's camera entry,
 * the way the start's camera preload does it ahead of time.
 */
public final class CameraLaunchHelper {

    private CameraLaunchHelper() {
    }

    /** Has the camera controller created now, so the window's open message finds it. */
    public static void prepare() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INIT_CAMERA_CONTROLLER);
    }

    /**
     * With the camera permission held, the default camera component starts initialising off the
     * UI thread (after the SK camera, as the start's preload does), so the preview of the window
     * about to open comes up sooner.
     */
    public static void warmUp() {
        final Context context = AppContextHolder.getApplicationContext();
        if (context == null
                || !PermissionRequester.getInstance().hasPermission(context, Manifest.permission.CAMERA)) {
            return;
        }
        ThreadManager.runInBackground(() -> {
            SkCameraInitializer.init();
            CameraPreloadTask.preInitComponent(context);
        });
    }
}

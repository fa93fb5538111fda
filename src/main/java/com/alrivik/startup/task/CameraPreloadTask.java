package com.alrivik.startup.task;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.bririlin.launcher.task.StartUpTask;
import com.bririlin.skcamera.SKCamera;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.camerax.ViewportOptCameraPreviewView;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionRequester;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;
import camera.tab.CameraTabRegistry;
import appcontext.AppContextHolder;
import camerasetup.CameraComponent;
import legacycamera.LegacyCameraModule;
import micamera.Camera2Module;
import stat.PermissionLogger;
import messaging.MessageBus;

import static android.Manifest.permission.CAMERA;

/**
 * Preloads the SKCamera at startup.
 *  Currently support cameras type:
 *  {@link Camera2Module} and {@link LegacyCameraModule}
 */
public class CameraPreloadTask extends StartUpTask {

    private static final Object sLock = new Object();

    /**
     * @see MiCameraState
     */
    @MiCameraState
    public static String sMiCameraState = MiCameraState.UNKNOWN;
    private static Class<? extends CameraComponent> sDefaultCameraComponent;

    private static String sEnable;


    public @interface MiCameraState {
        String SUPPORT_USE = "1";
        String SUPPORT_NOT_USE = "2";
        String NOT_SUPPORT = "-1";
        String UNKNOWN = "0";
    }

    public CameraPreloadTask(int typeBit) {
        super(typeBit, "CameraPreload");
    }

    /**
     * get the -default- camera component specific class
     * e.g: {@link Camera2Module} means there is a mi camera provide.
     *
     * @param context used to check whether the mi camera is available
     * @return -default- camera component specific class, cached after the first call.
     */
    @RequiresPermission(CAMERA)
    public static Class<? extends CameraComponent> getDefaultCameraComponent(Context context) {
        synchronized (sLock) {
            if (sDefaultCameraComponent != null) {
                return sDefaultCameraComponent;
            }
        }

        sMiCameraState = MiCameraState.NOT_SUPPORT;
        Class<? extends CameraComponent> defaultCameraComponent = LegacyCameraModule.class;
        if (SKCamera.containsCamera(Camera2Module.class)
                && SKCamera.findCamera(Camera2Module.class).isAvailable(context)) {
            if (useMiCameraFirst()) {
                sMiCameraState = MiCameraState.SUPPORT_USE;
                defaultCameraComponent = Camera2Module.class;
            } else {
                sMiCameraState = MiCameraState.SUPPORT_NOT_USE;
            }
        }

        synchronized (sLock) {
            sDefaultCameraComponent = defaultCameraComponent;
        }
        return defaultCameraComponent;
    }


    public static boolean isEnable() {
        if (TextUtils.isEmpty(sEnable)) {
            sEnable = CMSService.getInstance().getParamConfig("cms_camera_preaload_enable", "1");
        }
        return "1".equals(sEnable);
    }

    private static boolean isEnableCreateCameraController() {
        return "1".equals(CMSService.getInstance().getParamConfig("cms_enable_precreate_camera_controller", "0"));
    }

    private static void preloadAll() {
        if (isEnableCreateCameraController()) {
            //如果开启，提前创建CameraController
            MessageBus.getInstance().sendMessage(MessageDef.MSG_INIT_CAMERA_CONTROLLER);
        }
        if (isEnable()) {
            // preload sk camera
            SkCameraInitializer.init();
            // preLoad camera tab
            CameraTabRegistry.getDefaultTabs();
            boolean hasPermission = PermissionRequester.getInstance().hasPermission(AppContextHolder.getContext(), Manifest.permission.CAMERA);
            PermissionLogger.log("CheckPermission " + hasPermission);
            PermissionLogger.hasCameraPermission = hasPermission;
            if (hasPermission) {
                preInitComponent(AppContextHolder.getApplicationContext());
            }
            ViewportOptCameraPreviewView.sPreloadDone = true;
        }
    }

    @RequiresPermission(CAMERA)
    public static void preInitComponent(Context context) {
        SKCamera skCamera = new SKCamera();
        skCamera.selectCamera(getDefaultCameraComponent(context));
        skCamera.getCurrentCamera().init(context);
    }

    public static boolean useMiCameraFirst() {
        if (SettingFlags.getBoolean("dev_disable_mi_camera", false)) {
            return false;
        }
        return "1".equals(CMSService.getInstance().getParamConfig("cd_use_mi_camera_first", "1"));
    }

    @Override
    public Void execute() {
        ThreadManager.runInBackground(CameraPreloadTask::preloadAll);
        return null;
    }
}

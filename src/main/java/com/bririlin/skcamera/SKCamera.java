/*
 * Holds one CameraPipeline shared by all instances and looks through its CameraComponent list by
 * exact runtime class to check for, find or select a camera. Each instance keeps the camera it
 * last selected. Every method first asks InstrumentAPI.support whether $surgeonFlag takes that
 * method's id; if so, surgeon$dispatch receives the call and its arguments and the rest of the
 * body is skipped. setProvider must run before any lookup or getCaptureConfig, since those read
 * sProvider directly. The nested annotation types only group int constants, and the two static
 * selector configs each pair a lens type with its facing.
 */
package com.bririlin.skcamera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import camerasetup.CameraComponent;
import camerasetup.CameraPipeline;
import camera.provider.CameraSelectorConfig;
import camerasetup.LogSink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qs.AddMorePageData;

/**
 * 1. 负责camera 管理
 * 2. 提供基础的配置参数
 */
public class SKCamera {
    /**
     * Each method reads this once into a local and passes its own id string to
     * InstrumentAPI.support, so one hook object covers all of them.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * This field is static, so every SKCamera shares one provider. It stays null until setProvider
     * runs, and until then the lookup methods throw NullPointerException.
     */
    private static CameraPipeline sProvider;
    private CameraComponent mCurrentCamera;

    /**
     * 后置摄像头设备配置
     */
    public static CameraSelectorConfig sRearConfig = new CameraSelectorConfig(CameraLensType.CAMERA_TYPE_REAR_MAIN, CameraLensFacing.LENS_FACING_BACK);
    /**
     * 前置摄像头设备配置
     */
    public static CameraSelectorConfig sFrontConfig = new CameraSelectorConfig(CameraLensType.CAMERA_TYPE_FONT_MAIN, CameraLensFacing.LENS_FACING_FRONT);

    /**
     * 传入default service，实现对摄像头组件的管理能力
     *
     * @param provider service
     */
    public static void setProvider(@NonNull CameraPipeline provider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{provider});
            return;
        }
        // The provider is stored before the log sink check, so lookups work even when there is no
        // sink. The adapter is set only when getLogSink returns non-null.
        sProvider = provider;

        if (provider.getLogSink() != null)
            AddMorePageData.setAdapter(new AddMorePageData.HorizontalMenuAdapter(sProvider.getLogSink()));
    }

    /**
     * 是否包含这种摄像头组件
     *
     * @param clazz 摄像头类型
     * @return true/false
     */
    public static boolean containsCamera(Class<? extends CameraComponent> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{clazz});
        }
        // The test uses == on the runtime class, so a subclass of clazz does not count. Asking for
        // a base type when the pipeline holds only its subclass returns false.
        for (CameraComponent camera : sProvider.getCameras()) {
            if (camera.getClass() == clazz) {
                return true;
            }
        }

        return false;
    }

    /**
     * 寻找这种类型的摄像头组件
     *
     * @param clazz 摄像头类型
     * @return 有/null
     */
    public static CameraComponent findCamera(Class<? extends CameraComponent> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CameraComponent) surgeon.surgeon$dispatch("3", new Object[]{clazz});
        }
        // Returns the first camera in getCameras order whose class equals clazz exactly, or null
        // when none does.
        for (CameraComponent camera : sProvider.getCameras()) {
            if (camera.getClass() == clazz) {
                return camera;
            }
        }

        return null;
    }

    /**
     * 获取当前选择的摄像头组件
     *
     * @return 当前摄像头
     */
    public CameraComponent getCurrentCamera() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (CameraComponent) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return mCurrentCamera;
    }

    /**
     * 选择一种摄像头
     *
     * @param clazz 例如前置
     */
    public void selectCamera(Class<? extends CameraComponent> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, clazz});
            return;
        }
        // When no class matches, the loop ends without assigning and the earlier selection stays
        // current. The break keeps the first match if several cameras share a class.
        for (CameraComponent camera : sProvider.getCameras()) {
            if (camera.getClass() == clazz) {
                mCurrentCamera = camera;
                break;
            }
        }
    }

    @Nullable
    public static LogSink getCaptureConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (LogSink) surgeon.surgeon$dispatch("7", new Object[0]);
        }
        return sProvider.getLogSink();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CaptureMode {
        int MODE_CAPTURE = 0;

        int MODE_ZSL = 1;
    }

    // Flash State
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlashMode {
        int FLASH_MODE_AUTO = 0;
        int FLASH_MODE_ON = 1;
        int FLASH_MODE_OFF = 2;
        int FLASH_MODE_UNKNOWN = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TorchState {
        /*
         * The state of the camera's flash unit is on.
         */
        int ON = 1;
        /*
         * The state of the camera's flash unit is off.
         */
        int OFF = 0;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraLensFacing {
        // 面向当前设备背面的摄像头
        int LENS_FACING_BACK = 1;

        // 面向当前设备正面的摄像头
        int LENS_FACING_FRONT = 0;

        // 无效值
        int LENS_FACING_UNKNOWN = -1;
    }

    /**
     * CAMERA_TYPE_REAR_MAIN      后置主摄         <br>
     * CAMERA_TYPE_FONT_MAIN      前置主摄
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraLensType {
        int CAMERA_TYPE_REAR_MAIN = 1;
        int CAMERA_TYPE_FONT_MAIN = 2;
        int CAMERA_TYPE_REAR_PHOTO_SAT = 100;
    }
}

/*
 * Opens the study camera window in add-more-pictures mode by building a camera config and window
 * params and posting them with MSG_OPEN_STUDY_CAMERA_WINDOW on MessageBus. The setters store the
 * reach-max toast, the entry tab and the correction choice, and open copies these into the open
 * params, so they take effect only if called before open. open recomputes the HDR, wide-camera and
 * minimum-aperture flags on every call: all three are false when take-more is disabled, and
 * otherwise each is read from its own CMS switch. Each step first offers the call to the ISurgeon
 * handler when InstrumentAPI supports its index.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import cameraparams.CameraParamKeys;
import camera.tab.CameraTabRegistry;
import messaging.MessageBus;
import util.StringUtils2;

public class TakeMoreCameraLauncher {
    private static transient ISurgeon $surgeonFlag;

    /**
     * These three flags are written only inside open. Each write can be routed to the handler
     * separately under indexes 1, 2 and 3, in which case this code leaves the field unchanged.
     */
    private boolean hdrEnabled = false;
    private boolean wideCameraEnabled = false;
    private boolean minApertureEnabled = false;
    /**
     * Fixed at construction. In open it decides whether the three camera extras follow CMS
     * switches or are forced off.
     */
    private final boolean takeMoreEnabled;

    /**
     * Both values are passed on as-is, so null reaches the open params if the setter was never
     * called.
     */
    private String reachMaxToast;
    private String takeMoreEntryTab;

    // 1 需要矫正, -1 不需要矫正
    private int correctImage;

    public TakeMoreCameraLauncher(boolean enabled) {
        this.takeMoreEnabled = enabled;
    }

    /**
     * Encodes the choice as 1 or -1. Before any call the field is 0, and open passes it unchanged
     * as key_correct_image, so the camera can receive 1, -1 or 0.
     */
    public void setCorrectImage(boolean correct) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, correct});
            return;
        }
        this.correctImage = correct ? 1 : -1;
    }

    public void setReachMaxToast(String reachMaxToast) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, reachMaxToast});
            return;
        }
        this.reachMaxToast = reachMaxToast;
    }

    public void setTakeMoreEntryTab(String takeMoreEntryTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, takeMoreEntryTab});
            return;
        }
        this.takeMoreEntryTab = takeMoreEntryTab;
    }

    /**
     * str and mode are wrapped in a ConfigViewAction under key_more_pic_params. The other
     * arguments fill either the camera config or the open params.
     */
    public void open(String str, int mode, int takePicMaxNum, String docEdgeModelId, EditTaskCallback backClickListener, Map<String, Object> map, boolean autoRotate, boolean isCanAutoCapture, boolean isHighPerforMode, Class<? extends ICameraRTDetector> runnableClass, Class<? extends PreviewRenderTarget> previewRenderTargetClass, CropOverlay cropOverlay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, str, mode, takePicMaxNum, docEdgeModelId, backClickListener, map, autoRotate, isCanAutoCapture, isHighPerforMode, runnableClass, previewRenderTargetClass, cropOverlay});
            return;
        }
        ISurgeon prepareSurgeon = $surgeonFlag;
        // Index 8 lets the handler replace only the flag-preparation step. The config building and
        // the message send below still run.
        if (InstrumentAPI.support(prepareSurgeon, "8")) {
            prepareSurgeon.surgeon$dispatch("8", new Object[]{this});
        } else if (!takeMoreEnabled) {
            ISurgeon hdrSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(hdrSurgeon, "1")) {
                hdrSurgeon.surgeon$dispatch("1", new Object[]{this, Boolean.FALSE});
            } else {
                hdrEnabled = false;
            }
            ISurgeon wideSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(wideSurgeon, "2")) {
                wideSurgeon.surgeon$dispatch("2", new Object[]{this, Boolean.FALSE});
            } else {
                wideCameraEnabled = false;
            }
            ISurgeon apertureSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(apertureSurgeon, "3")) {
                apertureSurgeon.surgeon$dispatch("3", new Object[]{this, Boolean.FALSE});
            } else {
                minApertureEnabled = false;
            }
        } else {
            // Each switch is on only when its CMS value equals "1", ignoring case. A missing value
            // defaults to "0", which is off, and a value such as "true" is also treated as off.
            boolean z = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_hdr", "0"));
            ISurgeon hdrSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(hdrSurgeon, "1")) {
                hdrSurgeon.surgeon$dispatch("1", new Object[]{this, z});
            } else {
                hdrEnabled = z;
            }
            boolean z2 = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_wide_camera", "0"));
            ISurgeon wideSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(wideSurgeon, "2")) {
                wideSurgeon.surgeon$dispatch("2", new Object[]{this, z2});
            } else {
                wideCameraEnabled = z2;
            }
            boolean z3 = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_min_aperture", "0"));
            ISurgeon apertureSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(apertureSurgeon, "3")) {
                apertureSurgeon.surgeon$dispatch("3", new Object[]{this, z3});
            } else {
                minApertureEnabled = z3;
            }
        }
        // The camera opens in default mode on the add-more-pic tab with qcMode "add_more". This
        // config also carries the flags chosen above, the realtime detector and render target
        // classes, auto-rotate, auto-crop detection, the crop overlay, and the registry's
        // add-more-pic tab list.
        StudyCameraWindowConfig config = new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
                .withValue(CameraParamKeys.MODE, "default")
                .withValue(CameraParamKeys.EXTRA, isHighPerforMode)
                .withValue(CameraParamKeys.TAB, new Pair<>(CameraSubTabID.ADD_MORE_PIC.getTab(), CameraSubTabID.ADD_MORE_PIC.getSubTab()))
                .withValue(StudyCameraWindowConfig.qcMode, "add_more")
                .withValue(StudyCameraWindowConfig.enableHdr, hdrEnabled)
                .withValue(StudyCameraWindowConfig.useMinAperture, minApertureEnabled)
                .withValue(StudyCameraWindowConfig.useWideCamera, wideCameraEnabled)
                .withRealtimeClasses(runnableClass, previewRenderTargetClass)
                .withAutoRotate(autoRotate)
                .withAutoCropDetectorMode(isCanAutoCapture)
                .withCameraEffectView(cropOverlay)
                .withTabConfig(new CameraTabConfig.Builder().setTabs(CameraTabRegistry.getAddMorePicTabs()).build())
                .build();
        // closeOnFinish, turned off, is the only window parameter set.
        StudyWindowParams params = new StudyWindowParams.StudyWindowParamsBuilder()
                .withValue(StudyWindowParams.closeOnFinish, false)
                .build();

        StudyWindowController.OpenParams openParams = new StudyWindowController.OpenParams(config, params);

        openParams.put("key_more_pic_params", new ConfigViewAction(str, mode));
        // These four keys are always put, even when a value is null or 0.
        openParams.put("key_take_pic_max_num", takePicMaxNum);
        openParams.put("key_take_pic_reach_max_toast", reachMaxToast);
        openParams.put("key_take_more_entry_tab", takeMoreEntryTab);
        openParams.put("key_correct_image", correctImage);
        // The listener and the edge model id are added only when present, so their keys are absent
        // rather than null when they are missing.
        if (backClickListener != null) {
            openParams.put("key_take_pic_listener", backClickListener);
        }
        if (!StringUtils2.isEmpty(docEdgeModelId)) {
            openParams.put("key_doc_edge_model_id", docEdgeModelId);
        }
        // Caller extras are put after the fixed keys. Entries with empty keys are skipped.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (!StringUtils2.isEmpty(entry.getKey())) {
                    openParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // The open is only requested by message, with both int arguments set to 0 and openParams
        // as the payload. Nothing is returned to the caller.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, openParams);
    }
}

/*
 * Builds parameter maps and sends pose-photo analytics through StatAgent, as click events via
 * onEvent and as exposures via onExposure. Static setters store the entry, camera side, size id
 * and pose type, and later report calls read them, so callers must set these first for the values
 * to appear. Events that have a StudyCameraWindowConfig take entry and qc_mode from it in
 * buildParams. The others use commonParams with the stored entry. Event objects come from
 * createEvent, and several are built once during class initialization.
 */
package app.certificate;

import statparams.CommonStatParams;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.viewmodel.AdConfig;

import certificate.stats.CertificateStats;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.util.ExifRotationUtil;

import java.util.HashMap;
import java.util.Map;

import cameraparams.ConfigKeys;

/**
 * 姿势证件照拍摄相关统计。
 */
public class PosePhotoStats {

    /**
     * Checked at the top of each method. When InstrumentAPI.support accepts that method's id, the
     * call goes to the hook and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Read only by commonParams. It stays null until setEntryName runs, and HashMap then stores a
     * null "entry" value.
     */
    private static String entryName;

    public static void setEntryName(String entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{entry});
            return;
        }
        entryName = entry;
    }

    /**
     * Camera side used by reportShow. reportCapture, reportLight and reportCameraChange take their
     * own flag instead of reading this one.
     */
    private static boolean backCamera;

    public static void setBackCamera(boolean back) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{back});
            return;
        }
        backCamera = back;
    }

    /**
     * Added as size_id by reportAllSizeClick, reportPoseClick, reportShow and reportCapture.
     * reportSizeSelected reports its own size and does not update this field.
     */
    private static int sizeId;

    public static void setSizeId(int id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{id});
            return;
        }
        sizeId = id;
    }

    /**
     * Uses the stored entryName and a fixed "normal" qc_mode, for events that have no window
     * config at hand. buildParams reads both values from the config instead.
     */
    private static Map<String, String> commonParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (Map) surgeon.surgeon$dispatch("19", new Object[0]);
        }
        HashMap<String, String> map = new HashMap<>();
        CertificateStats.fillCommonParams(map);
        map.put("entry", entryName);
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        CameraSubTabID id = CameraSubTabID.POSE_PHOTO;
        map.put("tab_type", id.getTab());
        map.put("sub_tab", id.getSubTab());
        map.put("ev_ct", "visual");
        return map;
    }

    /**
     * Each call returns a new mutable map, so callers can add event-specific keys without
     * affecting other events.
     */
    private static Map<String, String> buildParams(StudyCameraWindowConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (Map) surgeon.surgeon$dispatch("20", new Object[]{config});
        }
        HashMap<String, String> map = new HashMap<>();
        CertificateStats.fillCommonParams(map);
        map.put("entry", config.getConfigValue(ConfigKeys.ENTRY, null));
        map.put("qc_mode", config.getConfigValue(StudyCameraWindowConfig.qcMode, null));
        map.put("qc_type", "native");
        CameraSubTabID id = CameraSubTabID.POSE_PHOTO;
        map.put("tab_type", id.getTab());
        map.put("sub_tab", id.getSubTab());
        map.put("ev_ct", "visual");
        return map;
    }

    /**
     * Every event sits on page "page_visual_camera". The last argument joins "visual", "camera",
     * module and action via StrUtil.concat4; for example, image_cap passes module "image" and
     * action "capture".
     */
    private static StatEvent createEvent(String eventId, String module, String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (StatEvent) surgeon.surgeon$dispatch("5", new Object[]{eventId, module, action});
        }
        return StatEvent.ofBasic("page_visual_camera", eventId, StrUtil.concat4("visual", "camera", module, action));
    }

    /**
     * 添加更多尺寸按钮点击
     */
    public static void reportAllSizeClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[0]);
            return;
        }
        Map<String, String> map = commonParams();
        map.put("size_id", String.valueOf(sizeId));
        StatAgent.onEvent(createEvent("allsize_btn_click", "allsize_btn", "click"), map);
    }

    /**
     * Stays 1 until setPoseType is called. It is reported as pose_type in reportPoseClick and as
     * size_tab in reportCapture.
     */
    private static int poseType = 1;

    public static void setPoseType(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{type});
            return;
        }
        poseType = type;
    }

    /**
     * 姿势按钮点击
     */
    public static void reportPoseClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[0]);
            return;
        }
        Map<String, String> map = commonParams();
        map.put("size_id", String.valueOf(sizeId));
        map.put("pose_type", String.valueOf(poseType));
        StatAgent.onEvent(createEvent("pose_btn_click", "pose_btn", "click"), map);
    }

    static {
        createEvent("type_click", "type", "click");
    }

    /**
     * 证件照页面打开相机浮层展示
     */
    private static final StatEvent showEvent = createEvent("paizhao_show", "paizhao", "show");

    /**
     * Built once at class initialization and reused by every reportGuideShow call.
     */
    private static final StatEvent guideShowEvent = createEvent("paizhao_guide_show", "paizhao", "guide_show");

    /**
     * Sent as an exposure. It combines the config-based parameters with the stored camera side and
     * size id, and sets capture_page to "default".
     */
    public static void reportShow(StudyCameraWindowConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{config});
            return;
        }
        Map<String, String> map = buildParams(config);
        map.put("camera_side", backCamera ? "back" : "front");
        map.put("capture_page", "default");
        map.put("size_id", String.valueOf(sizeId));
        StatAgent.onExposure(showEvent, map);
    }

    /**
     * 自拍介绍点击
     */
    private static final StatEvent selfieIntroEvent = createEvent("selfie_intro_click", "selfie_intro", "click");

    /**
     * Reports the id of the passed size, not the stored sizeId, and leaves sizeId unchanged.
     */
    public static void reportSizeSelected(StudyCameraWindowConfig config, PhotoSizeModel size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{config, size});
            return;
        }
        Map<String, String> map = buildParams(config);
        map.put("size_id", String.valueOf(size.getSizeId()));
        StatAgent.onEvent(selfieIntroEvent, map);
    }

    public static void reportGuideShow(StudyCameraWindowConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{config});
            return;
        }
        Map<String, String> map = buildParams(config);
        StatAgent.onExposure(guideShowEvent, map);
    }

    /**
     * 拍摄
     */
    private static final StatEvent captureEvent = createEvent("image_cap", "image", "capture");

    /**
     * The backCamera parameter shadows the static field, so camera_side here comes from the
     * caller. Size id and pose type still come from the stored fields.
     */
    public static void reportCapture(StudyCameraWindowConfig config, String queryFrom, int screenOrientation, boolean backCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{config, queryFrom, screenOrientation, backCamera});
            return;
        }
        Map<String, String> map = buildParams(config);
        map.put("query_from", queryFrom);
        map.put("camera_side", backCamera ? "back" : "front");
        map.put("size_id", String.valueOf(sizeId));
        map.put("size_tab", String.valueOf(poseType));
        map.put("capture_page", "default");
        map.put("wuhen", CameraConfig.isWuhenEnabled() ? "on" : "off");
        map.put("wuhen_online", CameraConfig.isWuhenOnlineEnabled() ? "on" : "off");
        map.put("ad_space", AdConfig.enabled ? "1" : "0");
        // Values for which ExifRotationUtil.isRotationAligned returns true are reported as
        // landscape; all other values are reported as portrait.
        map.put("screen_orientation", ExifRotationUtil.isRotationAligned(screenOrientation) ? "landscape" : "portrait");

        // 补充通参
        map.putAll(CommonStatParams.getCommonParams());
        // putAll runs last, so any key that CommonStatParams also supplies is sent with its value,
        // not the one set above.
        StatAgent.onEvent(captureEvent, map);
    }

    /**
     * 补光按钮点击
     */
    private static final StatEvent lightEvent = createEvent("paizhao_light", "paizhao", "light");

    /**
     * Called from the flash-click observer in PosePhotoTabManager with that manager's current
     * backCamera value.
     */
    public static void reportLight(StudyCameraWindowConfig config, boolean backCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{config, backCamera});
            return;
        }
        Map<String, String> map = buildParams(config);
        map.put("camera_side", backCamera ? "back" : "front");
        StatAgent.onEvent(lightEvent, map);
    }

    /**
     * 浮层-切换摄像头按钮点击
     */
    private static final StatEvent cameraChangeEvent = createEvent("paizhao_camera_change", "paizhao", "camera_change");

    /**
     * Called from the camera-mode observer right after setBackCamera, so the stored side and the
     * reported side agree.
     */
    public static void reportCameraChange(StudyCameraWindowConfig config, boolean backCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{config, backCamera});
            return;
        }
        Map<String, String> map = buildParams(config);
        map.put("camera_side", backCamera ? "back" : "front");
        StatAgent.onEvent(cameraChangeEvent, map);
    }

    // 浮层-退出证件照拍摄按钮点击/浮层-退出
    static {
        createEvent("paizhao_page_back", "page_back", "page_back");
    }

    // 浮层-更多拍摄说明按钮点击
    static {
        createEvent("paizhao_guide_button", "page_back", "guide_button");
    }
}

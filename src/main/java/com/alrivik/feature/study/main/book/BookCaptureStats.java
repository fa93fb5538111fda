/*
 * Reports scan-book camera statistics for three events: capture-mode switch, A/B page switch and
 * image capture. Each public method hands a task to ThreadManager, and that task builds a fresh
 * map from buildBaseParams, adds its own keys and passes the map to StatAgent.trackEvent under the
 * page_visual_camera page. Because the map is built inside the task, the config values,
 * AdConfig.enabled and the member and camera states are read when the task runs, not when the
 * method is called.
 */
package com.alrivik.feature.study.main.book;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.startup.task.CameraPreloadTask;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.viewmodel.AdConfig;
import cameraparams.CameraParamKeysHolder;

/**
 * Description: 统计相关
 */
public class BookCaptureStats {

    /**
     * 拍摄模式切换
     */
    public static void reportCaptureModeSwitch(StudyCameraWindowConfig config, ScanBookTabManager.BookCaptureMode mode) {
        ThreadManager.post(()->{
            Map<String, String> params = buildBaseParams(config);
            // Only SINGLE reports single_page; DOUBLE, any other mode and null all report
            // double_pages.
            params.put("pattern", mode == ScanBookTabManager.BookCaptureMode.SINGLE ? "single_page" : "double_pages");

            StatAgent.trackEvent(StatEvent.ofBasic("page_visual_camera", "shoot_pattern_switch",
                    StrUtil.concat4("visual", "camera", "shoot_pattern", "switch")), params);
        });
    }

    /**
     * AB页切换
     */
    public static void reportAbPageSwitch(StudyCameraWindowConfig config) {
        ThreadManager.post(() -> {
            Map<String, String> params = buildBaseParams(config);
            StatAgent.trackEvent(StatEvent.ofBasic("page_visual_camera", "a_b_page_switch",
                    StrUtil.concat4("visual", "camera", "a_b_page", "switch")), params);
        });
    }

    /**
     * 图片拍摄
     */
    public static void reportImageCapture(StudyCameraWindowConfig config, int imageNumberType, String imageSource) {
        // Unlike the other two reports, this one is queued with ThreadManager.execute and the
        // argument 2 rather than with post.
        ThreadManager.execute(2, () -> {
            final Map<String, String> params = buildBaseParams(config);
            // The int is sent as its decimal text, so 2 becomes "2".
            params.put("image_number", "" + imageNumberType);
            params.put("query_from", imageSource);
            params.put("ad_space", AdConfig.enabled ? "1" : "0");
            StatAgent.trackEvent(StatEvent.ofBasic("page_visual_camera", "image_cap",
                    StrUtil.concat4("visual", "camera", "image", "capture")), params);
        });
    }

    @NonNull
    private static Map<String, String> buildBaseParams(StudyCameraWindowConfig config) {
        // A new map is made on every call, so keys added for one event never appear in another.
        Map<String, String> params = new HashMap<>();
        // Both config reads pass null as the default, so entry and qc_mode may hold null values,
        // which HashMap accepts.
        params.put("entry", config.getConfigValue(CameraParamKeysHolder.ENTRY, null));
        params.put("qc_mode", config.getConfigValue(StudyCameraWindowConfig.qcMode, null));
        params.put("qc_type", "native");
        params.put("tab_type", CameraSubTabID.SCAN_BOOK.getTab());
        params.put("sub_tab", CameraSubTabID.SCAN_BOOK.getSubTab());
        params.put("ev_ct", "visual");
        params.put("wuhen_online", CameraConfig.isWuhenOnline() ? "on" : "off");
        params.put("camera_member", String.valueOf(MemberManager.getInstance().getMemberState()));
        params.put("mi_state", CameraPreloadTask.sMiCameraState);
        return params;
    }

}

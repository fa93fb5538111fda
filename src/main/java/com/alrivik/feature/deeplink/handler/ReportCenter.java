package com.alrivik.feature.deeplink.handler;

import android.util.Pair;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import camera.tab.CameraTabRegistry;
import cameraparams.CameraParamKeys;
import messagebus.MessageBus;

/**
 * Opens the study camera from a link on the named tab and sub tab, with the default tabs, as the
 * camera deeplink does: the extras ride along on the open request.
 */
final class ReportCenter {

    private ReportCenter() {
    }

    /** A null qcMode opens the camera in "normal" mode; replace replaces the window on top. */
    static void report(String tab, String entry, String subtab, String qcMode, Map<String, Object> extras,
                       boolean replace) {
        CameraTabConfig.Builder tabs = new CameraTabConfig.Builder();
        tabs.setTabs(CameraTabRegistry.getDefaultTabs());
        StudyCameraWindowConfig config = new StudyCameraWindowConfig.Builder()
                .put(CameraParamKeys.ENTRY, entry)
                .put(CameraParamKeys.TAB_PAIR, new Pair<>(tab, subtab))
                .put(CameraParamKeys.FROM_DEEPLINK, true)
                .put(StudyCameraWindowConfig.qcMode, qcMode == null ? "normal" : qcMode)
                .setTabConfig(tabs.build())
                .build();
        StudyWindowParams params = new StudyWindowParams.Builder()
                .put(StudyWindowParams.REPLACE, replace)
                .build();
        StudyWindowController.OpenRequest request = new StudyWindowController.OpenRequest(config, params);
        request.putAll(extras);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, request);
    }
}

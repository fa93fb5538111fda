/*
 * Answers web page bridge calls mostly by posting or sending ids on the shared MessageBus, so the
 * receivers of those ids do the real work. Account checks pass the caller's callback straight to
 * AccountChecker.
 */
package com.bririlin.scank;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import skaccount.AccountChecker;

import bridge.WebPageBridgeBase;

import messaging.MessageBus;
import stat.PermissionLogger;
import app.notification.PageEventIds;
import camera.tab.CameraTabRegistry;
import cameraparams.ConfigKeys;

public class ScanActions extends WebPageBridgeBase {
    @Override
    public void refresh() {
        MessageBus.getInstance().post(PageEventIds.REFRESH);
    }

    @Override
    public void showWindow(WebWindowParams webWindowParams, boolean ignored) {
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    @Override
    public void dismiss() {
        // Logs a permission request and then its result before the camera window is asked for.
        PermissionLogger.logRequest();
        PermissionLogger.logResult();
        // The same scan_document string fills both halves of the pair stored under the scan type
        // key.
        Pair pair = new Pair<>("scan_document", "scan_document");
        CameraTabConfig.Builder builder = new CameraTabConfig.Builder().setTabs(CameraTabRegistry.getDefaultTabs());
        // The camera opens in default mode with normal quality mode, the document scan type and
        // the default tab set.
        StudyCameraWindowConfig storeBuilder = new StudyCameraWindowConfig.Builder().putValue(ConfigKeys.MODE_KEY, "default").putValue(StudyCameraWindowConfig.qcMode, "normal").putValue(ConfigKeys.SCAN_TYPE_KEY, pair).withTabConfig(builder.build()).build();
        StudyWindowParams paramsBuilder = new StudyWindowParams.Builder().putValue(StudyWindowParams.KEY_FLAG, Boolean.FALSE).build();
        // Both configs go together in one CameraWindowArgs object, so the handler of this id
        // receives camera and window settings in a single message.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, new StudyWindowController.CameraWindowArgs(storeBuilder, paramsBuilder));
    }

    @Override
    public void checkAccount(ValueCallback<Boolean> callback) {
        AccountChecker.check(callback);
    }
}

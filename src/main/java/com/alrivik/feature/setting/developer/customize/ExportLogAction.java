/*
 * Debug action that writes the camera session's log to a new path from LogRecorder and shares it
 * as plain text. A failure toast appears when no session exists or when sharing throws.
 */
package com.alrivik.feature.setting.developer.customize;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.CameraCaptureHolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import appcontext.AppContextHolder;
import devapi.DebugAction;
import app.util.LogRecorder;

public final class ExportLogAction implements DebugAction {
    @Override
    public final void execute() {
        String createLogFilePath = LogRecorder.createLogFilePath(AppContextHolder.getContext());
        CameraCaptureHolder.Session session = CameraCaptureHolder.instance;
        // Without a session, nothing is saved and control drops straight to the failure toast.
        if (session != null) {
            session.getLogWriter().saveLog(createLogFilePath);
            try {
                CameraDevSettings.shareFile(createLogFilePath, "text/plain", "日志");
                // This return keeps the failure toast from following a successful share; an
                // exception from shareFile is swallowed and falls through to the toast.
                return;
            } catch (Exception ignored) {
            }
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_52337648), 1);
    }
}

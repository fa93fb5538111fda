/*
 * Implements a developer action that flushes the ulog LogManager and then asks UploadSetup to
 * upload logs stamped with the current time, tagged with trigger id "feedback".
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.ulog.LogManager;

import java.util.Date;
import java.util.HashMap;

import devvalue.DebugAction;
import app.ulog.UploadSetup;

public final class UlogFeedbackAction implements DebugAction {
    @Override
    public final void execute() {
        // Flushing first means entries still buffered in LogManager are written before the upload
        // is requested.
        LogManager.getInstance().flush();
        // The map holds only the single "w_triggerid" entry, which labels this upload as
        // feedback-triggered.
        HashMap<String, String> map = new HashMap<>(4);
        map.put("w_triggerid", "feedback");
        UploadSetup.getInstance().uploadLog(new Date(), map);
    }
}

package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.ulog.UlogManager;
import com.rallevo.uploader.utils.UploaderUtils;

import java.util.Date;
import java.util.HashMap;

import devcallback.ActionCallback;
import feedback.FeedbackReporter;

public final class FeedbackUploadAction implements ActionCallback {
    @Override
    public final void execute() {
        UlogManager.getInstance().flush();
        HashMap<String, String> extras = new HashMap<>(4);
        extras.put("w_triggerid", "feedback");
        FeedbackReporter reporter = FeedbackReporter.getInstance();
        int mode = UploaderUtils.sMode;
        reporter.triggerUpload(new Date(), extras);
    }
}

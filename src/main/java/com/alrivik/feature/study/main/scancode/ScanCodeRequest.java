package com.alrivik.feature.study.main.scancode;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import java.util.HashMap;
import java.util.Map;

import app.study.camera2.StudyCameraWindowHost;

/**
 * A code scanned by the camera (the text of a QR code or bar code) to be handled, with the
 * camera's detectors and window and the stat values of the scan.
 */
public class ScanCodeRequest {

    private final String text;
    private final RealTimeDetectManager detectManager;
    private final StudyCameraWindowHost windowHost;
    private final Map<String, String> statParams;

    public ScanCodeRequest(String text, RealTimeDetectManager detectManager, StudyCameraWindowHost windowHost,
                           Map<String, String> statParams) {
        this.text = text == null ? "" : text.trim();
        this.detectManager = detectManager;
        this.windowHost = windowHost;
        this.statParams = statParams == null ? new HashMap<>() : statParams;
    }

    public String getText() {
        return text;
    }

    public RealTimeDetectManager getDetectManager() {
        return detectManager;
    }

    public StudyCameraWindowHost getWindowHost() {
        return windowHost;
    }

    public Map<String, String> getStatParams() {
        return statParams;
    }

    /** Whether the code is a web address itself. */
    public boolean isUrl() {
        String lower = text.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The page address for the code from an address template: "{code}" is replaced by the
     * code, and the stat values are added as query values. Null for an empty template or code.
     */
    public String buildUrl(String template) {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(text)) {
            return null;
        }
        String url = template.replace("{code}", Uri.encode(text));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : statParams.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}

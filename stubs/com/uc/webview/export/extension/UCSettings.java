/*
 * Stand-in for the web engine SDK's per-view UCSettings (com.uc.webview.export.extension), which
 * no public registry serves. The host engine has no such switches, so the values set here are
 * kept for the view and can be read back.
 */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class UCSettings {
    private final Map<String, String> mTracingInfo = new HashMap<>();
    private boolean mSoftInputAdjustPanMode;
    private boolean mDisableTargetBlankOpenNewWindow;
    private boolean mWebCompass;
    private String mWebCompassName;
    private boolean mDisableBlinkFeatureStopInBackground;

    public void setTracingInfo(Map<String, String> tracingInfo) {
        synchronized (mTracingInfo) {
            mTracingInfo.clear();
            if (tracingInfo != null) {
                mTracingInfo.putAll(tracingInfo);
            }
        }
    }

    public Map<String, String> getTracingInfo() {
        synchronized (mTracingInfo) {
            return new HashMap<>(mTracingInfo);
        }
    }

    public void setSoftInputAdjustPanMode(boolean panMode) {
        mSoftInputAdjustPanMode = panMode;
    }

    /** The engine's int form: 1 pans the page over the soft input, 0 resizes it. */
    public void setSoftInputAdjustPanMode(int mode) {
        mSoftInputAdjustPanMode = mode == 1;
    }

    public boolean isSoftInputAdjustPanMode() {
        return mSoftInputAdjustPanMode;
    }

    public void setDisableTargetBlankOpenNewWindow(boolean disable) {
        mDisableTargetBlankOpenNewWindow = disable;
    }

    public boolean isDisableTargetBlankOpenNewWindow() {
        return mDisableTargetBlankOpenNewWindow;
    }

    public void setDisableBlinkFeatureStopInBackground(boolean disable) {
        mDisableBlinkFeatureStopInBackground = disable;
    }

    public boolean isDisableBlinkFeatureStopInBackground() {
        return mDisableBlinkFeatureStopInBackground;
    }

    public void setWebCompassInfo(boolean isWebCompass, String name) {
        mWebCompass = isWebCompass;
        mWebCompassName = name;
    }

    public boolean isWebCompass() {
        return mWebCompass;
    }

    public String getWebCompassName() {
        return mWebCompassName;
    }
}

package com.alrivik.feature.study.pdf.setting;

import android.webkit.ValueCallback;

/**
 * What the PDF setting window (MSG_OPEN_PDF_SETTING_WINDOW) opens with: the current setting, where
 * it was opened from, whether the paid options are limited, the business it reports under and the
 * callback that gets the changed setting.
 */
public class PDFSettingParam {

    private PDFSettingConfig config;
    private boolean fromSetting;
    private boolean limited;
    private String biz;
    private ValueCallback<PDFSettingConfig> callback;

    public PDFSettingParam setConfig(PDFSettingConfig config) {
        this.config = config;
        return this;
    }

    /** The setting the window starts from; null for the defaults. */
    public PDFSettingConfig getSettingConfig() {
        return config;
    }

    public PDFSettingParam setFromSetting(boolean fromSetting) {
        this.fromSetting = fromSetting;
        return this;
    }

    public boolean isFromSetting() {
        return fromSetting;
    }

    public PDFSettingParam setLimited(boolean limited) {
        this.limited = limited;
        return this;
    }

    public boolean isLimited() {
        return limited;
    }

    public PDFSettingParam setBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public String getBiz() {
        return biz;
    }

    /** Gets the setting as the window leaves it (null when nothing was confirmed). */
    public PDFSettingParam setCallback(ValueCallback<PDFSettingConfig> callback) {
        this.callback = callback;
        return this;
    }

    public ValueCallback<PDFSettingConfig> getCallback() {
        return callback;
    }

    /**
     * Whether the window goes straight to the password step when it opens: it does when it was
     * opened from the password setting.
     */
    public boolean shouldShowPasswordSetting() {
        return fromSetting;
    }
}

/*
 * Wraps one PDF setting config so callers can change its password, compression, direction,
 * page-number style and page size through setters that write straight into the held object. The
 * constructor decides whether that object is a private copy or the caller's own instance.
 * getConfig returns the held object itself, so later setter calls show through any reference it
 * already handed out.
 */
package com.alrivik.feature.study.pdf.setting;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PDFSettingConfigHolder {
    // Hot-patch hook: when a patch is installed, calls are dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null only when the constructor got null; every setter and getPassword dereference it, so
     * they need a non-null config.
     */
    private PDFSettingConfig config;

    public PDFSettingConfigHolder(PDFSettingConfig config) {
        // A copy is taken only when both the config and its page size config are present;
        // otherwise the caller's object (or null) is kept, so the setters then change the caller's
        // own instance.
        if (config == null || config.pageSizeConfig == null) {
            this.config = config;
        } else {
            this.config = PDFSettingConfig.copy(config);
        }
    }

    public PDFSettingConfig getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (PDFSettingConfig) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return config;
    }

    public String getPassword() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return config.password;
    }

    public void setCompress(boolean isCompress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, isCompress});
            return;
        }
        config.compress = isCompress;
    }

    public void setDirection(int direction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, direction});
            return;
        }
        config.direction = direction;
    }

    public void setPageNumStyle(int style) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, style});
            return;
        }
        config.pageNumStyle = style;
    }

    public void setPageSizeConfig(PDFSettingConfig.PageSizeConfig pageSizeConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, pageSizeConfig});
            return;
        }
        config.pageSizeConfig = pageSizeConfig;
    }

    public void setPassword(String password) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, password});
            return;
        }
        config.password = password;
    }
}

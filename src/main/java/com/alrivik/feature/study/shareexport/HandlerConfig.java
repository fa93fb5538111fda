package com.alrivik.feature.study.shareexport;

import java.util.HashMap;
import java.util.Map;

/**
 * The config of the share/export handlers whose data is an ExportTask: the base config plus the
 * paper edit's night mode, biz type, finish listener and statistics params, and the JS share
 * page's image/window flags.
 */
public class HandlerConfig extends BaseHandlerConfig<ExportTask> {

    protected boolean nightMode;
    protected String bizType;
    protected ExportFinishListener finishListener;
    protected final HashMap<String, String> statisticsParams = new HashMap<>();
    protected boolean showImages = true;
    protected boolean windowUI = true;

    public boolean isNightMode() {
        return nightMode;
    }

    public String getBizType() {
        return bizType;
    }

    public ExportFinishListener getFinishListener() {
        return finishListener;
    }

    public HashMap<String, String> getStatisticsParams() {
        return statisticsParams;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isWindowUI() {
        return windowUI;
    }

    public static class HandlerConfigBuilder extends BaseHandlerConfig.ConfigBuilder<HandlerConfigBuilder, ExportTask, HandlerConfig> {

        public HandlerConfigBuilder() {
            super(new HandlerConfig());
        }

        public HandlerConfigBuilder setNightMode(boolean nightMode) {
            config.nightMode = nightMode;
            return this;
        }

        public HandlerConfigBuilder setBizType(String bizType) {
            config.bizType = bizType;
            return this;
        }

        public HandlerConfigBuilder setFinishListener(ExportFinishListener finishListener) {
            config.finishListener = finishListener;
            return this;
        }

        public HandlerConfigBuilder setStatisticsParams(Map<String, String> params) {
            if (params != null) {
                config.statisticsParams.putAll(params);
            }
            return this;
        }

        public HandlerConfigBuilder setShowImages(boolean showImages) {
            config.showImages = showImages;
            return this;
        }

        public HandlerConfigBuilder setWindowUI(boolean windowUI) {
            config.windowUI = windowUI;
            return this;
        }
    }
}

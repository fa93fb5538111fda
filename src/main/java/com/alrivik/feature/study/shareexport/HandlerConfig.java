package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    protected boolean autoSaveAsset;
    protected boolean autoSaveCloud;
    protected final List<IExportManager.ExportResultType> sharePlatforms = new ArrayList<>();
    protected ShareExportViewModel viewModel;

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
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

    /** The export shows in the share export panel (the window UI) rather than in a confirm dialog. */
    public boolean isPanelMode() {
        return windowUI;
    }

    /** A PDF export opens the preview first when the export params ask for a preview. */
    public boolean isPdfPreviewEnabled() {
        return exportParams != null && exportParams.isShowPreview();
    }

    /** The values the pay panel is opened with: the stat params of the current show. */
    public Map<String, String> getPayParams() {
        return new HashMap<>(getStatParams());
    }

    public boolean isAutoSaveAsset() {
        return autoSaveAsset;
    }

    public boolean isAutoSaveCloud() {
        return autoSaveCloud;
    }

    /** The share targets of the panel; the handler edits this list in place. */
    public List<IExportManager.ExportResultType> getSharePlatforms() {
        return sharePlatforms;
    }

    /** The view model of the share export panel, made once per config. */
    public ShareExportViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ShareExportViewModel();
        }
        return viewModel;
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

package app.export.photo;

import com.alrivik.feature.study.shareexport.BaseHandlerConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

/**
 * What a {@link PhotoExportHandler} is set up with (initWithConfig): the base handler config with
 * the page's {@link ToolPanelNavigator} as its export task, the file name the export starts with
 * and the share window's view model.
 */
public class SubmitRequest extends BaseHandlerConfig<ToolPanelNavigator> {

    protected String fileName;
    protected ShareExportViewModel viewModel;

    /** The page the export works on. */
    public ToolPanelNavigator getNavigator() {
        return getExportTask();
    }

    public String getFileName() {
        return fileName;
    }

    /** The stat params of the export, which every stat of the handler carries. */
    public Map<String, String> getScene() {
        return getStatParams();
    }

    /** The view model of the share window, made once per request and holding the file name. */
    public ShareExportViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ShareExportViewModel();
            if (fileName != null) {
                if (ThreadManager.isMainThread()) {
                    viewModel.getFileName().setValue(fileName);
                } else {
                    viewModel.getFileName().postValue(fileName);
                }
            }
        }
        return viewModel;
    }

    public static class SubmitRequestBuilder extends BaseHandlerConfig.ConfigBuilder<SubmitRequestBuilder, ToolPanelNavigator, SubmitRequest> {

        public SubmitRequestBuilder() {
            super(new SubmitRequest());
        }

        public SubmitRequestBuilder setNavigator(ToolPanelNavigator navigator) {
            return setExportTask(navigator);
        }

        public SubmitRequestBuilder setFileName(String fileName) {
            config.fileName = fileName;
            return this;
        }
    }
}

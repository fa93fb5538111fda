package paint.removal;

import com.alrivik.feature.study.main.paint.BaseRemoveTask;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import java.util.ArrayList;

import app.export.photo.PhotoExportHandler;
import app.export.photo.SubmitRequest;
import paint.OpenWindowParams;

/**
 * The removal of a window that keeps its result on the device: the result is exported as a
 * photo with the task's submit request, then the pages are handed on. Without a request nothing
 * is exported and the task may be started again.
 */
public class LocalRemoveTask extends BaseRemoveTask {

    public LocalRemoveTask(PaintRemovePresenter presenter, String from, OpenWindowParams config, PaintViewModel viewModel) {
        super(presenter, from, config, viewModel);
    }

    @Override
    protected void execute() {
        SubmitRequest request = getSubmitRequest();
        if (request == null) {
            fail();
            return;
        }
        PhotoExportHandler handler = new PhotoExportHandler(from);
        handler.initWithConfig(request);
        handler.checkNetworkAndExport();
        finish(new ArrayList<>(viewModel.getPageItems()));
    }
}

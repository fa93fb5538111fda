package paint.removal;

import com.alrivik.feature.study.main.paint.BaseRemoveTask;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import java.util.ArrayList;

import paint.OpenWindowParams;

/**
 * The removal of a window that hands its results back to the caller: the removals already ran on
 * the server while painting, so the finished pages are handed on as they stand.
 */
public class ServerRemoveTask extends BaseRemoveTask {

    public ServerRemoveTask(PaintRemovePresenter presenter, String from, OpenWindowParams config, PaintViewModel viewModel) {
        super(presenter, from, config, viewModel);
    }

    @Override
    protected void execute() {
        finish(new ArrayList<>(viewModel.getPageItems()));
    }
}

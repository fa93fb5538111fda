package app.study.cylerio;

import android.webkit.ValueCallback;

/** Ends the scan submit of the topic page: the loading indicator goes whatever the result. */
public class ScanResultCallback implements ValueCallback<Boolean> {
    final TopicViewModel viewModel;

    ScanResultCallback(TopicViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReceiveValue(Boolean result) {
        TopicViewModel.onScanFinished(viewModel, result);
    }
}

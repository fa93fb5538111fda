package app.study.cylerio;

import com.alrivik.feature.study.testpaper.model.TopicEditModel;

/** Refreshes the view model's selected-topic count whenever the topic selection changes. */
public class TopicModelListener implements TopicEditModel.Listener {
    final TopicViewModel viewModel;

    TopicModelListener(TopicViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSelectionChanged() {
        TopicViewModel.refreshSelectedCount(viewModel);
    }
}

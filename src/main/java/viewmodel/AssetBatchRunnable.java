package viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.manager.topic.data.model.ManageModel;
import com.norveza.platform.framework.arch.UiResource;

import app.circle.topic.CircleTopicConfig;
import app.circle2.TopicManageRepository;
import lifecycle.DataMap;
import report.ReportTarget;
import topicdata.TopicDataSource;
import topicmanager.TopicManager;

/**
 * The view model of the circle topic page (CircleTopicPage): the {@link TopicManager} of the
 * circle named by the page's "circleId" and "circleName" params, with the page's template texts,
 * plus the first load and the page's end.
 */
public class AssetBatchRunnable<T extends ReportTarget> extends TopicManager<T> {

    public AssetBatchRunnable(@NonNull CircleTopicConfig config, @Nullable DataMap arguments) {
        super(arguments != null ? arguments.getString("circleId", null) : null,
                arguments != null ? arguments.getString("circleName", null) : null,
                config.getTemplate(),
                new TopicManageRepository<>(new TopicDataSource<>()));
    }

    /** Loads the first page again: loading is posted first, then the page state or the error. */
    public void loadData() {
        uiResource.setValue(UiResource.loading());
        checkAndRun(() -> {
            UiResource<ManageModel<T>> result = repository.refresh(circleId);
            if (result.getState() == UiResource.SUCCESS && result.getData() != null) {
                publishCircleData();
            } else {
                uiResource.postValue(UiResource.error(result.getCode(), result.getMessage()));
            }
        });
    }

    /** Whether a topic was deleted or the order saved while the page was open. */
    public boolean isChanged() {
        return changed;
    }
}

package topicdata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.manager.topic.data.model.ManageModel;
import com.norveza.platform.framework.arch.UiResource;

import java.util.List;

import report.ReportTarget;

/**
 * The remote side of a circle's topic management list (see app.circle2.TopicManageRepository):
 * pages of the circle's topics, and saving a new order as the topics paired with their new ranks.
 * The tree names no service endpoint for either, so no page is fetched (null) and no order is
 * saved (error); the repository reports those as failures.
 */
public class TopicDataSource<T extends ReportTarget> {

    /** One page after nextItemIndex ("" for the first page), or null when none could be had. */
    @Nullable
    public ManageModel<T> fetchPage(@NonNull String circleId, String nextItemIndex, int pageSize) {
        return null;
    }

    /** Saves ranks.get(i) as the rank of topics.get(i). */
    @NonNull
    public UiResource<Void> deleteTopics(@NonNull String circleId, @NonNull List<T> topics, @NonNull List<Long> ranks) {
        return UiResource.error();
    }
}

package cropresult;

import java.util.List;

import topicmodel.PageCacheInfo;
import topicmodel.TopicBox;

/**
 * The result of the topic crop on one page: the page's id and image, the topic boxes it keeps and
 * those it deleted, and whether anything changed.
 */
public class CropData {
    private final String id;
    private final PageCacheInfo cacheInfo;
    private final List<TopicBox> topics;
    private final List<TopicBox> deletedTopics;
    private final boolean changed;

    public CropData(String id, PageCacheInfo cacheInfo, List<TopicBox> topics, List<TopicBox> deletedTopics, boolean changed) {
        this.id = id;
        this.cacheInfo = cacheInfo;
        this.topics = topics;
        this.deletedTopics = deletedTopics;
        this.changed = changed;
    }

    public String getId() {
        return id;
    }

    public PageCacheInfo getCacheInfo() {
        return cacheInfo;
    }

    public List<TopicBox> getTopics() {
        return topics;
    }

    public List<TopicBox> getDeletedTopics() {
        return deletedTopics;
    }

    public boolean isChanged() {
        return changed;
    }
}

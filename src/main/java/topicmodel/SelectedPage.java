package topicmodel;

import java.util.ArrayList;
import java.util.List;

/** The page the topic crop opens: its id, its image, its topic boxes and which one is selected. */
public class SelectedPage {
    private final String id;
    private final PageCacheInfo cacheInfo;
    private final List<TopicBox> topics;
    private final int selectIndex;

    public SelectedPage(String id, PageCacheInfo cacheInfo, List<TopicBox> topics, int selectIndex) {
        this.id = id;
        this.cacheInfo = cacheInfo;
        this.topics = topics != null ? topics : new ArrayList<>();
        this.selectIndex = selectIndex;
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

    public int getSelectIndex() {
        return selectIndex;
    }

    /** The selected topic box, or null when the index is outside the list. */
    public TopicBox getSelectedTopic() {
        return selectIndex >= 0 && selectIndex < topics.size() ? topics.get(selectIndex) : null;
    }
}

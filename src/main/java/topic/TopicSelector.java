package topic;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import topicmodel.PageCacheInfo;
import topicmodel.SelectedPage;
import topicmodel.TopicBox;

/** Builds the page the topic crop opens from a page's topic snapshot. */
public class TopicSelector {

    /** The page with its first selected topic selected (the first topic when none is). */
    @Nullable
    public SelectedPage getSelectedPage(@Nullable TopicDetectResult snapshot) {
        if (snapshot == null || snapshot.items == null) {
            return null;
        }
        int selectIndex = 0;
        for (int i = 0; i < snapshot.items.size(); i++) {
            if (snapshot.items.get(i).isSelected()) {
                selectIndex = i;
                break;
            }
        }
        return getSelectedPageAt(snapshot, selectIndex);
    }

    /** The page with the topic at {@code selectIndex} selected; null without a page image. */
    @Nullable
    public SelectedPage getSelectedPageAt(@Nullable TopicDetectResult snapshot, int selectIndex) {
        if (snapshot == null || snapshot.items == null || snapshot.cropInfo == null) {
            return null;
        }
        PageCacheInfo cacheInfo = new PageCacheInfo();
        cacheInfo.setUrl(snapshot.cropInfo.getUrl());
        cacheInfo.setCacheId(snapshot.cropInfo.getCacheId());
        List<TopicBox> topics = new ArrayList<>();
        for (TopicItem item : snapshot.items) {
            TopicBox box = new TopicBox(item.getId(), item.getRect(), !item.isManual(), false);
            box.setText(item.getText());
            topics.add(box);
        }
        return new SelectedPage(snapshot.sourceId, cacheInfo, topics, selectIndex);
    }
}

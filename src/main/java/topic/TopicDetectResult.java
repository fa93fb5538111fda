package topic;

import java.util.List;

import app.edit.config.ImageCache;

/**
 * A snapshot of the topics of one page: the source id, the items shown on it, the page's crop
 * info and the page image's size (rotation applied).
 */
public class TopicDetectResult {
    public final String sourceId;
    public final List<TopicItem> items;
    public final ImageCache.CropInfo cropInfo;
    public final int width;
    public final int height;

    public TopicDetectResult(String sourceId, List<TopicItem> items, ImageCache.CropInfo cropInfo, int width, int height) {
        this.sourceId = sourceId;
        this.items = items;
        this.cropInfo = cropInfo;
        this.width = width;
        this.height = height;
    }
}

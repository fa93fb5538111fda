/*
 * Wraps a settable list of video cards. getItems may return null, and hasItems is false for both a
 * null list and an empty one.
 */
package videolist;

import java.util.List;

public class VideoCardContainer {
    public List<VideoCard> getItems() {
        return items;
    }

    public boolean hasItems() {
        return (items != null && !items.isEmpty());
    }

    public void setItems(List<VideoCard> items) {
        this.items = items;
    }

    private List<VideoCard> items; //列表数据
}

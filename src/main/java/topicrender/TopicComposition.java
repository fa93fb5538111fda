package topicrender;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import paperlayout.PaperLayout;

/**
 * The question boxes of one test paper page, in page pixels, with the page size and the layout
 * they were built from.
 */
public class TopicComposition {
    private int width;
    private int height;
    private PaperLayout layout;
    private final List<TopicItem> items = new ArrayList<>();

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The page's bounds: (0, 0) to its width and height. */
    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    public PaperLayout getLayout() {
        return layout;
    }

    public void setLayout(PaperLayout layout) {
        this.layout = layout;
    }

    public void addItem(TopicItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    public List<TopicItem> getItems() {
        return Collections.unmodifiableList(items);
    }
}

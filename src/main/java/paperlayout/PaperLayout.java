package paperlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of one test paper page: the page image's size (width at index 0, height at index 1)
 * and its blocks in reading order.
 */
public class PaperLayout {
    public final int[] size = new int[2];
    public final List<PaperLayoutItem> items = new ArrayList<>();

    public PaperLayout(int width, int height, List<PaperLayoutItem> items) {
        size[0] = width;
        size[1] = height;
        if (items != null) {
            this.items.addAll(items);
        }
    }
}

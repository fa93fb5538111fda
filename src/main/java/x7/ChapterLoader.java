package x7;

import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.controller.ChapterCache;

import java.util.List;

import v7.ReadConfig;

/**
 * The insert-aware layout engine a page-insert reader is handed in initReader: besides laying out
 * chapters it takes the insert items of a page, is told when a page starts loading, and finds a
 * text in a page.
 */
public interface ChapterLoader extends ReadConfig {

    /** Hands the engine the insert items to lay out in the given page. */
    void updateItems(ChapterCache state, int chapterIndex, List<InsertItem> items);

    /** Tells the engine that the given page starts loading. */
    void beginLoad(ChapterCache state, int chapterIndex);

    /** Finds every place of the text in the given page. */
    TextMatches searchText(ChapterCache state, int chapterIndex, String text);

    /** The places of a searched text in a page, as char offsets in ascending order. */
    class TextMatches {

        private final List<Integer> positions;

        public TextMatches(List<Integer> positions) {
            this.positions = positions;
        }

        public List<Integer> getPositions() {
            return positions;
        }
    }
}

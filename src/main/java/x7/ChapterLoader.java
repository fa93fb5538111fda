package x7;

import android.util.SparseArray;

import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ChapterCache;

import java.util.ArrayList;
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

    /**
     * The pages of the chapter that hold the text: every place searchText finds, mapped to the
     * laid-out page whose char range covers it.
     */
    default ElementPages queryElementPages(ChapterCache state, int chapterIndex, String text) {
        List<Integer> pageIndexes = new ArrayList<>();
        ChapterData chapter = getChapter(state, chapterIndex);
        TextMatches matches = searchText(state, chapterIndex, text);
        if (chapter instanceof ReadPageInfo && matches != null && matches.getPositions() != null) {
            SparseArray<PageInfo> pages = ((ReadPageInfo) chapter).getPageInfoArray();
            for (int i = 0; pages != null && i < pages.size(); i++) {
                PageInfo page = pages.valueAt(i);
                for (int position : matches.getPositions()) {
                    if (position >= page.getOffset() && position < page.getOffset() + page.getLength()) {
                        pageIndexes.add(pages.keyAt(i));
                        break;
                    }
                }
            }
        }
        return new ElementPages(pageIndexes);
    }

    /** The indexes of the pages that hold a searched text. */
    class ElementPages {

        private final List<Integer> pageIndexes;

        public ElementPages(List<Integer> pageIndexes) {
            this.pageIndexes = pageIndexes;
        }

        public List<Integer> getPageIndexes() {
            return pageIndexes;
        }
    }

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

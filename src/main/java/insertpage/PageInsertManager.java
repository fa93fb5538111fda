package insertpage;

import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.reader4.InsertRuleChecker;

/**
 * Plans the pages that insert rules add to a chapter. A rule applies when every listener accepts
 * it. The plan places pages the way PageInsertController.insertPage does for one rule: type 1
 * every pageGap text pages (starting pageGap - offset in), types 2 and 4 at the start, type 3
 * after the last page; chapters of one text page get none. The rule's offset is read, not
 * changed, so planning the same chapter again gives the same pages.
 */
public class PageInsertManager {

    private final List<InsertPageRule> insertRules = new CopyOnWriteArrayList<>();
    private final List<InsertRuleChecker> insertListeners = new CopyOnWriteArrayList<>();

    /** Replaces the rules; null clears them. */
    public void setInsertRules(List<InsertPageRule> rules) {
        insertRules.clear();
        if (rules != null) {
            for (InsertPageRule rule : rules) {
                if (rule != null) {
                    insertRules.add(rule);
                }
            }
        }
    }

    public void addInsertListener(InsertRuleChecker checker) {
        if (checker != null && !insertListeners.contains(checker)) {
            insertListeners.add(checker);
        }
    }

    /**
     * The inserted pages of the chapter keyed by their position among all its pages, inserted
     * ones counted. Where two rules want the same position, the earlier rule keeps it.
     */
    public Map<Integer, PageInfo> calculateInsertPages(ReadPosition position, ReadPageInfo chapter) {
        Map<Integer, PageInfo> pages = new HashMap<>();
        if (chapter == null || insertRules.isEmpty()) {
            return pages;
        }
        int originPageCount = chapter.getOriginPageCount();
        if (originPageCount <= 1) {
            return pages;
        }
        ReadController controller = ReadController.of(position);
        List<InsertPageRule> atEnd = new ArrayList<>();
        for (InsertPageRule rule : insertRules) {
            if (!accepts(controller, rule)) {
                continue;
            }
            switch (rule.getInsertType()) {
                case 1: {
                    int pageGap = rule.getPageGap();
                    if (pageGap <= 0) {
                        break;
                    }
                    int offset = rule.getOffset();
                    int cycleCount = (originPageCount + offset) / pageGap;
                    int insertIndex;
                    if (offset <= 0 || (insertIndex = pageGap - offset) <= 0) {
                        insertIndex = pageGap;
                    }
                    int maxIndex = originPageCount + cycleCount;
                    for (; insertIndex <= maxIndex; insertIndex += pageGap + 1) {
                        place(pages, insertIndex, rule);
                    }
                    break;
                }
                case 2:
                case 4:
                    place(pages, 0, rule);
                    break;
                case 3:
                    // The end is known only once the other pages are planned.
                    atEnd.add(rule);
                    break;
                default:
                    break;
            }
        }
        for (InsertPageRule rule : atEnd) {
            place(pages, originPageCount + pages.size(), rule);
        }
        return pages;
    }

    private boolean accepts(ReadController controller, InsertPageRule rule) {
        for (InsertRuleChecker listener : insertListeners) {
            if (!listener.matches(controller, rule)) {
                return false;
            }
        }
        return true;
    }

    private static void place(Map<Integer, PageInfo> pages, int index, InsertPageRule rule) {
        if (pages.containsKey(index)) {
            return;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.type = rule.getPageType();
        pageInfo.setPageData(rule.getPageData());
        pageInfo.setRuleKey(rule.getRuleKey());
        pageInfo.setPageIndex(index);
        pages.put(index, pageInfo);
    }
}

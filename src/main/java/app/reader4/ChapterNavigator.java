/*
 * Adds page-index navigation to ChapterLoadController by treating each catalog entry as one page.
 * The current index is derived from the PageController's chapter and offset, unless scrollToPage
 * has pinned an explicit index; selectPage clears that pin again. The two turn methods read the
 * index, step one entry back or forward, and return a result code, notifying the callback manager
 * when no page lies in that direction.
 */
package app.reader4;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.controller.PageController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import java.util.List;

import listutil.TaskRunner2;

public class ChapterNavigator extends ChapterLoadController {

    private int currentIndex = -1; // 通过scrollToPage指定的页索引，-1表示未指定

    /**
     * 返回当前阅读位置所在的页索引
     *
     * @return
     */
    public int getPageCount() {
        // A pinned index takes priority over the position computed from the controller.
        if (currentIndex != -1) {
            return currentIndex;
        }
        List<CatalogInfo> chapters = getCatalogList();
        if (chapters == null || chapters.isEmpty()) {
            return 0;
        }
        // The result is the last catalog entry of the current chapter whose offset does not exceed
        // the reading offset. Example: with entries (0,0), (1,0), (1,500), (2,0), chapter 1 and
        // offset 600, the scan stores 1, then 2, and the chapter-2 entry returns 2.
        int resultPageIndex = -1;
        PageController controller = getController();

        int currentChapterIndex = controller.getChapterIndex();
        int pageOffset = controller.getOffset();
        for (int i = 0; i < chapters.size(); i++) {
            int chapterIndex = chapters.get(i).getChapterIndex();
            int offset = chapters.get(i).getOffset();
            if (chapterIndex != currentChapterIndex) {
                if (chapterIndex > currentChapterIndex) { // 已到达后续章节，取上一页
                    if (i > 0) {
                        return i - 1;
                    }
                    return 0;
                }
                continue;
            }
            // A negative offset is returned at once, ending the scan on that entry.
            if (offset < 0) {
                return i;
            }
            if (offset <= pageOffset) {
                resultPageIndex = i;
                continue;
            }
            if (resultPageIndex < 0) {
                if (i <= 0) {
                    return 0;
                }
                // 如果上一页属于同一章节则取上一页，否则返回本页
                resultPageIndex = i - 1;
                if (chapters.get(resultPageIndex).getChapterIndex() != chapterIndex) {
                    return i;
                }
            }
            break;
        }
        // If the scan ended without a match, the last entry is used.
        if (resultPageIndex < 0) {
            resultPageIndex = chapters.size() - 1;
        }
        return resultPageIndex;
    }

    @Override
    protected void loadDictionaries() {

    }

    @Override
    public void scrollToPage(int index) {
        super.scrollToPage(index);
        // The index is stored after the super call, so getPageCount returns it until selectPage
        // resets it.
        currentIndex = index;
    }

    @Override
    public void openBookFile(String bookId) throws ReadSdkException {
        super.openBookFile(bookId);
    }

    /**
     * 翻到上一页，返回翻页结果码
     */
    @Override
    public int getPageTurnState() {
        // Returns 0 for an empty catalog and 8 when already at index 0. Otherwise it scrolls to
        // the previous index, which also pins it, and returns 6.
        if (TaskRunner2.isEmpty(getCatalogList())) {
            return 0;
        }
        if (TaskRunner2.isEmpty(getCatalogList()) || getPageCount() <= 0) {
            getCallbackManager().notifyNoPrevPage();
            return 8;
        } else {
            int pageIndex = getPageCount() - 1;
            scrollToPage(pageIndex);
            return 6;
        }
    }

    @Override
    public void selectPage(@NonNull ReadPosition controller) {
        // Clearing the pin first makes later lookups follow the newly selected reading position.
        currentIndex = -1;
        super.selectPage(controller);
    }

    /**
     * 翻到下一页，返回翻页结果码
     */
    @Override
    public int getPageDirection() {
        if (TaskRunner2.isEmpty(getCatalogList())) {
            return 0;
        }
        // At or past the last entry it notifies that there is no next page and returns 4;
        // otherwise it scrolls forward and returns 2.
        if (TaskRunner2.isEmpty(getCatalogList()) || getPageCount() >= getCatalogList().size() - 1) {
            getCallbackManager().notifyNoNextPage();
            return 4;
        } else {
            int pageIndex = getPageCount() + 1;
            scrollToPage(pageIndex);
            return 2;
        }
    }
}

/*
 * Works out which books and groups on one user's shelf are absent from another user's shelf. Both
 * shelves are read in full and the target's items are indexed by book key. Each source item then
 * goes through ShelfItemMatcher.matchShelfItem, and the pieces it returns are sorted into the diff
 * list, the QuavaNex list and the extra items, which together make a ShelfDiffResult.
 */
package novel.bookshelf.sync;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfGroup;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import group.BookGroup;
import app.bookshelf.facade.BookShelfFacadeManager;

public class ShelfDiffCalculator {
    @NonNull
    @WorkerThread
    public ShelfDiffResult calculateDiff(String sourceUserId, String targetUserId) {
        BookShelfFacadeManager.Companion bookShelfFacadeManager = BookShelfFacadeManager.Companion;
        List<Object> sourceList = bookShelfFacadeManager.getFacadeForUser(sourceUserId).getAllBookAndGroups();
        List<Object> targetList = bookShelfFacadeManager.getFacadeForUser(targetUserId).getAllBookAndGroups();
        ArrayList diffList = new ArrayList();
        ArrayList diffNovelBooks = new ArrayList();
        ArrayList extraShelfItems = new ArrayList();
        Map<String, ShelfItem> targetIndex = ShelfItemMatcher.indexByBookKey(targetList);
        int bookCount = 0;
        for (Object obj : sourceList) {
            if (obj instanceof ShelfItem) {
                ShelfItem item = (ShelfItem) obj;
                // Local and recommended books are neither counted nor matched at top level, but
                // books inside groups are counted and matched without this check.
                if (item.isLocalBook() || item.isRecommendBook()) continue;
                ++bookCount;
                Pair<ShelfItem[], QuavaNex> result = ShelfItemMatcher.matchShelfItem(targetIndex, item);
                // A null first slot means the target already holds the book with the same read
                // type, so nothing is copied. Slot 1 is filled only when the source entry is newer
                // than a target entry of the other read type.
                if (result.first != null) {
                    diffList.add(((ShelfItem[]) result.first)[0]);
                    if (((ShelfItem[]) result.first)[1] != null)
                        extraShelfItems.add(((ShelfItem[]) result.first)[1]);
                }
                if (result.second != null) diffNovelBooks.add((QuavaNex) result.second);
            } else if (obj instanceof BookGroup) {
                BookGroup group = (BookGroup) obj;
                // Groups with no group object or no book list are skipped and add nothing to the
                // count.
                if (group.getGroup() == null || group.getGroup().getBooksInGroup() == null) continue;
                ArrayList diffItems = new ArrayList();
                for (ShelfItem item : group.getGroup().getBooksInGroup()) {
                    ++bookCount;
                    Pair<ShelfItem[], QuavaNex> result = ShelfItemMatcher.matchShelfItem(targetIndex, item);
                    if (result.first != null) {
                        diffItems.add(((ShelfItem[]) result.first)[0]);
                        if (((ShelfItem[]) result.first)[1] != null)
                            extraShelfItems.add(((ShelfItem[]) result.first)[1]);
                    }
                    if (result.second != null) diffNovelBooks.add((QuavaNex) result.second);
                }
                // A group enters the diff with only its missing books: a copy of the group gets
                // just those books, which are also listed on their own ahead of the group entry.
                // For example, a top-level A missing from the target plus a group G holding B
                // (already there) and C (missing) gives diffList [A, C, G with C], diffShelfItems
                // [A, C] and bookCount 3.
                if (!diffItems.isEmpty()) {
                    ShelfGroup shelfGroup = group.getGroup();
                    ShelfGroup newGroup = new ShelfGroup();
                    newGroup.cloneFrom(shelfGroup);
                    newGroup.setBooksInGroup(diffItems);
                    diffList.addAll(diffItems);
                    diffList.add(new BookGroup(newGroup, null));
                }
            }
        }
        ArrayList diffShelfItems = new ArrayList();
        for (Object obj : diffList) {
            if (obj instanceof ShelfItem) diffShelfItems.add((ShelfItem) obj);
        }
        ShelfDiffResult diffResult = new ShelfDiffResult(sourceUserId, targetUserId, bookCount, diffList, diffShelfItems, diffNovelBooks, extraShelfItems);
        Logger.e("BookShelfDetector", "calculateDiff 成功, result=" + diffResult);
        return diffResult;
    }
}

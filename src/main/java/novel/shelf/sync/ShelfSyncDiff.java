/*
 * Holds the data for syncing a bookshelf from a source user to a target user. That data is the
 * diff list of shelf items and merged groups, all source shelf items, the novel book records,
 * extra shelf items and the source book count. assignUserId rewrites these objects in place to
 * belong to the target user. The two counting methods read the target user's shelf through
 * BookShelfFacadeManager on every call, and toString calls both. confirmed is a plain flag that
 * nothing else in this class reads.
 */
package novel.shelf.sync;

import androidx.annotation.NonNull;

import com.uc.application.novel.cloudsync.BookmarkExceedHandler;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;

import app.bookshelf.facade.BookShelfFacadeManager;
import novel.shelf.MergedShelfGroup;

public class ShelfSyncDiff {

    // 源userId
    private final String sourceUserId;

    // 目标userId
    private final String targetUserId;

    // 源书架总数
    private final int sourceBooksCount;

    // 源shelfitems+group
    private final List<Object> diffList;

    // 源所有的ShelfItem
    private final List<ShelfItem> shelfItems;

    // 源书架中是书的数据
    private final List<QuavaNex> diffNovelBooks;

    /**
     * Shelf items outside the diff list; assignUserId changes only their user id and leaves their
     * time and status fields alone.
     */
    private final List<ShelfItem> extraShelfItems;

    /**
     * Starts false; only setConfirmed changes it.
     */
    private boolean confirmed;

    /**
     * The lists are stored by reference, so assignUserId edits the caller's objects and the
     * getters return those same lists.
     */
    public ShelfSyncDiff(String sourceUserId,
                         String targetUserId,
                         int jxSourceBooksCount,
                         @NonNull List<Object> diffList,
                         @NonNull List<ShelfItem> shelfItems,
                         @NonNull List<QuavaNex> diffNovelBooks,
                         @NonNull List<ShelfItem> extraShelfItems) {
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.sourceBooksCount = jxSourceBooksCount;
        this.diffList = diffList;
        this.shelfItems = shelfItems;
        this.diffNovelBooks = diffNovelBooks;
        this.extraShelfItems = extraShelfItems;
    }

    /**
     * 填充目的UserId给所有的数据对象
     */
    public void assignUserId() {
        String targetUserId = this.targetUserId;
        // Null lists are skipped here even though the parameters are marked NonNull.
        if (this.diffList != null) {
            for (Object object : this.diffList) {
                if (object instanceof ShelfItem) {
                    ShelfItem item = ((ShelfItem) object);
                    item.setUserId(targetUserId);
                    item.setLastOptTime(System.currentTimeMillis());
                    // Sync and opt status are reset to 0 for each moved item, the same as for
                    // group members below.
                    item.setSyncStatus(0);
                    item.setOptStatus(0);
                } else if(object instanceof MergedShelfGroup) {
                    // For a merged group only its current-user group and that group's books are
                    // updated.
                    MergedShelfGroup mergedShelfGroup = ((MergedShelfGroup)object);
                    mergedShelfGroup.getCurUserGroup().setUserId(targetUserId);
                    mergedShelfGroup.getCurUserGroup().setLastOptTime(System.currentTimeMillis());
                    mergedShelfGroup.getCurUserGroup().setSyncStatus(0);
                    mergedShelfGroup.getCurUserGroup().setOptStatus(0);
                    // A group without a book list still has its own fields updated.
                    if(mergedShelfGroup.getCurUserGroup().getBooksInGroup() != null) {
                        for (ShelfItem item : mergedShelfGroup.getCurUserGroup().getBooksInGroup()) {
                            item.setUserId(targetUserId);
                            item.setLastOptTime(System.currentTimeMillis());
                            item.setSyncStatus(0);
                            item.setOptStatus(0);
                        }
                    }
                }
            }
        }

        if (this.diffNovelBooks != null) {
            for (QuavaNex quavaNex : this.diffNovelBooks) {
                quavaNex.setUserId(targetUserId);
                // The last reading chapter is relinked to this book's id as well as to the target
                // user.
                if(quavaNex.getLastReadingChapter() != null) {
                    quavaNex.getLastReadingChapter().setBId(quavaNex.getId());
                    quavaNex.getLastReadingChapter().setUserId(targetUserId);
                }
            }
        }

        if (this.extraShelfItems != null) {
            for (ShelfItem shelfItem : this.extraShelfItems) {
                shelfItem.setUserId(targetUserId);
            }
        }
    }

    public List<Object> getDiffList() {
        return diffList;
    }

    public List<QuavaNex> getDiffNovelBooks() {
        return diffNovelBooks;
    }

    public List<ShelfItem> getShelfItems() {
        return shelfItems;
    }

    /**
     * A null list counts as 0; countBooksOverLimit uses this size.
     */
    public int getShelfItemCount() {
        return this.shelfItems == null ? 0 : shelfItems.size();
    }

    public List<ShelfItem> getExtraShelfItems() {
        return extraShelfItems;
    }

    public int getSourceBooksCount() {
        return sourceBooksCount;
    }

    /**
     * Queries the target shelf on each call and counts the items that are not recommend books; for
     * example, 10 items with 3 recommended give 7.
     */
    public int countTargetBooksNoRecommend() {
        List<ShelfItem> targetShelfItems = BookShelfFacadeManager.getFacadeForUser(targetUserId).getAllBooks();
        int c = 0;
        for (ShelfItem item : targetShelfItems) {
            if(!item.isRecommendBook()) {
                c++;
            }
        }
        return c;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Counts the target books that are not recommend, local or comics, adds the size of all source
     * shelf items (not just the diff list) and subtracts BookmarkExceedHandler's limit. For
     * example, 80 books plus 30 items against a limit of 100 give 10, and against 200 they give 0.
     */
    public int countBooksOverLimit() {
        List<ShelfItem> targetShelfItems = BookShelfFacadeManager.getFacadeForUser(targetUserId).getAllBooks();
        int c = 0;
        for (ShelfItem item : targetShelfItems) {
            if(!item.isRecommendBook() && !item.isLocalBook() && !item.isComics()) {
                c++;
            }
        }
        // 结果不小于0
        return Math.max(0,
                c
                        + getShelfItemCount()
                        - BookmarkExceedHandler.getLimit());
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds JSON-like text by hand, with the lists embedded through their own toString. Both
        // counting methods run here, so each call queries the target shelf twice. isReachLimit
        // carries the over-limit count, not a boolean.
        return "{" +
                "\"sourceUserId\":\"" + sourceUserId + "\"," +
                "\"targetUserId\":\"" + targetUserId + "\"," +
                "\"sourceBooksCount\":" + sourceBooksCount +"," +
                "\"targetBooksCountNoRecommend\":" + countTargetBooksNoRecommend() +","+
                "\"diffList\":" + diffList + "," +
                "\"diffNovelBooks\":" + diffNovelBooks + "," +
                "\"extraShelfItems\":" + extraShelfItems + "," +
                "\"isReachLimit\":" + countBooksOverLimit() +
                "}";
    }
}

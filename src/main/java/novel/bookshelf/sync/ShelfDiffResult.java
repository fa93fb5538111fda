/*
 * Carries the outcome of a shelf diff between a source and a target user. The list references are
 * final and only reachLimit can change later. reassignUserId rewrites the copied entries in place
 * so that they belong to the target user. The counting methods read the target shelf afresh on
 * each call, so their results follow the shelf's current contents rather than its state when the
 * diff was made.
 */
package novel.bookshelf.sync;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.cloudsync.BookmarkExceedHandler;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.user.NovelUserIdRepository;

import java.util.Iterator;
import java.util.List;

import group.BookGroup;
import app.bookshelf.facade.BookShelfFacadeManager;

public class ShelfDiffResult {
    private final List<Object> diffList;
    private final List<QuavaNex> diffNovelBooks;
    private final List<ShelfItem> diffShelfItems;
    private final List<ShelfItem> extraShelfItems;
    private final String sourceUserId;
    private final int sourceBooksCount;
    private final String targetUserId;
    /**
     * Never set in this class; it stays false until setReachLimit is called.
     */
    private boolean reachLimit;

    public ShelfDiffResult(String sourceUserId, String targetUserId, int sourceBooksCount, @NonNull List<Object> diffList, @NonNull List<ShelfItem> diffShelfItems, @NonNull List<QuavaNex> diffNovelBooks, @NonNull List<ShelfItem> extraShelfItems) {
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.sourceBooksCount = sourceBooksCount;
        this.diffList = diffList;
        this.diffShelfItems = diffShelfItems;
        this.diffNovelBooks = diffNovelBooks;
        this.extraShelfItems = extraShelfItems;
    }

    /**
     * Stamps every entry with the target user id. Shelf items and groups, including each book
     * inside a group, also get the current time as their last operation time and 0 as sync and
     * operation status. Books listed both on their own and inside a group copy are updated twice.
     */
    public void reassignUserId() {
        String str = this.targetUserId;
        List<Object> list = this.diffList;
        if (list != null) {
            for (Object obj : list) {
                if (obj instanceof ShelfItem) {
                    ShelfItem shelfItem = (ShelfItem) obj;
                    shelfItem.setUserId(str);
                    shelfItem.setLastOptTime(System.currentTimeMillis());
                    shelfItem.setSyncStatus(0);
                    shelfItem.setOptStatus(0);
                } else if (obj instanceof BookGroup) {
                    BookGroup bookGroup = (BookGroup) obj;
                    bookGroup.getGroup().setUserId(str);
                    bookGroup.getGroup().setLastOptTime(System.currentTimeMillis());
                    bookGroup.getGroup().setSyncStatus(0);
                    bookGroup.getGroup().setOptStatus(0);
                    if (bookGroup.getGroup().getBooksInGroup() != null) {
                        for (ShelfItem groupItem : bookGroup.getGroup().getBooksInGroup()) {
                            groupItem.setUserId(str);
                            groupItem.setLastOptTime(System.currentTimeMillis());
                            groupItem.setSyncStatus(0);
                            groupItem.setOptStatus(0);
                        }
                    }
                }
            }
        }
        // QuavaNex entries only get the user id, and their last reading chapter is pointed at the
        // entry's own id and the same user.
        List<QuavaNex> novelBooks = this.diffNovelBooks;
        if (novelBooks != null) {
            for (QuavaNex quavaNex : novelBooks) {
                quavaNex.setUserId(str);
                if (quavaNex.getLastReadingChapter() != null) {
                    quavaNex.getLastReadingChapter().setBId(quavaNex.getId());
                    quavaNex.getLastReadingChapter().setUserId(str);
                }
            }
        }
        // Extra items change only their user id; their time and status stay as matchShelfItem set
        // them.
        List<ShelfItem> extraItems = this.extraShelfItems;
        if (extraItems != null) {
            Iterator<ShelfItem> it = extraItems.iterator();
            while (it.hasNext()) {
                it.next().setUserId(str);
            }
        }
    }

    public List<Object> getDiffList() {
        return this.diffList;
    }

    public List<QuavaNex> getDiffNovelBooks() {
        return this.diffNovelBooks;
    }

    public List<ShelfItem> getDiffShelfItems() {
        return this.diffShelfItems;
    }

    /**
     * Counts only shelf items, because group entries of the diff list are not in diffShelfItems.
     */
    public int getDiffShelfItemCount() {
        List<ShelfItem> list = this.diffShelfItems;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public List<ShelfItem> getExtraShelfItems() {
        return this.extraShelfItems;
    }

    /** Where the diff's books come from: 0 for the guest (device) account, 1 for another account. */
    public int getSource() {
        return TextUtils.equals(sourceUserId, NovelUserIdRepository.getInstance().getUtdidUserId()) ? 0 : 1;
    }

    public int getSourceBooksCount() {
        return this.sourceBooksCount;
    }

    /**
     * Counts the target's books except recommended ones. Unlike getExceedCount, it includes local
     * books and comics.
     */
    public int countTargetBooksNoRecommend() {
        Iterator it = BookShelfFacadeManager.Companion.getFacadeForUser(this.targetUserId).getAllBooks().iterator();
        int count = 0;
        while (it.hasNext()) {
            if (!((ShelfItem) it.next()).isRecommendBook()) {
                count++;
            }
        }
        return count;
    }

    public boolean isReachLimit() {
        return this.reachLimit;
    }

    /**
     * Returns how many books the shelf would hold over the maximum if the diff were added, never
     * less than zero. Only target books that are not recommended, local or comics count. For
     * example, 180 such books plus 30 diff items against a maximum of 200 gives 10, and against a
     * maximum of 250 gives 0.
     */
    public int getExceedCount() {
        Iterator it = BookShelfFacadeManager.Companion.getFacadeForUser(this.targetUserId).getAllBooks().iterator();
        int count = 0;
        while (it.hasNext()) {
            ShelfItem shelfItem = (ShelfItem) it.next();
            if (!shelfItem.isRecommendBook() && !shelfItem.isLocalBook() && !shelfItem.isComics()) {
                count++;
            }
        }
        return Math.max(0, (count + getDiffShelfItemCount()) - BookmarkExceedHandler.getMaxShelfCount());
    }

    public void setReachLimit(boolean reachLimit) {
        this.reachLimit = reachLimit;
    }

    @Override
    @NonNull
    public String toString() {
        // Builds the JSON-like text by plain concatenation without escaping. It reads the target
        // shelf twice through the two counting methods, so each call, including the log in
        // ShelfDiffCalculator, costs two full shelf reads.
        return "{\"sourceUserId\":\"" + this.sourceUserId + "\",\"targetUserId\":\"" + this.targetUserId + "\",\"sourceBooksCount\":" + this.sourceBooksCount + ",\"targetBooksCountNoRecommend\":" + countTargetBooksNoRecommend() + ",\"diffList\":" + this.diffList + ",\"diffNovelBooks\":" + this.diffNovelBooks + ",\"extraShelfItems\":" + this.extraShelfItems + ",\"isReachLimit\":" + getExceedCount() + "}";
    }
}

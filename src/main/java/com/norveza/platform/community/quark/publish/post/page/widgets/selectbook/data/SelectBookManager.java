/*
 * Keeps a book search's selection in two lists: savedBooks, filled by addBooks in multi-select
 * mode and shown as checked but disabled, and pendingBooks, the books picked in this round.
 * addBook, removeBook, addBooks and clearAll change them and report the combined count to the
 * count listener. In single-select mode each addBook replaces everything chosen, while
 * multi-select caps saved plus pending at maxCount. Both listeners must be SelectBookView
 * instances, since they are cast to it.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;

import java.util.ArrayList;
import java.util.List;

import app.service.api.AdService;
import locator.ServiceLocator;

/**
 * 搜索和保存结果管理
 */
public class SelectBookManager {

    private final List<Books> savedBooks = new ArrayList<>();
    private final List<Books> pendingBooks = new ArrayList<>();
    private SearchInputListener inputListener;
    private SelectedCountListener countListener;
    protected boolean singleSelectMode;
    /**
     * Counts saved and pending together and applies only in multi-select mode.
     */
    protected int maxCount = 10;

    /** Hears a searched title that matched no book, so it can be added as a plain title. */
    public interface SearchInputListener {
        void onSearchMismatchAdd(String mismatchKeyWord);
    }

    /** Hears the count of books chosen so far, and the books chosen in this round. */
    public interface SelectedCountListener {
        void updateSelectedCount(int total, List<Books> books);
    }

    public void clearAll() {
        savedBooks.clear();
        pendingBooks.clear();
        notifyCountChanged();
    }

    /**
     * 获取所有书籍
     *
     * @return 所有书籍列表
     */
    public List<Books> getAllBooks() {
        // A new list, saved books first, then pending.
        List<Books> allBooks = new ArrayList<>(savedBooks);
        allBooks.addAll(pendingBooks);
        return allBooks;
    }

    /**
     * 获取待选书籍数量
     *
     * @return 待选书籍数量
     */
    public int getPendingCount() {
        return pendingBooks.size();
    }

    /**
     * 获取待选书籍列表
     *
     * @return 待选书籍列表
     */
    public List<Books> getPendingBooks() {
        // Returns the live list, not a copy, so changes by the caller affect later counts.
        return pendingBooks;
    }

    public void submitSearch(String input) {
        if (inputListener != null) {
            ((SelectBookView) inputListener).onSearchMismatchAdd(input);
        }
    }

    /**
     * 判断书籍是否在已保存列表中
     *
     * @param book 要检查的书籍
     * @return 是否在已保存列表中
     */
    public boolean isInSavedBooks(Books book) {
        if (savedBooks.isEmpty()) {
            return false;
        }
        for (Books item : savedBooks) {
            if (isSameBook(book, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断书籍是否在待选列表中
     *
     * @param book 要检查的书籍
     * @return 是否在待选列表中
     */
    public boolean isInPendingBooks(Books book) {
        for (Books item : pendingBooks) {
            if (isSameBook(book, item)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSingleSelectMode() {
        return singleSelectMode;
    }

    /**
     * 通知数量变化
     */
    protected void notifyCountChanged() {
        if (countListener != null) {
            // The live pending list is passed, not a copy.
            int totalCount = savedBooks.size() + pendingBooks.size();
            ((SelectBookView) countListener).updateSelectedCount(totalCount, pendingBooks);
        }
    }

    /**
     * 添加书籍到待选列表（单选模式下先清空）
     *
     * @param book 要添加的书籍
     * @return 是否添加成功
     */
    public boolean addBook(Books book) {
        if (singleSelectMode) {
            // 单选模式，移除所有已选
            pendingBooks.clear();
            savedBooks.clear();
        } else {
            // With maxCount 10, 7 saved and 3 pending make 10, which is not below the cap, so a
            // toast shows and false comes back.
            if (pendingBooks.size() + savedBooks.size() >= maxCount) {
                String title = "最多添加" + maxCount + "本书";
                ServiceLocator.get(AdService.class).showToast(title);
                return false;
            }
        }
        pendingBooks.add(book);
        notifyCountChanged();
        return true;
    }

    public void addBooks(List<Books> books) {
        if (books != null && !books.isEmpty()) {
            // Neither branch clears or checks maxCount; single mode appends to pending, multi mode
            // to saved.
            if (singleSelectMode) {
                // 单选，加到待选
                pendingBooks.addAll(books);
            } else {
                savedBooks.addAll(books);
            }
        }
        // Reports the count even when nothing was added.
        notifyCountChanged();
    }

    public void setInputListener(SearchInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setCountListener(SelectedCountListener countListener) {
        this.countListener = countListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }

    public void removeBook(Books book) {
        // Only pending books can be removed, and only the first match; the break ends the loop
        // right after removal, before the for-each iterator would fail on the changed list.
        for (Books item : pendingBooks) {
            if (isSameBook(book, item)) {
                pendingBooks.remove(item);
                break;
            }
        }
        // Notifies even when no book matched.
        notifyCountChanged();
    }

    /**
     * Books match on equal IDs, including two null IDs. Otherwise they match only when both are
     * Norveza books sharing a non-empty source ID.
     */
    public static boolean isSameBook(Books a, Books b) {
        // Example: IDs "1" and "2" with source IDs both "s9" match only if both books report
        // isNorvezaBook; an empty source ID never matches.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (TextUtils.equals(a.getBookId(), b.getBookId())) {
            return true;
        }
        if (a.isNorvezaBook() && b.isNorvezaBook()) {
            return !TextUtils.isEmpty(a.getSourceBookId()) && !TextUtils.isEmpty(b.getSourceBookId())
                    && TextUtils.equals(a.getSourceBookId(), b.getSourceBookId());
        }
        return false;
    }
}

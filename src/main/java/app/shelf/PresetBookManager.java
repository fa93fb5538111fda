/*
 * Manages preset books at the end of the bookshelf. Books JSON is stored with setPendingData. Once
 * enablePreset has been called, addPresetBooks consumes that JSON, asks PresetBatch how many books
 * may be added and at which shelf positions, and sends one add-to-bookshelf message per book,
 * followed by one delayed shelf refresh. A per-user delete count in the "novel" preference group
 * shrinks the quota of four. registerShelfListener raises that count for each preset book in the
 * lists its listener receives, and the one-time cleanup can set it straight to four.
 */
package app.shelf;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.bookshelf.BookShelfItemsKt;
import app.bookshelf.facade.BookShelfFacadeManager;
import app.callback7.ListCallback;
import app.callback7.NoArgCallback;
import app.config3.ConfigReader;
import locator.ServiceLocator;
import messaging.MessageBus;
import gv2.PreferenceManager2;
import bookshelf.stat.BookShelfStatHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架预置书的添加与删除计数
 */
public class PresetBookManager {
    /**
     * Set only by enablePreset and never cleared, so addPresetBooks does nothing before that call.
     */
    private static boolean presetEnabled;
    /**
     * Books JSON waiting for addPresetBooks; takePendingData empties it, so each value is used at
     * most once.
     */
    private static String pendingPresetData;
    /**
     * Keeps the registered listener so that registerShelfListener adds it only once.
     */
    private static ListCallback shelfListener;

    /**
     * 判断书籍是否为书架末尾连续预置书中的一本
     *
     * @param items 书籍
     */
    static boolean containsRecommendBook(ShelfItem items) {
        // Null and non-preset items return false without touching the shelf.
        if (items != null && items.isRecommendBook()) {
            // Double-checked locking: the shared manager is created and published under the lock
            // only if no instance exists yet. The same pattern repeats in PresetBatch.
            BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
            if (manager == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    manager = BookShelfFacadeManager.peekInstance();
                    if (manager == null) {
                        manager = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(manager);
                    }
                }
            }
            List<ShelfItem> allShelfBooks = manager.getFacade2().getAllBooks();
            if (allShelfBooks != null && !allShelfBooks.isEmpty()) {
                List<ShelfItem> recommendBooks = new ArrayList<>(allShelfBooks);
                // Filters a copy, so removeBooks does not change the manager's own list.
                BookShelfItemsKt.removeBooks(recommendBooks);

                // The bookId check runs before the stop check, so the first non-preset book met
                // from the end is still compared. For example, on a shelf [A, P1, P2] an item P1
                // matches on the second step.
                for (int i = (recommendBooks.size() - 1); i >= 0; i--) {
                    ShelfItem recommendBook = recommendBooks.get(i);
                    // 按bookId匹配
                    if (TextUtils.equals(items.getBookId(), recommendBook.getBookId())) {
                        return true;
                    }
                    // 遇到非预置书即停止
                    if (!recommendBook.isRecommendBook()) {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keyed by the cached user ID, so each user has a separate count; an unset key reads as 0.
     */
    public static int getDeleteCount() {
        return PreferenceManager2.getGroup("novel")
                .getInt("FLAG_DELETE_PRESET_BOOK_" + NovelUserIdRepository.getInstance().getCachedUserId(), 0);
    }

    static void setDeleteCount(int count) {
        PreferenceManager2.getGroup("novel")
                .putInt("FLAG_DELETE_PRESET_BOOK_" + NovelUserIdRepository.getInstance().getCachedUserId(), count);
    }

    /**
     * Reads the stored count and writes it back one higher, e.g. 2 becomes 3.
     */
    public static void incrementDeleteCount() {
        int count = getDeleteCount();
        setDeleteCount(++count);
    }

    /**
     * Per-user flag recording that the one-time cleanup in PresetBatch.insertPresetBooks has run.
     */
    public static boolean isOldPresetCleared() {
        return PreferenceManager2.getGroup("novel")
                .getBoolean("FLAG_CLEAR_OLD_PRESET_BOOK_" + NovelUserIdRepository.getInstance().getCachedUserId(), false);
    }

    public static void markOldPresetCleared() {
        PreferenceManager2.getGroup("novel")
                .putBoolean("FLAG_CLEAR_OLD_PRESET_BOOK_" + NovelUserIdRepository.getInstance().getCachedUserId(), true);
    }

    public static void addPresetBooks() {
        if (presetEnabled) {
            // Taken before the batch is computed, so the pending data is consumed even when no
            // book ends up added.
            String booksJson = takePendingData();
            if (TextUtils.isEmpty(booksJson)) {
                return;
            }
            PresetBatch batch = new PresetBatch();
            // 计算本次可添加的预置书数量
            batch.insertPresetBooks();
            // 构造保存书架的数据，并执行保存到书架业务
            try {
                // Malformed JSON stops processing silently; add messages already sent are not
                // undone.
                JSONObject jsonObj = new JSONObject(booksJson);
                JSONArray books = jsonObj.optJSONArray("books");
                if (books != null && books.length() > 0) {
                    boolean refreshShelf = false;
                    // remaining can be zero or negative after the subtractions, and then the loop
                    // adds nothing. Remaining 2 with five books adds only the first two, and a
                    // null entry still uses up one of these slots.
                    int addPreSetSize = Math.min(batch.remaining, books.length());
                    for (int i = 0; i < addPreSetSize; ++i) {
                        JSONObject bookObj = books.optJSONObject(i);
                        if (bookObj != null) {
                            JSONObject saveShelfBook = new JSONObject();
                            String bookId = bookObj.optString("bookId");
                            // Renames the source keys to the shelf's snake_case keys, and marks
                            // every entry with is_ad "1" and sourceType "1".
                            saveShelfBook.put("book_id", bookId);
                            saveShelfBook.put("source_book_id", bookObj.optString("sourceBookId"));
                            saveShelfBook.put("book_name", bookObj.optString("bookName"));
                            saveShelfBook.put("author_name", bookObj.optString("authorName"));
                            saveShelfBook.put("cover_url", bookObj.optString("imgUrl"));
                            saveShelfBook.put("is_ad", "1");
                            // Joins the tag array with commas, e.g. ["a","b","c"] gives "a,b,c"; a
                            // missing or empty array gives an empty string.
                            StringBuilder tag = new StringBuilder();
                            JSONArray jsonArray = bookObj.optJSONArray("tag");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    tag.append(jsonArray.optString(j));
                                    if (j != jsonArray.length() - 1) {
                                        tag.append(",");
                                    }
                                }
                            }
                            saveShelfBook.put("tag", tag.toString());
                            saveShelfBook.put("score", bookObj.optString("score"));
                            saveShelfBook.put("sourceType", "1");
                            saveShelfBook.put("state", bookObj.optString("state"));
                            // readType is added only for books flagged openAudio; other entries
                            // leave the key out.
                            if (bookObj.optBoolean("openAudio")) {
                                saveShelfBook.put("readType", 1);
                            }
                            BookShelfStatHelper.saveRecommendRid(bookId, bookObj.optString("rid"), bookObj.optString("ridType"));

                            Bundle args = new Bundle();
                            args.putString("from", "preset_book");
                            args.putString("bookinfo", saveShelfBook.toString());
                            // nextPosition is post-decremented, so with nextPosition 44 three
                            // books get positions 44, 43 and 42.
                            MessageBus.getInstance().sendMessage(MessageDef.ADD_TO_BOOKSHELF, 0, 0,
                                    new Object[]{args, null, batch.nextPosition--});
                            refreshShelf = true;
                        }
                    }
                    // The refresh task is posted once for the whole batch, with a delay of 500,
                    // after all add messages have been sent.
                    if (refreshShelf) {
                        // 保存到书架后，延迟刷新书架
                        ThreadManager.postDelayed(2, new ShelfRefreshTask(), 500L);
                    }
                }
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * 计算预置书的可添加数量与排序位置
     */
    public static class PresetBatch {
        /**
         * 最大可以添加预置书的数量
         */
        private int remaining;
        /**
         * 下一次排序开始位置，默认为-1
         */
        private long nextPosition = -1;
        /**
         * 书架书籍列表的副本
         */
        private List<ShelfItem> recommendBooks;

        /**
         * Sets remaining to four, minus the trailing presets that stay on the shelf, minus the
         * delete count, and fills nextPosition. On a user's first run it marks the cleanup done.
         * It then deletes the trailing presets if FLAG_HAS_DYNAMIC_PRESET_BOOK is set, or, without
         * that flag, uses up the quota when the shelf already has books. Example of a later run:
         * delete count 1, config false and two trailing presets give 4 - 2 - 1 = 1.
         */
        void insertPresetBooks() {
            // 允许添加的最大预置书数量为4本
            remaining = 4;
            if (!isOldPresetCleared()) {
                // 只执行一次
                markOldPresetCleared();
                // This flag is read without the user suffix, so every user sees the same value.
                if (PreferenceManager2.getGroup("novel").getBoolean("FLAG_HAS_DYNAMIC_PRESET_BOOK", false)) {
                    int loadBooks = loadRecommendBooks(true);
                    if (loadBooks == 0) {
                        // With no trailing presets to delete, the count becomes four and remaining
                        // ends at zero.
                        setDeleteCount(4);
                    }
                } else {
                    BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                    if (manager == null) {
                        synchronized (BookShelfFacadeManager.getLock()) {
                            manager = BookShelfFacadeManager.peekInstance();
                            if (manager == null) {
                                manager = new BookShelfFacadeManager(null);
                                BookShelfFacadeManager.setInstance(manager);
                            }
                        }
                    }
                    List<ShelfItem> allShelfBooks = manager.getFacade2().getAllBooks();
                    if (allShelfBooks.size() > 0) {
                        setDeleteCount(4);
                    }
                }
            } else {
                if (getDeleteCount() < 4) {
                    boolean isUpdateShelfGridRecomBook = ConfigReader.getBoolean("isUpdateShelfGridRecomBook", false);
                    int loadBooks = loadRecommendBooks(isUpdateShelfGridRecomBook);
                    // When the config is on, the trailing presets have just been deleted, so they
                    // are not subtracted and their slots can be filled again.
                    if (!isUpdateShelfGridRecomBook) {
                        // 扣除书架上已有的预置书数量
                        remaining -= loadBooks;
                    }
                }
            }
            // 减去已经删除的预置书数量，剩余可继续添加预置书的数量
            remaining -= getDeleteCount();
            // nextPosition is still -1 when no earlier branch called loadRecommendBooks, so this
            // call works out positions without deleting anything.
            if (remaining > 0 && nextPosition == -1) {
                loadRecommendBooks(false);
            }
        }

        /**
         * Returns how many consecutive preset books end the shelf snapshot and sets nextPosition;
         * with delete true it also removes those books asynchronously.
         */
        private int loadRecommendBooks(boolean delete) {
            // The shelf snapshot is taken on the first call only; later calls in the same batch
            // reuse it, even after a deletion.
            if (recommendBooks == null) {
                recommendBooks = new ArrayList<>();
                BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    synchronized (BookShelfFacadeManager.getLock()) {
                        manager = BookShelfFacadeManager.peekInstance();
                        if (manager == null) {
                            manager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(manager);
                        }
                    }
                }
                List<ShelfItem> allShelfBooks = manager.getFacade2().getAllBooks();
                if (allShelfBooks != null && !allShelfBooks.isEmpty()) {
                    recommendBooks.addAll(allShelfBooks);
                    BookShelfItemsKt.removeBooks(recommendBooks);
                }
            }
            int removeBookSize = 0;
            // Stays the result when the snapshot is empty or holds only null entries.
            long maxPosition = 946656000000L;
            if (recommendBooks != null && !recommendBooks.isEmpty()) {
                // 从末尾收集连续的预置书
                List<ShelfItem> deleteBooks = new ArrayList<>();
                // Trace: a shelf ending [A at 50, P1 at 40, P2 at 30] gives 34 after P2, 44 after
                // P1, and min(44, 49) = 44 at A, where the scan stops. With no trailing presets
                // the result is one below the last book's position. Null entries are skipped.
                for (int i = (recommendBooks.size() - 1); i >= 0; i--) {
                    ShelfItem bookItem = recommendBooks.get(i);
                    if (bookItem != null) {
                        if (!bookItem.isRecommendBook()) {
                            maxPosition = Math.min(maxPosition, bookItem.getShelfPosition() - 1);
                            break;
                        } else {
                            deleteBooks.add(bookItem);
                            maxPosition = bookItem.getShelfPosition() + 4;
                        }
                    }
                }
                removeBookSize = deleteBooks.size();
                if (delete && deleteBooks.size() > 0) {
                    BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                    if (manager == null) {
                        synchronized (BookShelfFacadeManager.getLock()) {
                            manager = BookShelfFacadeManager.peekInstance();
                            if (manager == null) {
                                manager = new BookShelfFacadeManager(null);
                                BookShelfFacadeManager.setInstance(manager);
                            }
                        }
                    }
                    manager.getFacade2().deleteBooksAsync(deleteBooks, null);
                    // After the delete request, the NoArgCallback from the service locator
                    // receives onCancel.
                    ServiceLocator.get(NoArgCallback.class).onCancel();
                }
            }
            nextPosition = (maxPosition);
            return removeBookSize;
        }
    }

    /**
     * Registers a list listener with the service locator once. For each ShelfItem in a received
     * list that containsRecommendBook accepts, the delete count goes up by one.
     */
    public static void registerShelfListener() {
        if (shelfListener == null) {
            ListCallback cb = (list) -> {
                if (list != null) {
                    for (Object item : list) {
                        if (item instanceof ShelfItem) {
                            if (containsRecommendBook((ShelfItem) item)) {
                                incrementDeleteCount();
                            }
                        }
                    }
                }
            };
            shelfListener = cb;
            ServiceLocator.register(cb);
        }
    }

    public static void enablePreset() {
        presetEnabled = true;
    }

    public static void setPendingData(String booksJson) {
        pendingPresetData = booksJson;
    }

    public static String takePendingData() {
        String data = pendingPresetData;
        pendingPresetData = "";
        return data;
    }

    /**
     * Can go below zero, because incrementDeleteCount has no upper bound; e.g. a count of 5 gives
     * -1.
     */
    public static int getRemainingQuota() {
        return (4 - getDeleteCount());
    }
}

package com.bravadex.android.templates.utils;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.uc.application.novel.model.domain.ShelfItem;

import app.bookshelf.facade.BookShelfFacadeManager;

import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles clicks on books in templates: reports the click and opens the book. It also remembers,
 * for the most recent items opened, the page (spm) each was opened from, so that what happens
 * after the click can be tied back to it.
 */
public final class ClickTracker {

    private static final int MAX_RECORDS = 100;

    /** Item id to the page it was last opened from; the oldest entries drop out first. */
    private static final Map<String, String> RECORDS = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_RECORDS;
                }
            });

    private ClickTracker() {
    }

    /** Remembers that {@code itemId} was opened from {@code pageKey}. */
    public static void record(String itemId, String pageKey) {
        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(pageKey)) {
            RECORDS.put(itemId, pageKey);
        }
    }

    /** The same as {@link #record}. */
    public static void saveSpm(String itemId, String spm) {
        record(itemId, spm);
    }

    /** The page {@code itemId} was last opened from, or null. */
    public static String getSpm(String itemId) {
        return itemId == null ? null : RECORDS.get(itemId);
    }

    /** Whether an open of {@code itemId} has been recorded. */
    public static boolean isAdded(String itemId) {
        return itemId != null && RECORDS.containsKey(itemId);
    }

    /** Reports the click on {@code book} at {@code position}, and records where it came from. */
    public static void reportBookClick(TemplateContainerData<?> containerData, String sourceId, Books book, int position) {
        if (book == null) {
            return;
        }
        ClickReporter.reportBookClick(containerData, book, sourceId, position, null);
        if (containerData != null) {
            record(book.getBookId(), containerData.getPageKey());
        }
    }

    /** Reports the click on {@code book} and opens it. */
    public static void handleBookClick(TemplateContainerData<?> containerData, String sourceId, Books book, int position) {
        if (book == null) {
            return;
        }
        reportBookClick(containerData, sourceId, book, position);
        SchemeNavigator.open(book.toHashMap(), containerData);
    }

    public static void onBookClick(TemplateContainerData<?> containerData, String sourceId, Books book, int position) {
        handleBookClick(containerData, sourceId, book, position);
    }

    /**
     * Opens {@code book}; unless {@code skipReport}, the click is reported first, with
     * {@code extra} added to its parameters.
     */
    public static void handleBookClick(TemplateContainerData<?> containerData, String sourceId, Books book,
                                       Map<String, String> extra, int position, boolean skipReport) {
        if (book == null) {
            return;
        }
        if (!skipReport) {
            ClickReporter.reportBookClick(containerData, book, sourceId, position, extra);
            if (containerData != null) {
                record(book.getBookId(), containerData.getPageKey());
            }
        }
        SchemeNavigator.open(book.toHashMap(), containerData);
    }

    /** The same as {@link #handleBookClick(TemplateContainerData, String, Books, Map, int, boolean)}. */
    public static void handleClick(TemplateContainerData<?> containerData, String sourceId, Books book,
                                   Map<String, String> extra, int position, boolean skipReport) {
        handleBookClick(containerData, sourceId, book, extra, position, skipReport);
    }

    /** Whether the book {@code bookId} is on the current user's shelf. */
    public static boolean isInShelf(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        List<ShelfItem> books = BookShelfFacadeManager.getInstance().currentFacade().getAllBooks();
        if (books == null) {
            return false;
        }
        for (ShelfItem item : books) {
            if (item != null && bookId.equals(item.getBookId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInBookshelf(String bookId) {
        return isInShelf(bookId);
    }

    public static boolean isBookInShelf(String bookId) {
        return isInShelf(bookId);
    }

    public static boolean isBookOnShelf(String bookId) {
        return isInShelf(bookId);
    }
}

package com.bravadex.android.templates.utils;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.js.NovelJsBridge;

/**
 * Reads the user's books (the shelf, "getBooksOnShelf", or the reading history,
 * "getBooksHistory") through the novel bridge, as {@link Books}, and hands them to a callback on
 * the main thread, optionally keeping only the books a filter accepts.
 */
public final class BookShelfHelper {

    /** Decides whether a book is kept; it may also change the book (for example highlight it). */
    public interface BookFilter {
        boolean highlightKeyword(Books book);
    }

    /** Receives the books read. */
    public interface BooksCallback {
        void onBooksLoaded(List books);
    }

    private BookShelfHelper() {
    }

    /**
     * Reads the books of bridge action {@code action} and passes those {@code filter} keeps (all
     * when it is null) to {@code callback}; an empty list when the action failed.
     */
    public static void queryBooks(String action, BooksCallback callback, BookFilter filter) {
        if (callback == null) {
            return;
        }
        NovelJsBridge.invokeAction(action, null, (success, data) -> {
            List<Books> books = success ? parseBooks(data) : Collections.emptyList();
            if (filter == null) {
                callback.onBooksLoaded(books);
                return;
            }
            List<Books> kept = new ArrayList<>();
            for (Books book : books) {
                if (filter.highlightKeyword(book)) {
                    kept.add(book);
                }
            }
            callback.onBooksLoaded(kept);
        });
    }

    /** The books of a bridge result: a JSON array of book objects, as text. */
    static List<Books> parseBooks(Object data) {
        List<Books> books = new ArrayList<>();
        if (data == null || TextUtils.isEmpty(data.toString())) {
            return books;
        }
        try {
            JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    books.add(toBook(item));
                }
            }
        } catch (Exception e) {
            books.clear();
        }
        return books;
    }

    private static Books toBook(JSONObject item) {
        Books book = new Books();
        book.setBookId(item.optString("bookId"));
        book.setSourceBookId(item.optString("sourceBookId"));
        book.setBookName(item.optString("bookName"));
        book.setAuthorName(item.optString("authorName"));
        book.setCoverUrl(item.optString("coverUrl"));
        book.setLastReadChapterName(item.optString("lastReadChapterName"));
        book.setScheme(item.optString("deepLink"));
        book.setOpenAudio(item.optBoolean("openAudio"));
        book.setLocalBookType(item.optInt("localBookType"));
        book.setLocalOriginalReadType(item.optInt("localOriginalReadType"));
        book.setLocalOriginalType(item.optInt("localOriginalType"));
        book.setCloudDriveBook(item.optBoolean("isCloudDriveBook"));
        book.setWebNovelId(item.optString("webNovelId"));
        book.setCatalogUrl(item.optString("catalogUrl"));
        book.convertLocalType2GeneralStyle();
        return book;
    }
}

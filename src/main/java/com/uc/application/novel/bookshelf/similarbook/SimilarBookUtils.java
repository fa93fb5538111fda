/*
 * Declares the main-thread callback for similar-book results and builds keys that join a book id
 * and audio flag. For example, "b12" with true gives "b12_1", and with false gives "b12_0".
 */
package com.uc.application.novel.bookshelf.similarbook;

import androidx.annotation.UiThread;

import com.bravadex.android.templates.data.Books;

import java.util.List;

public class SimilarBookUtils {
    public interface SimilarBooksCallback {
        @UiThread
        void onResult(List<Books> books, int code);
    }

    static String buildSelectKey(String bookId, boolean isAudio) {
        return bookId + "_" + (isAudio ? 1 : 0);
    }
}

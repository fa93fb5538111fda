package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;
import api.ApiRequest;

/**
 * Fetching the full data ("extras": cover, author, status and so on) of books a post refers to,
 * which a post being edited may carry only in part, and merging it into the books shown.
 */
public final class AddMorePageData {

    /** Book info service: the books with the given ids, comma separated in "bookIds". */
    static final String BOOK_INFO_PATH = "/interact/api/v1/book/info/batch";

    /** Result of a fetch: success, and the fetched books (null on failure). */
    public interface HorizontalItemHolder {
        void onResult(boolean success, @Nullable List items);
    }

    private AddMorePageData() {
    }

    /**
     * Fetches the books off the main thread and reports on the main thread. An empty list succeeds
     * at once with no books.
     */
    public static void fetchBooks(@Nullable List<Books> books, @Nullable HorizontalItemHolder callback) {
        final String ids = joinIds(books);
        final Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(ids)) {
            if (callback != null) {
                main.post(() -> callback.onResult(true, new ArrayList<Books>()));
            }
            return;
        }
        ServiceLocator.getService(LegacyRunnableService.class).postAfter(() -> {
            List<Books> result = null;
            boolean success = false;
            try {
                ApiRequest request = new ApiRequest(NetInterfaceUtil.getAddressByPath(BOOK_INFO_PATH));
                request.addParam("bookIds", ids);
                HttpResult httpResult = request.execute(BookQueryResult.class);
                if (httpResult != null && httpResult.isSuccessStatus() && httpResult.isSuccessCode()
                        && httpResult.getData() instanceof BookQueryResult) {
                    result = ((BookQueryResult) httpResult.getData()).getBooks();
                    success = result != null;
                }
            } catch (RuntimeException e) {
                success = false;
            }
            final boolean ok = success;
            final List<Books> items = result;
            if (callback != null) {
                main.post(() -> callback.onResult(ok, items));
            }
        }, 0L);
    }

    /**
     * The books in their original order, each replaced by its fetched copy when one came back.
     * Books added to the selection meanwhile are kept as they are.
     */
    public static List<Books> mergeBooks(@Nullable List<Books> origin, @Nullable List<Books> fetched) {
        List<Books> merged = new ArrayList<>();
        if (origin == null) {
            if (fetched != null) {
                merged.addAll(fetched);
            }
            return merged;
        }
        for (Books book : origin) {
            Books replacement = null;
            if (fetched != null) {
                for (Books candidate : fetched) {
                    if (SelectBookManager.isSameBook(book, candidate)) {
                        replacement = candidate;
                        break;
                    }
                }
            }
            merged.add(replacement != null ? replacement : book);
        }
        return merged;
    }

    private static String joinIds(@Nullable List<Books> books) {
        if (books == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Books book : books) {
            if (book == null || TextUtils.isEmpty(book.getBookId())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(book.getBookId());
        }
        return builder.toString();
    }
}

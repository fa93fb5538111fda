package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SearchBookMismatchView;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.ArrayList;
import java.util.List;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;
import api.ApiRequest;

/**
 * The picker's search page: books matching the typed words. When the service reports that no
 * book matched well, the "add the words instead" row is shown first (mismatch template: 0 normal
 * post, 1 asking for a book, 2 digest). A newer search replaces the results of an older one.
 */
public class SearchBookPresenter extends BookListPresenter {

    /** Book search service: the words in "keyword", the template in "needMismatch". */
    static final String SEARCH_PATH = "/interact/api/v1/search/book";

    private SearchBookMismatchView mismatchView;
    private String query = "";
    private int needMismatch;
    private int requestSerial;

    public SearchBookPresenter(@NonNull SelectBookManager selectManager) {
        super(selectManager);
    }

    public void setMismatchView(SearchBookMismatchView mismatchView) {
        this.mismatchView = mismatchView;
    }

    /** Searches for the words; empty words clear the results. */
    public void search(String query, int needMismatch) {
        this.query = query != null ? query.trim() : "";
        this.needMismatch = needMismatch;
        if (TextUtils.isEmpty(this.query)) {
            clearResults();
            return;
        }
        reload();
    }

    public void clearResults() {
        requestSerial++;
        query = "";
        if (adapter != null) {
            adapter.clearItems();
        }
        if (mismatchView != null) {
            mismatchView.setVisibility(View.GONE);
        }
        if (statefulLayout != null) {
            statefulLayout.showContent();
        }
    }

    @Override
    public void show() {
        if (statefulLayout != null) {
            statefulLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void load() {
        final String words = query;
        final int template = needMismatch;
        final int serial = ++requestSerial;
        final Handler main = new Handler(Looper.getMainLooper());
        ServiceLocator.getService(LegacyRunnableService.class).postDelayed(() -> {
            List<Object> items = null;
            boolean hasMore = false;
            try {
                ApiRequest request = new ApiRequest(NetInterfaceUtil.getAddressByPath(SEARCH_PATH));
                request.addParam("keyword", words);
                request.addParam("needMismatch", String.valueOf(template));
                HttpResult result = request.execute(SearchBookResult.class);
                if (result != null && result.isSuccessStatus() && result.isSuccessCode()
                        && result.getData() instanceof SearchBookResult) {
                    SearchBookResult data = (SearchBookResult) result.getData();
                    items = new ArrayList<>();
                    SearchBookMismatchInfo mismatch = data.getMismatchInfo();
                    if (mismatch != null) {
                        items.add(mismatch);
                    }
                    List<Object> books = data.getItemList();
                    if (books != null) {
                        items.addAll(books);
                    }
                }
            } catch (RuntimeException e) {
                items = null;
            }
            final List<Object> shown = items;
            final boolean more = hasMore;
            main.post(() -> {
                // An answer to a search that was replaced meanwhile is dropped.
                if (serial == requestSerial) {
                    onLoaded(shown, more);
                }
            });
        });
    }
}

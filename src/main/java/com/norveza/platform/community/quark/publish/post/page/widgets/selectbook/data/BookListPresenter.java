package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SearchBookAdapter;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;
import com.norveza.platform.widgets.feed.LoadMoreRecycleView;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import java.util.List;

/**
 * One list page of the book picker (shelf, history or search results): it shows its books in a
 * list whose rows are picked through the shared SelectBookManager, with loading, empty and error
 * states. Subclasses load the books.
 */
public abstract class BookListPresenter {
    protected final SelectBookManager selectManager;
    protected StatefulLayout statefulLayout;
    protected LoadMoreRecycleView listView;
    protected SearchBookAdapter adapter;
    protected SelectBookView hostView;
    protected String utFromTag;
    protected String pageName;
    private boolean loaded;

    protected BookListPresenter(@NonNull SelectBookManager selectManager) {
        this.selectManager = selectManager;
    }

    /** Binds the presenter to its page; call once, before show. */
    public void attach(@NonNull StatefulLayout statefulLayout, @NonNull LoadMoreRecycleView listView,
                       @NonNull SelectBookView hostView, String utFromTag, String pageName) {
        this.statefulLayout = statefulLayout;
        this.listView = listView;
        this.hostView = hostView;
        this.utFromTag = utFromTag;
        this.pageName = pageName;
        this.adapter = new SearchBookAdapter(listView.getContext(), selectManager);
        if (listView.getLayoutManager() == null) {
            listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        }
        listView.setAdapter(adapter);
        statefulLayout.setOnStateViewCallback(this::reload);
    }

    /** Shows the page, loading its books the first time. */
    public void show() {
        if (statefulLayout != null) {
            statefulLayout.setVisibility(View.VISIBLE);
        }
        if (!loaded) {
            reload();
        }
    }

    public void hide() {
        if (statefulLayout != null) {
            statefulLayout.setVisibility(View.GONE);
        }
    }

    /** Redraws the rows, e.g. after the selection changed. */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Loads the books again from the start. */
    public void reload() {
        if (statefulLayout == null || adapter == null) {
            return;
        }
        loaded = true;
        statefulLayout.showLoadingView();
        load();
    }

    /** Loads the page's books and ends with onLoaded. */
    protected abstract void load();

    /** Shows loaded items: null means the load failed, an empty list shows the empty state. */
    @SuppressWarnings("unchecked")
    protected void onLoaded(List<?> items, boolean hasMore) {
        if (statefulLayout == null || adapter == null) {
            return;
        }
        adapter.clearItems();
        if (items == null) {
            statefulLayout.showErrorView();
            return;
        }
        if (items.isEmpty()) {
            statefulLayout.showEmptyView();
            return;
        }
        adapter.addItems((List<Object>) items);
        statefulLayout.showContent();
        listView.setLoadResult(true, hasMore);
    }
}

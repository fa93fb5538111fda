/*
 * Stand-in for the LoadMoreWrapper library's builder (com.github.nukc.LoadMoreWrapper), which Maven
 * Central does not serve: it sets up a LoadMoreAdapter (footer, listener, enabled state) and puts
 * it into a RecyclerView.
 */
package com.github.nukc.LoadMoreWrapper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreWrapper {

    private final LoadMoreAdapter loadMoreAdapter;

    public LoadMoreWrapper(@NonNull LoadMoreAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
    }

    public static LoadMoreWrapper with(@NonNull RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(new LoadMoreAdapter(adapter));
    }

    public LoadMoreWrapper setFooterView(View footerView) {
        loadMoreAdapter.setFooterView(footerView);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        loadMoreAdapter.setLoadMoreListener(listener);
        return this;
    }

    public LoadMoreWrapper setLoadMoreEnabled(boolean enabled) {
        loadMoreAdapter.setLoadMoreEnabled(enabled);
        return this;
    }

    public LoadMoreAdapter into(@NonNull RecyclerView recyclerView) {
        recyclerView.setAdapter(loadMoreAdapter);
        return loadMoreAdapter;
    }
}

package com.talvovex.xchannel.mvp;

import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xlist.XState;
import com.talvovex.xlist.XTriggerType;

import java.util.List;
import java.util.Map;

import app.cards.CardItem;
import xlist.ListPageData;
import xlist.ListView2;

/**
 * Drives the loading of a channel list: it asks the config's data source ({@link ChannelConfig}'s
 * presenter) for a page and tells the list view the states and results of each load.
 */
public class XChannelListPresenter {

    protected final ListView2 view;

    protected final ChannelConfig config;

    /** Whether a load is under way; a second one is not started meanwhile. */
    private boolean loading = false;

    /** Whether the last load-more brought cards; a refresh sets it again. */
    private boolean hasMore = true;

    /** The number of the last page loaded; a refresh loads page 1. */
    private int page = 0;

    public XChannelListPresenter(ListView2 view, ChannelConfig config) {
        this.view = view;
        this.config = config;
    }

    public ChannelConfig getConfig() {
        return config;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Starts loading the first page ({@code refresh}) or the next one. Returns false when no load
     * started: one is already under way, the config has no data source, or an automatic load-more
     * comes after the list's end.
     */
    public boolean loadList(final boolean refresh, final Map<String, Object> params, XTriggerType trigger) {
        final ChannelPresenter source = config != null ? config.presenter : null;
        if (loading || source == null) {
            return false;
        }
        if (!refresh && !hasMore && trigger == XTriggerType.Auto_More) {
            return false;
        }
        loading = true;
        view.onStateChanged(XState.Loading, params);
        source.requestData(refresh, params, new ChannelPresenter.DataCallback() {
            @Override
            public void onResult(boolean success, List<?> items, int count) {
                onListResult(refresh, params, success, items, count);
            }
        });
        return true;
    }

    /** Hands the result of a load to the view. */
    @SuppressWarnings("unchecked")
    protected void onListResult(boolean refresh, Map<String, Object> params, boolean success, List<?> items, int count) {
        loading = false;
        if (!success) {
            view.onStateChanged(XState.Error, params);
            // The failed page goes on as not loaded, with the request's extras (its error_tips).
            ListPageData failed = new ListPageData();
            failed.extras = params;
            view.onPageData(refresh, failed);
            Object tips = params != null ? params.get("error_tips") : null;
            view.onLoadFinished(false, hasMore, tips != null ? String.valueOf(tips) : null);
            return;
        }
        int added = items != null ? items.size() : Math.max(count, 0);
        hasMore = added > 0;
        page = refresh ? 1 : page + 1;
        ListPageData data = new ListPageData();
        data.page = page;
        data.pageSize = added;
        data.total = added;
        data.loaded = true;
        data.items = (List<CardItem>) items;
        data.extras = params;
        view.onPageDataWithExtras(refresh, added, data, params);
        view.onPageData(refresh, data);
        view.onStateChanged(hasMore ? XState.Normal : XState.TheEnd, params);
        view.onLoadFinished(true, hasMore, null);
    }
}

/*
 * Loads pages of a list through a PaginateRequest into a ListDataAdapter and reports each outcome
 * to a listener. refresh resets the request and replaces the adapter's items, while loadMore
 * appends to them; both go through loadPage, which runs the request via TrackerService and applies
 * a response only if no newer load started meanwhile. Every outcome passes through
 * notifyLoadResult, which records success and mode. createPageResult uses those to snapshot the
 * items, params and last result, and applyPageResult restores such a snapshot without a request.
 * Loading and restoring share one request counter, so a restore discards any response still in
 * flight.
 */
package com.norveza.platform.widgets.feed;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.paginate.AbsPaginateResult;
import com.norveza.platform.framework.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paginate.PaginateRequest;
import app.service.api.TrackerService;
import locator.ServiceLocator;

/**
 * 列表数据管理，负责发送请求及更新结果
 *
 * @param <Data> 分页结果
 * @param <Item> 列表项类型
 */
public class FeedDataManager<Data extends AbsPaginateResult<Item>, Item> {
    /**
     * Null after the adapter-only constructor until setDataSource is called; createPageResult
     * returns null while it is unset.
     */
    private PaginateRequest<Data> dataSource;
    private final ListDataAdapter<Item, ?> adapter;
    private LoadResultListener listener;

    // 最近一次请求的id标识
    private int requestId;
    // 最近一次加载是否成功
    private boolean lastSuccess;
    // 最近一次是否为刷新
    private boolean refreshMode;

    public FeedDataManager(PaginateRequest<Data> dataSource, ListDataAdapter<Item, ?> adapter) {
        this.dataSource = dataSource;
        this.adapter = adapter;
    }

    public FeedDataManager(ListDataAdapter<Item, ?> adapter) {
        this.adapter = adapter;
    }

    public ListDataAdapter<Item, ?> getAdapter() {
        return adapter;
    }

    /**
     * 创建刷新结果，配合 {@link #applyPageResult(PageResult)} 进行还原
     *
     * @return 刷新结果
     */
    public PageResult<Item> createPageResult() {
        // Without both an adapter and a data source there is nothing to snapshot, and
        // applyPageResult ignores the null this returns.
        if (adapter != null && dataSource != null) {
            return new PageResult<>(adapter.copyDataList(),
                    lastSuccess, refreshMode, dataSource.getParams(), dataSource.getLastResult());
        }
        return null;
    }

    public boolean isAdapterEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        loadPage(false);
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        dataSource.reset();

        loadPage(true);
    }

    /**
     * 更新数据，替代请求接口
     *
     * @param pageResult 分页结果
     */
    public void applyPageResult(PageResult<Item> pageResult) {
        // A restore counts as the newest load: bumping requestId makes a response still in flight
        // fail its id check in loadPage, so it cannot overwrite the restored items.
        if (pageResult != null) {
            // 更新id
            requestId++;

            adapter.setDataList(pageResult.items);

            // 设置翻页参数
            dataSource.setParams(pageResult.extras);
            dataSource.setLastResult(pageResult.paginateResult);

            // 刷新结果
            notifyLoadResult(pageResult.success, pageResult.refresh, isAdapterEmpty(), dataSource.hasMore());
        }
    }

    /**
     * Refresh results go to onLoadResult. Load-more results go to the listener only when it is a FeedListView.
     */
    public void notifyLoadResult(boolean success, boolean refresh, boolean isEmptyResult, boolean hasMore) {
        // Recorded even with no listener set, so a later createPageResult snapshots the latest
        // outcome.
        lastSuccess = success;
        refreshMode = refresh;
        if (listener != null) {
            if (refresh) {
                listener.onLoadResult(success, isEmptyResult, hasMore);
            } else if (listener instanceof FeedListView) {
                ((FeedListView) listener).updateFooterState(success, hasMore);
            }
        }
    }

    /**
     * 加载一页
     *
     * @param isRefresh 是否是刷新调用
     */
    private void loadPage(boolean isRefresh) {
        if (!NetworkUtil.isNetworkConnected()) {
            // Offline, failure is reported at once and requestId stays as it is, so a request
            // already running can still apply its result.
            notifyLoadResult(false, isRefresh, isAdapterEmpty(), dataSource.hasMore());
            return;
        }
        // Each load takes a new id. Example: requestId is 3, refresh takes 4, then loadMore takes
        // 5; when the refresh response arrives, 4 != 5, so it is dropped.
        int currentId = ++requestId;
        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        trackerService.postDelayed(() -> {
            HttpResult<Data> res = dataSource.request();
            // 确认请求id是最新，避免旧的resp干扰
            if (currentId == requestId) {
                trackerService.post(() -> {
                    // Only a response that is non-null, has a success status and a success code,
                    // and carries data counts as success; anything else reports failure.
                    if (res != null && res.isSuccessStatus() && res.isSuccessCode() && res.getData() != null) {
                        AbsPaginateResult<Item> pageResult = res.getData();
                        if (adapter != null) {
                            List<Item> data = pageResult.getItemList();
                            if (data != null && data.size() > 0) {
                                if (isRefresh) {
                                    adapter.setDataList(data);
                                } else {
                                    adapter.addItems(data);
                                }
                            } else if (isRefresh) {
                                // 新数据为空，清空列表
                                adapter.setDataList(data);
                            } else {
                                // An empty or null load-more page is still passed to addItems;
                                // success is reported and the footer follows hasMore.
                                adapter.addItems(data);
                            }
                        }
                        // isAdapterEmpty and hasMore are read after the adapter update, so they
                        // describe the list as it now stands.
                        notifyLoadResult(true, isRefresh, isAdapterEmpty(), dataSource.hasMore());
                    } else {
                        notifyLoadResult(false, isRefresh, isAdapterEmpty(), dataSource.hasMore());
                    }
                });
            }
        });
    }

    public void setDataSource(PaginateRequest<Data> dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(LoadResultListener listener) {
        this.listener = listener;
    }

    public interface LoadResultListener {
        void onLoadResult(boolean success, boolean isEmptyResult, boolean hasMore);
    }

    public static class PageResult<Item> {
        private final List<Item> items;
        private final boolean success;
        private final boolean refresh;
        private final Map<String, String> extras;
        private final AbsPaginateResult<?> paginateResult;

        PageResult(List<Item> items, boolean success, boolean refresh, Map<String, String> extras, AbsPaginateResult<?> paginateResult) {
            this.items = items;
            this.success = success;
            this.refresh = refresh;
            // The params map is copied so later changes to the data source's params leave this
            // snapshot as it was; null stays null.
            if (extras != null) {
                this.extras = new HashMap<>(extras);
            } else {
                this.extras = null;
            }
            this.paginateResult = paginateResult;
        }
    }
}

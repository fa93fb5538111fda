/*
 * Supplies post list items to a template list for one topic. loadData serves the first page, using
 * a cached list once when bindTopic supplied a non-empty one and otherwise fetching from the
 * network; loadMore fetches the next page with the cursor the last load stored. Each fetch updates
 * the cursor and hasMore, reports the page to the stats listener, passes sort tab counts to the
 * item listener and wraps posts as TopicDetailPostItemTemplate entries. bindTopic must run first,
 * since loadData returns without calling back while topicInfo is null.
 */
package com.norveza.platform.community.quark.topic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.data.TopicTypeRefs;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import topic.stats.TopicLoadTracker;
import operation2.OperationRegistry;

/**
 * 帖子列表模板数据源，支持分页加载、排序切换和游标高亮。
 */
public class TopicPostDataSource extends TemplateSource {
    /**
     * Set by bindTopic; while null, loadData does nothing and calls no callback.
     */
    private TopicInfo topicInfo = null;

    /**
     * Passed as the highlight id when building cached first-page items, then cleared.
     */
    private String shareFrom = null;

    /**
     * Sort key sent with every fetch and reported to the stats listener.
     */
    private String sortKey = "";

    /**
     * Cursor sent as itemIndex; a load that returns posts replaces it with the server's next
     * index, while an empty load leaves it unchanged. Only resetPaging clears it, so a fresh first
     * page depends on that call.
     */
    protected String nextItemIndex = "";

    /**
     * Returned by hasMore; only loads that return posts change it.
     */
    private boolean hasMoreData = false;

    /**
     * Must be a TopicPostItemPage whenever sort counts arrive, because fetchPosts casts it.
     */
    private TopicPostItemCallback listener;

    /**
     * One-shot first page from bindTopic, dropped once used.
     */
    private TopicHomePostListNetResult cachedResult = null;

    private TopicLoadTracker statsListener;

    /**
     * 1-based page number for stats: loadData sets 1 and each loadMore adds 1 before fetching, so
     * two loadMore calls report pages 2 and 3.
     */
    private int pageIndex = 1;

    public TopicPostDataSource(String moduleId, String receptacle, Map<String, String> extras) {
        super(moduleId, receptacle, extras);
    }

    /**
     * Clears the cursor and hasMore so the next fetch starts from the first item.
     */
    public void resetPaging() {
        nextItemIndex = "";
        hasMoreData = false;
    }

    public void setListener(TopicPostItemCallback listener) {
        this.listener = listener;
    }

    public void bindTopic(TopicInfo topicInfo, String sortKey, TopicHomePostListNetResult cachedResult, String shareFrom) {
        this.topicInfo = topicInfo;
        this.sortKey = sortKey;
        this.cachedResult = cachedResult;
        this.shareFrom = shareFrom;
    }

    public void setStatsListener(TopicLoadTracker statsListener) {
        this.statsListener = statsListener;
    }

    @Override
    public boolean hasMore() {
        return hasMoreData;
    }

    @Override
    public void loadData(boolean firstLoad, TemplateCallbacks.LoadCallback callback) {
        if (topicInfo == null) {
            return;
        }

        pageIndex = 1;
        if (cachedResult != null) {
            List<PostInfo> list = cachedResult.getList();
            // A cache with a null or empty list is neither used nor cleared and skips the stats
            // call, so loading falls through to the network and the cache is checked again on the
            // next loadData.
            if (list != null && !list.isEmpty()) {
                // 使用缓存数据
                List<TemplateContainerData<?>> templateContainerDataList = buildTemplates(cachedResult, sortKey, list, shareFrom);
                // The cursor comes from the cache, so loadMore continues right after the cached
                // items.
                nextItemIndex = cachedResult.getNextItemIndex();
                hasMoreData = cachedResult.isHasMore();

                callback.onLoaded(TemplateResource.success(templateContainerDataList, false));
                // 只消费一次缓存的highlightId
                shareFrom = "";
                // Clearing shareFrom and the cache limits both the highlight and the cached items
                // to this one load.
                cachedResult = null;
                return;
            }
        } else if (statsListener != null) {
            statsListener.loadPostList(sortKey, 1);
        }
        // 没命中缓存，使用网络数据
        fetchPosts(callback);
    }

    @Override
    public void loadMore(TemplateCallbacks.LoadCallback callback) {
        int pageIndex_ = this.pageIndex + 1;
        this.pageIndex = pageIndex_;

        if (statsListener != null) {
            statsListener.loadPostList(sortKey, pageIndex_);
        }

        fetchPosts(callback);
    }

    /**
     * Each outcome sends one stats report with the current sortKey and pageIndex, and one
     * LoadCallback result: error for a null or server-error result, empty for no posts, success
     * otherwise.
     */
    private void fetchPosts(TemplateCallbacks.LoadCallback callback) {
        Request<TopicHomePostListNetResult> request = new Request(TopicTypeRefs.POST_LIST_TYPE, false);
        request.setNetworkOnly(true);
        request.putParam("topicId", topicInfo.getTopicId());
        request.putParam("sortKey", sortKey);
        request.putParam("nextPageType", "post");
        request.putParam("size", 10);
        // An empty cursor asks for the first page.
        request.putParam("itemIndex", nextItemIndex);

        OperationRegistry.INSTANCE.createStateWorkFlow(request).async((result) -> {
            // A null result is wrapped as an INVALID StateResult holding an IOException, so the
            // stats listener still gets an object to report.
            if (result == null) {
                if (statsListener != null) {
                    StateResult.State state = StateResult.State.INVALID;
                    OperaException exception = new OperaException(null, (Throwable) (new IOException("result is null")));
                    StateResult newResult = new StateResult(state, (Object) null, exception);
                    statsListener.onPostListLoaded(sortKey, pageIndex, newResult);
                }
                if (callback != null) {
                    callback.onLoaded(TemplateResource.error());
                }
                return;
            }

            TopicHomePostListNetResult data = result.getResult();
            if (data != null && !data.isServerError()) {
                // 更新排序Tab的动态数量
                if (listener != null) {
                    List<TopicHomePostListNetResult.SortArray> sortArray = data.getSortArray();
                    // Counts are pushed only when the server sends a non-empty sort array, and the
                    // listener is cast to TopicPostItemPage here.
                    if (sortArray != null && !sortArray.isEmpty()) {
                        ((TopicPostItemPage) listener).updateSortCounts(sortArray);
                    }
                }

                List<PostInfo> postList = data.getList();
                // An empty page reports empty and leaves the cursor and hasMore unchanged.
                if (postList == null || postList.isEmpty()) {
                    if (statsListener != null) {
                        statsListener.onPostListLoaded(sortKey, pageIndex, result);
                    }
                    if (callback != null) {
                        callback.onLoaded(TemplateResource.empty());
                    }
                    return;
                }

                // Network pages pass a null highlight id instead of shareFrom.
                List<TemplateContainerData<?>> templates = buildTemplates(data, "", postList, null);
                nextItemIndex = data.getNextItemIndex();
                hasMoreData = data.isHasMore();

                if (statsListener != null) {
                    statsListener.onPostListLoaded(sortKey, pageIndex, result);
                }
                if (callback != null) {
                    callback.onLoaded(TemplateResource.success(templates, false));
                }
            } else {
                if (statsListener != null) {
                    statsListener.onPostListLoaded(sortKey, pageIndex, result);
                }
                if (callback != null) {
                    callback.onLoaded(TemplateResource.error());
                }
            }
        });
    }

    /**
     * Wraps each non-null post in a TopicDetailPostItemTemplate tagged with the result's module
     * name, and sets each post's highlight flag, which changes the PostInfo objects themselves.
     */
    protected List<TemplateContainerData<?>> buildTemplates(@NonNull TopicHomePostListNetResult data, String sortKey, @NonNull List<PostInfo> posts, String highlightId) {
        List<TemplateContainerData<?>> templates = new ArrayList<>();

        for (PostInfo postInfo : posts) {
            if (postInfo == null) continue;

            // TextUtils.equals compares null-safely, so the flag is true only when the post id
            // matches highlightId.
            boolean isHighligh = TextUtils.equals(postInfo.getPostId(), highlightId);
            postInfo.setHighLight(isHighligh);

            TemplateContainerData<PostInfo> data2 = new TemplateContainerData<>("TopicDetailPostItemTemplate", postInfo, false);
            data2.setModuleName(data.getModuleName());
            templates.add(data2);
        }

        return templates;
    }
}

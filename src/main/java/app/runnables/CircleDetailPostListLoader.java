/*
 * Feeds a template list with the posts of one circle section, fetched ten at a time from
 * "/interact/circle/section/postList". init sets the circle, section, sort and a post to
 * highlight. loadData and loadMore tell the listener the page number and post fetchPostList
 * through LegacyRunnableService. fetchPostList reports the raw HttpResult to the listener, stores
 * the next cursor and hasMore flag, and then posts one of three outcomes: templates, an empty
 * resource, or an error.
 */
package app.runnables;

import android.text.TextUtils;
import android.util.Pair;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.detail.repository.PostListNetResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiRequest;
import network.NetworkUtils;
import postlist.PostListListener;
import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

public class CircleDetailPostListLoader extends TemplateSource {
    private String circleId;
    private CircleDetailInfo circleInfo;
    private PostListListener listener;
    /**
     * Cursor sent with each request and replaced by the one in each successful response; reset
     * puts it back to "".
     */
    private String nextItemIndex = "";
    private boolean hasMoreItems = false;
    /**
     * Counts pages only for the listener and isFirstPage; the request itself is driven by
     * nextItemIndex.
     */
    private int pageIndex = 1;
    private String sectionId;
    private int sortType;
    /**
     * Consumed once: buildPostTemplates clears it on its first call after init, so only that page
     * can highlight a post.
     */
    private String highlightPostId = null;

    public CircleDetailPostListLoader(String sourceName, String sourceType, Map<String, String> map) {
        super(sourceName, sourceType, map);
    }

    /**
     * Wraps each non-null post in a CircleDetailPostItemTemplate entry after giving it the current
     * circle info. A post is marked highlighted when its id equals highlightPostId: with "p7" and
     * posts "p3" and "p7", only "p7" is marked, and a later page marks none.
     */
    public static void buildPostTemplates(CircleDetailPostListLoader circleDetailPostListLoader, TemplateCallbacks.LoadCallback loadCallback, List<PostInfo> posts) {
        if (loadCallback != null) {
            String highlightPostId = circleDetailPostListLoader.highlightPostId;
            ArrayList templates = new ArrayList<>();

            for (PostInfo post : posts) {
                if (post != null) {
                    post.updateCircleInfo(circleDetailPostListLoader.circleInfo);
                    post.setHighLight(TextUtils.equals(post.getPostId(), highlightPostId));
                    TemplateContainerData containerData = new TemplateContainerData("CircleDetailPostItemTemplate", post, false);
                    containerData.setUtParams(circleDetailPostListLoader.getUtParams());
                    templates.add(containerData);
                }
            }

            loadCallback.onResult(TemplateResource.success(templates, false));
        }

        // Cleared even when loadCallback is null, so the highlight is never reapplied on later
        // pages.
        circleDetailPostListLoader.highlightPostId = "";
    }

    public static void fetchPostList(final CircleDetailPostListLoader circleDetailPostListLoader, final TemplateCallbacks.LoadCallback loadCallback) {
        String circleId = circleDetailPostListLoader.circleId;
        String sectionId = circleDetailPostListLoader.sectionId;
        int sortType = circleDetailPostListLoader.sortType;
        String nextItemIndex = circleDetailPostListLoader.nextItemIndex;
        Pair postListPair;
        // Both ids are required. When either is empty, no request is made and an HttpResult
        // carrying an HttpException is built instead; the message names the circle first when both
        // are empty.
        if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(sectionId)) {
            String url = NetInterfaceUtil.getAddressByPath("/interact/circle/section/postList");
            int env = NetworkUtils.env;
            HttpRequest2<ApiRequest> request = new ApiRequest(url);
            request.addParam("circleId", circleId);
            request.addParam("sectionId", sectionId);
            request.addParam("sort", String.valueOf(sortType));
            request.addParam("size", String.valueOf(10));
            request.addParam("nextItemIndex", nextItemIndex);
            HttpResult result = request.execute(PostListNetResult.class);
            // Data is kept only when both the HTTP status and the response code report success;
            // otherwise the pair's second element is null and the error path below runs.
            if (result.isSuccessStatus() && result.isSuccessCode()) {
                postListPair = new Pair<>(result, result.getData());
            } else {
                postListPair = new Pair<>(result, null);
            }
        } else {
            HttpException exception = new HttpException(TextUtils.isEmpty(circleId) ? "circle is empty" : "section is empty");
            HttpResult result = new HttpResult<>();
            result.setException(exception);
            postListPair = new Pair<>(result, null);
        }
        if (circleDetailPostListLoader.listener != null) {
            // The listener sees every result, failures included, before any template callback is
            // posted.
            circleDetailPostListLoader.listener.onResult((HttpResult)postListPair.first);
        }

        final PostListNetResult postListNetResult = (PostListNetResult)postListPair.second;
        if (postListNetResult != null) {
            // Paging state moves only on a successful response, so a failed fetch can be retried
            // with the same cursor.
            circleDetailPostListLoader.hasMoreItems = postListNetResult.isHasMore();
            circleDetailPostListLoader.nextItemIndex = postListNetResult.getNextItemIndex();
            final List<PostInfo> postInfos = postListNetResult.getList();
            if (postInfos != null && !postInfos.isEmpty()) {
                 Runnable runnable = () -> {
                    buildPostTemplates(circleDetailPostListLoader, loadCallback, postInfos);
                };
                ServiceLocator.get(LegacyRunnableService.class).post(runnable);
            } else {
                // A successful response with no posts yields an empty resource rather than an
                // error.
                TemplateAssetCallbackTask assetTask = new TemplateAssetCallbackTask(loadCallback);
                ServiceLocator.get(LegacyRunnableService.class).post(assetTask);
            }
        } else {
            TemplateFallbackCallbackTask fallbackTask = new TemplateFallbackCallbackTask(loadCallback);
            ServiceLocator.get(LegacyRunnableService.class).post(fallbackTask);
        }
    }

    public boolean isFirstPage() {
        return this.pageIndex == 1;
    }

    /**
     * Returns paging and the highlight to their start values; circle, section and sort are kept.
     */
    public void reset() {
        this.nextItemIndex = "";
        this.hasMoreItems = false;
        this.highlightPostId = "";
        this.pageIndex = 1;
    }

    public void setCircleInfo(CircleDetailInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void setListener(PostListListener listener) {
        this.listener = listener;
    }

    /**
     * circle_id takes circleId as it is at call time, which is null before init.
     */
    public void appendPageName(String pageName) {
        this.appendUtParams("page_name", pageName);
        this.appendUtParams("circle_id", this.circleId);
    }

    /**
     * The listener is told before reset runs, so the next load starts from an empty cursor with
     * the new sort.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
        if (this.listener != null) {
            this.listener.onSortTypeChanged(sortType);
        }

        this.reset();
    }

    public void init(CircleDetailInfo circleInfo, String sectionId, int sortType, String highlightPostId) {
        this.circleInfo = circleInfo;
        // With no circleInfo the id stays "", and each fetch then fails with "circle is empty"
        // until init is called with an info.
        String circleId = "";
        if (circleInfo != null) {
            circleId = circleInfo.getCircleId();
        }

        this.circleId = circleId;
        this.sectionId = sectionId;
        this.highlightPostId = highlightPostId;
        this.sortType = sortType;
        if (this.listener != null) {
            this.listener.onSectionChanged(sectionId, sortType);
        }

    }

    @Override
    public boolean hasMore() {
        return this.hasMoreItems;
    }

    /**
     * Reports the current page number without changing it and fetches with the stored cursor;
     * refresh is not read here.
     */
    @Override
    public void loadData(boolean refresh, final TemplateCallbacks.LoadCallback loadCallback) {
        if (this.listener != null) {
            this.listener.onLoadPage(this.pageIndex);
        }

        Runnable runnable = () -> {
            fetchPostList(this, loadCallback);
        };
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(runnable);
    }

    @Override
    public void loadMore(final TemplateCallbacks.LoadCallback loadCallback) {
        // The counter moves before the listener hears of it, so the listener gets the page about
        // to load, for example 2 after the first page.
        ++this.pageIndex;
        if (this.listener != null) {
            this.listener.onLoadPage(this.pageIndex);
        }

        Runnable runnable = () -> {
            fetchPostList(this, loadCallback);
        };
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(runnable);
    }
}

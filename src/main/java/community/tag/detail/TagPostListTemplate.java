/*
 * Supplies paged tag post data to a template list. loadData delivers the first page and loadMore
 * fetches the next one using the stored nextItemIndex. Both turn PostInfo entries into
 * TemplateContainerData items. setTagInfo must come before loading, since loadData returns without
 * a result while tagInfo is null. Fetches are scheduled with postDelayed, and each outcome is
 * posted back to update paging state, the page view's sort arrays and the stats callbacks.
 * nextItemIndex, hasMore and pageIndex are shared by these posted tasks.
 */
package community.tag.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateCallbacks;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.TagDetailPostItemPage;
import com.norveza.platform.community.quark.tag.detail.TagPostPageView;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tag.TagDetailPresenter;

import api.ApiRequest;

import locator.ServiceLocator;
import app.service.api.LegacyRunnableService;

public class TagPostListTemplate extends TemplateSource {

    private TagPostPageView pageView;
    private TagDetailPresenter statsListener;
    private TagInfo tagInfo = null;
    /**
     * Only the cached first page uses this, as the post id that buildTemplates highlights; it is
     * cleared once that page is shown.
     */
    private String tagName = null;
    private String sort = "";
    /**
     * Cursor sent with each request, replaced after every successful non-empty page and cleared by
     * reset.
     */
    protected String nextItemIndex = "";
    private boolean hasMore = false;
    /**
     * Preloaded first page, consumed by at most one loadData call.
     */
    private TagDetailPostListNetResult cachedResult = null;
    /**
     * One-based page counter reported to the stats listener and read by isFirstPage.
     */
    private int pageIndex = 1;

    public TagPostListTemplate(String name, String templateName, Map<String, String> params) {
        super(name, templateName, params);
    }

    public void setPageView(TagPostPageView postPageView) {
        pageView = postPageView;
    }

    public void setTagInfo(TagInfo tagInfo, String sort, TagDetailPostListNetResult cachedResult, String tagName) {
        this.tagInfo = tagInfo;
        this.sort = sort;
        this.cachedResult = cachedResult;
        this.tagName = tagName;
    }

    public void setStatsListener(TagDetailPresenter tagTemplatePresenter) {
        this.statsListener = tagTemplatePresenter;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadData(boolean fromUser, TemplateCallbacks.LoadCallback loadCallback) {
        // Without tag info the callback is never invoked, so the caller gets no result.
        if (tagInfo == null) {
            return;
        }
        // loadData does not clear nextItemIndex; call reset beforehand if the request should go
        // out without a cursor.
        pageIndex = 1;

        // A non-empty cached page is shown once without a network call; later loads go to the
        // network. An empty cached list falls through to a request without a stats request event.
        if (cachedResult != null) {
            List<PostInfo> postInfoList = cachedResult.getList();
            if (postInfoList != null && !postInfoList.isEmpty()) {
                List<TemplateContainerData<?>> list = buildTemplates(cachedResult, sort, postInfoList, tagName);
                this.nextItemIndex = cachedResult.getNextItemIndex();
                this.hasMore = cachedResult.isHasMore();
                loadCallback.onResult(TemplateResource.success(list, false));
                // Clearing the cache makes the next loadData go to the network.
                tagName = "";
                cachedResult = null;
                return;
            }
        } else if (statsListener != null) {
            statsListener.requestPostList(sort, 1);
        }
        // The task reads sort and nextItemIndex when it runs, not when it is scheduled.
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> requestPostList(TagPostListTemplate.this, loadCallback));
    }

    /**
     * tagInfo must be non-null because its tag id is read directly. The request executes on the
     * scheduled task's thread, and the outcome is posted as a separate task. Each outcome branch
     * reports to the stats listener and the callback when they are set.
     */
    public static void requestPostList(TagPostListTemplate tagPostListTemplate, TemplateCallbacks.LoadCallback loadCallback) {
        HttpRequest2<ApiRequest> requestBuilder = new ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/tag/postList"));
        requestBuilder.addParam("tagId", tagPostListTemplate.tagInfo.getTagId());
        requestBuilder.addParam("sort", tagPostListTemplate.sort);
        requestBuilder.addParam("size", String.valueOf(10));
        requestBuilder.addParam("nextItemIndex", tagPostListTemplate.nextItemIndex);
        HttpResult<TagDetailPostListNetResult> httpResult = requestBuilder.execute(TagDetailPostListNetResult.class);
        ServiceLocator.get(LegacyRunnableService.class).post(() -> {
            // Success needs both a successful HTTP status and a successful result code. Otherwise
            // the stats listener gets a new HttpResult wrapping an IOException instead of the real
            // one.
            if (httpResult.isSuccessStatus() && httpResult.isSuccessCode()) {
                TagDetailPostListNetResult result = (TagDetailPostListNetResult) httpResult.getData();
                if (result != null && !result.isServerError()) {
                    // pageView is cast to TagDetailPostItemPage, so any other TagPostPageView
                    // throws ClassCastException when sort arrays arrive.
                    if (tagPostListTemplate.pageView != null) {
                        List<TagDetailPostListNetResult.SortArray> sortArrayList = result.getSortArray();
                        if (sortArrayList != null && !sortArrayList.isEmpty()) {
                            ((TagDetailPostItemPage) tagPostListTemplate.pageView).applySortArrays(sortArrayList);
                        }
                    }
                    List<PostInfo> postInfoList = result.getList();
                    // An empty page reports an empty resource and leaves nextItemIndex and hasMore
                    // as they were.
                    if (postInfoList == null || postInfoList.isEmpty()) {
                        if (tagPostListTemplate.statsListener != null) {
                            tagPostListTemplate.statsListener.onPostListResult(tagPostListTemplate.sort, tagPostListTemplate.pageIndex, httpResult);
                        }
                        if (loadCallback != null) {
                            loadCallback.onResult(TemplateResource.empty());
                            return;
                        }
                        return;
                    }

                    // With a null highlight id, TextUtils.equals matches only posts whose own id
                    // is null.
                    List<TemplateContainerData<?>> list = tagPostListTemplate.buildTemplates(result, "", postInfoList, null);
                    // Paging state is updated before the callbacks run, so a loadMore or hasMore
                    // call made from them sees the new cursor.
                    tagPostListTemplate.nextItemIndex = result.getNextItemIndex();
                    tagPostListTemplate.hasMore = result.isHasMore();
                    if (tagPostListTemplate.statsListener != null) {
                        tagPostListTemplate.statsListener.onPostListResult(tagPostListTemplate.sort, tagPostListTemplate.pageIndex, httpResult);
                    }
                    if (loadCallback != null) {
                        loadCallback.onResult(TemplateResource.success(list, false));
                    }
                } else {
                    // Null data or a server-error flag yields an error resource, while the stats
                    // listener still receives the real HttpResult.
                    if (tagPostListTemplate.statsListener != null) {
                        tagPostListTemplate.statsListener.onPostListResult(tagPostListTemplate.sort, tagPostListTemplate.pageIndex, httpResult);
                    }
                    if (loadCallback != null) {
                        loadCallback.onResult(TemplateResource.error());
                    }
                }
            } else {
                if (tagPostListTemplate.statsListener != null) {
                    HttpResult<TagDetailPostListNetResult> errorResult = new HttpResult<>(new HttpException(new IOException("result is null")));
                    tagPostListTemplate.statsListener.onPostListResult(tagPostListTemplate.sort, tagPostListTemplate.pageIndex, errorResult);
                }
                if (loadCallback != null) {
                    loadCallback.onResult(TemplateResource.error());
                }
            }
        });
    }

    @Override
    public void loadMore(TemplateCallbacks.LoadCallback loadCallback) {
        // The counter rises before the request and is not lowered on failure. For example, after
        // the first page, the first loadMore reports page 2 to both stats calls even if that fetch
        // fails.
        pageIndex++;
        if (statsListener != null) {
            statsListener.requestPostList(sort, pageIndex);
        }
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(() -> requestPostList(TagPostListTemplate.this, loadCallback));
    }


    /**
     * Null entries are skipped. Each post is changed in place: its tags become a one-element list
     * holding the current tagInfo, and its highlight flag is true only when its id equals postId.
     * Each post is wrapped as a "TagDetailPostItemTemplate" item carrying the result's module
     * name, in input order.
     */
    protected List<TemplateContainerData<?>> buildTemplates(@NonNull TagDetailPostListNetResult postListNetResult,
                                                            String str,
                                                            @NonNull List<PostInfo> postInfoList,
                                                            String postId) {
        List<TemplateContainerData<?>> list = new ArrayList<>();
        for (PostInfo postInfo : postInfoList) {
            if (postInfo == null) {
                continue;
            }
            postInfo.setTags(Collections.singletonList(tagInfo));
            if (TextUtils.equals(postInfo.getPostId(), postId)) {
                postInfo.setHighLight(true);
            } else {
                postInfo.setHighLight(false);
            }
            TemplateContainerData<PostInfo> data = new TemplateContainerData<>("TagDetailPostItemTemplate", postInfo, false);
            data.setModuleName(postListNetResult.getModuleName());
            list.add(data);
        }
        return list;
    }


    /**
     * True only until the first loadMore after the latest loadData.
     */
    public boolean isFirstPage() {
        if (pageIndex == 1) {
            return true;
        }
        return false;
    }

    /**
     * Only the cursor and hasMore are cleared; pageIndex, tagInfo and any cached page stay.
     */
    public void reset() {
        this.nextItemIndex = "";
        this.hasMore = false;
    }
}

/*
 * Fetches a tag's details and its post list over HTTP and hands the results to callbacks through
 * LegacyRunnableService. setParams should be called first, because its tagId, tagName, sort and
 * postId feed every request. loadTagDetail runs the detail request, may switch sort to "latest",
 * then requests posts with that sort and posts both results to onDetailLoaded. loadPostList only
 * requests posts. Both requests return their result from execute, so they run synchronously on the
 * calling thread before anything is posted.
 */
package community.tag.detail;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.TagDetailPage;
import com.norveza.platform.community.quark.tag.detail.TagDetailPageArgs;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import api.ApiRequest;

import locator.ServiceLocator;
import app.service.api.LegacyRunnableService;

public class TagDetailRepository {

    private String tagId;
    private String tagName;
    private String sort;
    private String postId;

    public interface PostListCallback {
        void onResult(HttpResult<TagDetailPostListNetResult> httpResult);
    }

    public interface DetailCallback {
    }

    public void setParams(String tagId, String tagName, String sort, String postId) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.sort = sort;
        this.postId = postId;
    }

    public static void loadTagDetail(TagDetailRepository tagDetailRepository, boolean keepSort, DetailCallback detailCallback) {
        HttpRequest2<ApiRequest> requestBuilder = new ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/tag/detail"));
        // tagId and tagName are each sent only when non-empty, so the detail request can go out
        // with neither.
        if (!TextUtils.isEmpty(tagDetailRepository.tagId)) {
            requestBuilder.addParam("tagId", tagDetailRepository.tagId);
        }
        if (!TextUtils.isEmpty(tagDetailRepository.tagName)) {
            requestBuilder.addParam("tagName", tagDetailRepository.tagName);
        }
        // The detail result is kept even when it failed and is passed unchanged to onDetailLoaded.
        HttpResult<TagInfo> httpResult = requestBuilder.execute(TagInfo.class);
        if (httpResult.isSuccessStatus()) {
            TagInfo tagInfo = (TagInfo) httpResult.getData();
            // The sort changes only when detail data exists, keepSort is false and getIsFavored()
            // returns 1. For example, a favored tag loaded with keepSort false has its sort
            // replaced by "latest" before the post list is fetched.
            if (!(tagInfo == null || keepSort || tagInfo.getIsFavored() != 1)) {
                tagDetailRepository.sort = "latest";
            }
        }

        // This runs after the sort decision, so the post list uses the possibly changed sort.
        HttpResult<TagDetailPostListNetResult> postResult = tagDetailRepository.requestPostList();
        ServiceLocator.get(LegacyRunnableService.class).post(() -> onDetailLoaded(tagDetailRepository, detailCallback, httpResult, postResult));
    }

    public static void loadPostList(TagDetailRepository tagDetailRepository, PostListCallback postListCallback) {
        // The request finishes before posting; the task only carries the completed result.
        ServiceLocator.get(LegacyRunnableService.class).post(new ResultCallbackTask(postListCallback, tagDetailRepository.requestPostList()));
    }

    public String getPostId() {
        return this.postId;
    }

    /**
     * detailCallback must be a TagDetailPageArgs, because it is cast to read its page and
     * forceReload; any other implementation throws ClassCastException. postResult must be
     * non-null.
     */
    public static void onDetailLoaded(TagDetailRepository tagDetailRepository, DetailCallback detailCallback, HttpResult httpResult, HttpResult postResult) {
        if (detailCallback != null) {
            TagDetailPageArgs args = (TagDetailPageArgs) detailCallback;
            TagDetailPage.onTagDetailLoaded(args.page, args.forceReload, httpResult, postResult);
        }
        TagDetailPostListNetResult result = (TagDetailPostListNetResult) postResult.getResult();
        // After a valid post result, postId becomes an empty string, so later post-list requests
        // send an empty postId.
        if (result != null && result.isValid()) {
            tagDetailRepository.postId = "";
        }
    }

    public String getSort() {
        return this.sort;
    }

    /**
     * Unlike tagId and tagName, sort and postId are always added, even when null or empty. The
     * page size is fixed at 10 and nextItemIndex is always empty, so every call asks for the first
     * page.
     */
    private HttpResult<TagDetailPostListNetResult> requestPostList() {
        HttpRequest2<ApiRequest> requestBuilder = new ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/tag/postList"));
        if (!TextUtils.isEmpty(tagId)) {
            requestBuilder.addParam("tagId", tagId);
        }
        if (!TextUtils.isEmpty(tagName)) {
            requestBuilder.addParam("tagName", tagName);
        }
        requestBuilder.addParam("sort", sort);
        requestBuilder.addParam("postId", postId);
        requestBuilder.addParam("size", String.valueOf(10));
        requestBuilder.addParam("nextItemIndex", "");
        return requestBuilder.execute(TagDetailPostListNetResult.class);
    }
}

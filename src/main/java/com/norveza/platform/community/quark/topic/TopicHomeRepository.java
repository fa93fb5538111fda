/*
 * Loads topic detail data through OperationRegistry work flows, using query parameters kept in
 * fields. loadPostBatch requests the topic info and the first post list together, and handleResult
 * turns the batch outcome, including a null or failed one, into two StateResults for the page.
 * loadPostPage requests only the post list and hands the result to TopicPostListResultHandler.
 * setQueryParams, and setShareFrom for the batch, must be called before loading, because the
 * requests read these fields when they are built.
 */
package com.norveza.platform.community.quark.topic;

import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.community.quark.topic.data.TopicTypeRefs;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.operation.FlowResult;
import operation2.OperationRegistry;

public class TopicHomeRepository {

    /**
     * postId is cleared by handleResult once a batch returns a valid post list.
     */
    private String topicId;
    private String sortKey;
    private String postId;
    private String shareFrom;

    public void setQueryParams(String topicId, String sortKey, String postId) {
        this.topicId = topicId;
        this.sortKey = sortKey;
        this.postId = postId;
    }

    public void setShareFrom(String shareFrom) { this.shareFrom = shareFrom; }

    public String getPostId() { return this.postId; }

    public String getSortKey() { return this.sortKey; }

    /**
     * Marker type; handleResult requires the instance to be a TopicDetailResultCallback.
     */
    public interface PostListResultCallback {
        // Implemented by TopicDetailResultCallback
    }

    public interface PostListCallback {
        void onLoaded(StateResult<TopicHomePostListNetResult> result);
    }

    /**
     * Both requests bypass caches via setNetworkOnly and go into one batch flow, so the page
     * receives topic info and the first posts in a single callback.
     */
    public void loadPostBatch(PostListResultCallback callback) {
        List requests = new ArrayList();
        Request topicRequest = new Request<>(TopicTypeRefs.TOPIC_INFO_TYPE, false);
        topicRequest.setNetworkOnly(true);
        requests.add(topicRequest);
        // Fields are put as they stand, so a value is null if its setter was never called.
        topicRequest.putParam("topicId", this.topicId);
        topicRequest.putParam("shareFrom", this.shareFrom);
        Request postRequest = new Request<>(TopicTypeRefs.POST_LIST_TYPE, false);
        postRequest.setNetworkOnly(true);
        requests.add(postRequest);
        postRequest.putParam("topicId", this.topicId);
        postRequest.putParam("sortKey", this.sortKey);
        postRequest.putParam("postId", this.postId);
        // The first batch asks for 10 posts starting from the beginning, since itemIndex is empty;
        // postId goes along with the sort key.
        postRequest.putParam("size", 10);
        postRequest.putParam("itemIndex", "");
        OperationRegistry.INSTANCE.createBatchWorkFlow(requests)
                .async((result) -> { handleResult(this, callback, (FlowResult)result); });
    }

    /**
     * Unlike the batch, this request sends no postId or size, only the topic, the sort key and an
     * empty itemIndex.
     */
    public void loadPostPage(PostListCallback callback) {
        Request request = new Request<>(TopicTypeRefs.POST_LIST_TYPE, false);
        request.setNetworkOnly(true);
        request.putParam("topicId", this.topicId);
        request.putParam("sortKey", this.sortKey);

        request.putParam("itemIndex", "");
        OperationRegistry.INSTANCE.createStateWorkFlow(request)
                .async(new TopicPostListResultHandler(callback));
    }

    /**
     * Each path with a non-null callback calls applyTopicResult exactly once with a topic result
     * and a post list result. The callback is cast without a check, so it must be a
     * TopicDetailResultCallback.
     */
    public static void handleResult(TopicHomeRepository repo,
                                    PostListResultCallback callback,
                                    FlowResult result) {
        // A null flow result becomes two INVALID results wrapping an IOException, so the page
        // still gets an error state for both parts.
        if (result == null) {
            if (callback != null) {
                StateResult.State state = StateResult.State.INVALID;
                StateResult topicResult = new StateResult(state, (Object)null, new OperaException((String)null, new IOException("result is null")));
                StateResult postListResult = new StateResult(state, (Object)null, new OperaException((String)null, new IOException("result is null")));
                TopicDetailResultCallback cb = (TopicDetailResultCallback)callback;
                cb.page.applyTopicResult(cb.refreshing, topicResult, postListResult);
            }
        } else if (!result.isSuccess()) {
            if (callback != null) {
                StateResult.State state = StateResult.State.INVALID;
                StateResult stateResult = new StateResult(state, (Object)null, new OperaException((String)null, new IOException("result is null")));
                StateResult postListResult = new StateResult(state, (Object)null, new OperaException((String)null, new IOException("is not success")));
                TopicDetailResultCallback cb = (TopicDetailResultCallback)callback;
                cb.page.applyTopicResult(cb.refreshing, stateResult, postListResult);
            }
        } else {
            // On success both results are looked up by the same type refs used to build the
            // requests.
            StateResult topicResult = result.getResult(TopicTypeRefs.TOPIC_INFO_TYPE);
            StateResult postListStateResult = result.getResult(TopicTypeRefs.POST_LIST_TYPE);
            if (callback != null) {
                TopicDetailResultCallback cb = (TopicDetailResultCallback)callback;
                cb.page.applyTopicResult(cb.refreshing, topicResult, postListStateResult);
            }

            // postId is cleared only after applyTopicResult, so code run inside that call still
            // reads the requested postId; after a valid list, later batch loads send an empty
            // postId.
            TopicHomePostListNetResult postListResult = (TopicHomePostListNetResult)postListStateResult.getResult();
            if (postListResult != null && postListResult.isValid()) {
                repo.postId = "";
            }
        }
    }
}

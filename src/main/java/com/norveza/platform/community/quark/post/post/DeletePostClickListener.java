/*
 * Delete-confirm button handler. It reports a request metric, checks that the post has an id and
 * that the network is up, and sends the delete request with a DeletePostRequestCallback. Invalid
 * input or no network gives onResult(false) right away.
 */
package com.norveza.platform.community.quark.post.post;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.NetworkUtil;

import api.ApiRequest;
import app.network.ResultCallback;
import locator.ServiceLocator;
import app.service.api.LegacyToastService;
import app.monitor.PerformanceMonitor;
import perf.SessionFactory;

public final class DeletePostClickListener implements DialogInterface.OnClickListener {
    public DeletePostClickListener(PostInfo post, PostDeleteDialog.DeleteCallback callback) {
        this.post = post;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final TopicInfo info;
        String topicIdTemp = null;
        String postIdTemp = (post != null) ? post.getPostId() : null;
        PostInfo post1 = post;
        // The topic id comes from the post's first topic. It is null when the post or that topic
        // is missing.
        topicIdTemp = ((info = post1 != null ? post1.getFirstTopic() : null) != null) ? info.getTopicId() : null;

        // The metric is reported before any checks, so it is sent even for a post with no id.
        PerformanceMonitor performanceMonitor = SessionFactory.create("page_post_delete_request");
        performanceMonitor.addParam("topic_id", topicIdTemp);
        performanceMonitor.addParam("post_id", postIdTemp);
        performanceMonitor.addParam("post_type", PostInfo.getTypeStatString(post));
        performanceMonitor.report();

        PostDeleteDialog.DeleteCallback deleteCallback = callback;

        // No request is made without a non-empty post id. The callback hears false along with the
        // id, which may be null.
        if ((post == null || TextUtils.isEmpty(postIdTemp))) {
            if (deleteCallback != null) {
                deleteCallback.onResult(false, postIdTemp);
            }
        } else {
            if (NetworkUtil.isNetworkConnected()) {
                // Passed to the request callback, which reports the time taken as t1.
                long startTime = System.currentTimeMillis();
                String url = NetInterfaceUtil.getAddressByPathNew("/interact/topic/post/del");
                HttpRequest2<ApiRequest> requestReally = new ApiRequest(url);
                // One id is sent under the postIds key.
                requestReally.addParam("postIds", postIdTemp);
                ResultCallback<Object> callback = new DeletePostRequestCallback(topicIdTemp, postIdTemp, post, startTime, deleteCallback);
                requestReally.enqueue(callback);
            } else {
                if (deleteCallback != null) {
                    deleteCallback.onResult(false, postIdTemp);
                }
                // On no network, the caller gets onResult(false) and then a toast.
                ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
            }
        }

        // onFinish runs on every path, right after the request is enqueued or after
        // onResult(false) is sent, so it does not wait for the request callback.
        if (deleteCallback != null) {
            deleteCallback.onFinish();
        }


    }

    public final PostInfo post;
    public final PostDeleteDialog.DeleteCallback callback;
}

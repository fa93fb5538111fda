/*
 * Handles the delete request's response. Each outcome reports a "page_post_delete_result" metric
 * with the topic id, post id, post type and elapsed time. It tells the DeleteCallback whether the
 * delete worked. On success it also notifies post and topic listeners and dispatches a JS event
 * about the deletion. Every failure outcome shows a toast.
 */
package com.norveza.platform.community.quark.post.post;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.TopicCollectCallback;

import org.json.JSONObject;

import handler.BookshelfApi;
import app.network.ResultCallback;
import listener.ListenerRegistry;
import locator.ServiceLocator;
import postevent.PostEventListener;
import app.service.api.LegacyToastService;
import app.monitor.PerformanceMonitor;
import perf.SessionFactory;

final class DeletePostRequestCallback extends ResultCallback<Object> {
    DeletePostRequestCallback(String topicId, String postId, PostInfo post, long startTime, PostDeleteDialog.DeleteCallback callback) {
        this.topicId = topicId;
        this.postId = postId;
        this.post = post;
        this.startTime = startTime;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull HttpException exception) {
        // On transport failure the metric carries the exception code, and the caller gets false.
        PerformanceMonitor monitor = SessionFactory.create("page_post_delete_result");
        monitor.addParam("topic_id", topicId);
        String tempPostId = postId;
        monitor.addParam("post_id", tempPostId);
        monitor.addParam("post_type", PostInfo.getTypeStatString(post));
        // Milliseconds since the click that sent the request. For example, a start of 1000 and a
        // response at 1350 give 350.
        monitor.putTiming("t1", System.currentTimeMillis() - startTime);
        monitor.setStatusCode(exception.getCode());
        monitor.report();
        ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
        PostDeleteDialog.DeleteCallback tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onResult(false, tempPostId);
        }

    }

    @Override
    public void onSuccess(@NonNull HttpResult<Object> result) {

        PerformanceMonitor monitor = SessionFactory.create("page_post_delete_result");
        String tempTopicId = topicId;
        monitor.addParam("topic_id", tempTopicId);
        String tempPostId = postId;
        monitor.addParam("post_id", tempPostId);
        final PostInfo tempPost = post;
        monitor.addParam("post_type", PostInfo.getTypeStatString(tempPost));
        monitor.putTiming("t1", System.currentTimeMillis() - startTime);
        monitor.setResultStatus(result);
        monitor.report();

        PostDeleteDialog.DeleteCallback tempCallback = callback;
        if (tempCallback != null) {
            // A delete counts as done only when the status and the code both succeed. An HTTP
            // success with a failing code gives false.
            boolean b = result.isSuccessStatus() && result.isSuccessCode();
            // The caller hears the result before any of the toasts or listener calls below.
            tempCallback.onResult(b, tempPostId);
        }

        if (result.isSuccessStatus() && result.isSuccessCode()) {
            ServiceLocator.get(LegacyToastService.class).showToast("删除成功");
            PostEventListener tmpService = ListenerRegistry.get(PostEventListener.class);
            // Passes the post object held since the click, which may be null.
            tmpService.onPostDeleted(tempPost);

            // Topic listeners are told only when there is a topic id.
            if (!TextUtils.isEmpty(tempTopicId)) {
                TopicCollectCallback tmpService2 = ListenerRegistry.get(TopicCollectCallback.class);
                tmpService2.onCollectStatusChanged(tempTopicId, false);
            }


            // The JS event carries event_type and params holding postId. Any exception from
            // building or dispatching it is dropped. This is the last step, so nothing after it is
            // skipped.
            try {
                JSONObject json = new JSONObject();
                json.put("event_type", "kknovel_topic_my_post_deleted");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("postId", tempPostId);
                json.put("params", jsonObject);
                ServiceLocator.get(BookshelfApi.class).handle("dispatchJsEvent", json.toString());
            } catch (Exception ignore) {
            }
        } else {
            String msg = result.getMessage();
            // Shows the server message when there is one, and the generic network toast otherwise.
            if (!TextUtils.isEmpty(msg)) {
                ServiceLocator.get(LegacyToastService.class).showToast(result.getMessage());
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
            }
        }


    }

    /**
     * Captured by DeletePostClickListener just before the request was enqueued.
     */
    final long startTime;
    final PostInfo post;
    final PostDeleteDialog.DeleteCallback callback;
    final String postId;
    final String topicId;
}

/*
 * Deletes a comment after the user confirms it in a dialog. showDeleteConfirm builds the dialog,
 * and its positive button runs deleteReply through DeleteReplyClickListener. deleteReply checks
 * its inputs, sends an async delete request and reports timing stats. It then passes the outcome
 * to a DeleteResultCallback and shows a toast.
 */
package com.norveza.platform.community.quark.post.reply;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import org.json.JSONObject;

import app.service.api.LegacyToastService;
import handler.BookshelfApi;
import app.network.ResultCallback;
import locator.ServiceLocator;
import app.monitor.PerformanceMonitor;
import perf.SessionFactory;
import api.ApiRequest;

public class CommentDeleteHelper {
    /**
     * The dialog holds postInfo, mid and the callback through its click listener. Nothing is sent
     * until the positive button is pressed.
     */
    public static void showDeleteConfirm(Context context, PostInfo postInfo, String mid, DeleteResultCallback removeReplyCallback) {
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setTitle("确定删除？");
        builder.setRequestCode(2203);
        builder.setPositiveButton("删除", new DeleteReplyClickListener(postInfo, mid, removeReplyCallback));
        builder.build().show();
    }

    /**
     * The request stat is reported before any check, so a call with an empty mid or no network
     * still counts as a request. Each path that returns calls the callback with the same mid it
     * was given, if the callback is not null.
     */
    public static void deleteReply(PostInfo postInfo, String mid, DeleteResultCallback deleteReplyCallback) {
        // A null postInfo is allowed: the post id and type are sent as null rather than throwing.
        String postId = postInfo != null ? postInfo.getPostId() : null;

        PerformanceMonitor monitor = SessionFactory.create("page_post_comment_delete_request");
        monitor.addParam("post_id", postId);
        monitor.addParam("mid", mid);
        monitor.addParam("post_type", PostInfo.getTypeStatString(postInfo));
        monitor.report();

        // An empty or null mid can't identify a comment, so the call fails at once without a
        // network call or a toast.
        if (TextUtils.isEmpty(mid)) {
            if (deleteReplyCallback != null) {
                deleteReplyCallback.onDeleteResult(false, mid);
            }
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            if (deleteReplyCallback != null) {
                deleteReplyCallback.onDeleteResult(false, mid);
            }
            ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
            return;
        }

        // Taken just before the request is built, so t1 in both result stats is the elapsed
        // request time in milliseconds.
        long startTime = System.currentTimeMillis();
        String url = NetInterfaceUtil.getAddressByPath("/interact/api/v1/comment/delete");
        HttpRequest2<ApiRequest> httpsRequest = new ApiRequest(url);
        httpsRequest.addParam("subjectId", postId);
        httpsRequest.addParam("type", postInfo != null ? postInfo.getType() : null);
        httpsRequest.addParam("mid", mid);
        httpsRequest.executeAsync(new ResultCallback<Object>() {
            @Override
            public void onFailure(@NonNull HttpException e) {
                // The failure stat carries the HTTP exception code, so failures can be told apart
                // from server-side rejections reported in onSuccess.
                PerformanceMonitor monitor = SessionFactory.create("page_post_comment_delete_result");
                monitor.addParam("post_id", postId);
                monitor.addParam("mid", mid);
                monitor.addParam("post_type", PostInfo.getTypeStatString(postInfo));
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                monitor.setStatusCode(e.getCode());
                monitor.report();

                if (deleteReplyCallback != null) {
                    deleteReplyCallback.onDeleteResult(false, mid);
                }
                ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
            }

            @Override
            public void onSuccess(@NonNull HttpResult<Object> result) {
                PerformanceMonitor monitor = SessionFactory.create("page_post_comment_delete_result");
                monitor.addParam("post_id", postId);
                monitor.addParam("mid", mid);
                monitor.addParam("post_type", PostInfo.getTypeStatString(postInfo));
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                monitor.setResultStatus(result);
                monitor.report();

                if (deleteReplyCallback != null) {
                    // A reply counts as success only when both the status and the code are
                    // successful. For example, a successful HTTP status with an error code still
                    // reports false.
                    deleteReplyCallback.onDeleteResult(result.isSuccessStatus() && result.isSuccessCode(), mid);
                }
                if (result.isSuccessStatus() && result.isSuccessCode()) {
                    ServiceLocator.get(LegacyToastService.class).showToast("删除成功");
                    // Tells web content that the comment was deleted by sending a JSON event
                    // holding the mid through the bookshelf handler. Any exception is swallowed,
                    // so a failed dispatch never undoes the success toast.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("event_type", "kknovel_topic_my_comment_deleted");
                        JSONObject params = new JSONObject();
                        params.put("mid", mid);
                        jsonObject.put("params", params);
                        ServiceLocator.get(BookshelfApi.class).handle("dispatchJsEvent", jsonObject.toString());
                    } catch (Exception ignored) {
                    }
                } else {
                    // The server's message is shown when there is one. Otherwise the generic
                    // network-error text is used.
                    if (TextUtils.isEmpty(result.getMessage())) {
                        ServiceLocator.get(LegacyToastService.class).showToast("网络异常，请稍后重试~");
                    } else {
                        ServiceLocator.get(LegacyToastService.class).showToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Called once per deleteReply call with whether the delete succeeded and the mid that was
     * asked for.
     */
    public interface DeleteResultCallback {
        void onDeleteResult(boolean success, String mid);
    }
}

/*
 * Sends the post-publishing network calls. Each method builds a signed ApiRequest to a path
 * resolved by NetInterfaceUtil and enqueues it asynchronously. It then relays the outcome to an
 * optional ResultCallback: a failure goes to onError as the exception message, and a success goes
 * to onSuccess as the whole HttpResult. fetchRelateInfo and editPost also time their request and
 * report a PerformanceMonitor event on both outcomes, tagged with ids taken from their inputs. The
 * methods share no fields, so they can be called in any order.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.community.quark.publish.post.data.bean.PostRelateInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import app.monitor.PerformanceMonitor;
import h00.SessionFactory;
import r10.ResultCallback;
import api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PostPublishRepository extends PostPublishService {

    @Override
    public void submitPost(final PublishPostParams params,
                           final ResultCallback<HttpResult<PostInfo>> callback) {
        // The request body is exactly the map from params.toMap(), and signing is switched on
        // before enqueue so the outgoing request is signed.
        ApiRequest httpRequest = new ApiRequest(
                NetInterfaceUtil.getAddressByPath("/interact/topic/post/edit"));
        httpRequest.setParams(params.toMap());
        httpRequest.setSignEnabled(true);
        httpRequest.enqueue(new app.network.ResultCallback<PostInfo>() {
            @Override
            public void onFailure(@NonNull @NotNull HttpException e) {
                // The callback is optional; with null the request is still sent and its result is
                // simply dropped.
                if (callback != null) {
                    // Only the message string reaches the caller; the HttpException code is not
                    // passed on here, whereas the monitored methods record it in their report.
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(@NonNull @NotNull HttpResult<PostInfo> result) {
                if (callback != null) {
                    // The HttpResult is forwarded unchanged, so checking its business status is
                    // left to the caller.
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void reset() {
        // Holds no repository state of its own to clear; it only delegates to
        // PostUploadImgHelper.fetchUploadConfig.
        PostUploadImgHelper.fetchUploadConfig();
    }

    @Override
    public void buildPostInfo(OpenPublishPostParams params,
                              ResultCallback<HttpResult<PostInfo>> callback) {
        // Only the post id is sent for this lookup; no other field of params reaches the server.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("postId", params.getPostId());
        ApiRequest httpRequest = new ApiRequest(
                NetInterfaceUtil.getAddressByPath("/interact/topic/post/edit/info"));
        httpRequest.setParams(paramsMap);
        httpRequest.setSignEnabled(true);
        httpRequest.enqueue(new app.network.ResultCallback<PostInfo>() {
            @Override
            public void onFailure(@NonNull @NotNull HttpException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(@NonNull @NotNull HttpResult<PostInfo> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void fetchRelateInfo(Map<String, String> params, ResultCallback<HttpResult<PostRelateInfo>> callback) {
        // Captured before the request is built, so t1 covers request setup, queueing and the round
        // trip up to the callback.
        long startTime = System.currentTimeMillis();
        // Both ids are read only to tag the monitor event; the whole params map is still sent as
        // is, and a missing key yields null here.
        String topicId = params.get("topicId");
        String circleId = params.get("circleId");
        ApiRequest httpRequest = new ApiRequest(
                NetInterfaceUtil.getAddressByPath("/mixer/api/route/post/prerequisites"));
        httpRequest.setParams(params);
        httpRequest.setSignEnabled(true);
        httpRequest.enqueue(new app.network.ResultCallback<PostRelateInfo>() {
            @Override
            public void onFailure(@NonNull @NotNull HttpException e) {
                PerformanceMonitor monitor = SessionFactory.create("page_new_post_publish_load_post_relate_info_result");
                // A null or empty id is reported as "", so the monitor never receives null for
                // these tags.
                monitor.addParam("topic_id", TextUtils.isEmpty(topicId) ? "" : topicId);
                monitor.addParam("circle_id", TextUtils.isEmpty(circleId) ? "" : circleId);
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                // The failure path records the exception code, while the success path derives
                // status from the result, so both outcomes share one event name but carry
                // different status sources.
                monitor.setStatusCode(e.getCode());
                // The report is sent before the callback runs, so the event is emitted even if the
                // caller's callback throws.
                monitor.report();
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(@NonNull @NotNull HttpResult<PostRelateInfo> result) {
                PerformanceMonitor monitor = SessionFactory.create("page_new_post_publish_load_post_relate_info_result");
                monitor.addParam("topic_id", TextUtils.isEmpty(topicId) ? "" : topicId);
                monitor.addParam("circle_id", TextUtils.isEmpty(circleId) ? "" : circleId);
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                monitor.setResultStatus(result);
                monitor.report();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

        });
    }

    @Override
    public void editPost(final PublishPostParams params,
                         final ResultCallback<HttpResult<PostInfo>> callback) {
        // Same timing scheme as fetchRelateInfo: t1 runs from before the request is built until
        // the response callback.
        long startTime = System.currentTimeMillis();
        ApiRequest httpRequest = new ApiRequest(
                NetInterfaceUtil.getAddressByPath("/interact/topic/post/pub"));
        httpRequest.setParams(params.toMap());
        httpRequest.setSignEnabled(true);
        httpRequest.enqueue(new app.network.ResultCallback<PostInfo>() {
            @Override
            public void onFailure(@NonNull @NotNull HttpException e) {
                // The topic is read from params when the response arrives, not when it was sent,
                // so changes to params in between show up in the report.
                TopicInfo topicInfo = params.getTopicInfo();
                PerformanceMonitor monitor = SessionFactory.create("page_new_post_publish_result");
                // A missing topic is reported as "", keeping the tag present on every event.
                monitor.addParam("topic_id", topicInfo == null ? "" : topicInfo.getTopicId());
                // The numeric post type is sent as its decimal text, for example 2 becomes "2".
                monitor.addParam("post_type", String.valueOf(params.getPostType()));
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                monitor.setStatusCode(e.getCode());
                monitor.report();
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(@NonNull @NotNull HttpResult<PostInfo> result) {
                TopicInfo topicInfo = params.getTopicInfo();
                PerformanceMonitor monitor = SessionFactory.create("page_new_post_publish_result");
                monitor.addParam("topic_id", topicInfo == null ? "" : topicInfo.getTopicId());
                monitor.addParam("post_type", String.valueOf(params.getPostType()));
                monitor.putTiming("t1", System.currentTimeMillis() - startTime);
                monitor.setResultStatus(result);
                monitor.report();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

}

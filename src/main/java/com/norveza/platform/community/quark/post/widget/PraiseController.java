/*
 * Base class through which a praise widget reads and writes praise state and sends requests.
 * Subclasses supply storage and the blocking requestPraise call. sendPraise checks the post id,
 * then queues an ExecutePraiseTask on the shared TrackerService. That task either calls
 * requestPraise and posts a NotifyResultTask, or posts a FailureNotifyTask. Either way the
 * PraiseCallback receives the outcome.
 */
package com.norveza.platform.community.quark.post.widget;

import android.text.TextUtils;

import app.service.api.TrackerService;

import com.norveza.controller.network.data.HttpResult;

import locator.ServiceLocator;

/**
 * 点赞控制器接口，由使用方实现点赞相关数据的存取与网络请求。
 */
public abstract class PraiseController {

    public PraiseController() {
    }

    /**
     * 是否已点赞
     */
    public abstract boolean isPraised();

    public abstract void setPraised(boolean praised);

    /**
     * 点赞数
     */
    public abstract long getPraiseCount();

    public abstract void setPraiseCount(long count);

    public abstract void setPraiseEnabled(boolean enabled);

    public abstract void setPraiseAnimating(boolean animating);

    /**
     * 获取帖子ID
     */
    protected abstract String getPostId();

    /**
     * 发送点赞/取消点赞网络请求
     *
     * @param praise true点赞，false取消点赞
     * @return 网络请求结果
     */
    protected abstract HttpResult<Object> requestPraise(boolean praise);

    /**
     * 发送点赞请求（自动处理网络检测与异步执行）
     *
     * @param praise   true点赞，false取消点赞
     * @param callback 点赞结果回调
     */
    protected void sendPraise(final boolean praise, final PraiseCallback callback) {
        // TextUtils.isEmpty is true for both null and "", so a missing id fails at once without
        // queuing any work.
        if (TextUtils.isEmpty(getPostId())) {
            if (callback != null) {
                // The callback runs synchronously on the caller's thread here, unlike the queued
                // paths.
                callback.onPraiseResult(false, "", "");
            }
            return;
        }

        final TrackerService dispatcher = ServiceLocator.obtainService(TrackerService.class);
        // The dispatcher is also passed into the task so the task can check connectivity and post
        // its result back through the same service.
        dispatcher.postDelayed(new ExecutePraiseTask(this, dispatcher, praise, callback));
    }

    /**
     * Failure paths that never reach the server pass empty strings for message and postId.
     */
    public interface PraiseCallback {
        /**
         * 点赞结果回调
         *
         * @param success true点赞成功
         * @param message 错误信息
         * @param postId  帖子ID
         */
        void onPraiseResult(boolean success, String message, String postId);
    }

}

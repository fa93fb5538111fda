/*
 * Sends one comment and reports back through the dispatcher. run checks connectivity first. When
 * online, it performs the request synchronously on whatever thread runs this task and posts a
 * DeliverResultTask with the result; when offline, it posts a NetErrorTask and makes no request.
 * Each run posts exactly one task, and this class never calls the callback directly.
 */
package app.comment.request;

import android.content.Context;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import java.util.Map;

import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;
import locator.ServiceLocator;

public final class PostCommentTask implements Runnable {
    public final String content;
    public final String imgList;
    public final Map extraParams;
    public final LegacyRunnableService dispatcher;
    public final CommentRequester.ResultCallback callback;
    public final Context context;
    public final CommentRequester requester;

    public PostCommentTask(CommentRequester commentRequester, String content, String imgList, Map extraParams, LegacyRunnableService serviceManager, CommentRequester.ResultCallback callback, Context context) {
        requester = commentRequester;
        this.content = content;
        this.imgList = imgList;
        this.extraParams = extraParams;
        this.dispatcher = serviceManager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        CommentRequester commentRequester = requester;
        // Connectivity is checked when the task runs, not when it was built.
        boolean networkConnected = ServiceLocator.get(LegacyToastService.class).isNetworkConnected();
        LegacyRunnableService manager = this.dispatcher;
        CommentRequester.ResultCallback callback = this.callback;
        if (networkConnected) {
            // Blocks until the request returns; the callback sees the result only after the
            // dispatcher runs the posted task.
            HttpResult<ReplyInfo> result = commentRequester.requestComment(this.content, this.imgList, this.extraParams);
            DeliverResultTask deliverResultTask = new DeliverResultTask(callback, result);
            manager.post(deliverResultTask);
        } else {
            NetErrorTask errorTask = new NetErrorTask(callback, this.context);
            manager.post(errorTask);
        }
    }
}

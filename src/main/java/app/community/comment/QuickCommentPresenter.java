/*
 * Publishes a comment and exposes the outcome through LiveData. submitComment checks connectivity,
 * then either publishes at once or logs in first through LoginResultCallback. publish posts
 * loading, reports a request metric and hands a PostCommentTask to the runnable service, whose
 * callback reaches onPublishResult to post success or error. Every LiveData write uses postValue,
 * so these methods may run on background threads.
 */
package app.community.comment;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.arch.UiResource;

import app.operation.Action2;
import app.monitor.PerformanceMonitor;
import app.comment.request.AddCommentRequester;
import app.comment.request.CommentRequester;
import app.comment.request.PostCommentTask;
import app.service.api.TrackerService;
import app.service.api.LegacyRunnableService;
import appcontext.AppContextHolder;

import perf.SessionFactory;

import locator.ServiceLocator;

/**
 * 快速评论的请求和发布，对外暴露LiveData。
 */
public class QuickCommentPresenter {
    /**
     * Latest quick-comment data, written only by postQuickComment and read through
     * getQuickCommentResult.
     */
    private MutableLiveData<UiResource<QuickCommentBean>> quickCommentResult = new MutableLiveData<>();

    /**
     * Publish state sequence: loading from publish, then success or error from onPublishResult;
     * submitComment posts error code -1 when offline.
     */
    private MutableLiveData<UiResource<HttpResult<ReplyInfo>>> replyResult = new MutableLiveData<>();

    /**
     * Requester for the most recent publish; each publish call replaces it.
     */
    private CommentRequester publisher;

    public LiveData<UiResource<QuickCommentBean>> getQuickCommentResult() {
        return quickCommentResult;
    }

    public LiveData<UiResource<HttpResult<ReplyInfo>>> getReplyResult() {
        return replyResult;
    }

    /**
     * Declared as an anonymous subclass, so the QuickCommentBean type argument is kept in its
     * generic superclass signature.
     */
    public static final Action2<QuickCommentBean> promptTypeToken = new Action2<QuickCommentBean>("CommunityQuickPrompts") {};

    private Context appContext;

    public QuickCommentPresenter(Context appContext) {
        this.appContext = appContext;
    }

    public void submitComment(String commentContent, CommentInputParams comment) {
        TrackerService networkInfo = ServiceLocator.get(TrackerService.class);
        // When offline, an error is posted and neither login nor a request is started.
        if (!networkInfo.isNetworkConnected()) {
            replyResult.postValue(UiResource.error("-1",
                AppContextHolder.getContext().getResources().getString(R.string.net_error_tip)));
            return;
        }

        AccountManagerApi accountService = ServiceLocator.getApi(AccountManagerApi.class);
        // With no available account, publishing is deferred to LoginResultCallback, which
        // publishes only if login returns code 0.
        if (accountService.isAvailable()) {
            publish(commentContent, comment);
        } else {
            accountService.login(appContext, "", new LoginResultCallback(this, commentContent, comment));
        }
    }

    private void publish(String commentContent, CommentInputParams comment) {
        // Loading is posted before the request is built, so observers can show progress at once.
        replyResult.postValue(UiResource.loading());

        publisher = new AddCommentRequester(comment);
        PerformanceMonitor monitor = SessionFactory.newMonitor("page_post_comment_publish_request");
        monitor.addParam("post_id", comment.getSubjectId());
        monitor.addParam("post_type", comment.getPostType());
        monitor.report();
        // This start time is captured by the callback and becomes the t1 elapsed timing in
        // onPublishResult.
        long start = System.currentTimeMillis();
        LegacyRunnableService asyncExecutor = ServiceLocator.get(LegacyRunnableService.class);
        CommentRequester.ResultCallback resultCallback = result -> onPublishResult(this, comment, start, result);
        // The task receives the requester, the text, the runnable service and the callback, and
        // its result comes back through onPublishResult.
        asyncExecutor.postDelayed(new PostCommentTask(publisher, commentContent, "", null,
                        asyncExecutor, resultCallback, appContext)
        );
    }

    /**
     * Entry point after login; the two flags are accepted, but publish runs regardless of their
     * values.
     */
    public static void publishAfterLogin(QuickCommentPresenter controller, String arg1,
                                         CommentInputParams comment, boolean arg3, boolean arg4) {
        controller.publish(arg1, comment);
    }

    /**
     * Reports the result metric with elapsed milliseconds, then posts success only when both the
     * status and code checks pass, and otherwise an error with the result's status and message.
     */
    public static void onPublishResult(QuickCommentPresenter controller, CommentInputParams comment,
                                       long start, HttpResult result) {
        PerformanceMonitor monitor = SessionFactory.newMonitor("page_post_comment_publish_result");
        monitor.addParam("post_id", comment.getSubjectId());
        monitor.addParam("post_type", comment.getPostType());
        monitor.putTiming("t1", System.currentTimeMillis() - start);
        monitor.setResultStatus(result);
        monitor.report();

        MutableLiveData replyResult = controller.replyResult;
        if (result.isSuccessStatus() && result.isSuccessCode()) {
            replyResult.postValue(UiResource.success(result));
        } else {
            replyResult.postValue(UiResource.error(result.getStatus(), result.getMessage()));
        }
    }

    /**
     * Wraps an already fetched bean as success; the presenter itself never fetches quick-comment
     * data.
     */
    public static void postQuickComment(QuickCommentPresenter controller, QuickCommentBean bean) {
        controller.quickCommentResult.postValue(UiResource.success(bean));
    }
}

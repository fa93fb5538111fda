/*
 * Sends one comment on a post, logging the user in first when the account service says the account
 * is not available. submit is the entry point. It calls publish at once, or only after a
 * successful login followed by a config refresh. publish checks the network, shows a loading
 * dialog, reports a request session and hands a PostCommentTask to the legacy runnable service.
 * The result callback then dismisses the dialog, reports timing and branches on the outcome; the
 * dialog field is the state shared between publish and that callback.
 */
package com.norveza.platform.community.quark.comment

import android.app.Dialog
import android.content.Context
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper
import com.norveza.platform.community.quark.publish.guide.success.motivate.showDialog
import com.norveza.platform.config.ConfigManager2
import com.norveza.platform.framework.api.AccountManagerApi
import comment.CommentChangeListener
import app.comment.request.AddCommentRequester
import app.comment.request.CommentRequester
import app.comment.request.PostCommentTask
import appconfig.ConfigCallback
import guidecallback.GuideDialogCallback
import app.community.skin.LoadingDialogHelper
import locator.ServiceLocator
import observer.ObserverManager
import perf.SessionFactory
import app.service.api.AdService
import app.service.api.LegacyRunnableService
import app.service.api.TrackerService
import app.community.style.PostTrackUtils

class CommentPublisher(
    private val context: Context,
    private val postInfo: PostInfo,
    private val commentContent: String,
    private val source: String?,
) {
    /**
     * Optional, and every call on it is null-safe. onStart fires on each failure that ends without
     * a login request, and onLoginFail fires when the login step fails.
     */
    var listener: CommentActionCallback? = null

    /**
     * Assigned in publish and read only when the result arrives, so the callback dismisses
     * whichever dialog the field holds at that moment.
     */
    private var dialog: Dialog? = null

    // ===== 入口 =====

    fun submit() {
        val accountManager = ServiceLocator.getService(AccountManagerApi::class.java)
        // Only an available account publishes immediately; otherwise the login flow runs first.
        if (accountManager.isAvailable()) {
            publish()
        } else {
            accountManager.login(context, "", object : AccountManagerApi.ResultCallback {
                override fun onResult(result: Int) {
                    // Only result 0 goes on to publishing; any other value reports onLoginFail and
                    // nothing is sent.
                    if (result == 0) {
                        // 登录成功后先刷新配置再发表
                        ConfigManager2.getInstance().requestConfig(0L, object : ConfigCallback {
                            // publish runs whatever success and fromCache report, so a failed
                            // config refresh still sends the comment.
                            override fun onConfigLoaded(success: Boolean, fromCache: Boolean) {
                                publish()
                            }
                        })
                    } else {
                        listener?.onLoginFail()
                    }
                }
            })
        }
    }

    private fun publish() {
        val tracker = ServiceLocator.getService(TrackerService::class.java)
        // When offline, the error toast is shown and onStart fires, with no dialog, request or
        // session report.
        if (!tracker.isNetworkConnected()) {
            showToast4(context.resources.getString(R.string.net_error_tip))
            listener?.onStart()
            return
        }

        // Created before the request is posted and dismissed first thing in the result callback.
        dialog = LoadingDialogHelper.createLoadingDialog(context)

        val inputParams = CommentInputParams().apply {
            subjectId = postInfo.postId
            type = postInfo.typeInt
        }

        val requester = AddCommentRequester(inputParams)

        // This request-side session carries the post id and type and is reported before the task
        // is posted.
        val monitor = SessionFactory.create("page_post_comment_publish_request")
            .apply {
                addParam("post_id", postInfo.postId)
                addParam("post_type", postInfo.postType.toString())
            }
        monitor.report()

        // Start time for the t1 duration reported with the result. For example, a send at 1000 ms
        // answered at 1350 ms gives t1 = 350.
        val singleTiming = System.currentTimeMillis()

        val resultCallback = object : CommentRequester.ResultCallback {
            override fun onResult(result: HttpResult<ReplyInfo?>) {
                dialog?.dismiss()

                val monitor = SessionFactory.create("page_post_comment_publish_result")
                    .apply {
                        addParam("post_id", postInfo.postId)
                        addParam("post_type", postInfo.postType.toString())
                        putTiming("t1", System.currentTimeMillis() - singleTiming)
                        setResultStatus(result)
                    }
                monitor.report()

                // Success needs both the status flag and the code flag. Any other result falls
                // through to the status check and then the message checks.
                if (result.isSuccessStatus && result.isSuccessCode) {
                    val callback = object : PublishSuccessGuideHelper.GuideShowCallback {
                        override fun onResult(showed: Boolean) {
                            // The success toast appears only when the guide dialog was not shown,
                            // so the user sees one or the other.
                            if (!showed) {
                                showToast4("发表成功")
                            }
                        }
                    }
                    showDialog(
                        context,
                        2,
                        GuideDialogCallback(callback, context, 2)
                    )

                    val replyInfo = result.data

                    // With no reply data, the count update, tracking and change broadcast are
                    // skipped, but onSuccess below still fires.
                    replyInfo?.let {
                        it.isHighLight = true
                        // Changes the PostInfo in place, so replyNum 4 becomes 5 for anything
                        // holding this same object.
                        postInfo.replyNum += 1

                        PostTrackUtils.trackCommentSuccess(
                            postInfo,
                            true,
                            false,
                            source,
                            1,
                            "",
                            null)

                        // Observers receive the reply already flagged with isHighLight.
                        ObserverManager.getObserver(CommentChangeListener::class.java)
                            .onCommentChanged(true, postInfo, null, it)
                    }

                    listener?.onSuccess()
                } else if (result.status == "1001") {
                    requestLogin()
                } else if (result.message.isNullOrEmpty()) {
                    showToast4("发表失败")
                    listener?.onStart()
                } else {
                    showToast4(result.message)
                    listener?.onStart()
                }
            }
        }

        // The request runs as a PostCommentTask posted on the legacy runnable service, which is
        // passed into the task along with resultCallback.
        val legacyRunnableService = ServiceLocator.get(LegacyRunnableService::class.java)
        legacyRunnableService.postDelayed(
            PostCommentTask(
                requester, commentContent, "", null,
                legacyRunnableService, resultCallback, context
            )
        )
    }

    companion object {
        /** The login asked for by a publish went through: the comment is sent now. */
        @JvmStatic
        fun onLoginReady(publisher: CommentPublisher) {
            publisher.publish()
        }
    }

    private fun requestLogin() {
        val accountManager = ServiceLocator.getService(AccountManagerApi::class.java)
        // The login listener is built around this publisher; its publish is also reachable from
        // outside through onLoginReady.
        accountManager.showLoginPage(context, LoginResultListener(this))
    }

    private fun showToast4(content: String) {
        ServiceLocator.getService(AdService::class.java).showToast(content)
    }
}

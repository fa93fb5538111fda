/*
 * Connects a comment's like button to the like and unlike endpoints by extending PraiseController.
 * The class keeps the liked state and count in the wrapped ReplyInfo and reports request and
 * result stats around each call. setPostInfo must be called before a request is made, since
 * requestPraise reads the post id and type from it. Click tracking runs only after setPageName has
 * been given a non-empty name.
 */
package com.norveza.platform.community.quark.post.reply;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.widget.PraiseController;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;
import app.monitor.PerformanceMonitor;
import perf.SessionFactory;
import api.ApiRequest;

public class CommentLikeAction extends PraiseController {
    private final ReplyInfo replyInfo;
    private PostInfo postInfo;
    /**
     * Default click event name, which setEventName can replace for a different screen.
     */
    private String eventName = "comment_like_clk";
    private String pageName;

    public CommentLikeAction(@NonNull ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    @Override
    protected void sendPraise(boolean praised, PraiseCallback callback) {
        PerformanceMonitor monitor = SessionFactory.create("page_post_comment_like_request");
        monitor.addParam("post_id", postInfo != null ? postInfo.getPostId() : "");
        monitor.addParam("mid", replyInfo.getMid());
        monitor.addParam("type", praised ? "1" : "0");
        monitor.addParam("post_type", PostInfo.getTypeStatString(postInfo));
        monitor.report();
        super.sendPraise(praised, callback);
    }

    @Override
    protected HttpResult<Object> requestPraise(boolean praised) {
        // Uses executeSync, so this method blocks the calling thread until the server answers.
        long startTime = System.currentTimeMillis();
        String url;
        // The same parameters go to one of two paths: praised true calls like and false calls
        // unlike.
        if (praised) {
            url = NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/comment/like");
        } else {
            url = NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/comment/unlike");
        }
        HttpRequest2<ApiRequest> httpsRequest = new ApiRequest(url);
        httpsRequest.addParam("subjectId", postInfo.getPostId());
        httpsRequest.addParam("type", postInfo.getType());
        httpsRequest.addParam("mid", replyInfo.getMid());
        HttpResult<Object> httpResult = httpsRequest.executeSync(Object.class);
        PerformanceMonitor monitor = SessionFactory.create("page_post_comment_like_result");
        // Like the request stat, an empty post id is used when there is no post.
        monitor.addParam("post_id", postInfo != null ? postInfo.getPostId() : "");
        monitor.addParam("mid", replyInfo.getMid());
        monitor.addParam("type", praised ? "1" : "0");
        monitor.addParam("post_type", PostInfo.getTypeStatString(postInfo));
        monitor.putTiming("t1", System.currentTimeMillis() - startTime);
        monitor.setResultStatus(httpResult);
        monitor.report();
        return httpResult;
    }

    @Override
    public long getPraiseCount() {
        return replyInfo.getLikeNum();
    }

    @Override
    public void setPraiseEnabled(boolean like) {
        // Without a page name no click is tracked, so views that never call setPageName send
        // nothing.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> arg = new HashMap<>();
        // The topic id is added only when the post has a first topic. The post id, comment mid and
        // status are always sent.
        TopicInfo topicInfo = postInfo.getFirstTopic();
        if (topicInfo != null) {
            arg.put("topic_id", topicInfo.getTopicId());
        }
        arg.put("post_id", postInfo.getPostId());
        arg.put("comment_id", replyInfo.getMid());
        arg.put("status", like ? "1" : "0");
        eventService.trackClick(pageName, pageName, eventName, arg);
    }

    @Override
    public void setPraiseAnimating(boolean like) {
        // Sends a success event whose name is the page name plus a fixed suffix. For example,
        // page_post gives page_post_like_success.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        HashMap<String, String> arg = new HashMap<>();
        arg.put("post_id", postInfo.getPostId());
        arg.put("comment_id", replyInfo.getMid());
        arg.put("status", like ? "1" : "0");
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick(pageName, pageName, pageName + "_like_success", arg);
    }

    @Override
    protected String getPostId() {
        return replyInfo.getMid();
    }

    @Override
    public void setPraiseCount(long praiseCount) {
        replyInfo.setLikeNum(praiseCount);
    }

    @Override
    public void setPraised(boolean praised) {
        // ReplyInfo stores the liked state as an int, 1 for liked and 0 for not liked.
        replyInfo.setLiked(praised ? 1 : 0);
    }

    @Override
    public boolean isPraised() {
        return replyInfo.isLike();
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}

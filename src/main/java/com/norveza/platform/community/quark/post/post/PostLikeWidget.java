/*
 * Binds PraiseController's like logic to a PostInfo. The like count and liked flag are read from
 * and written back to the post, and requestPraise performs the like or unlike call and returns its
 * result directly. sendPraise reports a request metric before handing off to the parent class, and
 * requestPraise reports a result metric with the elapsed time. The setPraiseEnabled and
 * setPraiseAnimating overrides only send click events, and they do so only after setPageName
 * supplies a non-empty name. setExtraParams adds optional fields to those events.
 */
package com.norveza.platform.community.quark.post.post;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.widget.PraiseController;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;
import app.monitor.PerformanceMonitor;
import api.ApiRequest;
import app.service.api.EventService;
import perf.SessionFactory;

public class PostLikeWidget extends PraiseController {

    private final PostInfo post;
    /**
     * While this is null or empty, both tracking overrides return without reporting anything.
     */
    private String pageName;
    /**
     * Only setPraiseEnabled uses this name; setPraiseAnimating derives its event name from
     * pageName.
     */
    private String clickEventName = "post_like_clk";
    /**
     * This is a copy owned by the widget, refilled by setExtraParams and merged into both click
     * events.
     */
    private final Map<String, String> extraParams = new HashMap<>();

    public PostLikeWidget(@NonNull PostInfo post) {
        this.post = post;
    }

    public void setClickEventName(String clickEventName) {
        this.clickEventName = clickEventName;
    }

    @Override
    protected void sendPraise(boolean isPraised, PraiseCallback callback) {
        PostInfo post = this.post;
        TopicInfo topicInfo = post.getFirstTopic();
        // This metric is reported before the parent takes over; type is "1" for like and "0" for
        // unlike.
        final PerformanceMonitor monitor = SessionFactory.create("page_post_like_request");
        monitor.addParam("topic_id", topicInfo != null ? topicInfo.getTopicId() : null);
        monitor.addParam("post_id", post.getPostId());
        monitor.addParam("post_type", PostInfo.getTypeStatString(post));
        monitor.addParam("type", isPraised ? "1" : "0");
        monitor.report();
        super.sendPraise(isPraised, callback);
    }

    @Override
    public long getPraiseCount() {
        return post.getLikeNum();
    }

    @Override
    protected String getPostId() {
        return post.getPostId();
    }

    @Override
    public boolean isPraised() {
        return post.isLike();
    }

    @Override
    protected HttpResult<Object> requestPraise(boolean isPraised) {
        // The start time feeds the t1 timing below, which covers building the URL and executing
        // the request.
        long start = System.currentTimeMillis();
        // Like and unlike use separate endpoints chosen by isPraised, and only postId is sent.
        String url = NetInterfaceUtil.getAddressByPathNew(isPraised ? "/interact/topic/post/like" : "/interact/topic/post/unlike");
        HttpRequest2 request = new ApiRequest(url);
        PostInfo post = this.post;
        request.addParam("postId", post.getPostId());
        // Unlike the enqueue calls elsewhere, the result is obtained here directly and handed back
        // to the caller.
        HttpResult<Object> result = request.execute(Object.class);
        TopicInfo topicInfo = post.getFirstTopic();
        final PerformanceMonitor monitor = SessionFactory.create("page_post_like_result");
        monitor.addParam("topic_id", topicInfo != null ? topicInfo.getTopicId() : null);
        monitor.addParam("post_id", post.getPostId());
        monitor.addParam("type", isPraised ? "1" : "0");
        monitor.addParam("post_type", PostInfo.getTypeStatString(post));
        monitor.putTiming("t1", System.currentTimeMillis() - start);
        // The result is passed so that the metric records the request's outcome alongside the
        // timing.
        monitor.setResultStatus(result);
        monitor.report();
        return result;
    }

    @Override
    public void setPraiseCount(long praiseCount) {
        post.setLikeNum(praiseCount);
    }

    @Override
    public void setPraised(boolean praised) {
        // The post stores its liked state as an int: 1 for liked, 0 otherwise.
        post.setLiked(praised ? 1 : 0);
    }

    @Override
    public void setPraiseEnabled(boolean enabled) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String,String> args = new HashMap<>();
        PostInfo post = this.post;
        TopicInfo topicInfo = post.getFirstTopic();
        if (topicInfo != null) {
            args.put("topic_id", topicInfo.getTopicId());
        }
        args.put("post_id", post.getPostId());
        args.put("rid", post.getRid());
        args.put("post_type", String.valueOf(post.getPostType()));
        List<Books> bookList = post.getBookList();
        // A missing book list counts as zero recommended books.
        args.put("rec_book_cnt", bookList == null ? "0" : String.valueOf(bookList.size()));
        args.put("status", enabled ? "1" : "0");
        args.put("has_rescue_num", post.isShowSavedBookShortageNum() ? "1" : "0");
        args.put("rescue_num", String.valueOf(post.getSavedBookShortageNum()));
        Map<String,String> extras = extraParams;
        // Extras are applied after every fixed key, so an extra with the same key, such as
        // post_id, overrides the fixed value.
        if (!extras.isEmpty()) {
            args.putAll(extras);
        }
        eventService.trackClick(pageName, pageName, clickEventName, args);
    }

    @Override
    public void setPraiseAnimating(boolean animating) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        HashMap<String,String> args = new HashMap<>();
        PostInfo post = this.post;
        args.put("post_id", post.getPostId());
        args.put("status", animating ? "1" : "0");
        Map<String,String> extras = extraParams;
        // Here the extras come before has_rescue_num and rescue_num, so those two fixed keys win
        // over same-named extras, while post_id and status can be overridden.
        if (!extras.isEmpty()) {
            args.putAll(extras);
        }
        args.put("has_rescue_num", post.isShowSavedBookShortageNum() ? "1" : "0");
        args.put("rescue_num", String.valueOf(post.getSavedBookShortageNum()));
        EventService eventService = ServiceLocator.get(EventService.class);
        // The event name is the page name plus "_like_success"; for example, page "topic_detail"
        // gives "topic_detail_like_success".
        eventService.trackClick(pageName, pageName, pageName + "_like_success", args);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        // Clearing first means that passing null or an empty map removes all previously set
        // extras.
        this.extraParams.clear();
        if (extraParams != null && !extraParams.isEmpty()) {
            this.extraParams.putAll(extraParams);
        }
    }
}

/*
 * Shows a topic's detail page. The constructor wires a TopicDetailPage with this window as its
 * decoration and listener, plus two empty-state views, a repository and a callback, then loads the
 * topic named in the launch params. While attached, the window is registered with both
 * ListenerRegistry and ObserverRegistry. A download result refreshes the topic for a logged-in
 * user, and a published post reaches the page after a 150 ms delay. Resume, pause and destroy map
 * to the page's visible, disappear-report and cancel-delay-render calls.
 */
package com.uc.application.novel.community;

import decorate.DecorateProvider;
import account.listener.DownloadResultListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.service.api.EventService;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.TopicDetailPage;
import com.norveza.platform.community.quark.topic.TopicHomeRepository;
import com.norveza.platform.community.quark.topic.TopicPageListener2;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import theme.SkinRefreshable;
import lifecycle.DataMap;
import observer.ObserverRegistry;
import listener.ListenerRegistry;
import org.json.JSONException;
import org.json.JSONObject;
import refresh.DecorateView;
import template.TemplateDecorateView;
import jsonutil.JsonMapParser;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 话题详情页窗口
 */
@SuppressLint("ViewConstructor")
public class NovelTopicDetailWindow extends AbsCommunityWindow implements DecorateProvider, TemplateDecorateView, DownloadResultListener,
        TopicPageListener2, SkinRefreshable, j00.PostChangeListener {
    private TopicDetailPage topicDetailPage;

    public NovelTopicDetailWindow(@NonNull Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setStatusBarShow(false);
        topicDetailPage = new TopicDetailPage(getContext());
        topicDetailPage.setTemplateDecorateView(this);
        topicDetailPage.setSmartRefreshDecorateView(this);
        topicDetailPage.setTopicHomeListener(this);
        topicDetailPage.setPostStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        topicDetailPage.setHomePageStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        topicDetailPage.setTopicHomeDataRepository(new TopicHomeRepository());
        topicDetailPage.setTopicHomePageCallback(new NovelTopicDetailCallback(this));
        addLayer(topicDetailPage);
        // Must run after the page is created and configured, because it loads the topic on that
        // page.
        setBundle(params);
    }

    /**
     * Static accessor for code outside this class that needs the page.
     */
    static TopicDetailPage getTopicDetailPage(NovelTopicDetailWindow window) {
        return window.topicDetailPage;
    }

    @Override
    protected String getReachPageName() {
        return "TopicDetail";
    }

    @Override
    protected String getStatPageName() {
        return "page_topic";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListenerRegistry.register(this);
        // Both registrations are undone in onDetachedFromWindow, so these calls reach the window
        // only while it is attached.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
        ObserverRegistry.unregister(this);
    }

    protected void setBundle(DataMap bundle) {
        // Missing values become empty strings; topicName is read, but only topicId is passed to
        // loadTopic.
        String topicId = bundle.getString("topicId", "");
        String topicName = bundle.getString("topicName", "");
        topicDetailPage.loadTopic(topicId);

        String from = bundle.getString("from", null);
        // Only a non-empty "from" produces the visit event.
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> ext = new HashMap<>();
            // topic_id is written before the parsed map, so a topic_id key inside "from" replaces
            // it.
            ext.put("topic_id", topicId);
            try {
                JSONObject jsonObject = new JSONObject(from);
                Map<String, String> fromMap = JsonMapParser.toMap(jsonObject);
                if (fromMap != null) {
                    ext.putAll(fromMap);
                }
            } catch (JSONException ignore) {
            }
            // A "from" that is not valid JSON still sends the event, with topic_id as its only
            // entry.
            EventService eventService = ServiceLocator.getApi(EventService.class);
            eventService.trackEvent("page_topic", "page_topic", "page_topic_visit_by_passcode", ext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        topicDetailPage.onPageVisible();
    }

    @Override
    protected void onPause() {
        super.onPause();
        topicDetailPage.reportTopicDetailDisappear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topicDetailPage.cancelDelayRender();
    }

    @NonNull
    @Override
    public LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(context);
        // Adds 102dp of bottom padding, for example 306px at density 3.0.
        footerLoadingLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 102f));
        return footerLoadingLayout;
    }

    @Override
    public int getWindowUniqueId() {
        // The window id is computed from the topicId param alone.
        return this.stringHash(getParams().getString("topicId", null));
    }

    @Override
    public void onDownloadResult(String url, String path, int errorCode, String msg) {
        // The download details are ignored; the topic refreshes only for a logged-in user.
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        if (isLogin) {
            topicDetailPage.refreshTopic();
        }
    }

    @NonNull
    @Override
    public DecorateView createRefreshHeader(Context context) {
        return new SmartRefreshHeaderLoadingLayout(context);
    }

    @NonNull
    @Override
    public LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    @Override
    public void onPostPublished(@NonNull PostInfo postInfo, String preTopicId) {
        // Forwarding waits 150 ms on this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page field and postInfo are checked again when the delay ends; posts whose
                // scope is not public are not forwarded.
                if (topicDetailPage != null && postInfo != null && postInfo.isPublicAvailableScope()) {
                    topicDetailPage.onPostPublished(postInfo, preTopicId);
                }
            }
        }, 150);
    }
}

/*
 * Shows a tag's detail page in a community window. The constructor wires a TagDetailPage with this
 * window as its decoration, UI and listener callbacks, plus empty-state views, a repository and a
 * callback, then binds the tag named in the launch params. Resume and pause forward appear and
 * disappear events to the page. While attached, the window is registered in ListenerRegistry, so a
 * download result reloads hot posts for a logged-in user. A non-empty "from" param also sends a
 * visit event.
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
import com.norveza.platform.community.quark.tag.detail.TagDetailListener;
import com.norveza.platform.community.quark.tag.detail.TagDetailPage;
import com.norveza.platform.community.quark.tag.detail.TagDetailUiCallback;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import community.tag.detail.TagDetailRepository;
import lifecycle.DataMap;
import listener.ListenerRegistry;
import org.json.JSONException;
import org.json.JSONObject;
import refresh.DecorateView;
import template.TemplateDecorateView;
import jsonutil.JsonMapParser;
import message.MessageInfoManager;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * 标签详情页窗口
 */
@SuppressLint("ViewConstructor")
public class NovelTagDetailWindow extends AbsCommunityWindow implements DecorateProvider, TemplateDecorateView, DownloadResultListener,
        TagDetailUiCallback, TagDetailListener {
    private TagDetailPage tagDetailPage;

    public NovelTagDetailWindow(@NonNull Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setStatusBarShow(false);
        tagDetailPage = new TagDetailPage(getContext());
        // The page gets the current message info now; refreshMessageInfo repeats this later.
        tagDetailPage.setMessageInfo(MessageInfoManager.getInstance().getMessageInfo());
        tagDetailPage.setTemplateDecorateView(this);
        tagDetailPage.setSmartRefreshDecorateView(this);
        tagDetailPage.setTagDetailUICallback(this);
        tagDetailPage.setTagDetailListener(this);
        // The post list and the page itself both use empty-state views with the same community
        // empty image.
        tagDetailPage.setPostStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        tagDetailPage.setTagDetailPageStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        tagDetailPage.setTagDetailDataRepository(new TagDetailRepository());
        tagDetailPage.setTagDetailPageCallback(new NovelTagDetailCallback(this));
        addLayer(tagDetailPage);
        // Runs last because it binds the tag on tagDetailPage, which must already exist.
        setBundle(params);
    }

    @Override
    protected String getReachPageName() {
        return "TagDetail";
    }

    @Override
    protected String getStatPageName() {
        return "page_tag";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListenerRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
    }

    protected void setBundle(DataMap bundle) {
        // Missing id and name fall back to empty strings, so bindTag never receives null from
        // here.
        String tagId = bundle.getString("tagId", "");
        String tagName = bundle.getString("tagName", "");
        tagDetailPage.bindTag(tagId, tagName);
        String from = bundle.getString("from", null);
        // The visit event is sent only when "from" is present and non-empty.
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> ext = new HashMap<>();
            // tag_id is written before the parsed map, so a tag_id key from "from" replaces it.
            ext.put("tag_id", tagId);
            try {
                JSONObject jsonObject = new JSONObject(from);
                Map<String, String> fromMap = JsonMapParser.toMap(jsonObject);
                if (fromMap != null) {
                    ext.putAll(fromMap);
                }
            } catch (JSONException ignore) {
            }
            // If "from" is not valid JSON, the parse error is dropped and the event still goes out
            // with tag_id as its only entry.
            EventService eventService = ServiceLocator.getApi(EventService.class);
            eventService.trackEvent("page_tag", "page_tag", "page_tag_visit_by_passcode", ext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tagDetailPage.onPageAppear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tagDetailPage.onPageDisappear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tagDetailPage.resumeDelayRender();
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
        // The window id is computed from the tagId param alone.
        return this.stringHash(getParams().getString("tagId", null));
    }

    @Override
    public void onDownloadResult(String url, String path, int errorCode, String msg) {
        // All the arguments, errorCode included, are ignored; only the login state decides whether
        // hot posts reload.
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        if (isLogin) {
            tagDetailPage.loadHotPosts();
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

    public void refreshMessageInfo() {
        // Re-reads the message info from MessageInfoManager and hands it to the page again.
        tagDetailPage.setMessageInfo(MessageInfoManager.getInstance().getMessageInfo());
    }
}

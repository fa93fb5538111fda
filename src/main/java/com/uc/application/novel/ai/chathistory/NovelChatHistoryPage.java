/*
 * Hosts a template container that loadTemplate builds from a paged data repository, wiring its
 * footer, load-more, refresh and state callbacks back to this view. Every other public method
 * forwards to the container and does nothing until loadTemplate has run. Paging reads the last
 * loaded chat-history item and appends its update time to the repository as a cursor parameter.
 * After each successful load that was fetched rather than cached, the first few history entries
 * are reported as agent roles, with the count taken from CMS configuration.
 */
package com.uc.application.novel.ai.chathistory;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.data.VirtualParkChatHistoryFeed;
import com.bravadex.android.templates.qk.data.VirtualParkChatHistoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import q8.LoadMoreListener;
import q8.StateHandler;
import listeners.TemplateStateListener;

import app.novel.chat.AgentRoleReporter;

import agent.role.AgentRole;

import app.template.client.TemplateClient;

import weakref.CollectionUtils;

import cms.CmsConfig;

import com.bravadex.android.templates.data.TemplateDataRepository;

/**
 * 消息记录页（聊过的）的 View 容器，使用 TemplateClient 渲染。
 */
public class NovelChatHistoryPage extends FrameLayout implements TemplateStateListener, LoadMoreListener {
    /**
     * Null until loadTemplate runs; each method checks it before use.
     */
    private TemplateContainer container;

    public NovelChatHistoryPage(Context context) {
        super(context);
    }

    public void loadTemplate(
            String[] urls, String businessType, String pageName,
            Map<String, String> params,
            Map<String, String> utParams) {
        TemplateDataRepository request = new TemplateDataRepository(
                urls, businessType, pageName, params);
        // Cached results are allowed. onTemplateStateChanged skips reporting for results where isFromCache
        // is true.
        request.skipCache(false);
        // Turns on paging with the value 20 passed to the repository; together with enableLoadMore
        // below, this lets the container call onLoadMore.
        request.enablePagination(20);
        request.addUTParams(utParams);
        container = TemplateClient.create(getContext(), request);
        FooterLoadingLayout footerView = new FooterLoadingLayout(getContext());
        container.setFooterLayout(footerView);
        container.enableLoadMore();
        container.enableRefresh();
        // Registers this view for both state changes and load-more events, which drive
        // onTemplateStateChanged and onLoadMore.
        container.setTemplateStateListener(this);
        container.setLoadMoreListener(this);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLoadMore() { // 加载更多
        // Returns early when there is no container, no adapter or no items, because the cursor
        // comes from the last item.
        if (container == null || container.getAdapter() == null) {
            return;
        }
        int dataCount = container.getAdapter().getItemCount();
        if (dataCount <= 0) {
            return;
        }
        // Only the last adapter item is inspected. If it is not a VirtualParkChatHistoryFeed with
        // a history item, no cursor is added.
        TemplateContainerData containerData = (TemplateContainerData) container.getAdapter().getItem(dataCount - 1);
        if(containerData != null && containerData.getData() instanceof VirtualParkChatHistoryFeed
                && ((VirtualParkChatHistoryFeed) containerData.getData()).getHistoryItem() != null) {
            VirtualParkChatHistoryItem item = ((VirtualParkChatHistoryFeed) containerData.getData()).getHistoryItem();
            // A non-positive update time gives no usable cursor, so no parameters are appended.
            if (item.getUpdateTime() <= 0) {
                return;
            }
            HashMap<String, String> paramsMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject();
                // For example, a last item with updateTime 12345 yields bizParam
                // {"lastUpdateTime":12345}, which is appended to the repository's parameters.
                jsonObject.put("lastUpdateTime", item.getUpdateTime());
                paramsMap.put("bizParam", jsonObject.toString());
            } catch (Exception ignore) {
            }
            container.getRepository().appendParams(paramsMap);
        }
    }

    public void reload() {
        if (container != null) {
            container.reload();
        }
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State newState, TemplateResource resource) {

    }

    @Override
    public void onLoadMoreEnd() {

    }

    public void retryLoading() {
        if (container != null) {
            container.retry();
        }
    }

    public void startLoading() {
        if (container != null) {
            container.startLoading();
        }
    }

    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State newState, TemplateResource resource) {
        // Reports only on SUCCESS with a non-empty list that was fetched rather than served from
        // cache.
        if (newState == TemplateResource.State.SUCCESS && resource != null && !CollectionUtils.isEmpty(resource.getDataList()) && !resource.isFromCache()) {
            // The count comes from CMS with a default of 3; zero or less turns reporting off.
            int ct = CmsConfig.getInt("cms_ai_park_agent_feed_preload_count", 3);
            if (ct <= 0) {
                return;
            }
            List<TemplateContainerData> dataList = resource.getDataList();
            // The loop is bounded by both ct and the list size: with ct 3 and two entries, only
            // indices 0 and 1 are checked.
            for (int i = 0; i < ct && i < dataList.size(); i++) {
                // This local container shadows the field and holds one list entry.
                TemplateContainerData container = dataList.get(i);
                if (container == null || container.getData() == null) {
                    continue;
                }
                Object obj = container.getData();
                if (obj instanceof VirtualParkChatHistoryFeed
                        && ((VirtualParkChatHistoryFeed) obj).getHistoryItem() != null) {
                    VirtualParkChatHistoryItem historyItem = ((VirtualParkChatHistoryFeed) obj).getHistoryItem();
                    // Entries without an agent id are skipped; the nickname is copied as given and
                    // may be empty.
                    if (!TextUtils.isEmpty(historyItem.getAgentId())) {
                        AgentRole info = new AgentRole();
                        info.setAgentId(historyItem.getAgentId());
                        info.setNickName(historyItem.getNickName());
                        AgentRoleReporter.getInstance().reportAgentRole(info);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (container != null) {
            container.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (container != null) {
            container.onDetached();
        }
    }

    public void setStateHandler(StateHandler stateHandler) {
        if (container != null) {
            container.setStateHandler(stateHandler);
        }
    }
}

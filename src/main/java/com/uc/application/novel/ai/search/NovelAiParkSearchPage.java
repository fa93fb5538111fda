/*
 * Runs a paginated template feed of search results and reports the agents at the top of each fresh
 * result. loadTemplate must run first: it creates the repository and container that refresh,
 * search and setStateHandler use, and until then those calls do nothing. search rewrites the
 * request parameters and reloads. Each successful load passes through onTemplateStateChanged.
 * Attach and detach events are forwarded so the container follows the view's window lifecycle.
 */
package com.uc.application.novel.ai.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.data.VirtualParkSearchFeed;
import com.bravadex.android.templates.qk.data.VirtualParkSearchItem;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import agent.role.AgentRole;
import app.novel.chat.AgentRoleReporter;
import app.template.client.TemplateClient;
import cms.CmsConfig;
import com.bravadex.android.templates.data.TemplateDataRepository;
import weakref.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import q8.StateHandler;
import listeners.TemplateStateListener;

public class NovelAiParkSearchPage extends StatefulLayout implements TemplateStateListener {

    private TemplateContainer container;
    private TemplateDataRepository request;

    public NovelAiParkSearchPage(Context context) {
        super(context);
    }

    public void loadTemplate(String[] uri, String fusionTab, String pageName, Map<String, String> extraParams, Map<String, String> utParams) {
        // The repository holds the endpoint, tab, page name and base parameters; pagination
        // together with the footer and enableLoadMore lets the container fetch further pages.
        request = new TemplateDataRepository(uri, fusionTab, pageName, extraParams);
        request.enablePagination();
        request.addUTParams(utParams);
        container = TemplateClient.create(getContext(), request);
        FooterLoadingLayout footer = new FooterLoadingLayout(getContext());
        // With an empty no-more-data text, the footer shows no message once there are no more
        // pages.
        footer.setNoMoreDataText("");
        container.setFooterLayout(footer);
        container.enableLoadMore();
        container.startLoad();
        container.setTemplateStateListener(this);
        setBackgroundColor(Color.BLACK);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void refresh() {
        if (container != null) {
            container.retryLoad();
        }
    }

    /**
     * The keyword travels as a JSON bizParam, so "cat" becomes {"search":"cat"}; skipping the
     * cache makes the reload fetch fresh results, and the keyword is also copied into the tracking
     * params as search_query.
     */
    public void search(String search) {
        if (container != null) {
            Map<String, String> extraParams = new HashMap<>();
            try {
                JSONObject bizParamObj = new JSONObject();
                bizParamObj.put("search", search);
                extraParams.put("bizParam", bizParamObj.toString());
            } catch (Exception ignored) {
            }
            request.skipCache(true);
            container.getRepository().putParams(extraParams);
            Map<String, String> utParams = new HashMap<>();
            utParams.put("search_query", search);//搜索关键词透传
            container.getRepository().addUTParams(utParams);
            container.reload();
        }
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource resource) {

    }

    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource resource) {
        if (state == TemplateResource.State.SUCCESS) {
            // Only successful, non-empty results that did not come from cache are reported.
            if (resource != null && !CollectionUtils.isEmpty(resource.getItems()) && !resource.isCached()) {
                // The count comes from remote config with a default of 3, and zero or below turns
                // reporting off; with 3 and a page of 2 items the loop stops after index 1.
                int preloadCount = CmsConfig.getInt("cms_ai_park_agent_feed_preload_count", 3);
                // 默认预加载前 3 个
                if (preloadCount <= 0) {
                    return;
                }
                List<TemplateContainerData> dataList = resource.getItems();
                for (int i = 0; i < preloadCount && i < dataList.size(); i++) {
                    TemplateContainerData data = dataList.get(i);
                    // Null items, non-search feeds, feeds without a search item and items with an
                    // empty agent id are skipped but still use up a preload slot, because i counts
                    // list positions, not reports.
                    if (data == null || data.getData() == null) {
                        continue;
                    }
                    Object rawData = data.getData();
                    if (!(rawData instanceof VirtualParkSearchFeed)) {
                        continue;
                    }
                    VirtualParkSearchFeed feed = (VirtualParkSearchFeed) rawData;
                    if (feed.getSearchItem() == null) {
                        continue;
                    }
                    VirtualParkSearchItem searchItem = feed.getSearchItem();
                    if (TextUtils.isEmpty(searchItem.getAgentId())) {
                        continue;
                    }
                    // Only the agent id and nick name are filled in before the role goes to the
                    // reporter.
                    AgentRole agentRole = new AgentRole();
                    agentRole.setAgentId(searchItem.getAgentId());
                    agentRole.setNickName(searchItem.getNickName());
                    AgentRoleReporter.getInstance().reportAgentRole(agentRole);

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
        // The container is detached before the superclass call, the reverse of the order used on
        // attach.
        if (container != null) {
            container.onDetached();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing if called before loadTemplate, because the container does not exist yet.
     */
    public void setStateHandler(StateHandler callBack) {
        if (this.container != null) {
            container.setStateHandler(callBack);
        }
    }
}

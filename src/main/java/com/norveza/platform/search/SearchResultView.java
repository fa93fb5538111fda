/*
 * Shows paged search results from a template source at the native_v2 search path. createContainer
 * builds that source with pagination and a load-more container. It also keeps every response
 * string the source parses, so getRawResponse can return it. searchWithParams clears the current
 * data, loads the parameters into the source with caching skipped, and reloads. Subclasses can
 * override the template name and the resource path.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateSource;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.Map;

import app.template.client.TemplateClient;

/**
 * 用于显示列表的视图
 */
public class SearchResultView extends SearchContentBase {

    private TemplateSource templateSource;
    /**
     * Holds the last response passed to parseResponse, whether it came from disk cache or the
     * network. It stays null until the first parse.
     */
    private String rawResponse;

    public SearchResultView(Context context) {
        super(context);
    }


    @NonNull
    @Override
    protected TemplateContainer createContainer() {
        // getResourcePath and getTemplateName are read only here, so subclass overrides take
        // effect when the container is created.
        templateSource = new TemplateSource(getResourcePath(), getTemplateName(), "page_search", null) {

            @NonNull
            @Override
            protected TemplateResource parseResponse(String response, boolean isDiskCache, boolean isNetRefresh) {
                rawResponse = response;
                return super.parseResponse(response, isDiskCache, isNetRefresh);
            }
        };
        templateSource.enablePagination();
        TemplateContainer container = TemplateClient.create(context, templateSource);
        container.enableLoadMore();
        container.setLoadMoreMode(1);
        container.build();
        return container;
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void searchWithParams(Map<String, String> params) {
        // null params leave the current results untouched.
        if (params == null) {
            return;
        }
        TemplateContainer container = getContainer();
        // Clearing first keeps the previous query's results from mixing with the new ones.
        container.clearData();
        templateSource.putParams(params);
        templateSource.addUTParams(params);
        // Skipping the cache makes each new search fetch fresh results instead of a stored
        // response.
        templateSource.skipCache(true);
        container.loadData();

        // 搜索的时候，刷新按钮是不用的
        container.getRefreshView().setVisibility(View.GONE);
    }

    public String getRawResponse() {
        return rawResponse;
    }

    protected String getTemplateName() {
        return "commonSearchResult";
    }

    protected String getResourcePath() {
        return NetInterfaceUtil.getAddressByPath("/render/render/search/native_v2");
    }
}
